/*
 * Robolectric tests of an activity's about page and of its introduction editor, run against a
 * fresh BackendServer. setUp adds two users and one activity created by Ann that is already under
 * way. Each test signs a user in, opens screens from intents and follows the screens they start
 * with openFrom, which destroys the starting screen before Screens.open builds the next. Results
 * are checked in the server store: the member row after quitting, and the photo and file rows
 * after pictures are picked through pick, which answers the picker request with a file path.
 */
package com.neusoft.core.ui.activity.more;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.http.ex.HttpActivityApi;
import com.neusoft.core.ui.activity.company.CpActDetailActivity;
import com.neusoft.core.ui.activity.company.intro.CpActIntroCreateSelectActivity;
import com.neusoft.core.ui.activity.qrcode.GenerateQRcodeActivity;
import com.neusoft.core.ui.activity.rungroup.RunGroupJobTest;
import com.neusoft.core.ui.activity.rungroup.intro.RunthIntroCreateActivity;
import com.neusoft.core.ui.activity.rungroup.intro.RunthIntroEditActivity;
import com.neusoft.core.ui.view.setitem.SettingsItemView;
import com.neusoft.testing.AppTestRunner;
import com.neusoft.testing.Screens;
import com.neusoft.testing.Servers;
import com.neusoft.testing.SocialHelp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import backend.Store;

/** An activity's about page (its description, QR code and quitting) and the picture of its introduction edited. */
@RunWith(AppTestRunner.class)
public class ActAboutJobTest {

    private BackendServer server;
    private long ann;
    private long bob;
    /**
     * Id of the activity row; the about page and the introduction screens are opened on it, and
     * photos() lists by it.
     */
    private long act;

    @Before
    public void setUp() throws Exception {
        server = Servers.fresh();
        ann = server.addUser("p1", "w1", "Ann");
        bob = server.addUser("p2", "w2", "Bob");
        // Seconds: the start is an hour ago and the end a week ahead, so the activity is running
        // when the tests open it.
        long now = System.currentTimeMillis() / 1000;
        act = Store.num(server.store().insert("activity", Store.row("clubId", 0L, "creator", ann, "name", "周末长跑",
                "description", "每周六早上七点江边集合", "startTime", now - 3600, "endTime", now + 7 * 86400, "teams", 0L,
                "verifyItem", "", "resVersion", 0L)).get("id"));
    }

    @Test
    public void aJoinedActivitysAboutPageShowsItsDescriptionAndQrCodeAndQuits() throws Exception {
        // This member row makes Bob a member; quitting must delete it.
        server.store().insert("member", Store.row("kind", "activity", "groupId", act, "userId", bob, "role", 0L, "teamId", 0L, "verifyInfo", ""));
        SocialHelp.signIn(bob);
        Intent in = new Intent(AppContext.getInstance(), RunthDetailActivity.class).putExtra(RunthDetailActivity.INTENT_RUNTH_ID, act);
        ActivityController<RunthDetailActivity> detail = Robolectric.buildActivity(RunthDetailActivity.class, in).setup();
        // The detail loads asynchronously, so the name view is polled before the about icon is
        // tapped.
        SocialHelp.untilAnimated("the detail", () -> "周末长跑".equals(((TextView) detail.get().findViewById(R.id.txt_name)).getText().toString()));
        detail.get().findViewById(R.id.img_about_activity).performClick();
        RunthAboutActivity about = openFrom(detail, RunthAboutActivity.class);
        SettingsItemView description = (SettingsItemView) about.findViewById(R.id.activity_about);
        SettingsItemView qrCode = (SettingsItemView) about.findViewById(R.id.activity_qrcode);
        assertEquals("活动介绍", description.getName());
        assertEquals("活动二维码", qrCode.getName());

        // The description opens as a fragment inside the same activity, and its back button
        // removes it, polled as activity_description disappearing.
        description.findViewById(R.id.rel_settings_item).performClick();
        SocialHelp.untilAnimated("the description", () -> about.findViewById(R.id.activity_description) != null);
        assertEquals("每周六早上七点江边集合", ((TextView) about.findViewById(R.id.activity_description)).getText().toString());
        about.findViewById(R.id.fragment).findViewById(R.id.btn_title_back).performClick();
        SocialHelp.untilAnimated("the rows again", () -> about.findViewById(R.id.activity_description) == null);

        qrCode.findViewById(R.id.rel_settings_item).performClick();
        // The QR screen gets the activity id as a long extra, read here with default 0.
        Intent toQr = Screens.started();
        assertEquals(GenerateQRcodeActivity.class.getName(), toQr.getComponent().getClassName());
        assertEquals(act, toQr.getLongExtra("qrcode_id", 0));

        about.findViewById(R.id.btn_quite_activity).performClick();
        Screens.dialogShows("您确定退出本活动？");
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // After the confirmation the toast shows, the page finishes and Bob's member row is gone
        // from the store.
        Screens.toastShows("成功退出活动");
        assertTrue(about.isFinishing());
        assertNull(server.store().first("member", "kind", "activity", "groupId", act, "userId", bob));
    }

    @Test
    public void anIntroductionPictureEditedTwiceKeepsOnlyTheNewest() throws Exception {
        // Ann created the activity, so the create and edit buttons of the introduction tab are
        // hers to use.
        SocialHelp.signIn(ann);
        ActivityController<CpActDetailActivity> tab = introTab();
        View create = tab.get().findViewById(R.id.btn_create_introduce);
        SocialHelp.untilAnimated("no introduction yet", create::isShown);
        create.performClick();
        CpActIntroCreateSelectActivity select = openFrom(tab, CpActIntroCreateSelectActivity.class);
        select.findViewById(R.id.img_txt_pic).performClick();
        RunthIntroCreateActivity write = Screens.open(RunthIntroCreateActivity.class);
        // The first picture is attached on the create screen with the text; the file name stored
        // then is kept as name.
        pick(write, R.id.img_add_pic, SocialHelp.picture("first.png"));
        ((EditText) write.findViewById(R.id.edt_runth_introduce)).setText("江边十公里");
        write.findViewById(R.id.lin_title_right).performClick();
        SocialHelp.untilAnimated("created", write::isFinishing);
        String name = (String) photos().get(0).get("fileName");

        // The tab is rebuilt each round because openFrom destroyed the previous one.
        for (String picture : new String[] {"second.png", "third.png"}) {
            tab = introTab();
            View edit = tab.get().findViewById(R.id.btn_edit);
            TextView shown = (TextView) tab.get().findViewById(R.id.edt_runth_introduce);
            SocialHelp.untilAnimated("the introduction", () -> "江边十公里".equals(shown.getText().toString()) && edit.isShown());
            edit.performClick();
            RunthIntroEditActivity editor = openFrom(tab, RunthIntroEditActivity.class);
            String path = SocialHelp.picture(picture);
            pick(editor, R.id.img_introduce, path);
            editor.findViewById(R.id.lin_title_right).performClick();
            SocialHelp.untilAnimated("edited", editor::isFinishing);
            List<Map<String, Object>> photos = photos();
            // After each edit there is still one photo row with the first file name, while its
            // file data equal the newest picture's bytes, so the picture is replaced in place.
            assertEquals(1, photos.size());
            assertEquals(name, photos.get(0).get("fileName"));
            assertArrayEquals(Files.readAllBytes(Paths.get(path)),
                    (byte[]) server.store().first("file", "path", photos.get(0).get("path")).get("data"));
        }
    }

    /** Of two pictures the editor shows the last one, so a picture picked there takes that one's place. */
    @Test
    public void aPicturePickedForAnIntroductionOfTwoReplacesTheShownLastOne() throws Exception {
        SocialHelp.signIn(ann);
        HttpActivityApi api = new HttpActivityApi(AppContext.getInstance());
        String first = SocialHelp.picture("first.png");
        String second = SocialHelp.picture("second.png");
        // The text and two pictures are set up through the API directly, each call run through
        // RunGroupJobTest.call.
        RunGroupJobTest.call(l -> api.saveRunthIntroduceInfo(act, "江边十公里", l));
        RunGroupJobTest.call(l -> api.uploadActIntroImage(act, first, l));
        RunGroupJobTest.call(l -> api.uploadActIntroImage(act, second, l));
        ActivityController<CpActDetailActivity> tab = introTab();
        View edit = tab.get().findViewById(R.id.btn_edit);
        SocialHelp.untilAnimated("the introduction", edit::isShown);
        edit.performClick();
        RunthIntroEditActivity editor = openFrom(tab, RunthIntroEditActivity.class);
        String third = SocialHelp.picture("third.png");
        pick(editor, R.id.img_introduce, third);
        editor.findViewById(R.id.lin_title_right).performClick();
        SocialHelp.untilAnimated("edited", editor::isFinishing);
        List<Map<String, Object>> photos = photos();
        // Two rows remain: the first picture is untouched and the second now holds the third
        // picture's bytes.
        assertEquals(2, photos.size());
        assertArrayEquals(Files.readAllBytes(Paths.get(first)), (byte[]) server.store().first("file", "path", photos.get(0).get("path")).get("data"));
        assertArrayEquals(Files.readAllBytes(Paths.get(third)), (byte[]) server.store().first("file", "path", photos.get(1).get("path")).get("data"));
    }

    /** The company activity's page on its introduction tab, as its creator opens it. */
    private ActivityController<CpActDetailActivity> introTab() throws Exception {
        // The activity is opened on its id, then the test waits for btn_edit to be in the view
        // tree before tapping the introduction tab.
        Intent in = new Intent(AppContext.getInstance(), CpActDetailActivity.class).putExtra("intent_cp_act_id", act);
        ActivityController<CpActDetailActivity> c = Robolectric.buildActivity(CpActDetailActivity.class, in).setup();
        SocialHelp.untilAnimated("the detail", () -> c.get().findViewById(R.id.btn_edit) != null);
        c.get().findViewById(R.id.rbtn_intro).performClick();
        return c;
    }

    private List<Map<String, Object>> photos() {
        // Photo rows whose resId is the activity, in store order; the tests index them as first
        // and second picture.
        return server.store().find("photo", "resId", act);
    }

    /** Taps the picture of the screen and hands back what the photo picker returns for this file. */
    private static void pick(Activity a, int picture, String path) {
        a.findViewById(picture).performClick();
        // The tap must have started an activity for result; that request is consumed and answered
        // with request code 1002 and the path under photo_result.
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(request.intent, 1002, new Intent().putExtra("photo_result", path));
    }

    /**
     * Screens.open for a screen started from one whose pull-to-refresh header animates: that screen is closed first,
     * or its header's steps, each posted at once, would keep the new screen's start from ever idling.
     */
    private static <T extends Activity> T openFrom(ActivityController<?> from, Class<T> type) throws Exception {
        android.app.Application app = AppContext.getInstance();
        // The wait makes sure the source screen has queued its start before it is torn down.
        SocialHelp.untilAnimated("an activity to start", () -> shadowOf(app).peekNextStartedActivity() != null);
        from.pause().stop().destroy();
        return Screens.open(type);
    }
}
