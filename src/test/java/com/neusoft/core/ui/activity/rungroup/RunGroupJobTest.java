/*
 * Drives the run-group screens under Robolectric against a backend server, acting as different
 * users by writing the signed-in user id preference and then checking both what the screens show
 * and the rows in the server's store. Each test starts from the three users added in setUp, builds
 * screens with Robolectric.buildActivity, clicks their views and blocks on Wait.until before
 * asserting. Helpers turn one-shot API calls into blocking calls through a one-element array that
 * the listener fills, and read private adapters and fragments by reflection. Order matters: signIn
 * must come before the screen or request that should act as that user.
 */
package com.neusoft.core.ui.activity.rungroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.PrefConst;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.rungroup.EditClubNoticeEntity;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpActivityApi;
import com.neusoft.core.http.ex.HttpClubApi;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.common.CreateIDVerifyActivity;
import com.neusoft.core.ui.activity.message.ClubMessageActivity;
import com.neusoft.core.ui.activity.message.NewsActivity;
import com.neusoft.core.ui.activity.message.NoticeActivity;
import com.neusoft.core.ui.activity.rungroup.act.AppointUserActivity;
import com.neusoft.core.ui.activity.rungroup.act.RunGroupActCreateActivity;
import com.neusoft.core.ui.activity.rungroup.act.RunGroupActDetailActivity;
import com.neusoft.core.ui.activity.rungroup.act.sign.ActSignActivity;
import com.neusoft.core.ui.activity.rungroup.act.sign.ActSignCountActivity;
import com.neusoft.core.ui.activity.rungroup.common.AppraiseCreateActivity;
import com.neusoft.core.ui.activity.rungroup.detail.AllOnlineEventActivity;
import com.neusoft.core.ui.activity.rungroup.detail.RunGroupDetailActivity;
import com.neusoft.core.ui.activity.rungroup.event.RunGroupEventCreateActivity;
import com.neusoft.core.ui.activity.rungroup.notice.EditGroupNoticeActivity;
import com.neusoft.core.ui.activity.rungroup.notice.GroupNoticeActivity;
import com.neusoft.core.ui.activity.rungroup.settings.RunGroupMemberActivity;
import com.neusoft.core.ui.activity.rungroup.settings.RunGroupMemberManagerActivity;
import com.neusoft.core.ui.activity.rungroup.settings.RunGroupNicknameSettingActivity;
import com.neusoft.core.ui.dialog.AlertInputDialog;
import com.neusoft.core.ui.dialog.VerifyDialog;
import com.neusoft.core.ui.dialog.common.NeuDatePickDialog;
import com.neusoft.testing.AppTestRunner;
import com.neusoft.testing.Screens;
import com.neusoft.testing.Servers;
import com.neusoft.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Map;

import backend.BackendServer;
import backend.Store;

/**
 * Browse/search/join run groups, create and administer one, announcements, offline activities,
 * activity sign-in and attendance, online events, the weekly training ranking.
 */
@RunWith(AppTestRunner.class)
public class RunGroupJobTest {

    /**
     * Backend used by every test; the three ids below are the ones addUser returned, used both for
     * signIn and for store lookups.
     */
    private BackendServer server;
    private long ann;
    private long bob;
    private long cara;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test adds its three users to the server that
        // Servers.fresh returns.
        server = Servers.fresh();
        ann = server.addUser("p1", "w1", "Ann");
        bob = server.addUser("p2", "w2", "Bob");
        cara = server.addUser("p3", "w3", "Cara");
    }

    // ---------- finding and joining groups ----------

    @Test
    public void joinQuestionIsAnsweredAndTheCreatorApprovesFromTheGroupsNotice() throws Exception {
        // Ann creates a group whose identity question is a name field; the store must record
        // approval as needed and keep that question as verifyItem.
        signIn(ann);
        long club = createGroup("湖畔跑团", "姓名");
        assertEquals(1L, Store.num(server.store().get("club", club).get("needVerify")));
        assertEquals("姓名", server.store().get("club", club).get("verifyItem"));
        signIn(bob);
        RunGroupSearchActivity search = Robolectric.buildActivity(RunGroupSearchActivity.class).setup().get();
        EditText key = (EditText) search.findViewById(R.id.edt_search);
        key.setText("湖畔");
        // Firing the keyboard's search action is what starts the search; setting the text alone
        // does not.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = (ListView) search.findViewById(R.id.lv_search_rungroup);
        // mSearchAdapter is read by reflection and counts as 0 while still null, so this waits for
        // exactly one matching group.
        Wait.until("search result", () -> adapterCount(search, "mSearchAdapter") == 1);
        // Clears screens queued so far, so that Screens.open below takes the detail screen that
        // the item click starts.
        drainStarted();
        search.onItemClick(list, null, 0, 0);
        RunGroupDetailActivity detail = Screens.open(RunGroupDetailActivity.class);
        Button apply = (Button) detail.findViewById(R.id.btn_apply);
        // Waits for both the loaded title and the button's apply text before clicking, so the
        // click acts on a loaded group.
        Wait.until("detail", () -> "湖畔跑团".equals(((TextView) detail.findViewById(R.id.txt_title_name)).getText().toString())
                && "申请加入跑团".equals(apply.getText().toString())); // the button's own text until the group loads
        apply.performClick();
        Wait.until("verify dialog", () -> ShadowDialog.getLatestDialog() instanceof VerifyDialog);
        VerifyDialog dialog = (VerifyDialog) ShadowDialog.getLatestDialog();
        ListView items = (ListView) dialog.findViewById(R.id.lv_verigy);
        // A ListView builds no child views until it is measured and laid out, so without this
        // getChildAt(0) would be null.
        layOut(items);
        ((EditText) items.getChildAt(0)).setText("Bob Lee");
        dialog.findViewById(R.id.txt_confirm).performClick();
        // The button switching to its waiting-for-approval text shows that the application was
        // sent.
        Wait.until("waiting", () -> "等待验证".equals(apply.getText().toString()));

        // the creator finds the application among the notices and accepts it
        signIn(ann);
        drainStarted();
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        Wait.until("red dot", () -> news.findViewById(R.id.img_home_notice_isNew).getVisibility() == View.VISIBLE);
        news.findViewById(R.id.chat_notice).performClick();
        NoticeActivity notices = Screens.open(NoticeActivity.class);
        ListView noticeList = (ListView) notices.findViewById(R.id.plv_notice);
        // rows() drops any header and footer the list adds, so exactly one group notice is
        // counted.
        Wait.until("group notice", () -> rows(noticeList).getCount() == 1);
        // getView builds a fresh row from the adapter, and clicking its rel_notice opens the
        // group's messages.
        rows(noticeList).getView(0, null, noticeList).findViewById(R.id.rel_notice).performClick();
        ClubMessageActivity messages = Screens.open(ClubMessageActivity.class);
        ListView messageList = (ListView) messages.findViewById(R.id.lv_notification);
        Wait.until("application", () -> messageList.getAdapter().getCount() == 1);
        View row = messageList.getAdapter().getView(0, null, messageList);
        // The message row shows the application label and, on the next line, the answer Bob typed
        // into the dialog.
        assertEquals("申请加入跑团\nBob Lee", ((TextView) row.findViewById(R.id.txt_message)).getText().toString());
        Button accept = (Button) row.findViewById(R.id.btn_action);
        assertEquals("接受", accept.getText().toString());
        accept.performClick();
        // The accept button's text changing to the joined text shows the approval reached the
        // server.
        Wait.until("accepted", () -> "已加入".equals(accept.getText().toString()));

        // Role extra 1 opens the member list as the creator sees it; it must list exactly one
        // member, Bob.
        Intent in = new Intent(AppContext.getInstance(), RunGroupMemberActivity.class)
                .putExtra("intent_rungroup_id", club).putExtra("intent_user_role", 1);
        RunGroupMemberActivity members = Robolectric.buildActivity(RunGroupMemberActivity.class, in).setup().get();
        ListView memberList = (ListView) members.findViewById(R.id.lv_member);
        Wait.until("members", () -> memberList.getAdapter().getCount() == 1);
        assertEquals("Bob", ((com.neusoft.core.http.json.rungroup.RunGroupMemberResp.MemberListEntity) memberList.getAdapter().getItem(0)).user.name);
    }

    @Test
    public void searchWithoutMatchSaysSoAndOnlyAdminsApprove() throws Exception {
        signIn(ann);
        long club = createGroup("湖畔跑团", "姓名");
        signIn(bob);
        RunGroupSearchActivity search = Robolectric.buildActivity(RunGroupSearchActivity.class).setup().get();
        EditText key = (EditText) search.findViewById(R.id.edt_search);
        key.setText("山顶");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Wait.until("empty answer", () -> "没有查询到相关跑团/活动".equals(ShadowToast.getTextOfLatestToast()));

        // Bob applies with an answer; status 0 is the accepted reply.
        assertEquals(0, call(l -> new HttpClubApi(AppContext.getInstance()).applyForClub(club, "Bob", l)));
        signIn(cara);
        // Cara is not a manager, so her approval of Bob comes back with status 1.
        assertEquals(1, call(l -> new HttpClubApi(AppContext.getInstance()).joinClub(club, String.valueOf(bob), 0, l)));
        // Bob's membership row still has role 3 after the refused approval.
        assertEquals(3L, Store.num(server.store().first("member", "groupId", club, "userId", bob).get("role")));
    }

    // ---------- creating and running a group ----------

    @Test
    public void creatorNamesManagerRemovesMemberAndManagerSetsNickname() throws Exception {
        // A group without a question, so join() adds Bob and Cara at once.
        signIn(ann);
        long club = createGroup("晨跑团", null);
        join(bob, club);
        join(cara, club);

        signIn(ann);
        // The admin button opens the manager screen in its appoint mode; picking Bob and
        // confirming must give him role 2.
        RunGroupMemberManagerActivity admins = manager(club, R.id.btn_admin);
        pick(admins, "Bob");
        admins.findViewById(R.id.lin_title_right).performClick();
        Wait.until("manager set", () -> role(club, bob) == 2);

        RunGroupMemberManagerActivity delete = manager(club, R.id.btn_delete);
        pick(delete, "Cara");
        delete.findViewById(R.id.lin_title_right).performClick();
        // role() gives -1 once no membership row exists, so this waits for Cara's row to be
        // removed.
        Wait.until("member removed", () -> role(club, cara) == -1);
        // Removing Cara must not touch Bob's manager role.
        assertEquals(2, role(club, bob));

        signIn(bob);
        Intent in = new Intent(AppContext.getInstance(), RunGroupNicknameSettingActivity.class).putExtra("clubId", club);
        RunGroupNicknameSettingActivity nick = Robolectric.buildActivity(RunGroupNicknameSettingActivity.class, in).setup().get();
        ((EditText) nick.findViewById(R.id.edt_nickname)).setText("  ");
        nick.findViewById(R.id.lin_title_right).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) nick.findViewById(R.id.edt_nickname)).setText("小鲍");
        nick.findViewById(R.id.lin_title_right).performClick();
        // The screen finishing means the save returned; the store is checked afterwards.
        Wait.until("nickname", () -> nick.isFinishing());
        assertEquals("小鲍", server.store().first("member", "groupId", club, "userId", bob).get("nickName"));
    }

    @Test
    public void createRefusesEmptyAndDuplicateNames() throws Exception {
        signIn(ann);
        createGroup("晨跑团", null);
        RunGroupCreateActivity create = Robolectric.buildActivity(RunGroupCreateActivity.class).setup().get();
        ((TextView) create.findViewById(R.id.txt_city)).setText("杭州");
        create.findViewById(R.id.lin_title_right).performClick();
        assertEquals("请输入跑团名称", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.edt_name)).setText("晨跑团");
        create.findViewById(R.id.lin_title_right).performClick();
        // The second group with an existing name is refused by the server with the duplicate-name
        // toast.
        Wait.until("duplicate", () -> "跑团名称重复，请重新设置".equals(ShadowToast.getTextOfLatestToast()));
        // Only the group made by createGroup exists; the refused one left no row.
        assertEquals(1, server.store().find("club").size());
    }

    // ---------- announcements ----------

    @Test
    public void managerPublishesNoticeThatMembersReadAndDeletes() throws Exception {
        signIn(ann);
        long club = createGroup("晨跑团", null);
        join(bob, club);
        signIn(ann);
        // Edit type 1 together with the club id opens the editor for a new notice of that club.
        Intent in = new Intent(AppContext.getInstance(), EditGroupNoticeActivity.class)
                .putExtra(EditGroupNoticeActivity.FROM_EDIT_TYPE, 1).putExtra(EditGroupNoticeActivity.FROM_CLUB_ID, club);
        EditGroupNoticeActivity edit = Robolectric.buildActivity(EditGroupNoticeActivity.class, in).setup().get();
        edit.findViewById(R.id.lin_title_right).performClick();
        // Publishing with neither text nor picture is refused on the screen itself.
        assertEquals("请先输入内容或者添加图片", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.content_edit)).setText("周六七点西湖集合");
        edit.findViewById(R.id.lin_title_right).performClick();
        Wait.until("published", () -> edit.isFinishing());

        signIn(bob);
        Intent list = new Intent(AppContext.getInstance(), GroupNoticeActivity.class)
                .putExtra("intent_rungroup_id", club).putExtra("intent_user_role", 0);
        GroupNoticeActivity notices = Robolectric.buildActivity(GroupNoticeActivity.class, list).setup().get();
        // Bob opens the list with role 0, as a plain member, and sees the one notice.
        Wait.until("notice shown", () -> adapterCount(notices, "myAdapter") == 1);
        Map<String, Object> n = server.store().first("clubNotice", "clubId", club);
        assertEquals("周六七点西湖集合", n.get("content"));

        // The cast fixes the lambda's type so ask returns an EditClubNoticeEntity; Bob's delete
        // comes back with status 1 and leaves the notice.
        assertEquals(1, ask((Request<EditClubNoticeEntity>) l -> new com.neusoft.core.http.ex.HttpRunGroupApi(AppContext.getInstance())
                .editClubNotice(club, "delete", 1, "", (int) Store.num(n.get("id")), "", l)).getStatus());
        signIn(ann);
        // The same delete sent as Ann, the creator, returns status 0 and empties the clubNotice
        // table.
        assertEquals(0, ask((Request<EditClubNoticeEntity>) l -> new com.neusoft.core.http.ex.HttpRunGroupApi(AppContext.getInstance())
                .editClubNotice(club, "delete", 1, "", (int) Store.num(n.get("id")), "", l)).getStatus());
        assertTrue(server.store().find("clubNotice").isEmpty());
    }

    // ---------- offline activities ----------

    @Test
    public void managerCreatesActivityMemberSignsUpAndAppraises() throws Exception {
        signIn(ann);
        long club = createGroup("晨跑团", null);
        join(bob, club);
        signIn(ann);
        Intent in = new Intent(AppContext.getInstance(), RunGroupActCreateActivity.class).putExtra("intent_rungroup_id", club);
        // The group id extra ties the new offline activity to Ann's group.
        RunGroupActCreateActivity create = Robolectric.buildActivity(RunGroupActCreateActivity.class, in).setup().get();
        ((EditText) create.findViewById(R.id.edt_name)).setText("周末长距离");
        create.findViewById(R.id.btn_finish).performClick();
        // With a name but no meeting place, the place check fails first.
        assertEquals("请设置集合地点", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.edt_location)).setText("断桥");
        // Opening the start time row shows the date picker that pickDate answers, three days ahead
        // at 07:30.
        create.findViewById(R.id.rel_start_time).performClick();
        pickDate(3);
        create.findViewById(R.id.btn_finish).performClick();
        // The activity is looked up by name because its id is only known once the server has
        // stored it.
        Wait.until("created", () -> server.store().first("offAct", "name", "周末长距离") != null);
        long act = Store.num(server.store().first("offAct", "name", "周末长距离").get("id"));
        assertEquals("断桥", server.store().get("offAct", act).get("tarLocation"));

        signIn(bob);
        Intent open = new Intent(AppContext.getInstance(), RunGroupActDetailActivity.class).putExtra("intent_rungroup_act_id", act);
        RunGroupActDetailActivity detail = Robolectric.buildActivity(RunGroupActDetailActivity.class, open).setup().get();
        // The sign-up button may appear only after the activity loads, so the test waits for it to
        // be visible.
        Wait.until("sign-up button", () -> visible(detail, R.id.btn_sign));
        detail.findViewById(R.id.btn_sign).performClick();
        // Sign-up is confirmed by an actBook row for Bob with appointment 1.
        Wait.until("signed up", () -> server.store().first("actBook", "actId", act, "userId", bob, "appointment", 1L) != null);

        Intent appr = new Intent(AppContext.getInstance(), AppraiseCreateActivity.class)
                .putExtra(AppraiseCreateActivity.INTENT_APPR_ID, act).putExtra(AppraiseCreateActivity.INTENT_APPR_DATE, "0");
        AppraiseCreateActivity appraise = Robolectric.buildActivity(AppraiseCreateActivity.class, appr).setup().get();
        ((EditText) appraise.findViewById(R.id.edt_appr)).setText("组织得好");
        appraise.findViewById(R.id.btn_finish).performClick();
        Wait.until("appraised", () -> !server.store().find("actEval", "actId", act).isEmpty());
        assertEquals("组织得好", server.store().first("actEval", "actId", act).get("comment"));
    }

    // ---------- sign-in and attendance ----------

    @Test
    public void managerSignsInBookedMemberAndRateCounts() throws Exception {
        signIn(ann);
        long club = createGroup("晨跑团", null);
        join(bob, club);
        join(cara, club);
        // The activity is put straight into the store, starting an hour from now (seconds since
        // epoch plus 3600) and not closed.
        long act = Store.num(server.store().insert("offAct", Store.row("clubId", club, "creator", ann, "name", "夜跑",
                "tarLocation", "断桥", "repeatDay", "0", "startTime", System.currentTimeMillis() / 1000 + 3600, "closed", 0L)).get("id"));
        signIn(bob);
        // Bob books through the same API that the detail screen's sign-up button uses; status 0
        // means booked.
        assertEquals(0, call(l -> new HttpActivityApi(AppContext.getInstance()).signupActivity(act, 0, "", l)));

        signIn(ann);
        Intent in = new Intent(AppContext.getInstance(), ActSignActivity.class).putExtra("act_id", act)
                .putExtra("repeat_day", "0").putExtra("club_id", club).putExtra("name", "夜跑");
        ActSignActivity sign = Robolectric.buildActivity(ActSignActivity.class, in).setup().get();
        // The manual sign-in fragment and its expandable adapter are private, so they are read by
        // reflection.
        Object hand = field(sign, "handSignFg");
        // Group 0 of the adapter must hold exactly one child, Bob, who booked.
        Wait.until("sign list", () -> ((com.neusoft.core.ui.adapter.rungroup.HandSignActAdapter) field(hand, "expandAdapter")).getChildrenCount(0) == 1);
        com.neusoft.core.ui.adapter.rungroup.HandSignActAdapter adapter =
                (com.neusoft.core.ui.adapter.rungroup.HandSignActAdapter) field(hand, "expandAdapter");
        // Group 1 holds two entries.
        assertEquals(2, adapter.getChildrenCount(1));
        // getChildView builds the row itself with a throwaway ListView as parent, so the test can
        // click its sign button.
        View row = adapter.getChildView(0, 0, true, null, new ListView(sign));
        assertEquals("Bob", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
        row.findViewById(R.id.sign_btn).performClick();
        // Waits for both the stored sign flag and the disabled button, so the text check below
        // sees the final state.
        Wait.until("signed in", () -> server.store().first("actBook", "actId", act, "userId", bob, "sign", 1L) != null
                && !row.findViewById(R.id.sign_btn).isEnabled());
        assertEquals("已签到", ((TextView) row.findViewById(R.id.sign_btn)).getText().toString());

        com.neusoft.core.entity.rungroup.ActAppointAndSignEntity[] got = new com.neusoft.core.entity.rungroup.ActAppointAndSignEntity[1];
        // Reads the booking and sign-in summary straight from the API into a one-element array.
        new com.neusoft.core.http.ex.HttpRunGroupApi(AppContext.getInstance()).getActAppointAndSignList("", act, 0, 100, "0", 0, false,
                new HttpResponeListener<com.neusoft.core.entity.rungroup.ActAppointAndSignEntity>() {
                    @Override
                    public void responeData(com.neusoft.core.entity.rungroup.ActAppointAndSignEntity t) {
                        got[0] = t;
                    }
                });
        Wait.until("rate", () -> got[0] != null);
        // One member booked and that member signed in, so the sign rate is 1 over 1 = 1.0.
        assertEquals(1.0, got[0].getSignRate(), 0.001);
    }

    @Test
    public void signListOfACancelledActivityClosesItsLoadingDialog() throws Exception {
        // ids holds {club, activity} from cancelledActivity.
        long[] ids = cancelledActivity();
        Intent in = new Intent(AppContext.getInstance(), ActSignActivity.class).putExtra("act_id", ids[1])
                .putExtra("repeat_day", "0").putExtra("club_id", ids[0]).putExtra("name", "夜跑");
        Robolectric.buildActivity(ActSignActivity.class, in).setup();
        // The latest dialog right after setup is the loading dialog the screen showed; it must
        // close even though the activity is cancelled.
        Dialog loading = ShadowDialog.getLatestDialog();
        Wait.until("loading closed", () -> !loading.isShowing());
    }

    @Test
    public void signCountOfACancelledActivityClosesItsLoadingDialog() throws Exception {
        long[] ids = cancelledActivity();
        Intent in = new Intent(AppContext.getInstance(), ActSignCountActivity.class).putExtra("act_id", ids[1])
                .putExtra("name", "夜跑").putExtra("from_type", 0);
        Robolectric.buildActivity(ActSignCountActivity.class, in).setup();
        // Same check for the sign count screen, opened with from_type 0.
        Dialog loading = ShadowDialog.getLatestDialog();
        Wait.until("loading closed", () -> !loading.isShowing());
    }

    /** Ann's group and an activity of it that she has cancelled: {club, activity}. */
    private long[] cancelledActivity() throws Exception {
        // Creates the group through the screen, then inserts an open activity starting in an hour
        // directly in the store.
        signIn(ann);
        long club = createGroup("晨跑团", null);
        long act = Store.num(server.store().insert("offAct", Store.row("clubId", club, "creator", ann, "name", "夜跑",
                "tarLocation", "断桥", "repeatDay", "0", "startTime", System.currentTimeMillis() / 1000 + 3600, "closed", 0L)).get("id"));
        CommonResp[] done = new CommonResp[1];
        // Cancels through the static API call and waits for status 0, so callers open screens only
        // once the activity is cancelled.
        HttpRunGroupApi.cancelActivity(act, new HttpRequestListener<CommonResp>(CommonResp.class) {
            @Override
            public void onResponse(CommonResp r) {
                done[0] = r;
            }
        });
        Wait.until("cancelled", () -> done[0] != null && done[0].getStatus() == 0);
        return new long[] {club, act};
    }

    // ---------- online events ----------

    @Test
    public void managerCreatesOnlineEventThatMembersSeeAndJoin() throws Exception {
        signIn(ann);
        long club = createGroup("晨跑团", null);
        join(bob, club);
        signIn(ann);
        // The group id extra makes the new online event belong to Ann's group.
        Intent in = new Intent(AppContext.getInstance(), RunGroupEventCreateActivity.class).putExtra("intent_rungroup_id", club);
        RunGroupEventCreateActivity create = Robolectric.buildActivity(RunGroupEventCreateActivity.class, in).setup().get();
        ((EditText) create.findViewById(R.id.edt_name)).setText("十月跑量赛");
        create.findViewById(R.id.rel_start_time).performClick();
        // Start date one day ahead; the first finish is refused because no end time is set yet.
        pickDate(1);
        create.findViewById(R.id.btn_finish).performClick();
        assertEquals("请设置结束时间", ShadowToast.getTextOfLatestToast());
        create.findViewById(R.id.rel_end_time).performClick();
        // End date twenty days ahead, after the start, so the second finish goes through.
        pickDate(20);
        create.findViewById(R.id.btn_finish).performClick();
        // Online events are stored in the activity table, apart from offline activities in offAct.
        Wait.until("event created", () -> server.store().first("activity", "name", "十月跑量赛") != null);
        long event = Store.num(server.store().first("activity", "name", "十月跑量赛").get("id"));

        signIn(bob);
        Intent all = new Intent(AppContext.getInstance(), AllOnlineEventActivity.class).putExtra("intent_rungroup_id", club);
        AllOnlineEventActivity list = Robolectric.buildActivity(AllOnlineEventActivity.class, all).setup().get();
        // Bob, a plain member, sees the event in the group's event list.
        Wait.until("event listed", () -> adapterCount(list, "myAdapter") == 1);
        // Joining uses the same signup call as for offline activities, with the event id.
        assertEquals(0, call(l -> new HttpActivityApi(AppContext.getInstance()).signupActivity(event, 0, "", l)));
        // Taking part shows as a member row of kind activity, in the same table as group
        // memberships.
        assertNotNull(server.store().first("member", "kind", "activity", "groupId", event, "userId", bob));
    }

    // ---------- weekly training ----------

    @Test
    public void weekRankingOrdersMembersByTheirUploadedRuns() throws Exception {
        signIn(ann);
        long club = createGroup("晨跑团", null);
        join(bob, club);
        // Times are in seconds: Ann ran 5000 m a minute ago, Bob 8000 m two minutes ago, and Bob
        // 20000 m thirty days ago (30 * 24 * 3600 = 2,592,000 s).
        long now = System.currentTimeMillis() / 1000;
        run(server, ann, now - 60, 5000);
        run(server, bob, now - 120, 8000);
        run(server, bob, now - 30 * 24 * 3600, 20000);

        signIn(ann);
        Intent in = new Intent(AppContext.getInstance(), WeekTrainActivity.class).putExtra("intent_rungroup_id", club);
        WeekTrainActivity week = Robolectric.buildActivity(WeekTrainActivity.class, in).setup().get();
        // currentWeekFg and its myAdapter are private and read by reflection.
        Object fragment = field(week, "currentWeekFg");
        // Two rows, one for each member who ran this week.
        Wait.until("ranking", () -> adapterCount(fragment, "myAdapter") == 2);
        com.neusoft.core.ui.adapter.rungroup.WeekTrainAdapter adapter =
                (com.neusoft.core.ui.adapter.rungroup.WeekTrainAdapter) field(fragment, "myAdapter");
        com.neusoft.core.entity.rungroup.WeekTrainEntity.WeekTrainList first = adapter.getItem(0);
        // Bob comes first with 8000 m, not 28000 m: his thirty-day-old run is left out, and 8000
        // is more than Ann's 5000.
        assertEquals(bob, first.getUserId());
        assertEquals(8000, first.getWeekMileage(), 0.1);
        // Both members have a run this week, so the punch rate reads "100.00".
        assertEquals("100.00", ((TextView) field(fragment, "txtPunchRate")).getText().toString());
    }

    // ---------- helpers ----------

    static void signIn(long userId) {
        // Only the stored user id changes; every later screen and request acts as that user.
        AppContext.getPreUtils().put(PrefConst.PreUserConst.USERID, userId);
    }

    /**
     * The signed-in user creates an open group on the create screen; with a verifyItem, the identity screen
     * switches on approval and the applicant's answer to that question.
     */
    static long createGroup(String name, String verifyItem) throws Exception {
        // Name, a fixed city and the open switch are set before any confirm, since the confirm
        // sends them.
        RunGroupCreateActivity create = Robolectric.buildActivity(RunGroupCreateActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.edt_name)).setText(name);
        ((TextView) create.findViewById(R.id.txt_city)).setText("杭州");
        ((Switch) create.findViewById(R.id.sw_open)).setChecked(true);
        // Without verifyItem the identity screen is skipped and the group needs no approval.
        if (verifyItem != null) {
            create.findViewById(R.id.rel_identity).performClick();
            // The identity screen is not started by Robolectric; its intent is taken from the
            // queue and the screen is built from it by hand.
            Intent ask = shadowOf(create).getNextStartedActivityForResult().intent;
            CreateIDVerifyActivity verify = Robolectric.buildActivity(CreateIDVerifyActivity.class, ask).setup().get();
            // Turns on the manager-approve setting and the applicant-submits setting in that
            // order.
            verify.findViewById(R.id.settings_manager_approve).findViewById(R.id.rel_settings_item).performClick();
            verify.findViewById(R.id.settings_user_commit).findViewById(R.id.rel_settings_item).performClick();
            // Adding a custom question opens an input dialog; the text typed there becomes the
            // question.
            verify.findViewById(R.id.rel_add_customer_verify).performClick();
            AlertInputDialog question = (AlertInputDialog) ShadowDialog.getLatestDialog();
            question.getInputEdit().setText(verifyItem);
            question.findViewById(R.id.txt_confirm).performClick();
            // Leaving by the back button sets the identity screen's result, which is then handed
            // back to the create screen as if it had returned.
            verify.findViewById(R.id.btn_title_back).performClick();
            shadowOf(create).receiveResult(ask, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        }
        create.findViewById(R.id.lin_title_right).performClick();
        // Creation is done when the create screen sets RESULT_OK; the new id comes from its result
        // intent, with 0 if the extra is missing.
        Wait.until("group created", () -> shadowOf(create).getResultCode() == Activity.RESULT_OK);
        return shadowOf(create).getResultIntent().getLongExtra("intent_rungroup_id", 0);
    }

    /** Forgets the screens started so far, so that Screens.open takes the next one. */
    static void drainStarted() {
        // Pulls queued started intents until none are left.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /**
     * Leaves userId signed in, so callers sign the creator in again afterwards; status 0 is
     * expected because the groups used here have no question.
     */
    static void join(long userId, long club) throws Exception {
        signIn(userId);
        assertEquals(0, call(l -> new HttpClubApi(AppContext.getInstance()).applyForClub(club, "", l)));
    }

    /**
     * Filters on kind "club", since event memberships share the member table; -1 means no row, so
     * a removed member reads as -1.
     */
    private int role(long club, long userId) {
        Map<String, Object> m = server.store().first("member", "kind", "club", "groupId", club, "userId", userId);
        return m == null ? -1 : (int) Store.num(m.get("role"));
    }

    /** The creator's member list, then its delete or manager button: the manager screen it opens. */
    private RunGroupMemberManagerActivity manager(long club, int button) throws Exception {
        // Role 1 opens the list with the creator's buttons.
        Intent in = new Intent(AppContext.getInstance(), RunGroupMemberActivity.class)
                .putExtra("intent_rungroup_id", club).putExtra("intent_user_role", 1);
        RunGroupMemberActivity members = Robolectric.buildActivity(RunGroupMemberActivity.class, in).setup().get();
        // The button is clicked only after mMemberResp is set, that is, after the member data has
        // arrived.
        Wait.until("members", () -> field(members, "mMemberResp") != null);
        members.findViewById(button).performClick();
        // The manager screen is started for a result, so its intent is taken from that queue and
        // built by hand.
        Intent next = shadowOf(members).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(RunGroupMemberManagerActivity.class, next).setup().get();
    }

    /**
     * Clicks the first row whose user name matches, by adapter position; fails with an
     * AssertionError if no row matches.
     */
    private static void pick(RunGroupMemberManagerActivity screen, String name) throws Exception {
        ListView list = (ListView) screen.findViewById(R.id.lv_member);
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            com.neusoft.core.http.json.rungroup.RunGroupMemberResp.MemberListEntity m =
                    (com.neusoft.core.http.json.rungroup.RunGroupMemberResp.MemberListEntity) list.getAdapter().getItem(p);
            if (name.equals(m.user.name)) {
                screen.onItemClick(list, null, p, p);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** Answers the date picker the screen has just shown with a day daysAhead from now, at 07:30. */
    private static void pickDate(int daysAhead) throws Exception {
        // The latest dialog must be the date picker the last click opened.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof NeuDatePickDialog);
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls over month ends, e.g. the 30th of a 31-day month plus 3 days is the
        // 2nd of the next month.
        c.add(Calendar.DAY_OF_MONTH, daysAhead);
        // The listener is called directly instead of turning the picker's wheels; Calendar.MONTH
        // counts from 0, hence the +1 (January is 0 and is passed as 1).
        NeuDatePickDialog.OnDatePickerListener l = (NeuDatePickDialog.OnDatePickerListener) field(d, "dateSelectedListener");
        l.onDatePick(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), 7, 30);
    }

    /** A run the user has uploaded (as the run upload stores it). */
    static void run(BackendServer server, long userId, long start, double metres) {
        // Each run lasts 1800 s, from start to start + 1800, with its distance in metres.
        server.store().insert("run", Store.row("userId", userId, "startTime", start, "endTime", start + 1800,
                "distance", metres, "duration", 1800.0, "calorie", 300.0));
    }

    /**
     * Lets a test pass an API call as a lambda that receives the listener to answer.
     */
    public interface Request<T> {
        void send(HttpResponeListener<T> l);
    }

    /** Sends one request through the app's API class and returns what it answered. */
    private static <T> T ask(Request<T> r) throws Exception {
        // A one-element array because a local captured by the anonymous listener must be
        // effectively final; a null answer never ends the wait.
        Object[] got = new Object[1];
        r.send(new HttpResponeListener<T>() {
            @Override
            public void responeData(T t) {
                got[0] = t;
            }
        });
        Wait.until("answer", () -> got[0] != null);
        @SuppressWarnings("unchecked")
        T t = (T) got[0];
        return t;
    }

    public static int call(Request<CommonResp> r) throws Exception {
        // Status of the common response, where these tests read 0 as accepted and 1 as refused.
        return ask(r).getStatus();
    }

    static boolean visible(Activity a, int id) {
        // A missing view counts as not visible, so waits can run before the view exists.
        View v = a.findViewById(id);
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    static void layOut(View v) {
        // Exactly 720 px wide and at most 1280 px tall, then laid out at the height it measured.
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 720, v.getMeasuredHeight());
    }

    /** The list's own rows (without the header and footer views a list may add). */
    static android.widget.Adapter rows(ListView list) {
        // A ListView with headers or footers wraps its adapter in a HeaderViewListAdapter; this
        // returns the wrapped one so counts and positions cover only real rows.
        android.widget.Adapter a = list.getAdapter();
        return a instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static int adapterCount(Object screen, String name) throws Exception {
        // A field that is still null counts as 0, so waits can run before the screen has made its
        // adapter.
        android.widget.Adapter a = (android.widget.Adapter) field(screen, name);
        return a == null ? 0 : a.getCount();
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField sees only the fields of one class, so the search climbs the
        // superclasses until the chain ends at null.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Reached only when no class in the chain declares the field.
        throw new NoSuchFieldException(name);
    }

    @Test
    public void appointListClosesItsLoadingDialog() throws Exception {
        signIn(ann);
        long club = createGroup("晨跑团", null);
        // A repeating activity (repeatDay "1") inserted directly, starting in an hour.
        long act = Store.num(server.store().insert("offAct", Store.row("clubId", club, "creator", ann, "name", "夜跑",
                "tarLocation", "断桥", "repeatDay", "1", "startTime", System.currentTimeMillis() / 1000 + 3600, "closed", 0L)).get("id"));
        // The activity id goes as an int extra and the date as seconds since epoch.
        Intent in = new Intent(AppContext.getInstance(), AppointUserActivity.class)
                .putExtra("intent_activity_id", (int) act).putExtra("intent_activity_date", System.currentTimeMillis() / 1000);
        Robolectric.buildActivity(AppointUserActivity.class, in).setup();
        // The latest dialog after setup is the loading dialog of the booking list; the test waits
        // for it to close.
        Dialog loading = ShadowDialog.getLatestDialog();
        Wait.until("loading closed", () -> !loading.isShowing());
    }

    @Test
    public void signSearchClosesItsLoadingDialog() throws Exception {
        signIn(ann);
        long club = createGroup("晨跑团", null);
        long act = Store.num(server.store().insert("offAct", Store.row("clubId", club, "creator", ann, "name", "夜跑",
                "tarLocation", "断桥", "repeatDay", "0", "startTime", System.currentTimeMillis() / 1000 + 3600, "closed", 0L)).get("id"));
        Intent in = new Intent(AppContext.getInstance(), ActSignActivity.class).putExtra("act_id", act)
                .putExtra("repeat_day", "0").putExtra("club_id", club).putExtra("name", "夜跑");
        ActSignActivity sign = Robolectric.buildActivity(ActSignActivity.class, in).setup().get();
        // Opening the search shows a search field; the test waits for it before using it.
        sign.findViewById(R.id.txt_search).performClick();
        Wait.until("search screen", () -> sign.findViewById(R.id.fg_search_edit) != null);
        ((EditText) sign.findViewById(R.id.fg_search_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Dialog loading = ShadowDialog.getLatestDialog();
        Wait.until("loading closed", () -> !loading.isShowing());
    }
}
