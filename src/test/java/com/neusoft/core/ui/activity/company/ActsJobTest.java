/*
 * Robolectric tests for company and official activities and their introductions, run against a
 * fresh in-process backend with three users. Create flows drive the screens and then check the
 * activity and member rows in the store. Other tests insert activity and member rows directly and
 * open a detail screen by its activity-id extra. Each next screen is built from the intent its
 * parent started, via `Screens.open` or `openAnimated`. The helpers fill the date, verify and
 * input dialogs, and they force list views to lay out so that their row views exist. Times are
 * Unix seconds taken from `currentTimeMillis() / 1000`.
 */
package com.neusoft.core.ui.activity.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.more.ActPerRank;
import com.neusoft.core.entity.more.ActTeamRank;
import com.neusoft.core.ui.activity.act.ActDetailActivity;
import com.neusoft.core.ui.activity.act.ActIntroActivity;
import com.neusoft.core.ui.activity.company.intro.CpActIntroCreateSelectActivity;
import com.neusoft.core.ui.activity.company.intro.CpActIntroCreateWebUrlActivity;
import com.neusoft.core.ui.activity.more.ActActivity;
import com.neusoft.core.ui.activity.more.RunthDetailActivity;
import com.neusoft.core.ui.activity.rungroup.intro.RunthIntroCreateActivity;
import com.neusoft.core.ui.activity.rungroup.intro.RunthIntroEditActivity;
import com.neusoft.core.ui.dialog.AlertInputDialog;
import com.neusoft.core.ui.dialog.VerifyDialog;
import com.neusoft.core.ui.dialog.common.NeuDatePickDialog;
import com.neusoft.library.ui.wheel.WheelView;
import com.neusoft.core.ui.view.setitem.SettingsItemView;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.testing.AppTestRunner;
import com.neusoft.testing.Screens;
import com.neusoft.testing.Servers;
import com.neusoft.testing.SocialHelp;
import com.neusoft.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Map;

import backend.BackendServer;
import backend.Store;

/** Official activities: list, join a team, ranks; company activities; activity introductions. */
@RunWith(AppTestRunner.class)
public class ActsJobTest {

    /**
     * Replaced, along with the three user ids, in every `setUp`.
     */
    private BackendServer server;
    private long ann;
    private long bob;
    private long cara;

    @Before
    public void setUp() throws Exception {
        server = Servers.fresh();
        ann = server.addUser("p1", "w1", "Ann");
        bob = server.addUser("p2", "w2", "Bob");
        cara = server.addUser("p3", "w3", "Cara");
    }

    // ---------- company activities ----------

    @Test
    public void companyActivityIsCreatedJoinedByCodeWithIdentityAndIdentityEdited() throws Exception {
        SocialHelp.signIn(ann);
        // `createScreen` fills in the name, a start tomorrow and an end in four days.
        CpActCreateActivity create = createScreen("春季企业跑");
        create.findViewById(R.id.rel_identity).performClick();
        // The same intent is passed back in `receiveResult` below, so the create screen can match
        // the result to its request.
        Intent verifyIntent = Screens.started();
        CpActIDVerifyActivity verify = Robolectric.buildActivity(CpActIDVerifyActivity.class, verifyIntent).setup().get();
        verify.findViewById(R.id.settings_user_commit).findViewById(R.id.rel_settings_item).performClick();
        // The two custom items are stored in the order they are added, joined by a comma, as the
        // `verifyItem` assertion shows.
        addVerifyItem(verify, "工号");
        addVerifyItem(verify, "部门");
        verify.onBackPressed();
        // Robolectric does not hand a finished screen's result to its parent, so the code and data
        // are delivered to the create screen by hand.
        shadowOf(create).receiveResult(verifyIntent, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        create.findViewById(R.id.btn_finish).performClick();
        HowJoinCpActActivity how = Screens.open(HowJoinCpActActivity.class);
        Map<String, Object> act = server.store().first("activity", "name", "春季企业跑");
        assertEquals(0L, Store.num(act.get("clubId")));
        assertEquals("工号,部门", act.get("verifyItem"));
        // The code is stored as a number, and the join screen shows its decimal string.
        String code = String.valueOf(Store.num(act.get("invitedCode")));
        assertEquals(code, ((TextView) how.findViewById(R.id.txt_invited_code)).getText().toString());

        SocialHelp.signIn(bob);
        ActActivity acts = Robolectric.buildActivity(ActActivity.class).setup().get();
        acts.findViewById(R.id.rb_my).performClick();
        acts.findViewById(R.id.relative_search).performClick();
        EditText number = (EditText) acts.findViewById(R.id.edit_number);
        // An unknown numeric code and a non-numeric one both produce the same toast before the
        // real code opens the detail.
        number.setText("999999");
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Screens.toastShows("邀请码不存在");
        number.setText("AB12");
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Screens.toastShows("邀请码不存在");
        number.setText(code);
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);
        CpActDetailActivity detail = Screens.open(CpActDetailActivity.class);
        // A one-slot array lets the lambda store the found view, since a lambda may capture only
        // effectively final locals.
        View[] shown = new View[1];
        // `untilAnimated` polls while the detail's refresh header animates, until the sign button
        // exists and is shown.
        SocialHelp.untilAnimated("sign button", () -> (shown[0] = detail.findViewById(R.id.btn_sign)) != null && shown[0].isShown());
        View sign = shown[0];
        sign.performClick();
        VerifyDialog dialog = verifyDialog();
        // Values fill the dialog rows in the item order "工号", "部门", so the stored `verifyInfo`
        // becomes "A01,市场部".
        fill(dialog, "A01", "市场部");
        dialog.findViewById(R.id.txt_confirm).performClick();
        SocialHelp.untilAnimated("joined", () -> server.store().first("member", "groupId", act.get("id"), "userId", bob) != null);
        assertEquals("A01,市场部", server.store().first("member", "groupId", act.get("id"), "userId", bob).get("verifyInfo"));

        // After Bob joins, the reloaded detail hides the sign button.
        SocialHelp.untilAnimated("detail reloaded", () -> !sign.isShown());
        detail.findViewById(R.id.txt_manage).performClick();
        CpActManageActivity manage = Screens.open(CpActManageActivity.class);
        View identity = manage.findViewById(R.id.person_identity_verify);
        Wait.until("own identity row", () -> identity.getVisibility() == View.VISIBLE);
        identity.performClick();
        CpActPersonIDVerifyActivity person = Screens.open(CpActPersonIDVerifyActivity.class);
        ListView rows = (ListView) person.findViewById(R.id.lv_verify);
        // Without a measure and layout pass the `ListView` makes no row views, so `getChildAt`
        // would return null.
        layOut(rows);
        assertEquals("A01", ((EditText) rows.getChildAt(0).findViewById(R.id.edit_value)).getText().toString());
        ((EditText) rows.getChildAt(1).findViewById(R.id.edit_value)).setText("研发部");
        // The title's right button saves the edited values, and the screen finishes once the
        // server accepts them.
        person.findViewById(R.id.lin_title_right).performClick();
        Wait.until("saved", person::isFinishing);
        assertEquals("A01,研发部", server.store().first("member", "groupId", act.get("id"), "userId", bob).get("verifyInfo"));
    }

    @Test
    public void tappingAPersonInATeamActivitysEveryoneRankingOpensNoTeam() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // Started an hour ago, ends in a day, with 1 in `teams`; the members below get role 0 and
        // no team id.
        long act = Store.num(server.store().insert("activity", Store.row("clubId", 0L, "creator", ann, "name", "接力跑",
                "startTime", now - 3600, "endTime", now + 86400, "teams", 1L, "verifyItem", "", "resVersion", 0L)).get("id"));
        for (long user : new long[] {ann, bob, cara}) {
            server.store().insert("member", Store.row("kind", "activity", "groupId", act, "userId", user, "role", 0L));
        }
        SocialHelp.signIn(bob);
        Intent in = new Intent(AppContext.getInstance(), CpActDetailActivity.class).putExtra("intent_cp_act_id", act);
        CpActDetailActivity detail = Robolectric.buildActivity(CpActDetailActivity.class, in).setup().get();
        SocialHelp.untilAnimated("ranking tabs", () -> detail.findViewById(R.id.rbtn_all) != null);
        detail.findViewById(R.id.rbtn_all).performClick();
        ListView list = (ListView) detail.findViewById(R.id.plv_run_group_event);
        // One person row for each of the three members, beyond the list's header and footer views.
        SocialHelp.untilAnimated("everyone's ranking", () -> list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount() + 3);
        // Each `getNextStartedActivity` call removes one intent, so the empty loop drains
        // everything started so far and the `assertNull` below sees only what the row click
        // starts.
        while (shadowOf(detail).getNextStartedActivity() != null) {
            // drop what the screen opened so far
        }
        // The third person row; a tap there is expected to start no screen.
        list.performItemClick(null, list.getHeaderViewsCount() + 2, 0);
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void createRefusesEmptyNamePastStartAndDuplicateName() throws Exception {
        SocialHelp.signIn(ann);
        CpCreateSelectActivity select = Robolectric.buildActivity(CpCreateSelectActivity.class).setup().get();
        // This button differs from `createScreen`'s `btn_create_single`, and the activity it
        // creates is stored with 3 in `teams`, as asserted below.
        select.findViewById(R.id.btn_create_repeat).performClick();
        CpActCreateActivity create = Screens.open(CpActCreateActivity.class);
        // With the name still empty, finishing stops at the name toast.
        create.findViewById(R.id.btn_finish).performClick();
        assertEquals("请输入企业活动名", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.edt_name)).setText("秋季企业跑");
        create.findViewById(R.id.rel_start_time).performClick();
        // A start yesterday and an end in three days trip the expired-start toast. Moving the
        // start to tomorrow lets the later finish pass.
        pickDate(-1);
        create.findViewById(R.id.rel_end_time).performClick();
        pickDate(3);
        create.findViewById(R.id.btn_finish).performClick();
        assertEquals("开始时间已经过期，请重新设置", ShadowToast.getTextOfLatestToast());
        create.findViewById(R.id.rel_start_time).performClick();
        pickDate(1);
        create.findViewById(R.id.rel_act_poster).performClick();
        // The poster screen shows the typed name and a time range containing "-". The create
        // screen stays alive, so finishing is clicked on it afterwards.
        CpActPosterActivity poster = Screens.open(CpActPosterActivity.class);
        assertEquals("秋季企业跑", text(poster, R.id.txt_act_name));
        assertTrue(text(poster, R.id.txt_act_time).contains("-"));
        create.findViewById(R.id.btn_finish).performClick();
        Screens.open(HowJoinCpActActivity.class);
        assertEquals(3L, Store.num(server.store().first("activity", "name", "秋季企业跑").get("teams")));

        // A second create with the same name is refused, and the store still holds exactly one
        // such row.
        createScreen("秋季企业跑").findViewById(R.id.btn_finish).performClick();
        Screens.toastShows("企业活动名称重复，请重新设置");
        assertEquals(1, server.store().find("activity", "name", "秋季企业跑").size());
    }

    @Test
    public void creatorEditsTheActivityAndRemovesAMemberFromTheIdentityList() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // Starts tomorrow, ends in five days, and asks for one identity item. Bob and Cara join
        // below with role 3, team 0 and one value each.
        long act = Store.num(server.store().insert("activity", Store.row("clubId", 0L, "creator", ann, "name", "春季企业跑",
                "startTime", now + 86400, "endTime", now + 5 * 86400, "teams", 0L, "verifyItem", "工号", "resVersion", 0L)).get("id"));
        for (Object[] m : new Object[][] {{bob, "B01"}, {cara, "C01"}}) {
            server.store().insert("member", Store.row("kind", "activity", "groupId", act, "userId", m[0], "role", 3L, "teamId", 0L, "verifyInfo", m[1]));
        }
        SocialHelp.signIn(ann);
        Intent in = new Intent(AppContext.getInstance(), CpActDetailActivity.class).putExtra("intent_cp_act_id", act);
        ActivityController<CpActDetailActivity> detail = Robolectric.buildActivity(CpActDetailActivity.class, in).setup();
        SocialHelp.untilAnimated("detail", () -> "春季企业跑".equals(text(detail.get(), R.id.txt_name)));
        detail.get().findViewById(R.id.txt_manage).performClick();
        // Passing the detail's controller destroys that screen before the manage screen is built.
        CpActManageActivity manage = openAnimated(detail, CpActManageActivity.class);

        manage.findViewById(R.id.act_info_edit).performClick();
        CpActEditActivity edit = Screens.open(CpActEditActivity.class);
        EditText name = (EditText) edit.findViewById(R.id.edt_name);
        assertEquals("春季企业跑", name.getText().toString());
        name.setText("春季企业长跑");
        edit.findViewById(R.id.btn_finish).performClick();
        Wait.until("edited", edit::isFinishing);
        assertEquals("春季企业长跑", server.store().get("activity", act).get("name"));

        manage.findViewById(R.id.identity_verify).performClick();
        CpActMemberIDActivity ids = Screens.open(CpActMemberIDActivity.class);
        // The `field` helper here walks superclasses, so it finds `myAdapter` even when a parent
        // class declares it; the two rows are Bob and Cara.
        SocialHelp.untilAnimated("members", () -> ((android.widget.Adapter) field(ids, "myAdapter")).getCount() == 2);
        ids.findViewById(R.id.btn_delete).performClick();
        CpActDeleteMemberActivity delete = Screens.open(CpActDeleteMemberActivity.class);
        ListView memberList = (ListView) delete.findViewById(R.id.lv_member);
        android.widget.Adapter members = memberList.getAdapter();
        // Selects Cara's row by the member's user name, and the title's right button then removes
        // her. Bob's row and `verifyInfo` must stay as seeded.
        for (int i = 0; i < members.getCount(); i++) {
            if ("Cara".equals(((com.neusoft.core.entity.rungroup.event.ActMemberEntity) members.getItem(i)).user.name)) {
                memberList.performItemClick(null, i, 0);
            }
        }
        delete.findViewById(R.id.lin_title_right).performClick();
        Wait.until("removed", delete::isFinishing);
        assertEquals(null, server.store().first("member", "groupId", act, "userId", cara));
        assertEquals("B01", server.store().first("member", "groupId", act, "userId", bob).get("verifyInfo"));
    }

    // ---------- official activities ----------

    @Test
    public void officialTeamActivityIsJoinedFromTheListAndRanksTheTeam() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // An official activity created by Cara, with 2 in `teams`, two required items "姓名,电话" and
        // a 4000 target.
        long act = Store.num(server.store().insert("activity", Store.row("clubId", 0L, "top", 1L, "creator", cara,
                "name", "城市接力赛", "startTime", now - 3600, "endTime", now + 7 * 86400, "teams", 2L, "newActType", 3L,
                "verify", 0L, "verifyItem", "姓名,电话", "targetMiles", 4000.0, "resVersion", 0L)).get("id"));
        SocialHelp.signIn(bob);
        ActActivity acts = Robolectric.buildActivity(ActActivity.class).setup().get();
        acts.findViewById(R.id.rb_my).performClick();
        ListView list = (ListView) acts.findViewById(R.id.plv_recom_activities);
        SocialHelp.untilAnimated("activity list", () -> list.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // The first row after the list's header views is the only activity.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        ActIntroActivity intro = Screens.open(ActIntroActivity.class);
        intro.findViewById(R.id.btn_sign).performClick();
        VerifyDialog dialog = verifyDialog();
        // Confirming before a team is picked is refused with a toast.
        dialog.findViewById(R.id.txt_confirm).performClick();
        assertEquals("请选择队伍.", ShadowToast.getTextOfLatestToast());
        ((SettingsItemView) dialog.findViewById(R.id.set_team)).setCurrentWheel(1);
        fill(dialog, "Bob Lee", "138");
        dialog.findViewById(R.id.txt_confirm).performClick();
        ActDetailActivity joined = Screens.open(ActDetailActivity.class);
        Map<String, Object> m = server.store().first("member", "groupId", act, "userId", bob);
        assertEquals("第2队", server.store().get("actTeam", Store.num(m.get("teamId"))).get("teamName"));
        SocialHelp.untilAnimated("detail", () -> "城市接力赛".equals(text(joined, R.id.txt_name)));

        // Cara goes into a different team from Bob's, as the 5000 total of Bob's team below shows.
        // Otherwise that team would hold both runs.
        Map<String, Object> team1 = server.store().first("actTeam", "actId", act, "teamIndex", 1L);
        server.store().insert("member", Store.row("kind", "activity", "groupId", act, "userId", cara, "role", 3L, "teamId", team1.get("id"), "verifyInfo", "Cara,139"));
        // Two runs that ended now and each lasted ten minutes: 5000 for Bob and 2000 for Cara.
        for (Object[] run : new Object[][] {{bob, 5000.0}, {cara, 2000.0}}) {
            server.store().insert("run", Store.row("userId", run[0], "startTime", now - 600, "endTime", now, "distance", run[1],
                    "duration", 1800.0, "calorie", 300.0));
        }
        Intent in = new Intent(AppContext.getInstance(), RunthDetailActivity.class).putExtra(RunthDetailActivity.INTENT_RUNTH_ID, act);
        RunthDetailActivity runth = Robolectric.buildActivity(RunthDetailActivity.class, in).setup().get();
        ListView ranks = (ListView) runth.findViewById(R.id.plv_runth);
        SocialHelp.untilAnimated("team ranking", () -> ranks.getAdapter() != null
                && ranks.getAdapter().getCount() == ranks.getHeaderViewsCount() + ranks.getFooterViewsCount() + 2);
        ActTeamRank first = (ActTeamRank) ranks.getAdapter().getItem(ranks.getHeaderViewsCount());
        assertEquals("第2队", first.getTeamName());
        assertEquals(5000.0, first.getMileage(), 0.1);
        View row = ranks.getAdapter().getView(ranks.getHeaderViewsCount(), null, ranks);
        // The row shows the day of Bob's run, formatted by `DateUtil` style 4, followed by " 达标".
        assertEquals("past its 4 km target when Bob's run ended", DateUtil.formatDate(now, 4) + " 达标",
                ((TextView) row.findViewById(R.id.txt_target_statue)).getText().toString());
        // The follow control sits in the list header, so it is found through `ranks`; the wait
        // needs both the stored follow row and the checked box.
        ranks.findViewById(R.id.lin_follow).performClick();
        SocialHelp.untilAnimated("followed", () -> server.store().first("actFollow", "actId", act, "userId", bob) != null
                && ((android.widget.CheckBox) runth.findViewById(R.id.cbx_praise)).isChecked());
        ranks.findViewById(R.id.rbtn_right).performClick();
        // The right tab switches the list to person rows; Bob's 5000 ranks above Cara's 2000.
        SocialHelp.untilAnimated("everyone's ranking", () -> ranks.getAdapter().getItem(ranks.getHeaderViewsCount()) instanceof ActPerRank);
        assertEquals("Bob", ((ActPerRank) ranks.getAdapter().getItem(ranks.getHeaderViewsCount())).getNickName());
        assertEquals("Cara", ((ActPerRank) ranks.getAdapter().getItem(ranks.getHeaderViewsCount() + 1)).getNickName());
    }

    // ---------- activity introductions ----------

    @Test
    public void creatorWritesTextIntroductionEditsItAndSwitchesToWebPage() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        long act = Store.num(server.store().insert("activity", Store.row("clubId", 0L, "creator", ann, "name", "春季企业跑",
                "startTime", now + 86400, "endTime", now + 5 * 86400, "teams", 0L, "verifyItem", "", "resVersion", 0L)).get("id"));
        SocialHelp.signIn(ann);
        Intent in = new Intent(AppContext.getInstance(), CpActDetailActivity.class).putExtra("intent_cp_act_id", act);
        // The controller is kept so `openAnimated` can destroy this screen before the next one
        // starts.
        ActivityController<CpActDetailActivity> first = Robolectric.buildActivity(CpActDetailActivity.class, in).setup();
        CpActDetailActivity detail = first.get();
        SocialHelp.untilAnimated("detail", () -> detail.findViewById(R.id.btn_create_introduce) != null);
        detail.findViewById(R.id.rbtn_intro).performClick();
        View createIntro = detail.findViewById(R.id.btn_create_introduce);
        // The create-introduction button shows only while the activity has no introduction.
        SocialHelp.untilAnimated("no introduction yet", createIntro::isShown);
        createIntro.performClick();
        CpActIntroCreateSelectActivity select = openAnimated(first, CpActIntroCreateSelectActivity.class);
        select.findViewById(R.id.img_txt_pic).performClick();
        // No controller is passed here, so the select screen is left alive.
        RunthIntroCreateActivity write = openAnimated(RunthIntroCreateActivity.class);
        // An empty save is refused with a toast, and nothing is stored.
        write.findViewById(R.id.lin_title_right).performClick();
        assertEquals("请设置图片或输入文字介绍！", ShadowToast.getTextOfLatestToast());
        ((EditText) write.findViewById(R.id.edt_runth_introduce)).setText("全员参与，按个人里程排名");
        write.findViewById(R.id.lin_title_right).performClick();
        SocialHelp.untilAnimated("saved", write::isFinishing);
        assertEquals("全员参与，按个人里程排名", server.store().get("activity", act).get("introduction"));

        // A new detail screen is built so it loads the introduction just saved; the first one was
        // destroyed above.
        ActivityController<CpActDetailActivity> second = Robolectric.buildActivity(CpActDetailActivity.class, in).setup();
        CpActDetailActivity again = second.get();
        SocialHelp.untilAnimated("detail", () -> again.findViewById(R.id.btn_edit) != null);
        again.findViewById(R.id.rbtn_intro).performClick();
        SocialHelp.untilAnimated("introduction", () -> "全员参与，按个人里程排名".equals(text(again, R.id.edt_runth_introduce)));
        again.findViewById(R.id.btn_edit).performClick();
        RunthIntroEditActivity edit = openAnimated(second, RunthIntroEditActivity.class);
        EditText text = (EditText) edit.findViewById(R.id.edt_runth_introduce);
        assertEquals("全员参与，按个人里程排名", text.getText().toString());
        // Saving unchanged text is refused with the no-changes toast.
        edit.findViewById(R.id.lin_title_right).performClick();
        assertEquals("您没有进行任何更改", ShadowToast.getTextOfLatestToast());
        text.setText("全员参与，按部门里程排名");
        edit.findViewById(R.id.lin_title_right).performClick();
        SocialHelp.untilAnimated("edited", edit::isFinishing);
        assertEquals("全员参与，按部门里程排名", server.store().get("activity", act).get("introduction"));

        // The web-page option is opened from the edit screen, and saving a URL stores it with 2 in
        // `introductionDisplay`.
        edit.findViewById(R.id.btn_change_weburl).performClick();
        CpActIntroCreateWebUrlActivity web = openAnimated(CpActIntroCreateWebUrlActivity.class);
        web.findViewById(R.id.lin_title_right).performClick();
        assertEquals("请先输入url", ShadowToast.getTextOfLatestToast());
        ((EditText) web.findViewById(R.id.edit_weburl)).setText("www.example.com/spring-run");
        web.findViewById(R.id.lin_title_right).performClick();
        SocialHelp.untilAnimated("web page set", web::isFinishing);
        assertEquals("www.example.com/spring-run", server.store().get("activity", act).get("introUrl"));
        assertEquals(2L, Store.num(server.store().get("activity", act).get("introductionDisplay")));
    }

    // ---------- helpers ----------

    /** CpCreateSelectActivity → "individual" → the create screen with the name and a start tomorrow, end in 4 days. */
    private static CpActCreateActivity createScreen(String name) throws Exception {
        // Both date picks rely on the date dialog being the latest dialog once each time row is
        // clicked.
        CpCreateSelectActivity select = Robolectric.buildActivity(CpCreateSelectActivity.class).setup().get();
        select.findViewById(R.id.btn_create_single).performClick();
        CpActCreateActivity create = Screens.open(CpActCreateActivity.class);
        ((EditText) create.findViewById(R.id.edt_name)).setText(name);
        create.findViewById(R.id.rel_start_time).performClick();
        pickDate(1);
        create.findViewById(R.id.rel_end_time).performClick();
        pickDate(4);
        return create;
    }

    /** Screens.open for screens started while a pull-to-refresh header animates. */
    private static <T extends Activity> T openAnimated(Class<T> type) throws Exception {
        return openAnimated(null, type);
    }

    /**
     * The same, closing first the screen it was started from (if given): that screen's header steps, each posted at
     * once, would otherwise keep the new screen's start from ever idling (as ActAboutJobTest's openFrom).
     */
    private static <T extends Activity> T openAnimated(ActivityController<?> from, Class<T> type) throws Exception {
        // `peek` leaves the intent queued, so it can still be taken after the parent screen is
        // destroyed.
        android.app.Application app = AppContext.getInstance();
        SocialHelp.untilAnimated("an activity to start", () -> shadowOf(app).peekNextStartedActivity() != null);
        if (from != null) {
            from.pause().stop().destroy();
        }
        Intent intent = shadowOf(app).getNextStartedActivity();
        // A wrong screen fails here with its class name, not later as a cast error.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Types `name` into the input dialog that the add row opens, which is assumed to be the latest
     * dialog, and confirms it.
     */
    private static void addVerifyItem(Activity verify, String name) {
        verify.findViewById(R.id.rel_add_customer_verify).performClick();
        AlertInputDialog d = (AlertInputDialog) ShadowDialog.getLatestDialog();
        d.getInputEdit().setText(name);
        d.findViewById(R.id.txt_confirm).performClick();
    }

    /**
     * Waits until the latest dialog is a showing `VerifyDialog`, since it appears only after the
     * screen's animated steps.
     */
    private static VerifyDialog verifyDialog() throws Exception {
        SocialHelp.untilAnimated("verify dialog", () -> ShadowDialog.getLatestDialog() instanceof VerifyDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (VerifyDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The children of `lv_verigy` are the `EditText` rows themselves, and value `i` goes into row
     * `i`.
     */
    private static void fill(Dialog dialog, String... values) {
        ListView items = (ListView) dialog.findViewById(R.id.lv_verigy);
        layOut(items);
        for (int i = 0; i < values.length; i++) {
            ((EditText) items.getChildAt(i)).setText(values[i]);
        }
    }

    /**
     * Sets the date wheels to today plus `daysAhead` days. The year index counts from 1970, the
     * month index matches `Calendar.MONTH`, and the day index is the day minus one, so day 1
     * becomes index 0. The hour and minute wheels take fixed indexes 7 and 30.
     */
    private static void pickDate(int daysAhead) throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof NeuDatePickDialog);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysAhead);
        ((WheelView) d.findViewById(R.id.wv_year)).setCurrentItem(c.get(Calendar.YEAR) - 1970);
        ((WheelView) d.findViewById(R.id.wv_month)).setCurrentItem(c.get(Calendar.MONTH));
        ((WheelView) d.findViewById(R.id.wv_day)).setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
        ((WheelView) d.findViewById(R.id.wv_hour)).setCurrentItem(7);
        ((WheelView) d.findViewById(R.id.wv_minte)).setCurrentItem(30);
        // OK applies the wheel values to whichever time row opened the dialog.
        d.findViewById(R.id.btn_ok).performClick();
    }

    /**
     * Returns null while the view is absent, so waits can poll before the screen builds it.
     */
    private static String text(Activity a, int id) {
        View v = a.findViewById(id);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    /**
     * Walks from the runtime class up through its superclasses. A name found nowhere ends in an
     * exception once the walk passes `Object`, whose superclass is null.
     */
    private static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
    }

    /**
     * Width exactly 720 and height at most 1280; the layout then uses the measured height so the
     * list creates its visible rows.
     */
    private static void layOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 720, v.getMeasuredHeight());
    }
}
