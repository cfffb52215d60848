/*
 * Robolectric tests for sharing a finished run. setUp creates a fresh backend with one user,
 * writes that user's id and nickname to the app's preferences, clears the local run database and
 * the share-image folder, and adds one server run. It then opens the run's info screen, waits for
 * the run to be saved locally, and taps the action icon to bring up the share sheet. The picture
 * tests go from the sheet to SharePhotoActivity and the slogan editor, checking the card's text
 * and the files written to the share folder. The feed tests post from the link sheet, on the info
 * screen and on the detail screen after it is recreated, and check the trace row stored by the
 * backend. The Robolectric config instruments the WeChat SDK's package so its classes run under
 * the test's shadows.
 */
package com.neusoft.core.ui.activity.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.PrefConst;
import com.neusoft.core.ui.activity.handpick.HpCreateTrackActivity;
import com.neusoft.core.ui.dialog.share.ShareNRunInfoDialog;
import com.neusoft.core.ui.dialog.share.ShareRunInfoDialog;
import com.neusoft.core.utils.run.RunUIUtil;
import com.neusoft.run.db.RunDBHelper;
import com.neusoft.run.ui.activity.detail.RunInfoDetailShowActivity;
import com.neusoft.run.ui.activity.runinfo.NRunInfoActivity;
import com.neusoft.run.ui.dialog.NRunShareDialogFragment;
import com.neusoft.testing.AppTestRunner;
import com.neusoft.testing.RunDb;
import com.neusoft.testing.ServerRuns;
import com.neusoft.testing.Servers;
import com.neusoft.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import backend.Store;

/** A run is shared from its detail screen: as a composed picture (WeChat, the feed composer, the slogan editor) and to the feed. */
@RunWith(AppTestRunner.class)
@org.robolectric.annotation.Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class ShareJobTest {

    private BackendServer server;
    private long userId;
    private long routeId;
    /**
     * The run info screen opened in setUp. Its fragment manager holds the share sheets found by
     * tag.
     */
    private NRunInfoActivity info;

    @Before
    public void setUp() throws Exception {
        server = Servers.fresh();
        // Its id is also written to preferences below, so the app acts as this user.
        userId = server.addUser("13800000005", "pw", "Runner");
        AppContext.getPreUtils().put(PrefConst.PreUserConst.USERID, userId);
        // The nickname in preferences is the one the photo card shows as "Runner".
        AppContext.getPreUtils().put(PrefConst.PreSettingsConst.SETTINGS_NICKNAME, "Runner");
        RunDb.clear();
        // The share folder is emptied so shared() counts only the cards this test writes.
        com.neusoft.core.utils.FileUtil.deleteFile(new File(com.neusoft.core.constant.Config.IMAGESHARE_PATH));
        // The run starts two hours ago, in seconds. Its 5230 comes back on the card as "5.23", so
        // it is metres.
        routeId = ServerRuns.add(server, userId, System.currentTimeMillis() / 1000 - 7200, 5230, 1800, 0);
        // The route id goes in as a String extra and the user id as a long.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NRunInfoActivity.class)
                .putExtra("version", 6).putExtra("intent_route_id", routeId + "").putExtra("intent_user_id", userId);
        info = Robolectric.buildActivity(NRunInfoActivity.class, intent).setup().get();
        // The info screen downloads the run and stores it locally under the route id as a string.
        // The sheet is only tapped after that.
        Wait.until("the run downloaded", () -> RunDBHelper.getRunMainDao().loadRunMain(routeId + "") != null);
        // Fixed pauses let the screen settle before the action icon is tapped, and let the sheet
        // appear after it.
        Wait.forMillis(500);
        info.findViewById(R.id.img_action).performClick();
        Wait.forMillis(600);
    }

    @Test
    public void runPictureIsComposedSavedAndHandedToWeChatAndTheFeed() throws Exception {
        SharePhotoActivity photo = openPhoto();
        // 5230 m shown with two decimals in kilometres gives "5.23".
        assertEquals("5.23", text(photo, R.id.mileage_txt));
        assertEquals("Runner", text(photo, R.id.nick_name));
        String slogan = text(photo, R.id.warn_txt);
        // Tapping next swaps the slogan, so the text must differ from the one read before.
        photo.findViewById(R.id.img_next).performClick();
        assertTrue(!slogan.equals(text(photo, R.id.warn_txt)));

        // WeChat is not installed: the card is saved to the share folder, the app says the share failed
        photo.findViewById(R.id.wechat_friends_btn).performClick();
        // The toast is polled until the failure text appears. After that exactly one card is in
        // the share folder.
        Wait.until("WeChat answered", () -> "分享到微信失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, shared().length);

        // "post to my feed": the card is written again and handed to the feed composer
        Thread.sleep(1000);
        photo.findViewById(R.id.track_btn).performClick();
        // getNextStartedActivity returns the intent the click started without building that
        // screen.
        Intent toTrack = shadowOf(photo).getNextStartedActivity();
        assertEquals(HpCreateTrackActivity.class.getName(), toTrack.getComponent().getClassName());
        // The card's path comes in the file_name extra. A non-empty file shows the card was
        // written before the hand-off.
        File card = new File(toTrack.getStringExtra("file_name"));
        assertTrue(card.length() > 0);
        assertEquals(2, shared().length);
    }

    @Test
    public void anEmptySloganIsRefusedAndAnEditedOneShowsOnTheCardLineByLine() throws Exception {
        SharePhotoActivity photo = openPhoto();
        photo.findViewById(R.id.warn_txt).performClick();
        // The slogan editor is started for a result. Its intent is kept and passed back to
        // receiveResult so the result matches the request.
        Intent toSlogan = shadowOf(photo).getNextStartedActivityForResult().intent;
        ShareSloganActivity edit = Robolectric.buildActivity(ShareSloganActivity.class, toSlogan).setup().get();
        EditText field = (EditText) edit.findViewById(R.id.edt_slogan);
        // An empty slogan must be refused with a toast while the editor stays open.
        field.setText("");
        edit.findViewById(R.id.txt_finish).performClick();
        assertEquals("请输入你的口号", ShadowToast.getTextOfLatestToast());
        assertTrue(!edit.isFinishing());

        // The full-width comma in "周末，十公里" comes back on the card as a line break, giving
        // "周末\n十公里" as asserted below.
        field.setText("周末，十公里");
        edit.findViewById(R.id.txt_finish).performClick();
        assertTrue(edit.isFinishing());
        // The editor's result code and intent go back to the photo screen as its activity result,
        // and the card then shows the new text.
        shadowOf(photo).receiveResult(toSlogan, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("周末\n十公里", text(photo, R.id.warn_txt));
    }

    @Test
    public void theRunIsPostedToTheFeedFromTheLinkSheet() throws Exception {
        // The details entry on the share sheet opens the link sheet. That sheet is a separate
        // fragment, found by its class name as tag.
        sheet().getView().findViewById(R.id.linear_deatials_share).performClick();
        // linkSheet is null, or has no view, until the fragment transaction has run, so both are
        // checked.
        Wait.until("link sheet", () -> linkSheet() != null && linkSheet().getView() != null);
        linkSheet().getView().findViewById(R.id.track_btn).performClick();
        Wait.until("posted", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one trace row must belong to the user, and it must carry this run's route id.
        List<Map<String, Object>> posts = server.store().find("trace", "userId", userId);
        assertEquals(1, posts.size());
        assertEquals(routeId, Store.num(posts.get(0).get("routeId")));
    }

    @Test
    public void theRunIsPostedToTheFeedFromTheLinkSheetAfterThePhoneIsTurned() throws Exception {
        // the detail screen the week ranking opens for one's own run
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RunInfoDetailShowActivity.class)
                .putExtra("routeId", routeId).putExtra("userId", userId).putExtra("version", 6)
                .putExtra("entity", RunUIUtil.initEntity(0, "Runner", 5230, 1800, System.currentTimeMillis() / 1000 - 7200, routeId + "", ""));
        // This screen is driven through its controller so it can be recreated below.
        ActivityController<RunInfoDetailShowActivity> detail = Robolectric.buildActivity(RunInfoDetailShowActivity.class, intent).setup();
        detail.get().findViewById(R.id.txt_share_detail).performClick();
        detail.recreate(); // the screen and its link sheet are rebuilt from the saved state
        // After recreate the sheet is a new fragment restored by the new screen's fragment
        // manager. It has to be looked up again from detail.get() under its class-name tag.
        ShareRunInfoDialog sheet = (ShareRunInfoDialog) detail.get().getSupportFragmentManager().findFragmentByTag(ShareRunInfoDialog.class.getName());
        sheet.getView().findViewById(R.id.track_btn).performClick();
        // The post is confirmed from the store, by a trace row with this run's route id.
        Wait.until("posted", () -> server.store().first("trace", "routeId", routeId) != null);
    }

    private NRunShareDialogFragment sheet() {
        // assertNotNull makes a test fail here, with the sheet's tag at hand, instead of with a
        // later NullPointerException.
        NRunShareDialogFragment f = (NRunShareDialogFragment) info.getSupportFragmentManager().findFragmentByTag("n_run_share_dialog");
        assertNotNull(f);
        return f;
    }

    /**
     * Returns null while the link sheet is not shown, which is why it is called inside Wait.until
     * conditions.
     */
    private ShareNRunInfoDialog linkSheet() {
        return (ShareNRunInfoDialog) info.getSupportFragmentManager().findFragmentByTag(ShareNRunInfoDialog.class.getName());
    }

    /** Share on the run's detail screen, then "share picture" on the sheet. */
    private SharePhotoActivity openPhoto() {
        sheet().getView().findViewById(R.id.linear_summary_share).performClick();
        // The summary entry starts SharePhotoActivity for a result. The assert checks the target
        // before building it from the same intent.
        Intent toPhoto = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(SharePhotoActivity.class.getName(), toPhoto.getComponent().getClassName());
        return Robolectric.buildActivity(SharePhotoActivity.class, toPhoto).setup().get();
    }

    private static File[] shared() {
        // listFiles returns null when the folder does not exist, as after setUp deletes it. That
        // case gives an empty array, so the length is 0.
        File[] files = new File(com.neusoft.core.constant.Config.IMAGESHARE_PATH).listFiles();
        return files == null ? new File[0] : files;
    }

    private static String text(SharePhotoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
