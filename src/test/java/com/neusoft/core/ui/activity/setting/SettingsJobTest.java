/*
 * Drives HomeSettingsActivity against a new in-process backend. setUp picks the user by writing
 * user_id into preferences. Each test builds the screen with open(), acts through its views, and
 * then checks the store, the toasts and dialogs that Screens observes, or the activity the screen
 * starts. The switch test calls onBackPressed before waiting on the store, where the saves are
 * expected. The about test swaps RxJava's IO scheduler while the screen is built, so the screen's
 * start-up request finishes inside setup().
 */
package com.neusoft.core.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.ui.activity.login.LoginWayActivity;
import com.neusoft.library.util.DESedeUtil;
import com.neusoft.testing.AppTestRunner;
import com.neusoft.testing.Screens;
import com.neusoft.testing.Servers;
import com.neusoft.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import backend.BackendServer;
import backend.Store;

/** HomeSettingsActivity's switches, the version check, about, cache and logout. */
@RunWith(AppTestRunner.class)
public class SettingsJobTest {

    private BackendServer server;
    private long userId;

    @Before
    public void setUp() throws Exception {
        server = Servers.fresh();
        userId = server.addUser(DESedeUtil.encryptMode("YOUR_DESEDE_KEY", "13300000003"), DESedeUtil.encryptMode("YOUR_DESEDE_KEY", "pw_123"), "Setter");
        // Storing the id under user_id makes this the user the settings screen loads and saves
        // for.
        AppContext.getPreUtils().put("user_id", userId);
    }

    private HomeSettingsActivity open() {
        // setup() runs create, start and resume, so the screen's start-up requests have already
        // been issued when it returns.
        return Robolectric.buildActivity(HomeSettingsActivity.class).setup().get();
    }

    @Test
    public void switchesAreSavedOnLeavingAndShownAgain() throws Exception {
        HomeSettingsActivity settings = open();
        Switch push = (Switch) settings.findViewById(R.id.accept_message_switch);
        Switch race = (Switch) settings.findViewById(R.id.auto_race_share_switch);
        // The push switch is checked once the setting has loaded. Waiting for that keeps the
        // loaded value from overwriting the change made below.
        Wait.until("the push setting", push::isChecked);
        push.setChecked(false);
        race.setChecked(true);
        settings.onBackPressed();
        // Both saves are waited for together: a pushSetting row for the user, and raceShare 1 on
        // the user row.
        Wait.until("the settings saved", () -> server.store().first("pushSetting", "userId", userId) != null
                && Store.num(server.store().get("user", userId).get("raceShare")) == 1);
        // Unchecking push is stored as 0.
        assertEquals(0L, Store.num(server.store().first("pushSetting", "userId", userId).get("pushSetting")));

        HomeSettingsActivity again = open();
        Switch raceAgain = (Switch) again.findViewById(R.id.auto_race_share_switch);
        // A new screen must load raceShare back from the server. The push switch must stay
        // unchecked because its stored value is 0.
        Wait.until("the race setting", raceAgain::isChecked);
        assertFalse(((Switch) again.findViewById(R.id.accept_message_switch)).isChecked());
    }

    @Test
    public void versionCheckTellsUpToDateThenOffersTheNewerVersion() throws Exception {
        HomeSettingsActivity settings = open();
        // With no version row in the store, the check reports that there is no update, as a toast.
        settings.findViewById(R.id.txt_versions).performClick();
        Screens.toastShows(settings.getString(R.string.setting_version_not_update));

        // Once a version row with needUpdate 1 exists, the second click must show the update
        // dialog.
        server.store().insert("version", Store.row("latestVersion", "2.3.0", "needUpdate", 1,
                "updateInf", "新版本2.3.0\n跑步更省电", "downloadURL", "http://127.0.0.1:8917/files/app.apk", "versionIcon", "", "versionText", ""));
        settings.findViewById(R.id.txt_versions).performClick();
        Wait.until("the update dialog", () -> settings.getSupportFragmentManager().findFragmentByTag("version_update_hint_dialog") != null);
        DialogFragment hint = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("version_update_hint_dialog");
        // The two lines of updateInf are shown apart: 新版本2.3.0 as the title and 跑步更省电 as the
        // content.
        assertEquals("新版本2.3.0", ((TextView) hint.getView().findViewById(R.id.txt_title)).getText().toString());
        assertEquals("跑步更省电", ((TextView) hint.getView().findViewById(R.id.txt_content)).getText().toString());
    }

    @Test
    public void aboutShowsTheServersIntroPageAndEmptyCacheIsSaidToBeClear() throws Exception {
        // The intro row holds the page that the about screen is expected to load.
        server.store().insert("intro", Store.row("url", "http://127.0.0.1:8917/intro.html"));
        // The screen's rx request (the intro page) runs in place, as if answered before the user taps.
        RxJavaHooks.setOnIOScheduler(io -> Schedulers.immediate());
        HomeSettingsActivity settings;
        try {
            settings = open();
        } finally {
            // The hook is reset in finally so later requests, and other tests, use the usual IO
            // scheduler even if building the screen throws.
            RxJavaHooks.setOnIOScheduler(null);
        }
        // With nothing cached, the clean-cache row still reports 缓存已清除.
        settings.findViewById(R.id.settings_clean_cache).performClick();
        Screens.toastShows("缓存已清除");
        settings.findViewById(R.id.setting_about_app).performClick();
        AboutAppActivity about = Screens.open(AboutAppActivity.class);
        assertEquals(about.getString(R.string.setting_about_app), ((TextView) about.findViewById(R.id.txt_title_name)).getText().toString());
        WebView page = (WebView) about.findViewById(R.id.webv_event_result);
        // The about screen loads the URL fetched when the settings screen started, which is why
        // that request had to finish during setup().
        assertEquals("http://127.0.0.1:8917/intro.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void logoutClearsTheUserAndReturnsToLoginWay() throws Exception {
        HomeSettingsActivity settings = open();
        settings.findViewById(R.id.btn_logout).performClick();
        // Logout asks first; in this dialog the negative button is the one that confirms.
        Screens.dialogShows(settings.getString(R.string.setting_exit_account_title));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Confirming starts LoginWayActivity, clears the stored user so getUserId_2 returns 0, and
        // finishes the settings screen.
        assertEquals(LoginWayActivity.class.getName(), Screens.started().getComponent().getClassName());
        assertEquals(0, AppContext.getInstance().getUserId_2());
        assertTrue(settings.isFinishing());
    }
}
