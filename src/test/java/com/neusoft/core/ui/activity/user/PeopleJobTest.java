/*
 * Exercises the friend features across several screens, using one new backend with three users,
 * Ann, Bob and Cat, all given the same city. Tests switch the current user with SocialHelp.signIn
 * between steps, build each screen with Robolectric and wait for its asynchronous lists. They then
 * check both what the screen shows and which follow rows the store holds. GzoneActivity's views
 * are private fields, so field() and text() read them by name through reflection, and renaming
 * those fields breaks these tests. rowOf, nameIn and posts match adapter items by entity class, so
 * rows of any other type are ignored.
 */
package com.neusoft.core.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.MatrixCursor;
import android.provider.ContactsContract;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.friend.FriendSuggestEntity;
import com.neusoft.core.entity.track.TrackEntity;
import com.neusoft.core.entity.user.AttentionEntity;
import com.neusoft.core.entity.user.FansEntity;
import com.neusoft.core.ui.activity.friend.CellPhoneAddFriendsActivity;
import com.neusoft.core.ui.activity.friend.FriendsSuggestActivity;
import com.neusoft.core.ui.activity.home.HomeActivity;
import com.neusoft.core.ui.activity.more.RunFriendsActivity;
import com.neusoft.core.ui.activity.track.CreateTrackActivity;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.testing.AppTestRunner;
import com.neusoft.testing.ServerRuns;
import com.neusoft.testing.Servers;
import com.neusoft.testing.SocialHelp;
import com.neusoft.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import backend.BackendServer;
import backend.Store;

/** Find, follow and list friends; personal spaces (mine from my centre, another user's). Medals are in MedalJobTest. */
@RunWith(AppTestRunner.class)
public class PeopleJobTest {

    private BackendServer server;
    /**
     * Ids of the users added in setUp; the tests use them for sign-in and as keys for follow rows.
     */
    private long ann;
    private long bob;
    private long cat;

    @Before
    public void setUp() throws Exception {
        server = Servers.fresh();
        ann = server.addUser("p1", "w1", "Ann");
        bob = server.addUser("p2", "w2", "Bob");
        cat = server.addUser("p3", "w3", "Cat");
        for (long id : new long[] {ann, bob, cat}) {
            // Every user gets the same city before any test runs.
            server.store().get("user", id).put("city", "北京");
        }
    }

    @Test
    public void followASuggestedRunnerAndSeeBothSidesOfTheFriendship() throws Exception {
        // Bob gets one run an hour ago with 8000 as its distance, which his suggestion row later
        // reports as total mileage, together with rank 1.
        ServerRuns.add(server, bob, System.currentTimeMillis() / 1000 - 3600, 8000, 2400, 0);
        SocialHelp.signIn(ann);
        FriendsSuggestActivity suggest = Robolectric.buildActivity(FriendsSuggestActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) suggest.findViewById(R.id.lv_friend);
        // rowOf returns -1 until a row with that nickname is in the list, so this waits for both
        // suggestions.
        Wait.until("suggestions", () -> rowOf(list, "Bob") >= 0 && rowOf(list, "Cat") >= 0);
        FriendSuggestEntity bobRow = (FriendSuggestEntity) list.getItemAtPosition(rowOf(list, "Bob"));
        assertEquals(8000, bobRow.getTotalMileage(), 0.01);
        assertEquals(1, bobRow.getRank());
        // The row view is built straight from the adapter with no recycled view, so the click
        // reaches a freshly bound add button.
        View row = list.getAdapter().getView(rowOf(list, "Bob"), null, list);
        TextView add = (TextView) row.findViewById(R.id.btn_add);
        add.performClick();
        // Following is confirmed in the store as a follow row from Ann to Bob.
        Wait.until("followed", () -> server.store().first("follow", "userId", ann, "friendId", bob) != null);

        RunFriendsActivity mine = Robolectric.buildActivity(RunFriendsActivity.class).setup().get();
        ListView follows = (ListView) mine.findViewById(R.id.plv_relation);
        Wait.until("my follows", () -> nameIn(follows, "Bob"));

        // Bob sees Ann among his fans and follows back: both show as mutual.
        SocialHelp.signIn(bob);
        // Bob is signed in before this screen is built, so it shows his relations.
        RunFriendsActivity his = Robolectric.buildActivity(RunFriendsActivity.class).setup().get();
        his.findViewById(R.id.rb_fans).performClick();
        // The short pause lets the fans tab's fragment be added before visibleList looks for it.
        Wait.forMillis(100);
        ListView fans = (ListView) visibleList(his);
        Wait.until("his fans", () -> nameIn(fans, "Ann"));
        GzoneActivity annSpace = Robolectric.buildActivity(GzoneActivity.class, new Intent().putExtra("user_id", ann)).setup().get();
        TextView follow = (TextView) field(annSpace, "txtFollow");
        // 关注 means Bob does not follow Ann yet. Waiting on both the button and the name means the
        // relation and profile requests have both returned.
        Wait.until("relation and profile", () -> "关注".equals(follow.getText().toString()) && "Ann".equals(text(annSpace, "txtName")));
        follow.performClick();
        // After Bob follows back, the button reads 已关注 and the chat button appears, which is the
        // mutual state.
        Wait.until("mutual", () -> "已关注".equals(follow.getText().toString())
                && ((View) field(annSpace, "btnChat")).getVisibility() == View.VISIBLE);
        // The counts refresh on their own: with mutual following, Ann has one fan and follows one
        // user.
        Wait.until("counts", () -> text(annSpace, "txtFansCount").equals("粉丝 1"));
        assertEquals("关注 1", text(annSpace, "txtAttentionCount"));

        // Unfollow from the same button.
        follow.performClick();
        // A second click on the same button unfollows, and Bob's follow row to Ann must be gone.
        Wait.until("unfollowed", () -> "关注".equals(follow.getText().toString()));
        assertEquals(null, server.store().first("follow", "userId", bob, "friendId", ann));
    }

    @Test
    public void searchListsFriendsBeforeStrangersAndContactsAreInvitedBySms() throws Exception {
        long bobby = server.addUser("p4", "w4", "Bobby");
        // Ann already follows Bobby. This puts him first in the search results, with relation 2.
        server.store().insert("follow", Store.row("userId", ann, "friendId", bobby, "time", 0L));
        SocialHelp.signIn(ann);
        UserUtil.setUserNickName("Ann"); // as the sign-in stores it
        FriendsSuggestActivity suggest = Robolectric.buildActivity(FriendsSuggestActivity.class).setup().get();
        suggest.findViewById(R.id.rel_friend_search).performClick();
        Wait.forMillis(100);
        EditText key = (EditText) suggest.findViewById(R.id.edt_friend_search);
        // The results are the lv_friend inside fag_layout, not the suggestion list that uses the
        // same id.
        ListView found = (ListView) suggest.findViewById(R.id.fag_layout).findViewById(R.id.lv_friend);
        key.setText("Bob");
        // The search runs on the IME search action, not on typing.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The key Bob finds Bobby and Bob but not Ann or Cat, with the followed Bobby first.
        Wait.until("found", () -> found.getAdapter().getCount() == 2);
        assertEquals("Bobby", ((FriendSuggestEntity) found.getAdapter().getItem(0)).getNickName());
        assertEquals(2, ((FriendSuggestEntity) found.getAdapter().getItem(0)).getRelation());
        assertEquals("Bob", ((FriendSuggestEntity) found.getAdapter().getItem(1)).getNickName());
        // A blank key empties the results at once, without any search action.
        key.setText(" ");
        assertEquals(0, found.getAdapter().getCount());

        MatrixCursor book = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER});
        book.addRow(new Object[] {"老王", "13800000001"});
        book.addRow(new Object[] {"小李", "13800000002"});
        // Registering AddressBook under the contacts authority sends the screen's contact queries
        // to these two rows.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new AddressBook(book));
        // READ_CONTACTS is granted before the contacts screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        suggest.findViewById(R.id.phone_add_friends).performClick();
        // The contacts screen is built from the intent the suggest screen just started.
        CellPhoneAddFriendsActivity contacts = Robolectric.buildActivity(CellPhoneAddFriendsActivity.class,
                shadowOf(suggest).getNextStartedActivity()).setup().get();
        ListView people = (ListView) contacts.findViewById(R.id.lv_friend);
        Wait.until("address book", () -> people.getAdapter().getCount() == 2);
        // Inviting the second contact, 小李, must start an SMS to 13800000002 whose body asks them
        // to search for Ann, the nickname set above.
        people.getAdapter().getView(1, null, people).findViewById(R.id.btn_add).performClick();
        Intent sms = shadowOf(contacts).getNextStartedActivity();
        assertEquals("smsto:13800000002", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("搜索Ann"));
    }

    @Test
    public void typingInTheFansSearchBeforeTheListArrivesKeepsTheScreen() throws Exception {
        // Ann follows Bob, so Bob has exactly one fan.
        server.store().insert("follow", Store.row("userId", ann, "friendId", bob, "time", 0L));
        SocialHelp.signIn(bob);
        RunFriendsActivity his = Robolectric.buildActivity(RunFriendsActivity.class).setup().get();
        his.findViewById(R.id.rb_fans).performClick();
        // Running pending transactions adds the fans fragment right away, so its list exists
        // before any page has arrived.
        his.getSupportFragmentManager().executePendingTransactions();
        ListView fans = (ListView) visibleList(his);
        // The list's grandparent is the fans tab view that holds its search box.
        View fansTab = (View) fans.getParent().getParent();
        ((EditText) fansTab.findViewById(R.id.edt_search)).setText("A"); // before the first page is in
        // Filtering with "A" on an empty list must leave the screen working, and Ann must appear
        // when the page arrives.
        Wait.until("his fans", () -> nameIn(fans, "Ann"));
    }

    @Test
    public void mySpaceShowsProfileRunsAndHandsMyMedalsOn() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        ServerRuns.add(server, ann, now - 7200, 5000, 1500, 0);
        // The two runs of 5000 and 3000 add to 8000, which the space shows as 8 in txtLength.
        ServerRuns.add(server, ann, now - 3600, 3000, 900, 0);
        server.store().insert("userMedal", Store.row("userId", ann, "medalId", "HL0001", "name", "首跑", "describe", "完成第一次跑步", "time", now, "display", 1, "order", 0));
        // Only the medal with display 1 belongs in the grid; the display 0 medal is passed on as
        // hidden.
        server.store().insert("userMedal", Store.row("userId", ann, "medalId", "HL0002", "name", "五公里", "describe", "单次跑满五公里", "time", now, "display", 0, "order", 1));
        SocialHelp.signIn(ann);
        GzoneActivity space = Robolectric.buildActivity(GzoneActivity.class, new Intent().putExtra("user_id", ann)).setup().get();
        Wait.until("profile", () -> "Ann".equals(text(space, "txtName")));
        assertEquals("8", text(space, "txtLength"));
        // On one's own space the follow button is hidden.
        assertEquals(View.GONE, ((View) field(space, "txtFollow")).getVisibility());

        android.widget.GridView medalsShown = (android.widget.GridView) field(space, "gvMedal");
        assertEquals(1, medalsShown.getAdapter().getCount());
        // Clicking a medal opens UserMedalActivity for a result, with shown and hidden ids as
        // comma-terminated lists, HL0001, and HL0002,.
        medalsShown.performItemClick(null, 0, 0);
        Intent toMedals = shadowOf(space).getNextStartedActivityForResult().intent;
        assertEquals(UserMedalActivity.class.getName(), toMedals.getComponent().getClassName());
        assertEquals("HL0001,", toMedals.getStringExtra("display_ids"));
        assertEquals("HL0002,", toMedals.getStringExtra("undisplay_ids"));
    }

    @Test
    public void myCentreOpensMySpaceWithMyPostsAndAnotherSpaceShowsOnlyTheirs() throws Exception {
        // post() signs in each author, so Ann is signed in again below before the home screen is
        // built.
        post(bob, "河边慢跑");
        post(ann, "第一次十公里");
        post(ann, "雨中训练");
        SocialHelp.signIn(ann);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tab_more).performClick();
        // The pause lets the more tab appear before txt_me is clicked.
        Wait.forMillis(100);
        home.findViewById(R.id.txt_me).performClick();
        UserActivity centre = Robolectric.buildActivity(UserActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TextView nick = (TextView) centre.findViewById(R.id.txt_nickname);
        Wait.until("my name", () -> "Ann".equals(nick.getText().toString()));
        centre.findViewById(R.id.myself_person).performClick();
        GzoneActivity mine = Robolectric.buildActivity(GzoneActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
        // Only Ann's two posts appear in her space, not Bob's.
        Wait.until("my posts", () -> posts(mine).size() == 2);
        assertTrue(posts(mine).containsAll(java.util.Arrays.asList("第一次十公里", "雨中训练")));
        assertEquals(View.GONE, ((View) field(mine, "txtFollow")).getVisibility());

        GzoneActivity his = Robolectric.buildActivity(GzoneActivity.class, new Intent().putExtra("user_id", bob)).setup().get();
        Wait.until("his posts", () -> posts(his).size() == 1);
        // Bob's space lists only his one post, and its follow button reads 关注 because Ann does not
        // follow him.
        assertEquals("[河边慢跑]", posts(his).toString());
        Wait.until("his name", () -> "Bob".equals(text(his, "txtName")));
        assertEquals("关注", text(his, "txtFollow"));
    }

    /** The phone's address book, answering every query with the given rows. */
    private static final class AddressBook extends android.content.ContentProvider {
        /**
         * The cursor every query returns, whatever the URI, projection or selection. Writes change
         * nothing.
         */
        private final android.database.Cursor rows;

        AddressBook(android.database.Cursor rows) {
            this.rows = rows;
        }

        /**
         * Returning true reports the provider as loaded.
         */
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return rows; }
        @Override public String getType(android.net.Uri u) { return null; }
        @Override public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri u, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Signs the author in, types the text into a new CreateTrackActivity opened with select_type 1
     * and taps the title-bar right button. The screen finishing is taken as the post having been
     * sent.
     */
    private static void post(long user, String text) throws Exception {
        SocialHelp.signIn(user);
        CreateTrackActivity create = Robolectric.buildActivity(CreateTrackActivity.class,
                new Intent().putExtra("select_type", 1)).setup().get();
        ((android.widget.EditText) create.findViewById(R.id.content_edit)).setText(text);
        create.findViewById(R.id.lin_title_right).performClick();
        Wait.until("posted", create::isFinishing);
    }

    private static java.util.List<String> posts(GzoneActivity space) throws Exception {
        ListView list = (ListView) field(space, "plvGzone");
        java.util.List<String> out = new java.util.ArrayList<>();
        // A missing adapter gives an empty list instead of an exception, so waits can poll before
        // the list is set up. Items that are not TrackEntity are skipped.
        for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getCount(); p++) {
            Object o = list.getAdapter().getItem(p);
            if (o instanceof TrackEntity) {
                out.add(((TrackEntity) o).getContent());
            }
        }
        return out;
    }

    /**
     * Only fields declared on the screen's own class are found this way, not inherited ones.
     */
    private static Object field(Object screen, String name) throws Exception {
        java.lang.reflect.Field f = screen.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(screen);
    }

    private static String text(Object screen, String name) throws Exception {
        return ((TextView) field(screen, name)).getText().toString();
    }

    /**
     * Positions are the list's flat positions, which include group headers; the type check skips
     * those. Returns -1 when no row has that nickname.
     */
    private static int rowOf(ExpandableListView list, String name) {
        for (int p = 0; p < list.getCount(); p++) {
            Object o = list.getItemAtPosition(p);
            if (o instanceof FriendSuggestEntity && name.equals(((FriendSuggestEntity) o).getNickName())) {
                return p;
            }
        }
        return -1;
    }

    /**
     * Matches both follow rows and fan rows, so the same check works on either tab.
     */
    private static boolean nameIn(ListView list, String name) {
        for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getCount(); p++) {
            Object o = list.getAdapter().getItem(p);
            if ((o instanceof AttentionEntity.FriendList && name.equals(((AttentionEntity.FriendList) o).getNickName()))
                    || (o instanceof FansEntity.FollowerList && name.equals(((FansEntity.FollowerList) o).getNickName()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The fans tab is found by its fragment class. The AssertionError is thrown if that fragment
     * has not been added yet.
     */
    private static View visibleList(RunFriendsActivity a) {
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.neusoft.core.ui.fragment.more.FansFragment) {
                return f.getView().findViewById(R.id.plv_relation);
            }
        }
        throw new AssertionError("no fans tab");
    }
}
