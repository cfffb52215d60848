/*
 * Robolectric tests that drive HomeActivity against a fresh in-process BackendServer. Each test
 * seeds the server's store with rows, builds the activity, then polls with Wait until the views or
 * the store show those rows. setUp resets the server and RunDb, signs one user in by writing its
 * id into preferences, and grants and enables GPS so a fix can be simulated. Started activities
 * and services are read from the application shadow's queue, which is drained before the click
 * under test so the assertion sees only the intent that click produced. mondayOf gives the week
 * boundary the dashboard test uses to put runs into this week or the last.
 */
package com.neusoft.core.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.PrefConst;
import com.neusoft.core.http.socket.SocketService;
import com.neusoft.core.ui.activity.events.EventsDetailActivity;
import com.neusoft.core.steps.db.StepsDBHelper;
import com.neusoft.core.steps.service.StepsService;
import com.neusoft.core.steps.utils.StepsUtil;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.ui.dialog.common.MileagePickDialog;
import com.neusoft.core.ui.activity.live.LiveListActivity;
import com.neusoft.core.ui.activity.route.RouteListActivity;
import com.neusoft.core.ui.fragment.home.MoreFragment;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.wheel.WheelView;
import com.neusoft.testing.AppTestRunner;
import com.neusoft.testing.RunDb;
import com.neusoft.testing.ServerRuns;
import com.neusoft.testing.Servers;
import com.neusoft.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import backend.Store;

/** The home dashboard (HomeActivity, HomeFragment, MoreFragment), the weekly goal and what HomeActivity starts. */
@RunWith(AppTestRunner.class)
public class HomeJobTest {

    /**
     * A new server per test from Servers.fresh(), so rows seeded in one test never reach the next.
     */
    private BackendServer server;
    /**
     * Id of the user setUp signs in; the dashboard and goal rows are keyed on it.
     */
    private long me;
    /**
     * Its shadow receives the simulated fix in the dashboard test.
     */
    private LocationManager gps;

    @Before
    public void setUp() throws Exception {
        server = Servers.fresh();
        // Cleared so that state left by an earlier test does not carry into this test's figures.
        RunDb.clear();
        me = server.addUser("p1", "w1", "Ann");
        // Writing the id under USERID is what signs Ann in; the refund test writes Bob's id here
        // later to switch users.
        AppContext.getPreUtils().put(PrefConst.PreUserConst.USERID, me);
        Application app = RuntimeEnvironment.getApplication();
        // The fine-location grant and the enabled GPS provider let the home screen listen for GPS,
        // which the dashboard test feeds with simulateLocation.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void dashboardShowsWeekAgainstGoalColumnsRacesAndRedDots() throws Exception {
        // Seconds, the unit ServerRuns.add and mondayOf take.
        long now = System.currentTimeMillis() / 1000;
        // this week's runs start no earlier than its Monday, so the case holds in a Monday's first hour too
        ServerRuns.add(server, me, Math.max(now - 3600, mondayOf(now)), 5000, 1500, 0);
        // The two runs of this week total 5000 + 3000 = 8000, shown as "8" km; the 4000 run two
        // days before Monday counts only toward last week's "4".
        ServerRuns.add(server, me, Math.max(now - 1800, mondayOf(now)), 3000, 900, 0);
        ServerRuns.add(server, me, mondayOf(now) - 2 * 86400, 4000, 1200, 0); // last week
        // The only goal row is stamped with last week's Monday, yet the screen shows a 20 km
        // target and UserUtil reports 20000.
        server.store().insert("weekAim", Store.row("userId", me, "weekStart", mondayOf(now) - 7 * 86400, "runAim", 20000.0));
        server.store().insert("column", Store.row("title", "跑姿", "resVersion", 1L, "description", "", "content", "", "format", 1, "url", "", "articletype", 1));
        server.store().insert("column", Store.row("title", "饮食", "resVersion", 1L, "description", "", "content", "", "format", 1, "url", "", "articletype", 1));
        // The account maps me to guserId 77 and both enrolments belong to 77, so the races pager
        // gets two pages and the events name is the account's "Ann".
        server.store().insert("raceAccount", Store.row("userId", me, "guserId", 77L, "name", "Ann"));
        server.store().insert("raceEnroll", Store.row("guserId", 77L, "userId", 77L, "cmptId", 5, "cmptName", "城市马拉松", "isPay", 1));
        server.store().insert("raceEnroll", Store.row("guserId", 77L, "userId", 77L, "cmptId", 6, "cmptName", "山地越野", "isPay", 1));
        // One unread notice and one unread comment for me are what raise the two red dots checked
        // at the end.
        server.store().insert("notice", Store.row("userId", me, "read", 0, "pName", "Bob"));
        server.store().insert("comment", Store.row("targetUserId", me, "read", 0));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView weekKm = (TextView) home.findViewById(R.id.txt_week_km);
        TextView weekTarget = (TextView) home.findViewById(R.id.txt_week_target);
        // Reading right after the text appears could catch a value still counting up, hence the
        // extra 1100 ms before the asserts.
        Wait.until("week figures", () -> weekTarget.getText().toString().contains("km"));
        Wait.forMillis(1100); // the figures count up over a second
        assertEquals("8", weekKm.getText().toString());
        assertEquals("目标:20km", weekTarget.getText().toString());
        assertEquals("4", ((TextView) home.findViewById(R.id.txt_week_km_pre)).getText().toString());
        // The target is held in metres: 20 km reads back as 20000.
        assertEquals(20000, UserUtil.getWeekTarget(), 0);

        RecyclerView columns = (RecyclerView) home.findViewById(R.id.rcv_column_selection);
        Wait.until("columns", () -> columns.getAdapter().getItemCount() == 3); // two columns and the "more" cell
        ViewPager races = (ViewPager) home.findViewById(R.id.vp_user_events);
        // The pager's adapter is set only once the races arrive, so it is null-checked before its
        // count is read.
        Wait.until("my races", () -> races.getAdapter() != null && races.getAdapter().getCount() == 2);
        assertEquals("Ann", UserUtil.getEventsName());
        // The ad stand-in has no ad: its slot stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.view_ad).getVisibility());

        // A fix: the position goes to the server; no weather is held for 北京, so the weather block stays as it was.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // The fix must come out as the city name asserted on txt_city below.
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(gps).simulateLocation(fix);
        // The upload is asynchronous, so the user row is polled for lat before its value is
        // compared within 0.01.
        Wait.until("location uploaded", () -> server.store().get("user", me).get("lat") != null);
        assertEquals(39.9, Store.dbl(server.store().get("user", me).get("lat")), 0.01);
        assertEquals("北京", ((TextView) home.findViewById(R.id.txt_city)).getText().toString());
        // The pause gives any weather reply time to arrive, so the empty temperature text means no
        // update came, not that none came yet.
        Wait.forMillis(300);
        assertEquals("", ((TextView) home.findViewById(R.id.txt_temp)).getText().toString());

        // Both dots are polled together, since each depends on its own server load.
        Wait.until("red dots", () -> home.findViewById(R.id.img_more_notice).getVisibility() == View.VISIBLE
                && home.findViewById(R.id.img_notice_track).getVisibility() == View.VISIBLE);
    }

    @Test
    public void recommendedRacesStripShowsTheRacesHeldAndOpensOne() throws Exception {
        // Milliseconds here, unlike the dashboard test, as the race's startTime and deadLine are
        // stored in ms.
        long now = System.currentTimeMillis();
        // The generated id is read off the inserted row and later compared with the cmptId extra
        // of the opened screen.
        long race = Store.num(server.store().insert("race", Store.row("cmptName", "城市马拉松", "city", "北京", "province", "北京",
                "type", 1, "startTime", now + 30 * 86400000L, "deadLine", now + 20 * 86400000L, "canEnrollNum", 100,
                "minUnitPrice", 120.0)).get("id"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView strip = (RecyclerView) home.findViewById(R.id.rcv_events);
        Wait.until("recommended races", () -> strip.getAdapter().getItemCount() == 2); // the race and the "more" cell
        // The first holder is created and bound by hand, so its views can be read without waiting
        // for a layout pass.
        RecyclerView.ViewHolder first = strip.getAdapter().createViewHolder(strip, 0);
        strip.getAdapter().bindViewHolder(first, 0);
        // The label is the deadline (now + 20 days), not the start (now + 30 days), as yyyy-MM-dd
        // followed by the city.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(now + 20 * 86400000L)) + " 北京",
                ((TextView) first.itemView.findViewById(R.id.txt_time_location)).getText().toString());
        assertTrue(((TextView) first.itemView.findViewById(R.id.txt_fee)).getText().toString().startsWith("¥120"));
        Application app = RuntimeEnvironment.getApplication();
        // Draining the queue means the next read after the click returns the intent that click
        // started.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start opened
        }
        first.itemView.findViewById(R.id.img_event).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(EventsDetailActivity.class.getName(), open.getComponent().getClassName());
        // The id goes through an int extra, read with default 0, and must equal the long id from
        // the insert.
        assertEquals(race, open.getIntExtra("cmptId", 0));
    }

    /** A refund opened after another user signs in carries that user's id, not the first one's. */
    @Test
    public void refundPageOpensForTheUserSignedInNow() throws Exception {
        // Ann gets her own account and enrolment so the first HomeActivity has races of its own to
        // load.
        server.store().insert("raceAccount", Store.row("userId", me, "guserId", 77L, "name", "Ann"));
        server.store().insert("raceEnroll", Store.row("guserId", 77L, "userId", 77L, "cmptId", 6, "cmptName", "山地越野"));
        ViewPager first = (ViewPager) Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.vp_user_events);
        // Waiting for Ann's adapter lets her load finish before the signed-in user is switched.
        Wait.until("Ann's races", () -> first.getAdapter() != null);
        long bob = server.addUser("p2", "w2", "Bob");
        server.store().insert("raceAccount", Store.row("userId", bob, "guserId", 88L, "name", "Bob"));
        server.store().insert("raceEnroll", Store.row("guserId", 88L, "userId", 88L, "cmptId", 5, "cmptName", "城市马拉松",
                "status", 1, "insCreateTime", System.currentTimeMillis()));
        // Only the stored USERID changes; a second HomeActivity is then built under Bob.
        AppContext.getPreUtils().put(PrefConst.PreUserConst.USERID, bob);
        ViewPager races = (ViewPager) Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.vp_user_events);
        // One child page means Bob's single enrolment is the one shown.
        Wait.until("Bob's race", () -> races.getAdapter() != null && races.getChildCount() == 1);
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start opened
        }
        races.getChildAt(0).findViewById(R.id.txt_policy).performClick();
        String url = shadowOf(app).getNextStartedActivity().getStringExtra("url");
        // The url must carry Bob's id and guserId 88; with Ann's id or 77 the contains check fails
        // and the url is printed.
        assertTrue(url, url.contains("&userId=" + bob + "&guserId=88&"));
    }

    @Test
    public void firstWeekAsksForTheGoalAndStoresThePickedOne() throws Exception {
        // No weekAim row exists for me, and the goal dialog is expected to open on its own.
        Robolectric.buildActivity(HomeActivity.class).setup().get();
        Wait.until("goal dialog", () -> ShadowDialog.getLatestDialog() instanceof MileagePickDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelView wheel = (WheelView) dialog.findViewById(R.id.wv_integer);
        // Five items past the starting 10 km give 15 km, stored as 15000.
        wheel.setCurrentItem(wheel.getCurrentItem() + 5); // 10 km + 5
        dialog.findViewById(R.id.btn_ok).performClick();

        // The save is asynchronous, so the local target is polled first, then exactly one server
        // row is required.
        Wait.until("goal stored", () -> UserUtil.getWeekTarget() == 15000);
        List<Map<String, Object>> aims = server.store().find("weekAim", "userId", me);
        assertEquals(1, aims.size());
        assertEquals(15000.0, Store.dbl(aims.get(0).get("runAim")), 0);
    }

    @Test
    public void cancelledGoalDialogStoresNothing() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup().get();
        Wait.until("goal dialog", () -> ShadowDialog.getLatestDialog() instanceof MileagePickDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancle).performClick();
        // The wait gives any save time to reach the server before checking that none happened.
        Wait.forMillis(500);
        assertTrue(server.store().find("weekAim", "userId", me).isEmpty());
        // With nothing picked the local target stays 0.
        assertEquals(0, UserUtil.getWeekTarget(), 0);
    }

    @Test
    public void moreTabCountsLiveSharesAndOpensTheOtherJobs() throws Exception {
        // One live by Bob and one by me: the count starting with "2" shows both are counted.
        long other = server.addUser("p2", "w2", "Bob");
        server.store().insert("live", Store.row("userId", other, "status", 1));
        server.store().insert("live", Store.row("userId", me, "status", 1));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tab_more).performClick();
        Wait.forMillis(100);
        // The tab's fragment may sit in fragment_container or only be visible among the manager's
        // fragments, so either passes.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MoreFragment
                || findMore(home) != null);
        TextView live = (TextView) home.findViewById(R.id.txt_has_live);
        Wait.until("live count", () -> live.getText().toString().startsWith("2"));
        assertEquals(View.VISIBLE, live.getVisibility());

        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start opened
        }
        // Each tap starts its screen at once, so the next queued intent is read without waiting.
        home.findViewById(R.id.txt_live).performClick();
        assertEquals(LiveListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.txt_way).performClick();
        assertEquals(RouteListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeStartsTheSocketServiceWhichSignsInToTheChatServer() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        Intent started = null;
        Intent i;
        // Every started service is drained, keeping the SocketService intent if one was queued.
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (i.getComponent().getClassName().equals(SocketService.class.getName())) {
                started = i;
            }
        }
        assertNotNull(started);
        // Robolectric does not run started services itself, so the service is built from the
        // captured intent and sent startCommand by the test.
        Robolectric.buildService(SocketService.class, started).create().startCommand(0, 1);
        // The session is read statically from SocketService and polled until connected.
        Wait.until("socket session", () -> SocketService.getSession() != null && SocketService.getSession().isConnected());
    }

    /** On a phone with a step counter, home starts the step service, which keeps the day's count. */
    @Test
    public void homeCountsTheDaysStepsOnAPhoneWithAStepCounter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The step counter is registered before the activity is built, so the home screen finds it
        // when it starts.
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);
        Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent started = null;
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (i.getComponent().getClassName().equals(StepsService.class.getName())) {
                started = i;
            }
        }
        assertNotNull(started);
        // As with the socket service, the test creates and starts StepsService itself from the
        // captured intent.
        Robolectric.buildService(StepsService.class, started).create().startCommand(0, 1);
        // A single event with a count of 1234 since boot, sent to whatever listeners the service
        // registered.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(counter).setValues(new float[] {1234}).setTimestamp(1).build());
        // the counter's total since boot is today's starting point
        assertEquals(-1234, (int) StepsDBHelper.getDateStepsDao().loadDateSteps(me, DateUtil.getToday()).getSteps());
        // After one event the day row holds -1234 while the current count reads 1234.
        assertEquals(1234, StepsUtil.getCurrentSteps());
    }

    /**
     * Returns the first visible MoreFragment the support manager holds, or null when none is
     * visible.
     */
    private static MoreFragment findMore(HomeActivity home) {
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MoreFragment && f.isVisible()) {
                return (MoreFragment) f;
            }
        }
        return null;
    }

    /** Monday 00:00 of the week holding the second, as the server counts weeks. */
    private static long mondayOf(long second) {
        // Uses the default time zone, so the boundary is local midnight.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(second * 1000);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // DAY_OF_WEEK runs Sunday=1 to Saturday=7, and (d + 5) % 7 is days since Monday: Monday 2
        // gives 0, Wednesday 4 gives 2, Sunday 1 gives 6.
        c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        // Back to seconds, the unit the runs and goal rows are stored in.
        return c.getTimeInMillis() / 1000;
    }
}
