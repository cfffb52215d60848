/*
 * Robolectric tests drive the race screens against a fresh backend that each test gets from setUp,
 * which signs in one user with a race account and seeds three races in two cities. Each test
 * clicks through activities, then checks what the lists show, which intents start and what reaches
 * the server store. Screens load asynchronously, so every check polls through
 * SocialHelp.untilAnimated or Wait.until before asserting. The names and rowOf helpers read
 * HomeEventsResp.Content items out of any list adapter and skip every other item, so assertions
 * work on race names rather than view positions.
 */
package com.neusoft.core.ui.activity.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.neusoft.R;
import com.neusoft.core.entity.events.HomeEventsResp;
import com.neusoft.core.ui.activity.home.HomeActivity;
import com.neusoft.core.ui.activity.more.EventsActivity;
import com.neusoft.core.ui.activity.more.EventsWebActivity;
import com.neusoft.core.ui.dialog.share.ShareWeexDialog;
import com.neusoft.core.ui.view.weex.module.WXEventModule;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.testing.AppTestRunner;
import com.neusoft.testing.Screens;
import com.neusoft.testing.Servers;
import com.neusoft.testing.SocialHelp;
import com.neusoft.testing.Wait;
import com.taobao.weex.WXSDKInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.Store;

/** Browse, filter, search and open races; enrolment needs WeChat; the Alipay stand-in answers unpaid. */
@RunWith(AppTestRunner.class)
public class RaceJobTest {

    /**
     * Milliseconds in a day, 86,400,000. The long literal keeps race() in long arithmetic: 30 *
     * DAY is 2,592,000,000, which is past the int range.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private BackendServer server;
    /**
     * Backend user id of the signed-in user.
     */
    private long ann;
    /**
     * Id of the only 杭州 race, which the search step expects in the detail intent's cmptId.
     */
    private long trail;

    @Before
    public void setUp() throws Exception {
        server = Servers.fresh();
        ann = server.addUser("p1", "w1", "Ann");
        SocialHelp.signIn(ann);
        // Links ann to race-side user id 77, the same number the later myScore URL and its score
        // page check use.
        server.store().insert("raceAccount", Store.row("userId", ann, "guserId", 77L, "name", "Ann"));
        // Two races in 北京 and one in 杭州, so the city filter answers with 2 rows and the search for
        // 越野 with 1.
        race("城市马拉松", "北京");
        trail = race("山地越野", "杭州");
        race("夜跑十公里", "北京");
    }

    @Test
    public void racesAreBrowsedFilteredByCitySearchedAndOpened() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rbtn_act).performClick();
        // A one-element array lets the polling lambda assign the view it finds, since a lambda can
        // only capture effectively final locals.
        ListView[] events = new ListView[1];
        SocialHelp.untilAnimated("races on the act tab", () -> (events[0] = (ListView) home.findViewById(R.id.lv_events)) != null
                && names(events[0]).size() == 3);
        events[0].findViewById(R.id.txt_event_apply).performClick();

        EventsApplyActivity apply = Screens.open(EventsApplyActivity.class);
        ListView list = (ListView) apply.findViewById(R.id.plv_events_apply);
        // The apply screen starts unfiltered, with all 3 seeded races.
        SocialHelp.untilAnimated("all races", () -> names(list).size() == 3);
        apply.findViewById(R.id.lin_select_city).performClick();
        GridView[] cities = new GridView[1];
        // The wait expects 3 grid entries, the two seeded cities plus one more, before any item is
        // clicked.
        SocialHelp.untilAnimated("hot cities", () -> (cities[0] = (GridView) apply.findViewById(R.id.gv_city)) != null
                && cities[0].getAdapter() != null && cities[0].getAdapter().getCount() == 3);
        cities[0].performItemClick(null, 0, 0); // 北京 holds the most races; "其他" comes last
        // Choosing position 0 reloads the same list; 2 rows are expected because two of the three
        // races are in 北京.
        SocialHelp.untilAnimated("races in 北京", () -> names(list).size() == 2);
        assertEquals("[城市马拉松, 夜跑十公里]", names(list).toString());

        apply.findViewById(R.id.lin_title_right).performClick();
        EventsSearchActivity search = Screens.open(EventsSearchActivity.class);
        Screens.type((EditText) search.findViewById(R.id.edt_search), "越野");
        ListView found = (ListView) search.findViewById(R.id.plv_events_search);
        // Equality with a singleton list requires exactly one match, so a search that also
        // returned other races would keep waiting.
        Wait.until("search result", () -> names(found).equals(java.util.Collections.singletonList("山地越野")));
        // rowOf gives the adapter position of the named race, or -1 if it is not listed.
        found.performItemClick(null, rowOf(found, "山地越野"), 0);
        Intent detail = Screens.started();
        assertEquals(EventsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The extra is an int, so the long id is narrowed; a missing extra reads as the default 0
        // and fails the check.
        assertEquals((int) trail, detail.getIntExtra("cmptId", 0));

        // The race page is a Weex page: the Weex stand-in cannot render it and the screen stays empty.
        EventsDetailActivity page = Robolectric.buildActivity(EventsDetailActivity.class, detail).setup().get();
        // A short fixed wait gives the page time to add any view before the container is checked
        // to be empty and the activity still open.
        Wait.forMillis(100);
        assertEquals(0, ((ViewGroup) page.findViewById(R.id.container)).getChildCount());
        assertFalse(page.isFinishing());
    }

    @Test
    public void enrolmentAsksForWeChatFirstAndPaymentAnswersUnpaid() throws Exception {
        EventsApplyActivity apply = Robolectric.buildActivity(EventsApplyActivity.class).setup().get();
        ListView list = (ListView) apply.findViewById(R.id.plv_events_apply);
        SocialHelp.untilAnimated("races", () -> names(list).size() == 3);
        // getView builds a fresh row for the position, so its button can be clicked whether or not
        // the row is laid out on screen.
        list.getAdapter().getView(rowOf(list, "山地越野"), null, list).findViewById(R.id.btn_go_apply).performClick();
        Screens.dialogShows("赛事服务由示例平台提供，需要绑定微信才能使用");
        // With no third row bound, the click only shows the dialog and starts no activity.
        assertEquals(null, shadowOf(apply).peekNextStartedActivity());

        // With WeChat bound (account settings), the button opens the race page to enrol.
        server.store().insert("third", Store.row("userId", ann, "openIdType", 6, "openId", "union-ann"));
        EventsApplyActivity again = Robolectric.buildActivity(EventsApplyActivity.class).setup().get();
        ListView list2 = (ListView) again.findViewById(R.id.plv_events_apply);
        // The wait checks that UserUtil now reports the inserted union id as well as that the list
        // loaded, so the click below sees a bound account.
        SocialHelp.untilAnimated("bound and listed", () -> "union-ann".equals(UserUtil.getBindingWeChatUnionId()) && names(list2).size() == 3);
        list2.getAdapter().getView(rowOf(list2, "山地越野"), null, list2).findViewById(R.id.btn_go_apply).performClick();
        Intent enrol = Screens.started();
        // type 1 is the value this path puts on the enrol intent; a missing extra would read as 0.
        assertEquals(1, enrol.getIntExtra("type", 0));
        EventsDetailActivity page = Robolectric.buildActivity(EventsDetailActivity.class, enrol).setup().get();

        // The enrolment page's calls into the app's Weex module (its instance is the race page):
        // pay through Alipay, then open "my scores".
        WXEventModule module = new WXEventModule();
        // The module's instance is set by hand so that openURL runs with the race page as its
        // context.
        module.mWXSDKInstance = new WXSDKInstance(page);
        List<Object> answers = new ArrayList<>();
        // The order string is Base64 of a query string; NO_WRAP keeps it on one line with no
        // newline characters.
        String order = Base64.encodeToString("out_trade_no=1&total_amount=80.00".getBytes("UTF-8"), Base64.NO_WRAP);
        // The Base64 text is URL-encoded because its '+', '/' and '=' characters would otherwise
        // be misread inside the content parameter; answers::add collects each callback answer.
        module.openURL("native://geexek/enroll?type=pay&content=" + URLEncoder.encode(order, "UTF-8"), answers::add);
        Wait.until("payment answer", () -> answers.size() == 1);
        // The callback answers with a resultStatus of 4000, and a failure toast is shown.
        assertEquals("{\"resultStatus\":4000}", answers.get(0));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        module.openURL("native://geexek/enroll?type=myScore&guserId=77", answers::add);
        EventsCmptScoreActivity scores = Screens.open(EventsCmptScoreActivity.class);
        // guserId 77 from the URL ends up as userId=77 in the score page's url extra.
        assertTrue(scores.getIntent().getStringExtra("url").endsWith("score/me?userId=77&auth=yes"));
        scores.findViewById(R.id.lin_title_right).performClick();
        // The share button adds a ShareWeexDialog fragment, so the wait scans the fragment manager
        // rather than the window list.
        Wait.until("share dialog", () -> scores.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ShareWeexDialog));
    }

    @Test
    public void moreOpensTheRaceWebPagesAndMyRacesNeedWeChat() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tab_more).performClick();
        // A fixed wait lets the tab switch finish before the competition entry is clicked.
        Wait.forMillis(100);
        home.findViewById(R.id.txt_competition).performClick();
        EventsActivity events = Screens.open(EventsActivity.class);
        events.findViewById(R.id.events_grade).performClick();
        Intent web = Screens.started();
        assertEquals(EventsWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("赛事成绩", web.getStringExtra("intent_web_title"));
        events.findViewById(R.id.events_story).performClick();
        // Each Screens.started call takes the next started intent, so this reads the story page's
        // intent and not the grade page's.
        assertEquals("赛事故事", Screens.started().getStringExtra("intent_web_title"));

        home.findViewById(R.id.rbtn_act).performClick();
        SocialHelp.untilAnimated("race tab", () -> home.findViewById(R.id.txt_my_event) != null);
        home.findViewById(R.id.txt_my_event).performClick();
        // Without a third row for ann, the my-races entry shows the same bind dialog as enrolment.
        Screens.dialogShows("赛事服务由示例平台提供，需要绑定微信才能使用");
    }

    /**
     * Inserts a race that starts in 30 days with its enrol deadline in 20 days and 100 places,
     * uses the city as its province too, and returns the new row's id.
     */
    private long race(String name, String city) {
        long now = System.currentTimeMillis();
        return Store.num(server.store().insert("race", Store.row("cmptName", name, "city", city, "province", city,
                "type", 1, "startTime", now + 30 * DAY, "deadLine", now + 20 * DAY, "canEnrollNum", 100)).get("id"));
    }

    /**
     * Returns the first adapter position whose Content item has the given name, or -1; items of
     * other types are skipped.
     */
    private static int rowOf(ListView list, String name) {
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            Object o = list.getAdapter().getItem(p);
            if (o instanceof HomeEventsResp.Content && name.equals(((HomeEventsResp.Content) o).cmptName)) {
                return p;
            }
        }
        return -1;
    }

    /**
     * Tolerates a null list or adapter and then returns an empty list, so polling lambdas can call
     * it before the view exists.
     */
    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (int p = 0; list != null && list.getAdapter() != null && p < list.getAdapter().getCount(); p++) {
            Object o = list.getAdapter().getItem(p);
            if (o instanceof HomeEventsResp.Content) {
                out.add(((HomeEventsResp.Content) o).cmptName);
            }
        }
        return out;
    }
}
