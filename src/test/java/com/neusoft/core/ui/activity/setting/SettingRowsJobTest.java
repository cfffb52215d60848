/*
 * Checks which setting rows three screens show, and in what order, and that one switch on each of
 * two screens changes state and is stored. Each name list comes from names(): it measures and lays
 * out the activity's window at 1080×1920 pixels, which matches the 360×640dp xxhdpi qualifiers (3×
 * density). It then draws the window to a PNG under target/screens and walks the view tree with
 * collect(). The walk keeps the label of each shown SettingsItemView whose name text is also
 * shown.
 */
package com.neusoft.core.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.ui.activity.live.LiveSettingsActivity;
import com.neusoft.core.ui.activity.run.RunSettingActivity;
import com.neusoft.core.ui.view.setitem.SettingsItemView;
import com.neusoft.testing.AppTestRunner;
import com.neusoft.testing.Screens;
import com.neusoft.testing.Servers;
import com.neusoft.testing.SocialHelp;
import com.neusoft.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import backend.Store;

/** The settings screens' rows show their names (pictures in target/screens/rows-*.png) and their switches switch. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SettingRowsJobTest {

    private BackendServer server;
    /**
     * Id of the signed-in user; the live room test also uses it as the room's creator and only
     * member.
     */
    private long me;

    @Before
    public void setUp() throws Exception {
        server = Servers.fresh();
        // Signing in here makes Ann the current user before any screen is built.
        me = server.addUser("p1", "w1", "Ann");
        SocialHelp.signIn(me);
    }

    @Test
    public void personalSettingsNameEveryRow() throws Exception {
        HomeSettingsActivity settings = Robolectric.buildActivity(HomeSettingsActivity.class).setup().get();
        settings.findViewById(R.id.homesettings_person_info).performClick();
        PersonSettingsActivity person = Screens.open(PersonSettingsActivity.class);
        // Waiting for the name box to read Ann means the profile has loaded before the rows are
        // listed.
        Wait.until("the saved profile", () -> "Ann".equals(((android.widget.EditText) person.findViewById(R.id.edt_runth_name)).getText().toString()));
        // Only rows whose label is shown count, so a row hidden for this user would be missing
        // from the list.
        assertEquals(Arrays.asList("头像", "我的二维码", "生日", "身高", "体重", "城市", "学校", "参赛记录", "用户ID", "我的ID"), names(person));
    }

    @Test
    public void runSettingsNameTheirRowsAndAutoPauseSwitches() throws Exception {
        HomeSettingsActivity settings = Robolectric.buildActivity(HomeSettingsActivity.class).setup().get();
        settings.findViewById(R.id.homesettings_run).performClick();
        RunSettingActivity run = Screens.open(RunSettingActivity.class);
        assertEquals(Arrays.asList("地图类型", "自动暂停"), names(run));
        SettingsItemView autoPause = (SettingsItemView) run.findViewById(R.id.run_set_autop);
        // Auto pause is expected off at first. One click on the row's inner item checks it and
        // also stores run_auto_pause as true.
        assertFalse(autoPause.isChecked());
        autoPause.findViewById(R.id.rel_settings_item).performClick();
        assertTrue(autoPause.isChecked());
        assertTrue(AppContext.getPreUtils().getBoolean("run_auto_pause", false));
    }

    @Test
    public void liveRoomSettingsNameTheirRowsAndTheNotificationSwitchIsSent() throws Exception {
        // The live room is a club row; the id the store generates is the liveStudioId the screen
        // is opened with.
        long room = Store.num(server.store().insert("club", Store.row("name", "周末跑", "creatorId", me, "origin", 1,
                "resVersion", 0L, "updateTime", System.currentTimeMillis() / 1000)).get("id"));
        server.store().insert("member", Store.row("kind", "club", "groupId", room, "userId", me, "role", 1L));
        Intent in = new Intent(AppContext.getInstance(), LiveSettingsActivity.class).putExtra("liveStudioId", room);
        LiveSettingsActivity live = Robolectric.buildActivity(LiveSettingsActivity.class, in).setup().get();
        // The member grid reaching three entries is taken as the sign that the room's data has
        // loaded.
        Wait.until("the room's members", () -> ((GridView) live.findViewById(R.id.gv_head)).getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("主题图片", "直播间ID", "消息通知", "直播间二维码"), names(live));
        SettingsItemView notify = (SettingsItemView) live.findViewById(R.id.live_isquite);
        // The starting state is read rather than assumed. The saved pushSetting must be 1 if the
        // switch started checked and was turned off, and 0 otherwise.
        boolean was = notify.isChecked();
        notify.findViewById(R.id.rel_settings_item).performClick();
        assertEquals(!was, notify.isChecked());
        // The choice is sent on leaving the screen, so the wait for a pushSetting row for this
        // user and room comes after back.
        live.onBackPressed();
        Wait.until("the switch sent", () -> server.store().first("pushSetting", "userId", me, "chatroomId", room) != null);
        assertEquals(was ? 1L : 0L, Store.num(server.store().first("pushSetting", "userId", me, "chatroomId", room).get("pushSetting")));
    }

    /** The names the screen's rows show, top to bottom; draws the screen into target/screens/rows-Name.png. */
    private static List<String> names(Activity a) throws Exception {
        View decor = a.getWindow().getDecorView();
        // Exact measure specs plus layout give every view a size before the window is drawn into a
        // bitmap of the same size.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The file is named rows- plus the activity's simple class name, so each screen overwrites
        // only its own picture.
        try (OutputStream out = new FileOutputStream(new File(dir, "rows-" + a.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Names come out in depth-first child order, which the tests compare as the top-to-bottom
        // order of the rows.
        List<String> names = new ArrayList<>();
        collect(decor, names);
        return names;
    }

    private static void collect(View v, List<String> names) {
        // A SettingsItemView counts once, by its own name, and its children are not visited.
        if (v instanceof SettingsItemView) {
            // A row is kept only when both the row and its name label are shown, so rows or labels
            // hidden through visibility drop out.
            if (v.isShown() && v.findViewById(R.id.txt_settings_name).isShown()) {
                names.add(((SettingsItemView) v).getName());
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), names);
            }
        }
    }
}
