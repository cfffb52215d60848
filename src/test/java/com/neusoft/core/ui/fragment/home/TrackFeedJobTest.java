/*
 * Runs the feed flow for two users of one fresh backend by switching the signed-in user between
 * screens. Bob posts text with two photos returned by the picker. Ann follows him from his space,
 * finds the post in the friends tab, opens a photo, praises and comments. Bob then opens his
 * message list and the post detail. Checks combine screen state with backend records: the trace,
 * its photo rows, and comment rows of cType 10 for the praise and 5 for the comment. The second
 * test posts text only and expects it to stay out of a feed whose reader does not follow the
 * author.
 */
package com.neusoft.core.ui.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.track.TrackEntity;
import com.neusoft.core.ui.activity.common.album.TrackGalleryActivity;
import com.neusoft.core.ui.activity.common.photo.PhotoPickActivity;
import com.neusoft.core.ui.activity.home.HomeActivity;
import com.neusoft.core.ui.activity.track.CreateTrackActivity;
import com.neusoft.core.ui.activity.track.TrackDetailActivity;
import com.neusoft.core.ui.activity.track.TrackMsgActivity;
import com.neusoft.core.ui.activity.user.GzoneActivity;
import com.neusoft.testing.AppTestRunner;
import com.neusoft.testing.Servers;
import com.neusoft.testing.SocialHelp;
import com.neusoft.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import backend.BackendServer;
import backend.Store;

/** The friends' feed — post text and photos, a follower sees the post, praises and comments it, the author reads the messages and opens the post. */
@RunWith(AppTestRunner.class)
public class TrackFeedJobTest {

    private BackendServer server;
    private long ann;
    private long bob;

    @Before
    public void setUp() throws Exception {
        server = Servers.fresh();
        ann = server.addUser("p1", "w1", "Ann");
        bob = server.addUser("p2", "w2", "Bob");
    }

    @Test
    public void postIsSeenByAFollowerWhoPraisesAndCommentsIt() throws Exception {
        SocialHelp.signIn(bob);
        CreateTrackActivity create = Robolectric.buildActivity(CreateTrackActivity.class,
                new Intent().putExtra("select_type", 2)).setup().get();
        // With select_type 2 the create screen requests the photo picker during setup, and the
        // test reads that request.
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickActivity.class.getName(), pick.getComponent().getClassName());
        // The picker's answer uses request code 1002 and a single string of two picture paths
        // joined by a semicolon.
        shadowOf(create).receiveResult(pick, 1002, new Intent().putExtra("photo_result",
                SocialHelp.picture("a.png") + ";" + SocialHelp.picture("b.png")));
        ((EditText) create.findViewById(R.id.content_edit)).setText("晨跑十公里");
        create.findViewById(R.id.lin_title_right).performClick();
        // The post is sent asynchronously, and the activity finishing marks that it is done.
        Wait.until("posted", create::isFinishing);
        assertEquals(CreateTrackActivity.ACTIVITY_FOR_RESULT_FINISH, shadowOf(create).getResultCode());
        Map<String, Object> post = server.store().first("trace", "userId", bob);
        // Photo rows point to the trace through resId, so two rows mean both pictures were stored.
        assertEquals(2, server.store().find("photo", "resId", post.get("id")).size());

        // Ann follows Bob in his personal space, then finds his post in her feed.
        SocialHelp.signIn(ann);
        GzoneActivity space = Robolectric.buildActivity(GzoneActivity.class, new Intent().putExtra("user_id", bob)).setup().get();
        TextView follow = (TextView) space.findViewById(R.id.txt_follow);
        // The relation loads asynchronously. The follow label is awaited before the click so the
        // click acts on the loaded state.
        Wait.until("relation", () -> "关注".equals(follow.getText().toString()));
        follow.performClick();
        Wait.until("followed", () -> "已关注".equals(follow.getText().toString()));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rbtn_friends_life).performClick();
        // The short pauses give each tab switch time to attach its fragment before the next click
        // and the feed lookup.
        Wait.forMillis(100);
        home.findViewById(R.id.rb_right).performClick();
        Wait.forMillis(100);
        ListView feed = (ListView) home.findViewById(R.id.plv_track);
        Wait.until("feed", () -> rowOf(feed, "晨跑十公里") > 0);
        // rowOf searches the list's own adapter, which includes any header rows, so its position
        // matches getItemAtPosition.
        TrackEntity item = (TrackEntity) feed.getItemAtPosition(rowOf(feed, "晨跑十公里"));
        assertEquals(2, item.getImgCount());
        assertEquals("Bob", item.getNickName());

        // A row view is built straight from the adapter for the post's position, and its listeners
        // act on that item.
        View row = feed.getAdapter().getView(rowOf(feed, "晨跑十公里"), null, feed);
        android.widget.GridView pictures = (android.widget.GridView) row.findViewById(R.id.gv_imgs);
        assertEquals(View.VISIBLE, pictures.getVisibility());
        // Position 1 is the second picture, so the gallery must open on page 1 of 2.
        pictures.performItemClick(null, 1, 1);
        // The gallery is started with a plain startActivity from the home screen and is read back
        // as the next started activity.
        TrackGalleryActivity gallery = Robolectric.buildActivity(TrackGalleryActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) gallery.findViewById(R.id.vp_imgage);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        row.findViewById(R.id.img_praise).performClick();
        // A praise is stored as a comment row of cType 10 on the trace.
        Wait.until("praised", () -> server.store().find("comment", "traceId", post.get("id"), "cType", 10).size() == 1);
        row.findViewById(R.id.cbx_comment).performClick();
        // The comment box opens as a window, and the newest window is taken as it.
        View popup = last(SocialHelp.windows());
        popup.findViewById(R.id.btn_send).performClick();
        // An empty comment only raises the toast. The later wait for exactly one cType 5 row
        // confirms that nothing was sent.
        assertEquals("评论内容不能为空,请先输入", ShadowToast.getTextOfLatestToast());
        ((EditText) popup.findViewById(R.id.edt_comment)).setText("加油");
        popup.findViewById(R.id.btn_send).performClick();
        Wait.until("commented", () -> server.store().find("comment", "traceId", post.get("id"), "cType", 5).size() == 1);
        assertEquals("加油", server.store().first("comment", "cType", 5).get("content"));

        // Bob reads who praised and commented his post.
        SocialHelp.signIn(bob);
        TrackMsgActivity msgs = Robolectric.buildActivity(TrackMsgActivity.class).setup().get();
        ListView list = (ListView) msgs.findViewById(R.id.lv_track_msg);
        // The list is wrapped in a HeaderViewListAdapter, and the wrapped count excludes headers.
        // Two means the praise and the comment.
        Wait.until("messages", () -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2);
        // Loading the messages marks the comment as read on the server.
        assertEquals(1L, Store.num(server.store().first("comment", "cType", 5).get("read")));
        // The first real message row sits right after the header rows.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        TrackDetailActivity detail = Robolectric.buildActivity(TrackDetailActivity.class,
                shadowOf(msgs).getNextStartedActivityForResult().intent).setup().get();
        // The detail loads asynchronously, so its view tree is polled for the post text.
        Wait.until("post detail", () -> shows(detail.findViewById(R.id.view_container), "晨跑十公里"));
        assertTrue(shows(detail.findViewById(R.id.view_container), "Bob"));
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        // The instanceof check in the loop condition ends the search at leaf views.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void emptyPostIsRefusedAndStrangersPostsStayOutOfTheFeed() throws Exception {
        SocialHelp.signIn(bob);
        CreateTrackActivity create = Robolectric.buildActivity(CreateTrackActivity.class,
                new Intent().putExtra("select_type", 1)).setup().get();
        create.findViewById(R.id.lin_title_right).performClick();
        // With no text and no pictures, publishing only raises this toast and the screen stays
        // open.
        assertEquals("请先输入内容或者添加图片", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.content_edit)).setText("只有文字");
        create.findViewById(R.id.lin_title_right).performClick();
        Wait.until("posted", create::isFinishing);
        // The text-only post is stored with traceType 1.
        assertEquals(1L, Store.num(server.store().first("trace", "userId", bob).get("traceType")));

        SocialHelp.signIn(ann);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rbtn_friends_life).performClick();
        Wait.forMillis(100);
        home.findViewById(R.id.rb_right).performClick();
        ListView feed = (ListView) home.findViewById(R.id.plv_track);
        // An absence cannot be polled for. The test waits until the single trace exists and the
        // feed has an adapter, then allows extra time for a late answer.
        Wait.until("feed loaded", () -> server.store().find("trace").size() == 1 && feed.getAdapter() != null);
        Wait.forMillis(1500);
        // -1 is what rowOf returns when no feed row has this content.
        assertEquals(-1, rowOf(feed, "只有文字"));
    }

    private static View last(List<View> views) {
        assertTrue(views.size() > 0);
        return views.get(views.size() - 1);
    }

    private static int rowOf(ListView list, String content) {
        // A feed that has no adapter yet counts as not containing the post.
        for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getCount(); p++) {
            Object o = list.getAdapter().getItem(p);
            if (o instanceof TrackEntity && content.equals(((TrackEntity) o).getContent())) {
                return p;
            }
        }
        return -1;
    }
}
