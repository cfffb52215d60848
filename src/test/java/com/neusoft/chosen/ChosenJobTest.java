/*
 * Drives the hand-picked screens end to end against a fresh backend: each test signs a user in,
 * builds activities with Robolectric, clicks views by id, and checks both the screen and the
 * backend store. setUp makes two users, two topics and four columns of article types 1, 2, 2 and
 * 3, which give the counts the tests expect. Loads are awaited with Wait.until or
 * SocialHelp.untilAnimated. A started activity is built from the intent its shadow recorded as
 * started next. Helpers post through the create screen, and they collect titles or post texts from
 * adapters while skipping rows of other types.
 */
package com.neusoft.chosen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.chosen.column.ChoiceColumnSearchActivity;
import com.neusoft.chosen.column.LearnKnowledgeFragment;
import com.neusoft.chosen.column.ShareColumnDialog;
import com.neusoft.chosen.column.StoryFragment;
import com.neusoft.chosen.column.WebColumnDetailActivity;
import com.neusoft.chosen.topic.AllTopicsActivity;
import com.neusoft.core.entity.column.ColumnListResp;
import com.neusoft.core.entity.handpick.GetTraceListByTopicEntity;
import com.neusoft.core.ui.activity.common.album.TopicGalleryActivity;
import com.neusoft.core.ui.activity.handpick.HpCreateTrackActivity;
import com.neusoft.core.ui.activity.handpick.HpPraiseActivity;
import com.neusoft.core.ui.activity.handpick.HpTopicDetailActivity;
import com.neusoft.core.ui.activity.home.HomeActivity;
import com.neusoft.core.ui.dialog.user.InterestTagsDialog;
import com.neusoft.core.ui.fragment.home.ChoiceFragment;
import com.neusoft.headviewpage.NHandPickTopicActivity;
import com.neusoft.testing.AppTestRunner;
import com.neusoft.testing.Servers;
import com.neusoft.testing.SocialHelp;
import com.neusoft.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.Store;

/** The hand-picked page, columns and the interest-tag prompt; hand-picked topics and their posts. */
@RunWith(AppTestRunner.class)
public class ChosenJobTest {

    /**
     * Replaced in each setUp by Servers.fresh(), so tests do not share rows.
     */
    private BackendServer server;
    private long ann;
    private long bob;
    /**
     * Id of the first topic, read from its inserted row; passed as an int topic_id extra.
     */
    private long morning;

    @Before
    public void setUp() throws Exception {
        server = Servers.fresh();
        ann = server.addUser("p1", "w1", "Ann");
        bob = server.addUser("p2", "w2", "Bob");
        // Only this topic's id is kept; the second topic is found by name.
        morning = Store.num(server.store().insert("topic", Store.row("topicName", "晨跑", "description", "早起跑步的人")).get("id"));
        server.store().insert("topic", Store.row("topicName", "马拉松", "description", "全马半马"));
        column("本周精选", "编辑推荐", 1); // tag one: the hand-picked page
        column("跑姿入门", "如何跑得更轻松", 2); // learning
        column("饮食指南", "跑前跑后吃什么", 2);
        column("我的第一个全马", "四小时的故事", 3); // story
    }

    @Test
    public void handPickedPageShowsTopicsAndColumnsAndSearchFindsAColumn() throws Exception {
        SocialHelp.signIn(ann);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Switches to the hand-picked tab; the fixed wait runs before its views are looked up.
        home.findViewById(R.id.rbtn_friends_life).performClick();
        Wait.forMillis(100);
        RecyclerView topics = (RecyclerView) home.findViewById(R.id.rcv_column_topic);
        // setUp inserted two topics, so the row is full at two.
        Wait.until("topics", () -> topics.getAdapter().getItemCount() == 2);
        // The columns list lives in a child fragment of ChoiceFragment, so it is found through
        // that fragment's child manager.
        ChoiceFragment choice = (ChoiceFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ChoiceFragment).findFirst().get();
        RecyclerView columns = (RecyclerView) choice.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CarefullyChosenFragment).findFirst().get().getView().findViewById(R.id.rcv_column_selection);
        Wait.until("columns", () -> columns.getAdapter().getItemCount() == 2); // the tag-one column and the "more" cell

        ChoiceColumnSearchActivity search = Robolectric.buildActivity(ChoiceColumnSearchActivity.class).setup().get();
        EditText key = (EditText) search.findViewById(R.id.edt_search);
        // Of the four columns, only one title contains this key, so exactly one result is
        // expected.
        key.setText("跑姿");
        // Fires the search action directly, as the keyboard's search key would.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = (ListView) search.findViewById(R.id.lv_search_column);
        // The adapter can still be null before the first result, hence the null check.
        Wait.until("found", () -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
    }

    @Test
    public void allColumnsOpenAnArticleSharedToMyFeedAndAllTopicsOpenATopic() throws Exception {
        SocialHelp.signIn(ann);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rbtn_friends_life).performClick();
        Wait.forMillis(100);
        RecyclerView topics = (RecyclerView) home.findViewById(R.id.rcv_column_topic);
        Wait.until("topics", () -> topics.getAdapter().getItemCount() == 2);
        home.findViewById(R.id.txt_all_column).performClick();
        // Built from the intent that home started, so it receives the same extras as in the app.
        ColumnActivity columns = Robolectric.buildActivity(ColumnActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView learn = (ListView) columns.findViewById(R.id.plv_recom_activities);
        // The learning tab holds the two type-2 columns; titles() skips header rows.
        SocialHelp.untilAnimated("learn tab", () -> titles(learn).size() == 2);
        assertEquals("[跑姿入门, 饮食指南]", titles(learn).toString());
        columns.findViewById(R.id.rb_right).performClick();
        Wait.forMillis(100);
        // Both tabs use the id plv_recom_activities, so the story list is found through its own
        // fragment rather than the activity.
        ListView story = (ListView) columns.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof StoryFragment).findFirst().get().getView().findViewById(R.id.plv_recom_activities);
        Wait.until("story tab", () -> titles(story).size() == 1);
        assertEquals("[我的第一个全马]", titles(story).toString());
        columns.findViewById(R.id.rb_left).performClick();
        // Adapter positions count header views, so the first column row is at the header count.
        int first = learn.getHeaderViewsCount();
        // A fresh row is built from the adapter to click its poster, without depending on the
        // list's laid-out rows.
        learn.getAdapter().getView(first, null, learn).findViewById(R.id.img_poster).performClick();
        WebColumnDetailActivity article = Robolectric.buildActivity(WebColumnDetailActivity.class,
                shadowOf(columns).getNextStartedActivity()).setup().get();
        assertEquals("跑姿入门", ((TextView) article.findViewById(R.id.web_column_title)).getText().toString());
        article.findViewById(R.id.img_share).performClick();
        Wait.forMillis(100);
        ShareColumnDialog share = (ShareColumnDialog) article.getSupportFragmentManager()
                .findFragmentByTag(ShareColumnDialog.class.getName());
        share.getView().findViewById(R.id.track_btn).performClick();
        // Ann has no traces before this, so her first trace checked next is the share itself.
        Wait.until("shared to my feed", () -> server.store().first("trace", "userId", ann, "traceType", 15) != null);
        assertEquals("跑姿入门", server.store().first("trace", "userId", ann).get("content"));

        home.findViewById(R.id.txt_all_topic).performClick();
        AllTopicsActivity all = Robolectric.buildActivity(AllTopicsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = (ListView) all.findViewById(R.id.plv_all_topics);
        // Rows minus headers and footers must equal the two topics.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // The test does not fix the order of the topics, so the marathon row's offset after the
        // headers (0 or 1) is found from the first row's name.
        int marathon = "马拉松".equals(((DynamicResponse.Topic) list.getItemAtPosition(list.getHeaderViewsCount())).getTopicName()) ? 0 : 1;
        // A null view and id 0 suffice; only the started intent is checked.
        list.performItemClick(null, list.getHeaderViewsCount() + marathon, 0);
        Intent toTopic = shadowOf(all).getNextStartedActivity();
        assertEquals(NHandPickTopicActivity.class.getName(), toTopic.getComponent().getClassName());
        assertEquals("马拉松", toTopic.getStringExtra("topic_name"));
    }

    @Test
    public void columnTabsAreNotDoubledWhenThePhoneIsTurned() throws Exception {
        SocialHelp.signIn(ann);
        ActivityController<ColumnActivity> columns = Robolectric.buildActivity(ColumnActivity.class).setup();
        // Restored fragments plus newly added ones would give two learning fragments; exactly one
        // must exist.
        columns.recreate(); // turning the phone rebuilds the screen from its saved state
        assertEquals(1, columns.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LearnKnowledgeFragment).count());
    }

    @Test
    public void theFeedTabAsksForAnInterestTagUntilOneIsChosen() throws Exception {
        server.store().insert("interestTag", Store.row("name", "马拉松"));
        // Only the second tag's id is kept, as the expected choice.
        Object trail = server.store().insert("interestTag", Store.row("name", "越野跑")).get("id");
        SocialHelp.signIn(ann);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rbtn_friends_life).performClick();
        Wait.forMillis(100);
        // The tag dictionary is private, so it is read by reflection, and the feed tab is clicked
        // only once it is filled.
        java.lang.reflect.Field dict = ChoiceFragment.class.getDeclaredField("mInterestTagDict");
        dict.setAccessible(true);
        Object choice = home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ChoiceFragment).findFirst().get();
        Wait.until("tags loaded", () -> dict.get(choice) != null);
        home.findViewById(R.id.rb_right).performClick();
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof InterestTagsDialog && ask.isShowing());
        // Confirming with no tag chosen must leave the dialog up and show the asking toast.
        ask.findViewById(R.id.txt_confirm).performClick();
        assertEquals("请先选择兴趣标签", ShadowToast.getTextOfLatestToast());
        RecyclerView tags = (RecyclerView) ask.findViewById(R.id.rcv_interest_tags);
        assertEquals(2, tags.getAdapter().getItemCount());
        // The holder for position 1 is created and bound through the adapter, not taken from the
        // RecyclerView's laid-out children.
        RecyclerView.ViewHolder second = tags.getAdapter().createViewHolder(tags, tags.getAdapter().getItemViewType(1));
        tags.getAdapter().bindViewHolder(second, 1);
        second.itemView.findViewById(R.id.cbx_tag).performClick();
        ask.findViewById(R.id.txt_confirm).performClick();
        Wait.until("tag set", () -> !ask.isShowing());
        // Store.num compares both ids as numbers whatever boxed type the store returns.
        assertEquals(Store.num(trail), Store.num(server.store().get("user", ann).get("interestTagId")));

        home.findViewById(R.id.rb_left).performClick();
        home.findViewById(R.id.rb_right).performClick();
        // Leaving and returning to the feed tab must not open a second tag dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof InterestTagsDialog).count());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start command runs the app: the photos are decoded for real
    public void postWithPhotosIntoATopicIsListedOnTheTopicPageOnly() throws Exception {
        SocialHelp.signIn(bob);
        HpCreateTrackActivity withPhotos = Robolectric.buildActivity(HpCreateTrackActivity.class, new Intent()
                .putExtra("select_type", 1).putExtra("topic_id", (int) morning).putExtra("topic_name", "晨跑")).setup().get();
        GridView add = (GridView) withPhotos.findViewById(R.id.gv_imgs);
        // The last grid cell is the add-photo cell, which starts the picker.
        add.performItemClick(null, add.getAdapter().getCount() - 1, 0);
        Intent pick = shadowOf(withPhotos).getNextStartedActivityForResult().intent;
        // Answers the picker with request code 1002 and two picture paths joined by ';'.
        shadowOf(withPhotos).receiveResult(pick, 1002, new Intent().putExtra("photo_result",
                SocialHelp.picture("dawn.png") + ";" + SocialHelp.picture("river.png")));
        ((EditText) withPhotos.findViewById(R.id.content_edit)).setText("六点出发");
        withPhotos.findViewById(R.id.lin_title_right).performClick();
        Wait.until("posted with photos", withPhotos::isFinishing);
        // Both pictures are stored as photo rows keyed to the new trace's id.
        assertEquals(2, server.store().find("photo", "resId", server.store().first("trace", "content", "六点出发").get("id")).size());
        HpCreateTrackActivity plain = Robolectric.buildActivity(HpCreateTrackActivity.class).setup().get();
        plain.findViewById(R.id.lin_title_right).performClick(); // nothing typed: refused
        // Still one trace, so the empty post never reached the server.
        assertEquals(1, server.store().find("trace").size());
        // A post without a topic, which the topic page must leave out.
        post(new Intent(), "不带话题");

        SocialHelp.signIn(ann);
        NHandPickTopicActivity topic = Robolectric.buildActivity(NHandPickTopicActivity.class,
                new Intent().putExtra("topic_id", (int) morning).putExtra("topic_name", "晨跑")).setup().get();
        // One-slot array, so the polling lambda can store the list it finds.
        ListView[] posts = new ListView[1];
        SocialHelp.untilAnimated("topic posts", () -> (posts[0] = (ListView) topic.findViewById(R.id.plv_events_topic)) != null
                && contents(posts[0]).size() == 1);
        assertEquals("[六点出发]", contents(posts[0]).toString());
        int row = posts[0].getHeaderViewsCount();
        // Skips headers and other rows up to the first post entity.
        while (!(posts[0].getAdapter().getItem(row) instanceof GetTraceListByTopicEntity.TraceListBean)) {
            row++;
        }
        GridView pictures = (GridView) posts[0].getAdapter().getView(row, null, posts[0]).findViewById(R.id.gv_imgs);
        assertEquals(View.VISIBLE, pictures.getVisibility());
        // Opening picture 1 must start the gallery with both pictures and start index 1.
        pictures.performItemClick(null, 1, 1);
        Intent toGallery = shadowOf(topic).getNextStartedActivity();
        assertEquals(TopicGalleryActivity.class.getName(), toGallery.getComponent().getClassName());
        assertEquals(2, ((List<?>) toGallery.getSerializableExtra(TopicGalleryActivity.INTENT_IMGAGE_ENTITY)).size());
        assertEquals(1, toGallery.getIntExtra(TopicGalleryActivity.INTENT_IMAGE_POSITION, 0)); // the topic page animates on: gallery not built here
    }

    @Test
    public void topicPostsShowAgainWhenThePhoneIsTurned() throws Exception {
        SocialHelp.signIn(bob);
        // select_type 1 with the topic extras files Bob's post under the topic.
        post(new Intent().putExtra("select_type", 1).putExtra("topic_id", (int) morning).putExtra("topic_name", "晨跑"), "六点出发");
        SocialHelp.signIn(ann);
        ActivityController<NHandPickTopicActivity> topic = Robolectric.buildActivity(NHandPickTopicActivity.class,
                new Intent().putExtra("topic_id", (int) morning).putExtra("topic_name", "晨跑")).setup();
        topic.recreate(); // the screen and its two pages are rebuilt from the saved state
        ListView[] posts = new ListView[1];
        SocialHelp.untilAnimated("topic posts", () -> (posts[0] = (ListView) topic.get().findViewById(R.id.plv_events_topic)) != null
                && contents(posts[0]).size() == 1);
    }

    @Test
    public void topicPostOpenedFromTheHandPickedGridIsPraisedAndCommented() throws Exception {
        SocialHelp.signIn(bob);
        post(new Intent().putExtra("select_type", 1).putExtra("topic_id", (int) morning).putExtra("topic_name", "晨跑"), "六点出发");
        post(new Intent().putExtra("select_type", 1).putExtra("topic_id", (int) morning).putExtra("topic_name", "晨跑"), "河边五公里");
        Object postId = server.store().first("trace", "content", "六点出发").get("id");
        for (int i = 0; i < 10; i++) { // ten runners praised it from their phones
            long fan = server.addUser("f" + i, "wf" + i, "跑友" + i);
            // Inserted as type-10 comments, the type the praise check below also looks for, so
            // Ann's praise brings the total to 11.
            server.store().insert("comment", Store.row("traceId", postId, "userId", fan, "cType", 10, "content", "",
                    "time", 0L, "targetUserId", bob, "read", 1));
        }

        SocialHelp.signIn(ann);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rbtn_friends_life).performClick();
        Wait.forMillis(100);
        GridView grid = (GridView) home.findViewById(R.id.grid_view_dynamic);
        // Both of Bob's topic posts appear in the hand-picked grid.
        Wait.until("picked posts", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // The order of the grid is not fixed, so the post's index is chosen by its content.
        int at = "六点出发".equals(((DynamicResponse.Trace) grid.getAdapter().getItem(0)).getContent()) ? 0 : 1;
        // The detail screen is started for a result, hence getNextStartedActivityForResult.
        grid.getAdapter().getView(at, null, grid).findViewById(R.id.lin_choice_trace).performClick();
        HpTopicDetailActivity detail = Robolectric.buildActivity(HpTopicDetailActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        TextView content = (TextView) detail.findViewById(R.id.txt_context);
        Wait.until("detail", () -> "六点出发".equals(content.getText().toString()));
        assertEquals("晨跑", ((TextView) detail.findViewById(R.id.txt_events_title)).getText().toString());
        assertEquals("Bob", ((TextView) detail.findViewById(R.id.txt_name)).getText().toString());

        detail.findViewById(R.id.img_praise).performClick();
        Wait.until("praised", () -> server.store().first("comment", "traceId", postId, "userId", ann, "cType", 10) != null);
        GridView praisers = (GridView) detail.findViewById(R.id.gv_praise);
        TextView praiseCount = (TextView) detail.findViewById(R.id.txt_praise_count);
        // Ten inserted praises plus Ann's.
        Wait.until("count", () -> "11".equals(praiseCount.getText().toString()));
        Wait.until("praisers", () -> praisers.getAdapter().getCount() == 11);
        praisers.performItemClick(null, 10, 10); // past ten faces: everyone who praised it
        HpPraiseActivity all = Robolectric.buildActivity(HpPraiseActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView everyone = (ListView) all.findViewById(R.id.lv_praise);
        Wait.until("all praisers", () -> everyone.getAdapter().getCount() == 11);

        detail.findViewById(R.id.cbx_comment).performClick();
        // The comment box opens as its own window; the last window listed is taken as that popup.
        List<View> windows = SocialHelp.windows();
        View popup = windows.get(windows.size() - 1);
        popup.findViewById(R.id.btn_send).performClick();
        // Sending empty text must only show the toast.
        assertEquals("评论内容不能为空,请先输入", ShadowToast.getTextOfLatestToast());
        ((EditText) popup.findViewById(R.id.edt_comment)).setText("一起跑");
        popup.findViewById(R.id.btn_send).performClick();
        ListView comments = (ListView) detail.findViewById(R.id.lv_comment);
        Wait.until("commented", () -> comments.getAdapter().getCount() == 1);
        // Comments are stored as type 5, praises as type 10.
        assertEquals("一起跑", server.store().first("comment", "traceId", postId, "cType", 5).get("content"));
        // The comment checkbox shows the comment count.
        assertEquals("1", ((TextView) detail.findViewById(R.id.cbx_comment)).getText().toString());
    }

    private void post(Intent extras, String text) throws Exception {
        HpCreateTrackActivity create = Robolectric.buildActivity(HpCreateTrackActivity.class, extras).setup().get();
        ((EditText) create.findViewById(R.id.content_edit)).setText(text);
        create.findViewById(R.id.lin_title_right).performClick();
        // The create screen finishing is taken as the post having gone through.
        Wait.until("posted " + text, create::isFinishing);
    }

    /**
     * The tag is stored as articletype, which splits columns between the hand-picked page and the
     * learning and story tabs; version and format are 1, and content and url are empty.
     */
    private void column(String title, String description, int tag) {
        server.store().insert("column", Store.row("title", title, "resVersion", 1L, "description", description,
                "content", "", "format", 1, "url", "", "articletype", tag));
    }

    /**
     * Column titles in adapter order, skipping non-column rows; a null adapter gives an empty
     * list.
     */
    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getCount(); p++) {
            Object o = list.getAdapter().getItem(p);
            if (o instanceof ColumnListResp.ColumnListEntity) {
                out.add(((ColumnListResp.ColumnListEntity) o).title);
            }
        }
        return out;
    }

    private static List<String> contents(ListView list) {
        List<String> out = new ArrayList<>();
        // Also accepts a null list, because callers pass a list that may not be found yet while
        // polling.
        for (int p = 0; list != null && list.getAdapter() != null && p < list.getAdapter().getCount(); p++) {
            Object o = list.getAdapter().getItem(p);
            if (o instanceof GetTraceListByTopicEntity.TraceListBean) {
                out.add(((GetTraceListByTopicEntity.TraceListBean) o).getContent());
            }
        }
        return out;
    }
}
