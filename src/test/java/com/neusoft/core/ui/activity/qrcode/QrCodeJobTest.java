/*
 * Round-trips QR codes: bitmaps shown by GenerateQRcodeActivity and ActSignActivity are read back
 * with ZXing's QRCodeReader. The same bitmaps are painted into NV21 preview frames and fed to
 * MipcaActivityCapture's camera through Robolectric's ShadowCamera. A personal code
 * "1-<id>-<nick>" scanned from the more tab opens its owner's GzoneActivity. A sign-in code marks
 * the member's actBook row signed and returns RESULT_OK to the activity detail screen. A web
 * page's scan hands the address back to the WebView that asked for it, and a type 8 code is
 * refused with a dialog. A club code reads "3-<id>-<name>". The first three tests seed their own
 * BackendServer; the club test seeds none.
 */
package com.neusoft.core.ui.activity.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.ui.activity.WebActivity;
import com.neusoft.core.ui.activity.home.HomeActivity;
import com.neusoft.core.ui.activity.rungroup.act.RunGroupActDetailActivity;
import com.neusoft.core.ui.activity.rungroup.act.sign.ActSignActivity;
import com.neusoft.core.ui.activity.setting.PersonSettingsActivity;
import com.neusoft.core.ui.activity.user.GzoneActivity;
import com.neusoft.core.ui.fragment.common.WebFragment;
import com.neusoft.testing.AppTestRunner;
import com.neusoft.testing.Screens;
import com.neusoft.testing.Servers;
import com.neusoft.testing.SocialHelp;
import com.neusoft.testing.Wait;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;
import backend.Store;

/** Show a QR code and scan one (the camera delivers preview frames of the codes the app showed), and activity sign-in by scan. */
@RunWith(AppTestRunner.class)
public class QrCodeJobTest {

    @Test
    public void aFriendsCodeScannedFromMoreOpensTheirSpace() throws Exception {
        BackendServer server = Servers.fresh();
        long ann = server.addUser("p1", "w1", "Ann");
        long bob = server.addUser("p2", "w2", "Bob");
        SocialHelp.signIn(ann);
        PersonSettingsActivity settings = Robolectric.buildActivity(PersonSettingsActivity.class).setup().get();
        // The nickname preference turning "Ann" is the sign that settings has loaded her profile.
        Wait.until("settings loaded", () -> "Ann".equals(AppContext.getPreUtils().getString("settings_nick_name", "")));
        // The clickable view sits inside the settings item, so the item's own view is looked up
        // first.
        settings.findViewById(R.id.setting_qrcode).findViewById(R.id.rel_settings_item).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        GenerateQRcodeActivity qr = Robolectric.buildActivity(GenerateQRcodeActivity.class, open).setup().get();
        assertEquals("扫一扫上面的二维码,加我为好友吧", ((TextView) qr.findViewById(R.id.hint_txt)).getText().toString());
        assertEquals("Ann", ((TextView) qr.findViewById(R.id.nickname_txt)).getText().toString());
        ImageView code = (ImageView) qr.findViewById(R.id.qr_img);
        // The code text is the type 1, the user id and the nickname, joined with dashes.
        assertEquals("1-" + ann + "-Ann", decode(code));

        SocialHelp.signIn(bob);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tab_more).performClick();
        // The short wait and dropStarted clear what the tab and home screen have started, so the
        // empty-frame check below sees only what a scan would start.
        Wait.forMillis(100);
        Application app = dropStarted();
        home.findViewById(R.id.img_scan).performClick();
        MipcaActivityCapture capture = Screens.open(MipcaActivityCapture.class);
        assertTrue(shadowOf(camera(capture)).isPreviewing());
        // A blank white frame holds no code: nothing is started and the capture screen stays open.
        shadowOf(camera(capture)).invokePreviewCallback(frame(null));
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertFalse(capture.isFinishing());

        // The frame holds Ann's code, so the capture screen finishes and opens her space.
        shadowOf(camera(capture)).invokePreviewCallback(frame(code));
        GzoneActivity space = Screens.open(GzoneActivity.class);
        assertTrue(capture.isFinishing());
        // The name view is read from GzoneActivity's private field, and the test waits until it
        // shows Ann.
        TextView name = ReflectionHelpers.getField(space, "txtName");
        Wait.until("Ann's space", () -> "Ann".equals(name.getText().toString()));
    }

    @Test
    public void aMemberScansTheActivitysSignInCodeAndIsSignedIn() throws Exception {
        BackendServer server = Servers.fresh();
        long ann = server.addUser("p1", "w1", "Ann");
        long bob = server.addUser("p2", "w2", "Bob");
        // Store.num turns the inserted row's id into a long; the club and act rows are written
        // straight to the store.
        long club = Store.num(server.store().insert("club", Store.row("name", "晨跑团", "creator", ann, "resVersion", 0L)).get("id"));
        server.store().insert("member", Store.row("kind", "club", "groupId", club, "userId", ann, "role", 1L));
        server.store().insert("member", Store.row("kind", "club", "groupId", club, "userId", bob, "role", 0L));
        // startTime is in epoch seconds, one hour ahead, and closed is 0.
        long act = Store.num(server.store().insert("offAct", Store.row("clubId", club, "creator", ann, "name", "夜跑",
                "tarLocation", "断桥", "repeatDay", "0", "startTime", System.currentTimeMillis() / 1000 + 3600, "closed", 0L)).get("id"));
        SocialHelp.signIn(ann);
        // The code is taken from Ann's sign-in screen while she is signed in, before the test
        // switches to Bob.
        ImageView code = signCode(act, club);

        SocialHelp.signIn(bob);
        Intent in = new Intent(AppContext.getInstance(), RunGroupActDetailActivity.class).putExtra("intent_rungroup_act_id", act);
        RunGroupActDetailActivity detail = Robolectric.buildActivity(RunGroupActDetailActivity.class, in).setup().get();
        Wait.until("sign-up button", () -> visible(detail, R.id.btn_sign));
        detail.findViewById(R.id.btn_sign).performClick();
        // The scan-to-sign-in button shows only after Bob has signed up.
        Wait.until("scan to sign in", () -> visible(detail, R.id.btn_actsign));
        detail.findViewById(R.id.btn_actsign).performClick();
        // The scan intent is kept so that the capture result can be fed back to the detail screen.
        Intent scan = shadowOf(detail).getNextStartedActivityForResult().intent;
        MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup().get();
        shadowOf(camera(capture)).invokePreviewCallback(frame(code));
        Wait.until("signed in", () -> capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // Success is checked in the store: an actBook row for Bob with sign 1.
        assertNotNull(server.store().first("actBook", "actId", act, "userId", bob, "sign", 1L));

        shadowOf(detail).receiveResult(scan, Activity.RESULT_OK, null);
        // After the result comes back, the appraise button replaces the scan-to-sign-in one.
        Wait.until("signed-in actions", () -> visible(detail, R.id.btn_appraise) && !visible(detail, R.id.btn_actsign));
    }

    @Test
    public void aWebPagesScanGetsTheAddressBackAndACodeOfNoKnownKindIsRefused() throws Exception {
        Servers.fresh();
        // Signs in as id 1 with no users added; act 7 and club 3 exist only in the code's text.
        SocialHelp.signIn(1);
        ImageView sign = signCode(7, 3);
        Intent in = new Intent(AppContext.getInstance(), WebActivity.class)
                .putExtra(WebActivity.INTENT_WEB_URL, "http://127.0.0.1:8917/page.html");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, in).setup().get();
        WebFragment fragment = (WebFragment) web.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Calls the JavaScript interface directly, as the page would, with onScan as the callback
        // name.
        fragment.new WebAppInterface().scanQRCode("onScan");
        Intent scan = shadowOf(web).getNextStartedActivityForResult().intent;
        MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup().get();
        shadowOf(camera(capture)).invokePreviewCallback(frame(sign));
        // For a scan started by the web page, the capture screen finishes and returns the address
        // instead of opening a screen.
        assertTrue(capture.isFinishing());
        String address = shadowOf(capture).getResultIntent().getStringExtra("result_url");
        assertTrue(address, address.contains("QRsign.html?actId=7&actDate=0"));
        // Feeding the capture's result back makes the fragment load the returned address in its
        // WebView.
        shadowOf(web).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        WebView view = (WebView) fragment.getView().findViewById(R.id.webv_event_result);
        assertEquals(address, shadowOf(view).getLastLoadedUrl());

        // a code type with no branch (8, activity sign-in) keeps no title or hint but still encodes; no scan opens it
        GenerateQRcodeActivity other = show(GenerateQRcodeActivity.ACTIVITIES_SIGN, 7, null);
        ImageView code = (ImageView) other.findViewById(R.id.qr_img);
        // A null nickname shows up in the text as the literal "null".
        assertEquals("8-7-null", decode(code));
        // Built without an intent, as a scan started on its own.
        MipcaActivityCapture more = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
        Application app = dropStarted();
        shadowOf(camera(more)).invokePreviewCallback(frame(code));
        Screens.dialogShows("无法识别该二维码");
        assertFalse(more.isFinishing());
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void aClubCodeCarriesTheClub() throws Exception {
        GenerateQRcodeActivity club = show(GenerateQRcodeActivity.CLUB_QRCODE, 42, "晨跑团");
        assertEquals("跑团二维码", ((TextView) club.findViewById(R.id.txt_title_name)).getText().toString());
        assertEquals("3-42-晨跑团", decode((ImageView) club.findViewById(R.id.qr_img)));
    }

    /**
     * Passes name even when it is null; the type, id and name extras are all that this activity is
     * given.
     */
    private static GenerateQRcodeActivity show(int type, long id, String name) {
        Intent in = new Intent(AppContext.getInstance(), GenerateQRcodeActivity.class)
                .putExtra(GenerateQRcodeActivity.QRCODE_TYPE, type).putExtra(GenerateQRcodeActivity.QRCODE_ID, id)
                .putExtra(GenerateQRcodeActivity.NICKNAME, name);
        return Robolectric.buildActivity(GenerateQRcodeActivity.class, in).setup().get();
    }

    /** The signed-in manager's sign-in screen, its scan tab: the code it shows. */
    private static ImageView signCode(long act, long club) throws Exception {
        Intent in = new Intent(AppContext.getInstance(), ActSignActivity.class).putExtra("act_id", act)
                .putExtra("repeat_day", "0").putExtra("club_id", club).putExtra("name", "夜跑");
        ActSignActivity sign = Robolectric.buildActivity(ActSignActivity.class, in).setup().get();
        sign.findViewById(R.id.rbtn_scan_sign).performClick();
        // The image view and its drawable can appear later than the tab click, so the wait checks
        // both before the view is returned.
        Wait.until("sign-in code", () -> sign.findViewById(R.id.qr_img) != null
                && ((ImageView) sign.findViewById(R.id.qr_img)).getDrawable() != null);
        return (ImageView) sign.findViewById(R.id.qr_img);
    }

    /** Drops the activities started so far (what the screens' start opened). */
    private static Application dropStarted() {
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedActivity removes each intent it returns, so looping until null empties the
        // queue.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // dropped
        }
        return app;
    }

    private static Camera camera(MipcaActivityCapture capture) {
        // The camera is a private field, read by reflection so that ShadowCamera can be driven.
        return ReflectionHelpers.getField(capture, "camera");
    }

    /** A preview frame as the camera delivers it (NV21 at ShadowCamera's 640x480) of the picture on white; null: nothing. */
    private static byte[] frame(ImageView shown) {
        // NV21 stores a full Y plane followed by interleaved chroma at a quarter resolution:
        // 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        // A Y of 255 makes the whole frame white.
        Arrays.fill(nv21, 0, 640 * 480, (byte) 255);
        // A chroma of 128 is neutral, so the frame has no colour.
        Arrays.fill(nv21, 640 * 480, nv21.length, (byte) 128);
        if (shown != null) {
            Bitmap b = ((BitmapDrawable) shown.getDrawable()).getBitmap();
            for (int y = 0; y < b.getHeight(); y++) {
                for (int x = 0; x < b.getWidth(); x++) {
                    // Centres the bitmap; for a 300x300 code the top offset is 90 and the left
                    // offset 170, so pixel (0,0) lands at 90*640+170 = 57770. The red channel
                    // stands in for luma on the black-and-white code, and the bitmap must fit in
                    // 640x480.
                    nv21[(y + (480 - b.getHeight()) / 2) * 640 + x + (640 - b.getWidth()) / 2] = (byte) Color.red(b.getPixel(x, y));
                }
            }
        }
        return nv21;
    }

    private static boolean visible(Activity a, int id) {
        // A view that is missing counts as not visible, so waits on buttons that are not yet
        // inflated keep polling.
        View v = a.findViewById(id);
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    /** Reads the shown picture back with ZXing's reader. */
    private static String decode(ImageView img) throws Exception {
        // Fails clearly if no picture has been set, before the BitmapDrawable cast is reached.
        assertNotNull(img.getDrawable());
        Bitmap b = ((BitmapDrawable) img.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        BinaryBitmap bin = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)));
        // QRCodeReader throws if it finds no code, which fails the test.
        return new QRCodeReader().decode(bin).getText();
    }
}
