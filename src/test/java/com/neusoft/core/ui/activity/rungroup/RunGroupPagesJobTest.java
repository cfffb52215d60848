/*
 * Robolectric tests for the run-group screens. Each test gets a fresh backend with two registered
 * users and signs one of them in. It creates a group and sometimes a membership through the shared
 * RunGroupJobTest helpers, then drives the screens with clicks. Results are checked in views, in
 * the intents the screens start, in private fields read by name, and in the backend's store.
 * Screens load their data after requests return, so tests use Wait.until to poll for it before
 * asserting, and the list helpers lay views out before reading rows from them.
 */
package com.neusoft.core.ui.activity.rungroup;

import static com.neusoft.core.ui.activity.rungroup.RunGroupJobTest.createGroup;
import static com.neusoft.core.ui.activity.rungroup.RunGroupJobTest.drainStarted;
import static com.neusoft.core.ui.activity.rungroup.RunGroupJobTest.field;
import static com.neusoft.core.ui.activity.rungroup.RunGroupJobTest.join;
import static com.neusoft.core.ui.activity.rungroup.RunGroupJobTest.layOut;
import static com.neusoft.core.ui.activity.rungroup.RunGroupJobTest.rows;
import static com.neusoft.core.ui.activity.rungroup.RunGroupJobTest.run;
import static com.neusoft.core.ui.activity.rungroup.RunGroupJobTest.signIn;
import static com.neusoft.core.ui.activity.rungroup.RunGroupJobTest.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.ui.activity.common.album.AlbumJobTest.Pictures;
import com.neusoft.core.entity.rungroup.RunClubTrainingRankEntity;
import com.neusoft.core.ui.activity.rungroup.act.ActAlbumUploadActivity;
import com.neusoft.core.ui.activity.rungroup.act.RunGroupActDetailActivity;
import com.neusoft.core.ui.activity.rungroup.detail.HistoryOfActivitiesActivity;
import com.neusoft.core.ui.activity.rungroup.detail.PhotoWallDetailActivity;
import com.neusoft.core.ui.activity.rungroup.detail.RunGroupDetailActivity;
import com.neusoft.core.ui.activity.rungroup.notice.GroupNoticeActivity;
import com.neusoft.core.ui.activity.rungroup.settings.RunGroupSettingsActivity;
import com.neusoft.testing.AppTestRunner;
import com.neusoft.testing.Screens;
import com.neusoft.testing.Servers;
import com.neusoft.testing.SocialHelp;
import com.neusoft.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import backend.Store;

/** "My groups" on the run-group screen, the group's settings, an activity's photo wall, the training count. */
@RunWith(AppTestRunner.class)
public class RunGroupPagesJobTest {

    /**
     * A new backend from Servers.fresh() for every test. Tests read its store to check what the
     * app actually sent, not only what the screens show.
     */
    private BackendServer server;
    /**
     * Ids returned by addUser for the two accounts registered in setUp. signIn and join take these
     * ids, not the phone numbers.
     */
    private long ann;
    private long bob;

    @Before
    public void setUp() throws Exception {
        server = Servers.fresh();
        // Ann is registered first. In every test she is signed in when the group is created, so
        // she is the group's creator.
        ann = server.addUser("p1", "w1", "Ann");
        bob = server.addUser("p2", "w2", "Bob");
    }

    @Test
    public void memberOpensAGroupFromMyGroups() throws Exception {
        signIn(ann);
        // createGroup returns the new group's id. That id is used as the intent extra, as the
        // clicked row id, and as the store key below.
        long club = createGroup("晨跑团", null);
        // Bob is added so the group has a member besides its creator. Ann stays signed in, so the
        // list shows her own groups.
        join(bob, club);

        ExpandableListView list = myGroups();
        // ExpandableListView counts group header rows in its flat positions. Child 0 of expanded
        // group 0 therefore sits after the header, so it must be converted rather than passed as
        // 0.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        // getChildAt only indexes attached rows, counted from the first visible one. Subtracting
        // getFirstVisiblePosition turns the flat position into that index, and myGroups has laid
        // the list out so the row exists.
        View row = list.getChildAt(flat - list.getFirstVisiblePosition());
        assertEquals("晨跑团", ((TextView) row.findViewById(R.id.txt_rungroup_name)).getText().toString());
        // The group id is passed as the clicked row's id, along with its flat position.
        list.performItemClick(row, flat, club);

        RunGroupDetailActivity detail = Screens.open(RunGroupDetailActivity.class);
        // The detail screen's entity is read by field name. It stays null until the group's data
        // has arrived, and the title is only filled after that.
        Wait.until("group page", () -> field(detail, "mRunGroupDetailEntity") != null);
        assertEquals("晨跑团", ((TextView) detail.findViewById(R.id.txt_title_name)).getText().toString());
        // The signed-in user already belongs to this group, so the apply button must be hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_apply).getVisibility());
    }

    @Test
    public void memberOpensTheNoticesFromTheNoticeButtonOfHisGroupsRow() throws Exception {
        signIn(ann);
        long club = createGroup("晨跑团", null);
        join(bob, club);

        ExpandableListView list = myGroups();
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        View row = list.getChildAt(flat - list.getFirstVisiblePosition());
        // The notice button inside the row is clicked, not the row itself, so this checks the
        // button's own handler.
        row.findViewById(R.id.btn_anno).performClick();

        GroupNoticeActivity notices = Screens.open(GroupNoticeActivity.class);
        // The 0 default would make a missing group-id extra fail, since the group id comes back
        // from createGroup.
        assertEquals(club, notices.getIntent().getLongExtra("intent_rungroup_id", 0));
        // The default of -1 makes a missing role extra fail instead of passing as the expected 0.
        assertEquals(0, notices.getIntent().getIntExtra("intent_user_role", -1));
    }

    @Test
    public void openGroupStaysOpenWhenTheCreatorLeavesItsSettings() throws Exception {
        signIn(ann);
        long club = createGroup("晨跑团", null);
        RunGroupDetailActivity detail = openGroupPage(club);
        // For the creator, the title bar's right-hand area opens the group's settings.
        detail.findViewById(R.id.lin_title_right).performClick();
        RunGroupSettingsActivity settings = Screens.open(RunGroupSettingsActivity.class);
        // A group made by createGroup starts open, so the switch must come up checked.
        assertTrue(((Switch) settings.findViewById(R.id.sw_open)).isChecked());
        // Going back from settings is what saves them. The toast confirms the edit call succeeded.
        settings.findViewById(R.id.btn_title_back).performClick();
        Screens.toastShows("跑团编辑成功");
        // Store.num reads the stored number as a long. isOpen still being 1 shows the switch's
        // state was sent unchanged.
        assertEquals(1L, Store.num(server.store().get("club", club).get("isOpen")));
    }

    @Test
    public void timeMachineClosesItsLoadingDialogWhenItsTimelineFails() throws Exception {
        // the stand-in does not answer the group's timeline
        signIn(ann);
        long club = createGroup("晨跑团", null);
        // Detail page to settings, then the time row opens TimeMachineActivity.
        openGroupPage(club).findViewById(R.id.lin_title_right).performClick();
        Screens.open(RunGroupSettingsActivity.class).findViewById(R.id.rel_rungroup_time).performClick();
        Screens.open(TimeMachineActivity.class);
        // The latest dialog right after the screen opens is its loading dialog. It is captured now
        // so a later dialog cannot take its place in the check.
        Dialog loading = ShadowDialog.getLatestDialog();
        // This passes only if the failure path dismisses the dialog. If it stays up, the wait runs
        // out.
        Wait.until("loading closed", () -> !loading.isShowing());
    }

    @Test
    public void creatorOpensTheActivityHistoryFromTheGroupPage() throws Exception {
        signIn(ann);
        long club = createGroup("晨跑团", null);
        RunGroupDetailActivity detail = openGroupPage(club);
        ListView page = (ListView) detail.findViewById(R.id.plv_run_group);
        // Selecting the last position scrolls the list to its end, where the admin's history
        // button sits.
        page.setSelection(page.getCount() - 1); // scrolled to the end of the page
        // layOut forces a layout pass after the selection. Without it, the scrolled rows are not
        // attached and the visibility check could not see the button.
        layOut(page);
        assertTrue(visible(detail, R.id.btn_act_history_admin));
        detail.findViewById(R.id.btn_act_history_admin).performClick();
        Screens.open(HistoryOfActivitiesActivity.class);
    }

    @Test
    public void photoUploadedForAnActivityShowsOnItsWallAndIsPraised() throws Exception {
        signIn(ann);
        long club = createGroup("晨跑团", null);
        join(bob, club);
        // The activity row goes straight into the store. Its start time is one hour from now in
        // seconds, for example now/1000 = 1,700,000,000 gives 1,700,003,600, and closed is 0.
        // Store.num of the generated id gives the activity id.
        long act = Store.num(server.store().insert("offAct", Store.row("clubId", club, "creator", ann, "name", "夜跑",
                "tarLocation", "断桥", "repeatDay", "0", "startTime", System.currentTimeMillis() / 1000 + 3600, "closed", 0L)).get("id"));

        // the creator uploads a picture of the phone's from the activity page
        signIn(ann);
        // One phone picture is offered. Registering Pictures under the MediaStore authority makes
        // the album's media queries return exactly that file.
        Pictures.paths = new String[] {SocialHelp.picture("run.png")};
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        Intent open = new Intent(AppContext.getInstance(), RunGroupActDetailActivity.class).putExtra("intent_rungroup_act_id", act);
        // The activity detail screen is opened directly with the activity id. The same intent is
        // reused later for the second user.
        RunGroupActDetailActivity detail = Robolectric.buildActivity(RunGroupActDetailActivity.class, open).setup().get();
        Wait.until("upload button", () -> visible(detail, R.id.btn_upload));
        drainStarted();
        detail.findViewById(R.id.btn_upload).performClick();
        ActAlbumUploadActivity upload = Screens.open(ActAlbumUploadActivity.class);
        GridView grid = (GridView) upload.findViewById(R.id.gv_album);
        // The grid count reaches 1 once the album has loaded the single picture from the provider.
        Wait.until("phone pictures", () -> grid.getAdapter().getCount() == 1);
        // getView builds a fresh row bound to the adapter. Clicking its image selects the picture
        // for upload.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_photo).performClick();
        upload.findViewById(R.id.btn_upload).performClick();
        // The upload button sends the selected picture, and the toast text marks the end of the
        // upload.
        Screens.toastShows("上传完毕！");

        // a member sees it on the activity's photo wall and praises it
        signIn(bob);
        // A new instance of the same screen is built for the second user, with the same intent and
        // activity id.
        RunGroupActDetailActivity seen = Robolectric.buildActivity(RunGroupActDetailActivity.class, open).setup().get();
        // The count view may not exist until the detail layout is inflated, hence the null check
        // before the text check. The text must report exactly one photo.
        Wait.until("photo count", () -> seen.findViewById(R.id.txt_photo_count) != null
                && "照片：1张".equals(((TextView) seen.findViewById(R.id.txt_photo_count)).getText().toString()));
        drainStarted();
        seen.findViewById(R.id.rel_album).performClick();
        PhotoWallDetailActivity wall = Screens.open(PhotoWallDetailActivity.class);
        ListView photos = (ListView) wall.findViewById(R.id.plv_photo);
        // rows comes from the shared helper. The wall is ready when it has exactly the one
        // uploaded photo.
        Wait.until("photo wall", () -> rows(photos).getCount() == 1);
        View row = rows(photos).getView(0, null, photos);
        assertEquals("Ann", ((TextView) row.findViewById(R.id.txt_upload_name)).getText().toString());
        TextView praise = (TextView) row.findViewById(R.id.txt_praise);
        // The praise count starts at "0" for a new photo.
        assertEquals("0", praise.getText().toString());
        praise.performClick();
        // The label changes to "1" once the praise has gone through.
        Wait.until("praised", () -> "1".equals(praise.getText().toString()));
        // The photo is found in the store by its resource id, the activity id. okUsers must list
        // only the second user's id, and it must equal a List of Long to pass.
        List<?> praised = (List<?>) server.store().first("photo", "resId", act).get("okUsers");
        assertEquals(Arrays.asList(bob), praised);
    }

    @Test
    public void trainingCountListsTheMembersByTheirRunsOfTheDay() throws Exception {
        signIn(ann);
        long club = createGroup("晨跑团", null);
        join(bob, club);
        // todayStart is local midnight in seconds. Runs at +1 and +2 seconds fall on today, while
        // the one three days earlier falls outside the day tab.
        long today = todayStart();
        run(server, ann, today + 1, 5000);
        // The third argument of run comes back as total miles: 8000 is asserted for this run
        // below.
        run(server, bob, today + 2, 8000);
        // If this 20000 run counted, the second user would total 28000. The 8000 asserted below
        // shows the day tab leaves it out.
        run(server, bob, today - 3 * 24 * 3600, 20000);

        signIn(ann);
        Intent in = new Intent(AppContext.getInstance(), WeekTrainActivity.class).putExtra("intent_rungroup_id", club);
        WeekTrainActivity week = Robolectric.buildActivity(WeekTrainActivity.class, in).setup().get();
        drainStarted();
        // The record label on the week screen opens TrainCountActivity.
        week.findViewById(R.id.txt_record).performClick();
        TrainCountActivity count = Screens.open(TrainCountActivity.class);
        // Each link is checked for null before it is used, because the day fragment and then its
        // adapter are created only after the screen and its request finish. Two entries are
        // expected, one per member who ran today.
        Wait.until("day tab", () -> field(count, "dayFg") != null && field(field(count, "dayFg"), "myAdapter") != null
                && ((android.widget.Adapter) field(field(count, "dayFg"), "myAdapter")).getCount() == 2);
        android.widget.Adapter ranking = (android.widget.Adapter) field(field(count, "dayFg"), "myAdapter");
        // The ranking is ordered by today's distance: 8000 puts the second user first and 5000
        // puts the creator second.
        RunClubTrainingRankEntity.TrainCountList first = (RunClubTrainingRankEntity.TrainCountList) ranking.getItem(0);
        RunClubTrainingRankEntity.TrainCountList second = (RunClubTrainingRankEntity.TrainCountList) ranking.getItem(1);
        assertEquals("Bob", first.getNickName());
        // The distance is compared as a double with a 0.1 tolerance.
        assertEquals(8000, first.getTotalMiles(), 0.1);
        assertEquals("Ann", second.getNickName());
    }

    /** The run-group screen, once its "my groups" list shows the one group, laid out. */
    private ExpandableListView myGroups() throws Exception {
        // drainStarted runs before the run-group screen is built.
        drainStarted();
        RunGroupActivity groups = Robolectric.buildActivity(RunGroupActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) groups.findViewById(R.id.plv_run_group);
        // The wait needs both conditions: group 0 holds exactly the one group and is expanded.
        // Otherwise the child row asked for in the tests does not exist.
        Wait.until("my groups", () -> list.getExpandableListAdapter().getChildrenCount(0) == 1 && list.isGroupExpanded(0));
        // The list is laid out so its rows are attached before getChildAt is used.
        layOut(list);
        return list;
    }

    /** Today's 00:00 of this machine, in seconds. */
    private static long todayStart() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        // Milliseconds are divided by 1000 to get the seconds the run rows use.
        return c.getTimeInMillis() / 1000;
    }

    /**
     * Opens the detail page by group id and waits until its entity has loaded, so the title-bar
     * click and the page list act on filled views. drainStarted runs before the page is returned.
     */
    private static RunGroupDetailActivity openGroupPage(long club) throws Exception {
        Intent in = new Intent(AppContext.getInstance(), RunGroupDetailActivity.class).putExtra("intent_rungroup_id", club);
        RunGroupDetailActivity detail = Robolectric.buildActivity(RunGroupDetailActivity.class, in).setup().get();
        Wait.until("group page", () -> field(detail, "mRunGroupDetailEntity") != null);
        drainStarted();
        return detail;
    }
}
