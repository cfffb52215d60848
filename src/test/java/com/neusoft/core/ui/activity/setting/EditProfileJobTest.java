/*
 * Tests the personal profile screen against an in-process backend. setUp adds a user, fills that
 * user's store row directly and marks the user as signed in. open() reaches the profile screen
 * from the settings screen and waits until it shows the row's city and nickname. The tests then
 * edit through the UI, call onBackPressed and read the same `user` map to see what the screen
 * sent, so they rely on the store updating that map in place. pick and pickCity hand back picker
 * results so the screen's result handling runs as it would after a real pick.
 */
package com.neusoft.core.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.SortModel;
import com.neusoft.core.ui.activity.common.location.SettingsLocationCityActivity;
import com.neusoft.library.util.DESedeUtil;
import com.neusoft.testing.AppTestRunner;
import com.neusoft.testing.Screens;
import com.neusoft.testing.Servers;
import com.neusoft.testing.SocialHelp;
import com.neusoft.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;

import backend.BackendServer;
import backend.Store;

/** PersonSettingsActivity from settings shows the saved profile, sends the edits on back and shows them again. */
@RunWith(AppTestRunner.class)
public class EditProfileJobTest {

    private BackendServer server;
    /**
     * The store's row for the test user: seeded in setUp, then read back after each save to see
     * what the screen sent.
     */
    private Map<String, Object> user;

    @Before
    public void setUp() throws Exception {
        server = Servers.fresh();
        // addUser receives the phone and password already passed through DESedeUtil.encryptMode;
        // its last argument becomes the nickname, which the first test expects to read "Before".
        long id = server.addUser(DESedeUtil.encryptMode("YOUR_DESEDE_KEY", "13200000002"), DESedeUtil.encryptMode("YOUR_DESEDE_KEY", "pw_123"), "Before");
        user = server.store().get("user", id);
        // Profile values go in the stored form: gender as a character, height and weight as bare
        // numbers and the birthday as yyyyMMdd. The screen is later expected to show 170cm,
        // 1990-03-05 and radio_second for 女.
        user.put("gender", "女");
        user.put("height", "170");
        user.put("weight", "58");
        user.put("city", "北京");
        user.put("birthday", "19900305");
        // Storing the id under user_id makes this the user that the settings screens load and save
        // for, so it must be set before open() builds any screen.
        AppContext.getPreUtils().put("user_id", id);
    }

    /**
     * Goes through HomeSettingsActivity's person-info row instead of building
     * PersonSettingsActivity directly, so the screen is opened the way the settings screen
     * launches it.
     */
    private PersonSettingsActivity open() throws Exception {
        HomeSettingsActivity settings = Robolectric.buildActivity(HomeSettingsActivity.class).setup().get();
        settings.findViewById(R.id.homesettings_person_info).performClick();
        PersonSettingsActivity person = Screens.open(PersonSettingsActivity.class);
        // The profile arrives asynchronously. Waiting until both the city row and the name box
        // match the row means it has been loaded and bound before a test reads or edits any field.
        Wait.until("the saved profile", () -> user.get("city").equals(value(person, R.id.setting_city))
                && user.get("nickName").equals(((EditText) person.findViewById(R.id.edt_runth_name)).getText().toString()));
        return person;
    }

    /**
     * Each settings row is a compound view; its shown value is the txt_settings_value child inside
     * the row with the given id.
     */
    private static String value(Activity a, int item) {
        return ((TextView) a.findViewById(item).findViewById(R.id.txt_settings_value)).getText().toString();
    }

    /** Delivers what a picker started for a result hands back. */
    private static void pick(Activity a, int item, Intent data) {
        // The click goes to the row's inner rel_settings_item, the part that starts the picker.
        a.findViewById(item).findViewById(R.id.rel_settings_item).performClick();
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        // If the click started nothing for a result, the test fails here rather than with a null
        // pointer on the next line.
        assertNotNull(request);
        // The request's own intent is replayed with RESULT_OK, so Robolectric matches it to the
        // request code the screen used.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    /** 城市: the picker's China list, or its abroad tab, and the named city tapped. */
    private static void pickCity(Activity a, boolean abroad, String name) throws Exception {
        a.findViewById(R.id.setting_city).findViewById(R.id.rel_settings_item).performClick();
        Intent toPicker = shadowOf(a).getNextStartedActivityForResult().intent;
        // Unlike pick, the real picker is built from the intent the profile screen sent, so its
        // own list and result are used.
        SettingsLocationCityActivity picker = Robolectric.buildActivity(SettingsLocationCityActivity.class, toPicker).setup().get();
        if (abroad) {
            picker.findViewById(R.id.rbtn_overseas).performClick();
        }
        // Choosing the abroad tab adds a second fragment and keeps the China one, so two fragments
        // are expected in that case and one otherwise.
        Wait.until("the list", () -> picker.getSupportFragmentManager().getFragments().size() == (abroad ? 2 : 1));
        List<Fragment> tabs = picker.getSupportFragmentManager().getFragments();
        // The last fragment is the China list when it is alone, or the abroad list after the
        // overseas button was clicked.
        ListView cities = (ListView) tabs.get(tabs.size() - 1).getView().findViewById(R.id.sticky_listview);
        // Each row whose name equals the city is clicked. If no row matches, nothing is clicked
        // and the finishing assertion below fails.
        for (int p = 0; p < cities.getAdapter().getCount(); p++) {
            if (name.equals(((SortModel) cities.getAdapter().getItem(p)).getName())) {
                cities.performItemClick(null, p, p);
            }
        }
        assertTrue(picker.isFinishing());
        // The picker's own result code and intent are delivered under the original request intent,
        // so the profile screen handles exactly what the picker set.
        shadowOf(a).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void profileEditsAreSavedAndShownOnReopening() throws Exception {
        PersonSettingsActivity person = open();
        EditText nick = (EditText) person.findViewById(R.id.edt_runth_name);
        // The seeded row shows converted: height 170 gains "cm", birthday 19900305 becomes
        // 1990-03-05, and 女 selects radio_second.
        assertEquals("Before", nick.getText().toString());
        assertEquals("170cm", value(person, R.id.setting_height));
        assertEquals("1990-03-05", value(person, R.id.setting_birthday));
        assertTrue(person.findViewById(R.id.radio_second).isSelected());

        nick.setText("After");
        // radio_first stands for 男, as the gender check after the save shows.
        person.findViewById(R.id.radio_first).performClick();
        pickCity(person, false, "上海");
        assertEquals("上海", value(person, R.id.setting_city));
        // The edits are sent on leaving the screen, so the waits on the row start after this call.
        person.onBackPressed();
        Wait.until("the profile saved", () -> "After".equals(user.get("nickName")));
        assertEquals("男", user.get("gender"));
        assertEquals("上海", user.get("city"));
        // Fields left alone must still be in the stored form, 170 and 19900305, not the shown
        // 170cm and 1990-03-05.
        assertEquals("170", user.get("height"));
        assertEquals("19900305", user.get("birthday"));

        // A new screen loads from the server again, so it can only show "After" and 上海 if the save
        // went through.
        PersonSettingsActivity again = open();
        assertEquals("After", ((EditText) again.findViewById(R.id.edt_runth_name)).getText().toString());
        assertEquals("上海", value(again, R.id.setting_city));
        assertTrue(again.findViewById(R.id.radio_first).isSelected());

        // A city from the abroad tab is saved the same way. The last line opens a third screen to
        // see it shown.
        pickCity(again, true, "东京");
        again.onBackPressed();
        Wait.until("the city abroad saved", () -> "东京".equals(user.get("city")));
        assertEquals("东京", value(open(), R.id.setting_city));
    }

    @Test
    public void headPictureIsUploadedAndItsVersionKept() throws Exception {
        PersonSettingsActivity person = open();
        String path = SocialHelp.picture("head.png");
        // The picker result carries only a file path under photo_result; the screen reads and
        // uploads that file itself.
        pick(person, R.id.setting_headimg, new Intent().putExtra("photo_result", path));
        Screens.toastShows("修改头像成功");
        // The upload must leave a resVersion above zero on the row, and the screen must keep the
        // same number under settings_head_img_version.
        long version = Store.num(user.get("resVersion"));
        assertTrue(version > 0);
        assertEquals(version, AppContext.getPreUtils().getInt("settings_head_img_version", 0));
        // The uploaded file is looked up by the path res/1/ plus the user id. Matching byte counts
        // show the whole picture arrived.
        byte[] stored = (byte[]) server.store().first("file", "path", "res/1/" + user.get("id")).get("data");
        assertEquals(new java.io.File(path).length(), stored.length);
    }

    @Test
    public void aNicknameOverTheLimitIsShownCutToIt() throws Exception {
        user.put("nickName", "RunnerWithAVeryLongNicknameOverTheLimit"); // 39 bytes, over the 36 the box takes
        // The screen is opened by hand instead of with open(), whose wait compares the whole
        // nickname with the box and could not pass once the name is cut.
        HomeSettingsActivity settings = Robolectric.buildActivity(HomeSettingsActivity.class).setup().get();
        settings.findViewById(R.id.homesettings_person_info).performClick();
        PersonSettingsActivity person = Screens.open(PersonSettingsActivity.class);
        Wait.until("the saved profile", () -> user.get("city").equals(value(person, R.id.setting_city)));
        // The 39-character name is expected as its first 36 characters, losing the final "mit".
        assertEquals("RunnerWithAVeryLongNicknameOverTheLi", ((EditText) person.findViewById(R.id.edt_runth_name)).getText().toString());
    }
}
