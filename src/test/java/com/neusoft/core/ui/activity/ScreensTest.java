/*
 * UI tests run under Robolectric as a user signed in on a fresh backend. Each test opens a screen
 * the way the app does, with a click or with the intent the app builds, and checks what that
 * screen shows or hands back. The screens covered are the route help screen's coloured text, the
 * route search's stored keys, the live intro's pages, and the photo crop's result for a picked
 * picture and for a camera photo.
 */
package com.neusoft.core.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.db.dao.HistorySeachKey;
import com.neusoft.core.ui.activity.live.LiveListActivity;
import com.neusoft.core.ui.activity.route.RouteHelpActivity;
import com.neusoft.core.ui.activity.route.RouteListActivity;
import com.neusoft.core.ui.activity.route.RouteSearchActivity;
import com.neusoft.core.ui.activity.share.ShareCropImageActivity;
import com.neusoft.core.ui.view.holder.live.MyClubLiveIntroActivity;
import com.neusoft.testing.AppTestRunner;
import com.neusoft.testing.Screens;
import com.neusoft.testing.Servers;
import com.neusoft.testing.SocialHelp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

/** Screens opened from the route list, the live list and the photo picker, with their resources. */
@RunWith(AppTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() throws Exception {
        // Every test runs as a newly added user on a fresh server.
        SocialHelp.signIn(Servers.fresh().addUser("p1", "w1", "Ann"));
    }

    @Test
    public void routeHelpColoursItsPhrases() throws Exception {
        // setup() drives the activity through create, start and resume, so its views exist before
        // the click.
        RouteListActivity list = Robolectric.buildActivity(RouteListActivity.class).setup().get();
        list.findViewById(R.id.img_route_help).performClick();
        RouteHelpActivity help = Screens.open(RouteHelpActivity.class);
        Spanned mine = (Spanned) ((TextView) help.findViewById(R.id.txt_my_route)).getText();
        // Each coloured phrase is one ForegroundColorSpan: four in the my-route text and two in
        // the save text.
        assertEquals(4, mine.getSpans(0, mine.length(), ForegroundColorSpan.class).length);
        Spanned save = (Spanned) ((TextView) help.findViewById(R.id.txt_route_save)).getText();
        assertEquals(2, save.getSpans(0, save.length(), ForegroundColorSpan.class).length);
    }

    @Test
    public void destinationSearchKeepsItsKeyForTheNextSearch() throws Exception {
        RouteListActivity list = Robolectric.buildActivity(RouteListActivity.class).setup().get();
        list.findViewById(R.id.lin_search).performClick();
        // The search screen is started for a result, so its intent comes from the for-result
        // queue. The same intent is reused below to open the screen a second time.
        Intent toSearch = shadowOf(list).getNextStartedActivityForResult().intent;
        RouteSearchActivity search = Robolectric.buildActivity(RouteSearchActivity.class, toSearch).setup().get();
        EditText key = (EditText) search.findViewById(R.id.edt_search);
        key.setText("西湖");
        // Sending IME_ACTION_SEARCH runs the search the way the keyboard's search key would.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The map search stand-in finds no places.
        Screens.toastShows("该地点查询不到...");
        search.findViewById(R.id.btn_cancel).performClick();
        assertTrue(search.isFinishing());

        // The second instance is built from scratch, so the key it lists must have been stored,
        // not kept in the first screen's memory.
        RouteSearchActivity again = Robolectric.buildActivity(RouteSearchActivity.class, toSearch).setup().get();
        ListView keys = (ListView) again.findViewById(R.id.lv_locations);
        assertEquals("西湖", ((HistorySeachKey) keys.getAdapter().getItem(0)).getKey());
    }

    @Test
    public void liveIntroShowsBothHowTos() throws Exception {
        LiveListActivity list = Robolectric.buildActivity(LiveListActivity.class).setup().get();
        list.findViewById(R.id.lin_title_right).performClick();
        MyClubLiveIntroActivity intro = Screens.open(MyClubLiveIntroActivity.class);
        assertEquals(intro.getString(R.string.introduce_to_live_title),
                ((TextView) intro.findViewById(R.id.live_title)).getText().toString());
        intro.findViewById(R.id.rbtn_how_look_live).performClick();
        // Idling the main looper runs the work the radio click posted, so the other page's text is
        // in place before it is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(intro.getString(R.string.introduce_look_live_hint_three),
                ((TextView) intro.findViewById(R.id.hint_three)).getText().toString());
    }

    @Test
    public void cropHandsBackACentredSquareOrAsksForAnotherPhoto() throws Exception {
        // The test writes a 300x200 PNG into the app's files directory as the picture to crop.
        File wide = new File(AppContext.getInstance().getFilesDir(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(wide)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // As PhotoPickActivity opens it for a picked picture, then for a new camera photo.
        Intent picked = new Intent(AppContext.getInstance(), ShareCropImageActivity.class)
                .putExtra("img_uri", wide.getPath()).putExtra("isCamera", false);
        ShareCropImageActivity crop = Robolectric.buildActivity(ShareCropImageActivity.class, picked).setup().get();
        // For a picked picture the back button reads 取消.
        assertEquals("取消", ((TextView) crop.findViewById(R.id.btn_crop_back)).getText().toString());
        crop.findViewById(R.id.btn_crop_use).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(shadowOf(crop).getResultIntent().getStringExtra("cropImagePath"), size);
        // The largest centred square of a 300x200 image has a side of min(300, 200) = 200, so both
        // sides of the saved crop are 200.
        assertEquals(200, size.outWidth);
        assertEquals(200, size.outHeight);

        // This copy of the picked-picture intent changes only isCamera to true.
        Intent camera = new Intent(picked).putExtra("isCamera", true);
        ShareCropImageActivity retake = Robolectric.buildActivity(ShareCropImageActivity.class, camera).setup().get();
        TextView back = (TextView) retake.findViewById(R.id.btn_crop_back);
        assertEquals("重拍", back.getText().toString());
        back.performClick();
        // Clicking 重拍 hands back result_camera=true, so the caller can take a new photo instead of
        // using this crop.
        assertTrue(shadowOf(retake).getResultIntent().getBooleanExtra("result_camera", false));
    }
}
