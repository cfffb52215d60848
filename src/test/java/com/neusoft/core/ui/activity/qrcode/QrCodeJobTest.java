package com.neusoft.core.ui.activity.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import com.neusoft.core.ui.activity.setting.PersonSettingsActivity;
import com.neusoft.core.ui.fragment.common.WebFragment;
import com.neusoft.testing.AppTestRunner;
import com.neusoft.testing.Servers;
import com.neusoft.testing.SocialHelp;
import com.neusoft.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import backend.BackendServer;

/** J43 show the user's QR code, and scan one (the camera is a stand-in that returns no result). */
@RunWith(AppTestRunner.class)
public class QrCodeJobTest {

    @Test
    public void personalSettingsShowTheUsersCodeThatDecodesToTypeIdAndName() throws Exception {
        BackendServer server = Servers.fresh();
        long ann = server.addUser("p1", "w1", "Ann");
        SocialHelp.signIn(ann);
        PersonSettingsActivity settings = Robolectric.buildActivity(PersonSettingsActivity.class).setup().get();
        Wait.until("settings loaded", () -> "Ann".equals(AppContext.getPreUtils().getString("settings_nick_name", "")));
        settings.findViewById(R.id.setting_qrcode).findViewById(R.id.rel_settings_item).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        GenerateQRcodeActivity qr = Robolectric.buildActivity(GenerateQRcodeActivity.class, open).setup().get();

        assertEquals("扫一扫上面的二维码,加我为好友吧", ((TextView) qr.findViewById(R.id.hint_txt)).getText().toString());
        assertEquals("Ann", ((TextView) qr.findViewById(R.id.nickname_txt)).getText().toString());
        assertEquals("1-" + ann + "-Ann", decode((ImageView) qr.findViewById(R.id.qr_img)));
    }

    @Test
    public void aClubCodeCarriesTheClubAndAnUnknownTypeStillEncodes() throws Exception {
        GenerateQRcodeActivity club = show(GenerateQRcodeActivity.CLUB_QRCODE, 42, "晨跑团");
        assertEquals("跑团二维码", ((TextView) club.findViewById(R.id.txt_title_name)).getText().toString());
        assertEquals("3-42-晨跑团", decode((ImageView) club.findViewById(R.id.qr_img)));
        // a code type with no branch (8, activity sign-in) keeps no title or hint but still encodes
        GenerateQRcodeActivity sign = show(GenerateQRcodeActivity.ACTIVITIES_SIGN, 7, null);
        assertEquals("8-7-null", decode((ImageView) sign.findViewById(R.id.qr_img)));
    }

    @Test
    public void aWebPageAsksForAScanTheStandInCancelsAndADecodedAddressIsOpened() throws Exception {
        Servers.fresh();
        Intent in = new Intent(AppContext.getInstance(), WebActivity.class)
                .putExtra(WebActivity.INTENT_WEB_URL, "http://127.0.0.1:8917/page.html");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, in).setup().get();
        WebFragment fragment = (WebFragment) web.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        fragment.new WebAppInterface().scanQRCode("onScan");
        Intent scan = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());

        Activity camera = Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup().get();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
        WebView view = (WebView) fragment.getView().findViewById(R.id.webv_event_result);
        String before = shadowOf(view).getLastLoadedUrl();
        shadowOf(web).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals(before, shadowOf(view).getLastLoadedUrl());

        // what a camera would hand back: the decoded address, which the page opens
        shadowOf(web).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("result_url", "http://127.0.0.1:8917/sign.html?actId=7"));
        assertEquals("http://127.0.0.1:8917/sign.html?actId=7", shadowOf(view).getLastLoadedUrl());
    }

    private static GenerateQRcodeActivity show(int type, long id, String name) {
        Intent in = new Intent(AppContext.getInstance(), GenerateQRcodeActivity.class)
                .putExtra(GenerateQRcodeActivity.QRCODE_TYPE, type).putExtra(GenerateQRcodeActivity.QRCODE_ID, id)
                .putExtra(GenerateQRcodeActivity.NICKNAME, name);
        return Robolectric.buildActivity(GenerateQRcodeActivity.class, in).setup().get();
    }

    /** Reads the shown picture back with ZXing's reader. */
    private static String decode(ImageView img) throws Exception {
        assertNotNull(img.getDrawable());
        Bitmap b = ((BitmapDrawable) img.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        BinaryBitmap bin = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)));
        return new QRCodeReader().decode(bin).getText();
    }
}
