/*
 * Drives the medal screens under Robolectric against a fresh in-process backend whose store
 * `setUp` seeds with three of Ann's medals: two marked for display at orders 0 and 1, and a hidden
 * one at order 2. The first test starts from Ann's own space and works through the medal list, a
 * server-loaded detail screen and the share picture. It then adds the hidden medal to the display
 * row and checks that going back writes the new order to the store and into the result intent. The
 * second test checks that Bob cannot open Ann's medals from her space, and that a medal list
 * opened with only id extras stores and returns nothing on back.
 */
package com.neusoft.core.ui.activity.common.medal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.constant.Config;
import com.neusoft.core.entity.user.MedalEntity;
import com.neusoft.core.ui.activity.user.GzoneActivity;
import com.neusoft.core.ui.activity.user.UserMedalActivity;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.testing.AppTestRunner;
import com.neusoft.testing.Servers;
import com.neusoft.testing.SocialHelp;
import com.neusoft.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;

import backend.BackendServer;
import backend.Store;

/** My medals from my space, a medal's detail from the server, the big-medal picture to share, the display order kept. */
@RunWith(AppTestRunner.class)
public class MedalJobTest {

    /**
     * Replaced in every `setUp`, so each test sees only the users and medals seeded there.
     */
    private BackendServer server;
    private long ann;
    private long bob;
    /**
     * Unix seconds one day (86400 s) before now; every seeded medal gets this as its award time.
     */
    private long awarded;

    @Before
    public void setUp() throws Exception {
        server = Servers.fresh();
        ann = server.addUser("p1", "w1", "Ann");
        bob = server.addUser("p2", "w2", "Bob");
        awarded = System.currentTimeMillis() / 1000 - 86400;
        // Display 1 at order 0 makes this medal lead the display row; with the next medal also
        // displayed, the space shows two medals, which is the count the tests wait for.
        medal(ann, "200001_HL", "迈出第一步", "完成第一次跑步", 1, 0);
        // The activity medal has no description, and `endTime` is put two hours (7200 s) after the
        // award time on the row map the helper returns.
        medal(ann, "300001_ACT", "城市夜跑", "", 1, 1).put("endTime", awarded + 7200);
        // Display 0 keeps the 50 km medal out of the row until the first test adds it.
        medal(ann, "200002_HL", "50公里", "累计跑满50公里", 0, 2);
    }

    @Test
    public void medalsListedDetailOpenedAndTheBigMedalPictureBuilt() throws Exception {
        SocialHelp.signIn(ann);
        // The share screen later shows this nickname, and the test asserts "Ann" there.
        UserUtil.setUserNickName("Ann"); // as the sign-in stores it
        GzoneActivity space = Robolectric.buildActivity(GzoneActivity.class, new Intent().putExtra("user_id", ann)).setup().get();
        // `mViewUserinfo` is private, so the `field` helper reads it by reflection to reach the
        // medal grid inside it.
        GridView shown = (GridView) ((View) field(space, "mViewUserinfo")).findViewById(R.id.gv_medal);
        // Only the two medals with display 1 appear on the space.
        Wait.until("shown medals", () -> shown.getAdapter().getCount() == 2);
        // On one's own space this starts the medal list for a result, and that intent is used to
        // build the next screen.
        shown.performItemClick(null, 0, 0);
        UserMedalActivity medals = Robolectric.buildActivity(UserMedalActivity.class,
                shadowOf(space).getNextStartedActivityForResult().intent).setup().get();
        // Shown-medal count before the add; it becomes "3/4" once the 50 km medal joins the row.
        assertEquals("2/4", ((TextView) medals.findViewById(R.id.txt_show_m)).getText().toString());
        GridView all = (GridView) medals.findViewById(R.id.gv_medal);
        View mileage = medals.mAdapter.getHeaderView(1, null, all); // after the one activity medal
        assertEquals("2/13", ((TextView) mileage.findViewById(R.id.txt_head_num)).getText().toString());
        // Finds the grid position of the 50 km medal. The entity id has no "_HL" suffix, so it is
        // compared as "200002"; -1 stays if no item matches.
        int fifty = -1;
        for (int p = 0; p < all.getAdapter().getCount(); p++) {
            MedalEntity m = (MedalEntity) all.getAdapter().getItem(p); // null: a section header cell
            fifty = m != null && "200002".equals(m.getMedalId()) ? p : fifty;
        }

        // The activity medal shown first in the display row: its name and dates come from the server.
        GridView row = (GridView) medals.findViewById(R.id.gv_medal_show);
        row.performItemClick(null, 1, 1);
        ActivityController<MedalDetailActivity> actScreen = Robolectric.buildActivity(MedalDetailActivity.class,
                shadowOf(medals).getNextStartedActivity()).setup();
        MedalDetailActivity act = actScreen.get();
        // The name sits inside the pager's pages, so `hasText` searches its whole view tree until
        // the server's answer is drawn.
        Wait.until("activity medal", () -> hasText(act.findViewById(R.id.vp_album), "城市夜跑"));
        // Back to my medals. The host hands this screen the display row's own list (a phone would copy it), so left
        // open it would see the row grow below and its pager throw at the next layout, whenever a late answer asks one.
        actScreen.pause().stop().destroy();

        // Opens the hidden 50 km medal's detail through the full grid, at the position found
        // above.
        all.performItemClick(null, fifty, fifty);
        MedalDetailActivity detail = Robolectric.buildActivity(MedalDetailActivity.class,
                shadowOf(medals).getNextStartedActivity()).setup().get();
        Wait.until("detail", () -> hasText(detail.findViewById(R.id.vp_album), "累计跑满50公里"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.img_action).getVisibility());
        detail.findViewById(R.id.img_action).performClick();
        ShareBigMedalActivity share = Robolectric.buildActivity(ShareBigMedalActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // The share screen appends "勋章" to the stored name "50公里".
        assertEquals("50公里勋章", ((TextView) share.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("累计跑满50公里", ((TextView) share.findViewById(R.id.txt_name_desc)).getText().toString());
        assertEquals("Ann", ((TextView) share.findViewById(R.id.nickTextView)).getText().toString());
        // Sharing writes the picture into the share directory and finishes the screen, which the
        // wait below relies on.
        share.findViewById(R.id.weixinFriendsButton).performClick();
        Wait.until("picture shared", share::isFinishing);
        // `listFiles` returns null when the directory does not exist, so the null check turns that
        // case into an assertion failure.
        File[] pictures = new File(Config.IMAGESHARE_PATH).listFiles((d, n) -> n.endsWith(".jpg"));
        assertTrue(pictures != null && pictures.length == 1 && pictures[0].length() > 0);

        // Back on my medals: "50公里" joins the display row, and leaving stores the new order.
        all.getAdapter().getView(fifty, null, all).findViewById(R.id.img_add).performClick();
        assertEquals("3/4", ((TextView) medals.findViewById(R.id.txt_show_m)).getText().toString());
        medals.onBackPressed();
        // The order 2 asserted next follows the two medals already shown at orders 0 and 1.
        Wait.until("order stored", () -> Store.num(server.store().first("userMedal", "medalId", "200002_HL").get("display")) == 1);
        assertEquals(2L, Store.num(server.store().first("userMedal", "medalId", "200002_HL").get("order")));
        // Result ids carry no suffix and follow the display row's order.
        assertEquals("200001,300001,200002", shadowOf(medals).getResultIntent().getStringExtra("display_m"));
    }

    @Test
    public void anotherUsersMedalsDontOpenAndAPageThatCantEditSendsNothing() throws Exception {
        // Bob is signed in but opens Ann's space, so her medals are someone else's.
        SocialHelp.signIn(bob);
        GzoneActivity annSpace = Robolectric.buildActivity(GzoneActivity.class, new Intent().putExtra("user_id", ann)).setup().get();
        GridView shown = (GridView) ((View) field(annSpace, "mViewUserinfo")).findViewById(R.id.gv_medal);
        Wait.until("her medals", () -> shown.getAdapter().getCount() == 2);
        shown.performItemClick(null, 0, 0);
        // Clicking another user's medal starts nothing.
        assertNull(shadowOf(annSpace).getNextStartedActivityForResult());

        // Built straight from id lists, each with a trailing comma, and these lists flip the
        // seeded flags. The store asserts below show that going back sent none of it.
        UserMedalActivity readOnly = Robolectric.buildActivity(UserMedalActivity.class, new Intent()
                .putExtra("display_ids", "200002_HL,").putExtra("undisplay_ids", "200001_HL,")).setup().get();
        readOnly.onBackPressed();
        assertTrue(readOnly.isFinishing());
        assertNull(shadowOf(readOnly).getResultIntent());
        assertEquals(1L, Store.num(server.store().first("userMedal", "medalId", "200001_HL").get("display")));
        assertEquals(0L, Store.num(server.store().first("userMedal", "medalId", "200002_HL").get("display")));
    }

    /**
     * Inserts one `userMedal` row stamped with the shared award time and returns the row map so a
     * caller can add fields such as `endTime`.
     */
    private java.util.Map<String, Object> medal(long user, String id, String name, String describe, int display, int order) {
        return server.store().insert("userMedal", Store.row("userId", user, "medalId", id, "name", name,
                "describe", describe, "time", awarded, "display", display, "order", order));
    }

    /**
     * Depth-first search for a `TextView` whose text equals `text`; for a view that is not a
     * `ViewGroup` the loop runs zero times.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks only at fields declared on the runtime class itself, with no superclass search, unlike
     * `ActsJobTest`'s `field`.
     */
    private static Object field(Object screen, String name) throws Exception {
        Field f = screen.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(screen);
    }
}
