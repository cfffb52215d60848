/*
 * Robolectric tests walk race topic circles between two users against a fresh backend. setUp gives
 * each user a race account and a bound third row and seeds one race. The signIn helper switches
 * the signed-in user and writes the matching race id, name and union id into UserUtil. Activities
 * that clicks start are taken from the application's started-intent queue by started and open,
 * then built with Robolectric. settle and untilAnimated advance the clock so list refresh headers
 * finish, and contents and rowOf read topic ContentBean items out of adapters so that checks work
 * on post text rather than raw positions.
 */
package com.neusoft.core.ui.activity.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.events.QueryTopicBySortEntity;
import com.neusoft.core.ui.activity.common.photo.PhotoPickActivity;
import com.neusoft.core.ui.activity.home.HomeActivity;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.headviewpage.NEventsTopicActivity;
import com.neusoft.testing.AppTestRunner;
import com.neusoft.testing.Screens;
import com.neusoft.testing.Servers;
import com.neusoft.testing.SocialHelp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import backend.Store;

/** Race topic circles — post with pictures, list, search, praise, comment, the poster's notices and the topic detail. */
@RunWith(AppTestRunner.class)
public class RaceTopicJobTest {

    private BackendServer server;
    private long ann;
    private long bob;
    /**
     * Held as an int because the screens read it back through the int extra events_cmp_id.
     */
    private int marathon;

    @Before
    public void setUp() throws Exception {
        server = Servers.fresh();
        ann = server.addUser("p1", "w1", "Ann");
        bob = server.addUser("p2", "w2", "Bob");
        server.store().insert("raceAccount", Store.row("userId", ann, "guserId", 77L, "name", "Ann"));
        server.store().insert("raceAccount", Store.row("userId", bob, "guserId", 88L, "name", "Bob"));
        // openIdType 6 rows carry the union ids that signIn writes, since "union-" plus race id 77
        // gives "union-77"; they make both users count as bound.
        server.store().insert("third", Store.row("userId", ann, "openIdType", 6, "openId", "union-77"));
        server.store().insert("third", Store.row("userId", bob, "openIdType", 6, "openId", "union-88"));
        // A single race, so every post and search in these tests belongs to it.
        marathon = (int) Store.num(server.store().insert("race", Store.row("cmptName", "城市马拉松", "city", "北京")).get("id"));
    }

    @Test
    public void postIsListedSearchedPraisedCommentedAndItsPosterReadsTheNotices() throws Exception {
        signIn(bob, 88, "Bob");
        EventsChildTopicActivity child = Robolectric.buildActivity(EventsChildTopicActivity.class, new Intent()
                .putExtra("events_topic_title", "城市马拉松").putExtra("events_cmp_id", marathon)).setup().get();
        child.findViewById(R.id.img_release).performClick();
        // The release intent is kept so that its result can be handed back to the child screen
        // later.
        Intent releaseIntent = started();
        ReleaseEventsChildTopicActivity release = Robolectric.buildActivity(ReleaseEventsChildTopicActivity.class, releaseIntent).setup().get();
        GridView imgs = (GridView) release.findViewById(R.id.gv_imgs);
        // The last cell of the picture grid is clicked; the test expects it to start
        // PhotoPickActivity for a result.
        imgs.performItemClick(null, imgs.getAdapter().getCount() - 1, 0);
        Intent pick = shadowOf(release).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickActivity.class.getName(), pick.getComponent().getClassName());
        // Result code -1 is Activity.RESULT_OK; photo_result joins two picture paths with ';',
        // which is the form the post's imgUrl later takes.
        shadowOf(release).receiveResult(pick, -1, new Intent().putExtra("photo_result",
                SocialHelp.picture("a.png") + ";" + SocialHelp.picture("b.png")));
        ((EditText) release.findViewById(R.id.content_edit)).setText("赛道沿着河边");
        release.findViewById(R.id.lin_title_right).performClick();
        SocialHelp.untilAnimated("posted", release::isFinishing);
        // Topics are keyed by the race-side id 88 that signIn stored, not by bob's backend user
        // id.
        Map<String, Object> topic = server.store().first("raceTopic", "creatorId", 88L);
        assertEquals("城市马拉松", topic.get("title"));
        String[] pictures = Store.str(topic.get("imgUrl")).split(";");
        assertEquals(2, pictures.length);
        // The second path must also exist in the file table, which shows that each picture was
        // uploaded and not only named.
        assertTrue(server.store().first("file", "path", pictures[1]) != null);
        settle();
        // Feeding the release screen's result code back to the child screen does by hand what
        // returning from the activity would do, which makes the child list refresh.
        shadowOf(child).receiveResult(releaseIntent, shadowOf(release).getResultCode(), null);
        ListView childList = (ListView) child.findViewById(R.id.plv_events_topic);
        SocialHelp.untilAnimated("the post in the race's topic", () -> contents(childList).size() == 1);

        // Ann finds it from the race tab's topic entry, praises and comments it, and searches the race.
        signIn(ann, 77, "Ann");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rbtn_act).performClick();
        SocialHelp.untilAnimated("race tab", () -> home.findViewById(R.id.txt_event_topic) != null);
        home.findViewById(R.id.txt_event_topic).performClick();
        NEventsTopicActivity topics = open(NEventsTopicActivity.class);
        ListView[] hot = new ListView[1];
        SocialHelp.untilAnimated("hot topics", () -> (hot[0] = (ListView) topics.findViewById(R.id.plv_events_topic)) != null
                && contents(hot[0]).equals(java.util.Collections.singletonList("赛道沿着河边")));
        // A detached row is built for the post, and it keeps its own views, so the praise count
        // can be read back from the same row.
        View row = hot[0].getAdapter().getView(rowOf(hot[0]), null, hot[0]);
        row.findViewById(R.id.img_praise).performClick();
        SocialHelp.untilAnimated("praised", () -> "1".equals(((TextView) row.findViewById(R.id.txt_praise_count)).getText().toString()));
        row.findViewById(R.id.cbx_comment).performClick();
        // The comment popup is the newest window.
        View popup = last(SocialHelp.windows());
        ((EditText) popup.findViewById(R.id.edt_comment)).setText("一起跑");
        popup.findViewById(R.id.btn_send).performClick();
        // The comment row counts as sent once the server stores it.
        SocialHelp.untilAnimated("commented", () -> server.store().find("raceComment").size() == 1);
        // The praise is stored under race id 77, ann's race account.
        assertEquals(1, server.store().find("racePraise", "userId", 77L).size());

        topics.findViewById(R.id.img_search).performClick();
        EventsTopicSearchActivity search = open(EventsTopicSearchActivity.class);
        Screens.type((EditText) search.findViewById(R.id.edt_search), "马拉松");
        ListView found = (ListView) search.findViewById(R.id.plv_events_search);
        SocialHelp.untilAnimated("found", () -> contents(found).size() == 1);
        found.performItemClick(null, rowOf(found), 0);
        // The search result opens the race's topic screen with the race id as its extra.
        assertEquals(marathon, started().getIntExtra("events_cmp_id", 0));

        // Bob reads both notices and opens the topic from them.
        signIn(bob, 88, "Bob");
        settle();
        EventsTopicMsgActivity msgs = Robolectric.buildActivity(EventsTopicMsgActivity.class).setup().get();
        ListView msgList = (ListView) msgs.findViewById(R.id.lv_events_topic_msg);
        // Opening the notices screen marks both notify rows as read; the list has 3 items because
        // one extra row follows the two notices.
        SocialHelp.untilAnimated("notices read", () -> msgList.getAdapter().getCount() == 3 // two notices and "earlier"
                && server.store().find("raceNotify", "read", 1L).size() == 2);
        // Position 0 is the newest notice, which opens the topic detail.
        msgList.performItemClick(null, 0, 0);
        EventsTopicDetailActivity detail = open(EventsTopicDetailActivity.class);
        SocialHelp.untilAnimated("topic detail", () -> "赛道沿着河边".equals(((TextView) detail.findViewById(R.id.txt_context)).getText().toString())
                && ((ListView) detail.findViewById(R.id.lv_comment)).getAdapter().getCount() == 1);
        assertEquals("1", ((TextView) detail.findViewById(R.id.txt_praise_count)).getText().toString());
        ((ListView) detail.findViewById(R.id.lv_comment)).performItemClick(null, 0, 0); // reply to Ann
        View reply = last(SocialHelp.windows());
        ((EditText) reply.findViewById(R.id.edt_comment)).setText("好的");
        reply.findViewById(R.id.btn_send).performClick();
        // The reply is addressed to race id 77, and the detail's comment list grows from 1 to 2.
        SocialHelp.untilAnimated("replied", () -> server.store().find("raceComment", "toUserId", 77L).size() == 1
                && ((ListView) detail.findViewById(R.id.lv_comment)).getAdapter().getCount() == 2);
        // The comment counter on the detail shows the new total of 2.
        assertEquals("2", ((TextView) detail.findViewById(R.id.cbx_comment)).getText().toString());
    }

    @Test
    public void emptyPostsAndCommentsAreRefusedAndThePosterDeletesHisPost() throws Exception {
        signIn(bob, 88, "Bob");
        ReleaseEventsChildTopicActivity release = Robolectric.buildActivity(ReleaseEventsChildTopicActivity.class, new Intent()
                .putExtra("events_topic_title", "城市马拉松").putExtra("events_cmp_id", marathon)).setup().get();
        release.findViewById(R.id.lin_title_right).performClick();
        // A post with neither text nor pictures is refused with a toast and the screen stays open.
        assertEquals("请先输入内容或者添加图片", ShadowToast.getTextOfLatestToast());
        ((EditText) release.findViewById(R.id.content_edit)).setText("只有文字");
        release.findViewById(R.id.lin_title_right).performClick();
        SocialHelp.untilAnimated("posted", release::isFinishing);
        // first() without a filter works here because this test stores exactly one topic.
        long id = Store.num(server.store().first("raceTopic").get("id"));

        EventsTopicDetailActivity detail = Robolectric.buildActivity(EventsTopicDetailActivity.class,
                new Intent().putExtra("topic_id", (int) id)).setup().get();
        // The wait also requires the delete icon to be visible, which the test expects on the
        // poster's own topic.
        SocialHelp.untilAnimated("own topic", () -> "只有文字".equals(((TextView) detail.findViewById(R.id.txt_context)).getText().toString())
                && detail.findViewById(R.id.img_delete).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.cbx_comment).performClick();
        // Sending with the comment box left empty shows a toast and stores nothing.
        last(SocialHelp.windows()).findViewById(R.id.btn_send).performClick();
        assertEquals("评论内容不能为空,请先输入", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().find("raceComment").isEmpty());

        detail.findViewById(R.id.img_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SocialHelp.untilAnimated("deleted", detail::isFinishing);
        // The delete confirmed on the dialog removes the only stored topic.
        assertTrue(server.store().find("raceTopic").isEmpty());

        // Without WeChat bound, a race topic can't be posted to.
        UserUtil.setBindingWeChatUnionId("");
        EventsChildTopicActivity child = Robolectric.buildActivity(EventsChildTopicActivity.class, new Intent()
                .putExtra("events_topic_title", "城市马拉松").putExtra("events_cmp_id", marathon)).setup().get();
        child.findViewById(R.id.img_release).performClick();
        // getLatestDialog would still return the delete dialog, so the wait also requires a
        // different, showing AlertDialog.
        SocialHelp.untilAnimated("bind dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog() != confirm);
        // With the union id cleared, no release screen is started.
        assertEquals(null, shadowOf(child).peekNextStartedActivity());
    }

    @Test
    public void deletingAPostWhoseRowIsReusedMeanwhileRemovesThatPostFromTheList() throws Exception {
        signIn(bob, 88, "Bob");
        for (String text : new String[] {"第一条", "第二条"}) {
            ReleaseEventsChildTopicActivity release = Robolectric.buildActivity(ReleaseEventsChildTopicActivity.class, new Intent()
                    .putExtra("events_topic_title", "城市马拉松").putExtra("events_cmp_id", marathon)).setup().get();
            ((EditText) release.findViewById(R.id.content_edit)).setText(text);
            release.findViewById(R.id.lin_title_right).performClick();
            SocialHelp.untilAnimated("posted", release::isFinishing);
        }
        EventsChildTopicActivity child = Robolectric.buildActivity(EventsChildTopicActivity.class, new Intent()
                .putExtra("events_topic_title", "城市马拉松").putExtra("events_cmp_id", marathon)).setup().get();
        ListView list = (ListView) child.findViewById(R.id.plv_events_topic);
        SocialHelp.untilAnimated("both posts", () -> contents(list).size() == 2);
        // rowOf gives the first ContentBean position and contents keeps adapter order, so their
        // sum is that post's position; with one leading item and contents [第二条, 第一条], first is 1 +
        // 1 = 2.
        int first = rowOf(list) + contents(list).indexOf("第一条");
        int second = rowOf(list) + contents(list).indexOf("第二条");

        // A detached row view for the first post, later reused for the second one.
        View row = list.getAdapter().getView(first, null, list);
        row.findViewById(R.id.img_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is run one task at a time until the dialog closes, rather than idled
        // fully, so the delete answer is not handled before the row gets reused.
        org.robolectric.shadows.ShadowLooper looper = shadowOf(android.os.Looper.getMainLooper());
        while (confirm.isShowing()) { // the button's click runs, then the dialog closes
            looper.runOneTask();
        }
        // Polls for up to 500 × 10 ms, five seconds, for the server to drop one of the two topics.
        for (int i = 0; i < 500 && server.store().find("raceTopic").size() == 2; i++) {
            Thread.sleep(10);
        }
        assertEquals("第二条", server.store().first("raceTopic").get("content"));
        // the list scrolls before the answer comes: the row's view now shows the other post
        list.getAdapter().getView(second, row, list);
        SocialHelp.untilAnimated("deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the success toast, only the deleted post is gone from the list, even though the
        // clicked row now shows the other one.
        assertEquals(java.util.Collections.singletonList("第二条"), contents(list));
    }

    /** The user signed in with WeChat bound, as login and the race tab store it. */
    private static void signIn(long userId, long raceUserId, String name) {
        // Signs in first and then overwrites the race id, name and union id, which are the values
        // the race screens read.
        SocialHelp.signIn(userId);
        UserUtil.setEventsUserId(raceUserId);
        UserUtil.setEventsName(name);
        // Gives the form "union-" plus race id, matching the third rows inserted in setUp.
        UserUtil.setBindingWeChatUnionId("union-" + raceUserId);
    }

    /** Like Screens.open, waiting as for animated screens (the topic lists' refresh headers re-post themselves). */
    private static <T extends Activity> T open(Class<T> type) throws Exception {
        Intent intent = started();
        // Fails at once if the next started activity is not the expected screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Settling before setup keeps the new screen from idling the looper while headers are
        // still scrolling.
        settle();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the lists' refresh headers scroll back (a second on the clock) before the next screen's setup idles the looper. */
    private static void settle() throws Exception {
        int[] steps = {0};
        // The counter turns true on the 22nd poll (values 0 to 20 fail), so untilAnimated advances
        // the clock through that many steps.
        SocialHelp.untilAnimated("a second", () -> steps[0]++ > 20);
    }

    private static Intent started() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Waits until an intent is queued, then takes it off the queue so that the next call sees
        // the next one.
        SocialHelp.untilAnimated("an activity to start", () -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private static View last(List<View> views) {
        // Fails clearly if no window is open instead of throwing on an empty list.
        assertTrue(views.size() > 0);
        return views.get(views.size() - 1);
    }

    /**
     * Returns the first ContentBean position, or -1 when the adapter holds none.
     */
    private static int rowOf(ListView list) {
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            if (list.getAdapter().getItem(p) instanceof QueryTopicBySortEntity.ResultBean.ContentBean) {
                return p;
            }
        }
        return -1;
    }

    private static List<String> contents(ListView list) {
        List<String> out = new ArrayList<>();
        // Tolerates a null list or adapter and returns an empty list, so polling can start before
        // the view or its data exists.
        for (int p = 0; list != null && list.getAdapter() != null && p < list.getAdapter().getCount(); p++) {
            Object o = list.getAdapter().getItem(p);
            if (o instanceof QueryTopicBySortEntity.ResultBean.ContentBean) {
                out.add(((QueryTopicBySortEntity.ResultBean.ContentBean) o).getContent());
            }
        }
        return out;
    }
}
