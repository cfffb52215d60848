/*
 * Checks the ranking screens against a fresh in-process backend that setUp seeds with three users
 * and four runs of different ages: Ann's and Bob's from today, one of Bob's from 40 days back
 * flagged as entered by hand, and Cat's from 400 days back. The first test reads the day and
 * all-time lists, then follows Bob's row to his records and reports the hand-entered run. It then
 * rebuilds the records screen from the same intent to see that the report stuck. The second test
 * steps the day list backward and forward with the arrow buttons. The helpers read list adapters
 * directly and pick out rows by item type, so rows of any other type are skipped.
 */
package com.neusoft.core.ui.activity.rank;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.http.json.rank.RunRecordResponse;
import com.neusoft.core.http.json.rank.WordRankResponse;
import com.neusoft.testing.AppTestRunner;
import com.neusoft.testing.ServerRuns;
import com.neusoft.testing.Servers;
import com.neusoft.testing.SocialHelp;
import com.neusoft.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backend.BackendServer;

/** Rankings by period from the runs users uploaded, a runner's records, reporting a hand-entered run's photo once. */
@RunWith(AppTestRunner.class)
public class RankJobTest {

    /**
     * Rebuilt for every test by Servers.fresh(), so no rows carry over between tests.
     */
    private BackendServer server;
    /**
     * User ids returned by addUser, used both to sign in and to own the seeded runs.
     */
    private long ann;
    private long bob;
    private long cat;
    /**
     * Id of Bob's older run; setUp flags it so that only this run offers the photo report.
     */
    private long handEntered;

    @Before
    public void setUp() throws Exception {
        server = Servers.fresh();
        ann = server.addUser("p1", "w1", "Ann");
        bob = server.addUser("p2", "w2", "Bob");
        cat = server.addUser("p3", "w3", "Cat");
        // Run start times are given in seconds, which is why days below are counted as 86400.
        long now = System.currentTimeMillis() / 1000;
        // Both of today's runs start minutes ago, so they fall in today's list; Bob's run has the
        // larger figures in both numeric fields and leads it.
        ServerRuns.add(server, ann, now - 60, 5000, 1500, 0);
        ServerRuns.add(server, bob, now - 120, 8000, 2400, 0);
        // Forty days back is outside today but inside all time, so it adds a third Bob row only to
        // his records, not a third name to the day list.
        handEntered = ServerRuns.add(server, bob, now - 40 * 86400L, 3000, 900, 0);
        server.store().get("run", handEntered).put("replenish", 1); // entered by hand with a photo
        // Only the all-time list sees Cat's run, and its figures, the largest, put him first
        // there: [Cat, Bob, Ann].
        ServerRuns.add(server, cat, now - 400 * 86400L, 20000, 7200, 0);
    }

    @Test
    public void dayAndAllTimeRanksThenARunnersRecords() throws Exception {
        // The test sees rankings as Ann; Bob's records are opened as another user's.
        SocialHelp.signIn(ann);
        RankHomeActivity home = Robolectric.buildActivity(RankHomeActivity.class).setup().get();
        ListView ranks = (ListView) home.findViewById(R.id.plv_rank);
        Wait.until("today", () -> names(ranks).size() == 2);
        assertEquals("[Bob, Ann]", names(ranks).toString());

        home.findViewById(R.id.rbtn_rank_all).performClick();
        Wait.until("all time", () -> names(ranks).size() == 3);
        assertEquals("[Cat, Bob, Ann]", names(ranks).toString());

        int bobRow = rowOf(ranks, "Bob");
        // The view argument may be null because the list's click handler is expected to start the
        // records screen from the position alone.
        ranks.performItemClick(null, bobRow, bobRow);
        // This intent is kept and reused to build the records screen twice, so the second build
        // shows what the server now holds.
        Intent toRecords = shadowOf(home).getNextStartedActivity();
        assertEquals(RankPersonRecordActivity.class.getName(), toRecords.getComponent().getClassName());
        RankPersonRecordActivity records = Robolectric.buildActivity(RankPersonRecordActivity.class, toRecords).setup().get();
        ListView runs = (ListView) records.findViewById(R.id.plv_run_record);
        // Two RecordPerson rows means both of Bob's runs have loaded; rows of any other type are
        // not counted.
        Wait.until("his runs", () -> count(runs, RunRecordResponse.RecordPerson.class) == 2);

        // Only the run entered by hand has a photo to report, and each user reports it once.
        View gps = tap(runs, rowOfRun(runs, handEntered) == 0 ? 1 : 0).findViewById(R.id.report_relative);
        Wait.forMillis(300);
        // The hand-entered row is tapped second; the first tap, on the other run, gives a row
        // whose report area must stay hidden.
        View row = tap(runs, rowOfRun(runs, handEntered));
        Wait.until("report area", () -> row.findViewById(R.id.report_relative).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, gps.getVisibility());
        View report = row.findViewById(R.id.report_btn);
        assertEquals(View.VISIBLE, report.getVisibility());
        report.performClick();
        // Both the stored report row for that run and the hint on the tapped row must appear
        // before the button is checked.
        Wait.until("reported", () -> server.store().find("report", "routeId", handEntered).size() == 1
                && row.findViewById(R.id.report_image_hint).getVisibility() == View.VISIBLE);
        // After reporting, the button turns INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, report.getVisibility());
        // A fresh screen with no state from the first one must still show the run as reported.
        RankPersonRecordActivity again = Robolectric.buildActivity(RankPersonRecordActivity.class, toRecords).setup().get();
        ListView runs2 = (ListView) again.findViewById(R.id.plv_run_record);
        Wait.until("his runs again", () -> count(runs2, RunRecordResponse.RecordPerson.class) == 2);
        View row2 = tap(runs2, rowOfRun(runs2, handEntered));
        Wait.until("report area again", () -> row2.findViewById(R.id.report_relative).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, row2.findViewById(R.id.report_btn).getVisibility());
        assertEquals(View.VISIBLE, row2.findViewById(R.id.report_image_hint).getVisibility());
    }

    /**
     * Cat gets a run in yesterday's list only; his 400-day-old run never appears in a day list.
     */
    @Test
    public void dayListStepsBackAndForthButNotPastToday() throws Exception {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        // Hour zero of today minus 12 hours rolls the calendar back into the previous day.
        c.add(Calendar.HOUR_OF_DAY, -12); // yesterday noon
        ServerRuns.add(server, cat, c.getTimeInMillis() / 1000, 6000, 1800, 0);
        SocialHelp.signIn(ann);
        RankHomeActivity home = Robolectric.buildActivity(RankHomeActivity.class).setup().get();
        ListView ranks = (ListView) home.findViewById(R.id.plv_rank);
        TextView period = (TextView) home.findViewById(R.id.txt_rank_time);
        Wait.until("today", () -> names(ranks).size() == 2);
        // Today starts as the last page, so "next" shows the toast at once, with no load to wait
        // for.
        home.findViewById(R.id.img_next).performClick();
        assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.img_pre).performClick();
        Wait.until("yesterday", () -> "[Cat]".equals(names(ranks).toString()));
        // A stepped-to day is labelled with its date in the yyyy年MM月dd日 pattern instead of the
        // period's name.
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(c.getTime()), period.getText().toString());
        home.findViewById(R.id.img_pre).performClick(); // nobody ran the day before: the list stays on yesterday
        Wait.until("no earlier day", () -> "已经是第一页了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[Cat]", names(ranks).toString());
        home.findViewById(R.id.img_next).performClick();
        Wait.until("today again", () -> names(ranks).size() == 2);
        // Coming back to today by stepping shows today's date, not "今日".
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new java.util.Date()), period.getText().toString());
        home.findViewById(R.id.img_next).performClick(); // tomorrow has no runs: back to the period's name
        Wait.until("no later day", () -> "今日".equals(period.getText().toString()));
        assertEquals("[Bob, Ann]", names(ranks).toString()); // today's list stays under its name
        home.findViewById(R.id.img_next).performClick();
        assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the row as a user does and returns its view. */
    private static View tap(ListView list, int position) {
        // A new row view is built from the adapter and passed to the click, so any changes the
        // click handler makes land on the view returned to the caller.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        return row;
    }

    /**
     * Returns -1 when no RecordPerson row has that route id.
     */
    private static int rowOfRun(ListView list, long runId) {
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            Object o = list.getAdapter().getItem(p);
            if (o instanceof RunRecordResponse.RecordPerson && ((RunRecordResponse.RecordPerson) o).getRouteId() == runId) {
                return p;
            }
        }
        return -1;
    }

    /**
     * Tolerates a list whose adapter is not set yet by returning an empty list, which keeps the
     * Wait conditions from throwing before the first load.
     */
    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getCount(); p++) {
            Object o = list.getAdapter().getItem(p);
            if (o instanceof WordRankResponse.RankPerson) {
                out.add(((WordRankResponse.RankPerson) o).getNickName());
            }
        }
        return out;
    }

    /**
     * Does not check for a null adapter, so it is only called after names() has seen the list
     * filled.
     */
    private static int rowOf(ListView list, String name) {
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            Object o = list.getAdapter().getItem(p);
            if (o instanceof WordRankResponse.RankPerson && name.equals(((WordRankResponse.RankPerson) o).getNickName())) {
                return p;
            }
        }
        return -1;
    }

    /**
     * Counts only the rows whose item is of the given type; with no adapter the count is 0.
     */
    private static int count(ListView list, Class<?> type) {
        int n = 0;
        for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getCount(); p++) {
            n += type.isInstance(list.getAdapter().getItem(p)) ? 1 : 0;
        }
        return n;
    }
}
