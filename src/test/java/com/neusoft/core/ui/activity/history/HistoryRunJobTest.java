/*
 * Tests the run history, statistics and personal-best screens and the entry of a missed run,
 * against a fresh backend and an emptied local run database. setUp puts the new user's id into
 * preferences for the screens to use. Runs are added on the server with ServerRuns.add and read
 * back locally through localHistory, which clears the DAO session before each load. The entry
 * tests set values through the wheel views of each dialog, then check the run row saved on the
 * server.
 */
package com.neusoft.core.ui.activity.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.PrefConst;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.library.ui.wheel.WheelView;
import com.neusoft.run.db.RunDBHelper;
import com.neusoft.run.db.history.RunHistory;
import com.neusoft.run.db.statistic.RunStatistic;
import com.neusoft.testing.AppTestRunner;
import com.neusoft.testing.RunDb;
import com.neusoft.testing.ServerRuns;
import com.neusoft.testing.Servers;
import com.neusoft.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import backend.BackendServer;
import backend.Store;

/** History, statistics and personal bests, and a missed run added by hand. */
@RunWith(AppTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class HistoryRunJobTest {

    private BackendServer server;
    private long userId;

    @Before
    public void setUp() throws Exception {
        server = Servers.fresh();
        userId = server.addUser("13800000002", "pw", "Runner");
        // The screens read the current user's id from this preference.
        AppContext.getPreUtils().put(PrefConst.PreUserConst.USERID, userId);
        // Otherwise local runs left by earlier tests would be counted.
        RunDb.clear();
    }

    private List<RunHistory> localHistory() {
        // Clearing the session's cached entities makes each call read fresh rows.
        RunDBHelper.getDaoSession().clear();
        // Bound of one minute past now, in seconds, so runs timed up to now are included.
        return RunDBHelper.getRunHistoryDao().loadRunHistory(System.currentTimeMillis() / 1000 + 60, userId);
    }

    @Test
    public void historyStatisticsAndBestsComeFromTheServersRuns() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // The asserts below expect these two runs to add up to 15.7 km across the weeks and give a
        // farthest run of 10.50 km.
        ServerRuns.add(server, userId, now - 600, 5200, 1800, 1700);
        ServerRuns.add(server, userId, now - 300, 10500, 3300, 1600);

        NHistoryRunActivity history = Robolectric.buildActivity(NHistoryRunActivity.class).setup().get();
        Wait.until("the history", () -> localHistory().size() == 2);
        // The newer run comes first.
        assertEquals(10500, localHistory().get(0).getMileage(), 0.1);

        history.findViewById(R.id.rb_n_record).performClick();
        Wait.until("the week statistics", () -> RunDBHelper.getDaoSession().getRunWeekStatisticDao().count() > 0);
        double km = 0;
        for (RunStatistic week : RunDBHelper.getDaoSession().getRunWeekStatisticDao().loadRunStatistic(true)) {
            km += week.getMileage();
        }
        // Summing over every weekly row counts both runs, whichever week each falls in.
        assertEquals(15.7, km, 0.01);

        NUserBestGradeActivity bests = Robolectric.buildActivity(NUserBestGradeActivity.class).setup().get();
        TextView five = (TextView) bests.findViewById(R.id.txt_5km_timelength);
        Wait.until("the personal bests", () -> five.getText().length() > 0);
        // Only requires "26" somewhere in the 5 km best, whatever the format.
        assertTrue(five.getText().toString(), five.getText().toString().contains("26"));
        TextView farthest = (TextView) bests.findViewById(R.id.txt_max_timelength);
        assertEquals("10.50km", farthest.getText().toString());
    }

    @Test
    public void aFailedHistoryLoadClosesItsLoadingDialog() throws Exception {
        // the stand-in does not answer the year, month and week lists
        HistoryRunActivity history = Robolectric.buildActivity(HistoryRunActivity.class).setup().get();
        // For each tab, idling the main looper lets it open its loading dialog; that latest dialog
        // must then close even though the load fails.
        for (int tab : new int[] {R.id.rb_year, R.id.rb_month, R.id.rb_week}) {
            history.findViewById(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog loading = ShadowDialog.getLatestDialog();
            Wait.until("the loading closed", () -> !loading.isShowing());
        }
    }

    @Test
    public void theBestsWatchForScreenshotsOnlyWhileShown() throws Exception {
        ActivityController<NUserBestGradeActivity> bests = Robolectric.buildActivity(NUserBestGradeActivity.class).setup();
        ShadowContentResolver media = shadowOf(AppContext.getInstance().getContentResolver());
        bests.pause().resume();
        // A pause and resume must leave one screenshot observer, not one per resume.
        Wait.until("one watch", () -> media.getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).size() == 1);
        bests.pause().stop().destroy();
        // Once destroyed, no observer may remain.
        Wait.until("no watch left", () -> media.getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).isEmpty());
    }

    @Test
    public void missedRunIsAddedByHandAndShownInTheHistory() throws Exception {
        NHistoryRunActivity history = Robolectric.buildActivity(NHistoryRunActivity.class).setup().get();
        Wait.until("the empty history", () -> !history.isFinishing());
        history.findViewById(R.id.btn_record).performClick();
        Intent next = shadowOf(history).getNextStartedActivity();
        assertEquals(InputRunDataActivity.class.getName(), next.getComponent().getClassName());
        InputRunDataActivity input = Robolectric.buildActivity(InputRunDataActivity.class, next).setup().get();
        input.findViewById(R.id.rb_yesterday).performClick();

        // publishing without a distance is refused and asks for one
        input.findViewById(R.id.btn_publish).performClick();
        // Distance is checked first, and its dialog opens next.
        assertEquals("补录里程不能为0", ShadowToast.getTextOfLatestToast());
        Dialog lengthDialog = ShadowDialog.getLatestDialog();
        ((WheelView) lengthDialog.findViewById(R.id.wv_integer)).setCurrentItem(6);
        ((WheelView) lengthDialog.findViewById(R.id.wv_decimal)).setCurrentItem(5);
        lengthDialog.findViewById(R.id.btn_ok).performClick();
        // Wheel indexes 6 and 5 read as 6.5.
        assertEquals("6.5", ((TextView) input.findViewById(R.id.txt_length)).getText().toString());

        input.findViewById(R.id.btn_publish).performClick();
        // With a distance set, the next publish asks for the start time.
        Dialog startDialog = ShadowDialog.getLatestDialog();
        ((WheelView) startDialog.findViewById(R.id.wv_hour)).setCurrentItem(7);
        ((WheelView) startDialog.findViewById(R.id.wv_minute)).setCurrentItem(15);
        startDialog.findViewById(R.id.btn_ok).performClick();

        // The third publish asks for the duration; minute index 40 becomes the 2400 seconds
        // asserted below.
        input.findViewById(R.id.btn_publish).performClick();
        Dialog durationDialog = ShadowDialog.getLatestDialog();
        ((WheelView) durationDialog.findViewById(R.id.wv_minute)).setCurrentItem(40);
        durationDialog.findViewById(R.id.btn_ok).performClick();

        input.findViewById(R.id.btn_publish).performClick();
        Wait.until("the entry sent", input::isFinishing);
        List<Map<String, Object>> runs = server.store().find("run", "userId", userId);
        assertEquals(1, runs.size());
        // 6.5 is stored as 6500 distance, and 40 minutes as 2400 duration.
        assertEquals(6500, Store.dbl(runs.get(0).get("distance")), 1);
        assertEquals(2400, Store.dbl(runs.get(0).get("duration")), 0.1);

        // Passing result code 20 for the entry intent makes history reload, after which the local
        // history holds the new run.
        shadowOf(history).receiveResult(next, 20, null);
        Wait.until("the history", () -> localHistory().size() == 1);
        assertEquals(6500, localHistory().get(0).getMileage(), 1);
    }

    @Test
    public void aRunAddedForYesterdayEndsWithinThatDay() throws Exception {
        InputRunDataActivity input = Robolectric.buildActivity(InputRunDataActivity.class).setup().get();
        input.findViewById(R.id.rb_yesterday).performClick();

        // a start at 22:00 lets a one-hour run be picked; then the start moves to 23:00, an hour before the day ends
        pickStart(input, 22);
        input.findViewById(R.id.rel_duration_time).performClick();
        Dialog durationDialog = ShadowDialog.getLatestDialog();
        ((WheelView) durationDialog.findViewById(R.id.wv_hour)).setCurrentItem(1);
        ((WheelView) durationDialog.findViewById(R.id.wv_minute)).setCurrentItem(0);
        durationDialog.findViewById(R.id.btn_ok).performClick();
        // With a one-hour run, a 23:00 start would end exactly at midnight; the assert demands an
        // end before today's first second.
        pickStart(input, 23);
        input.findViewById(R.id.rel_length).performClick();
        Dialog lengthDialog = ShadowDialog.getLatestDialog();
        ((WheelView) lengthDialog.findViewById(R.id.wv_integer)).setCurrentItem(5);
        lengthDialog.findViewById(R.id.btn_ok).performClick();

        input.findViewById(R.id.btn_publish).performClick();
        Wait.until("the entry sent", input::isFinishing);
        Map<String, Object> run = server.store().first("run", "userId", userId);
        assertTrue(Store.num(run.get("endTime")) < DateUtil.getTodayFirstSecond());
    }

    /**
     * Opens the start-time dialog and sets the given hour with minute 0.
     */
    private static void pickStart(InputRunDataActivity input, int hour) {
        input.findViewById(R.id.rel_start_time).performClick();
        Dialog startDialog = ShadowDialog.getLatestDialog();
        ((WheelView) startDialog.findViewById(R.id.wv_hour)).setCurrentItem(hour);
        ((WheelView) startDialog.findViewById(R.id.wv_minute)).setCurrentItem(0);
        startDialog.findViewById(R.id.btn_ok).performClick();
    }
}
