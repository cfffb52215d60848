/*
 * Drives each dialog through the screen that opens it and checks what its buttons leave behind: a
 * chosen date in preferences, a started activity and its extras, clipboard text, a shortened photo
 * list returned to the caller, or simply that the dialog has closed. Fragment dialogs are found by
 * their fragment tag through shown and assertGone. Both helpers first drain the main looper, so
 * fragment transactions that are still queued are committed before the lookup. Each test starts
 * from a fresh backend with one signed-in user whose birthday is set, because the date test reads
 * it back as the picker's starting value. The loading dialogs are plain Dialog objects, so their
 * window's view tree is searched with texts instead.
 */
package com.neusoft.core.ui.fragment.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.AlbumListItem;
import com.neusoft.core.ui.activity.common.album.AlbumLocalDetailActivity;
import com.neusoft.core.ui.activity.common.photo.PhotoPickActivity;
import com.neusoft.core.ui.activity.rungroup.notice.EditGroupNoticeActivity;
import com.neusoft.core.ui.activity.rungroup.notice.GroupNoticeActivity;
import com.neusoft.core.ui.activity.setting.HomeSettingsActivity;
import com.neusoft.core.ui.activity.setting.PersonSettingsActivity;
import com.neusoft.core.ui.activity.user.GzoneActivity;
import com.neusoft.core.ui.dialog.live.LiveXHInfoDialog;
import com.neusoft.core.ui.dialog.run.HideRunningMapDialog;
import com.neusoft.library.ui.loading.LoadDataDialog;
import com.neusoft.library.ui.loading.LockUILoadDialog;
import com.neusoft.testing.AppTestRunner;
import com.neusoft.testing.Servers;
import com.neusoft.testing.SocialHelp;
import com.neusoft.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** The app's dialogs, each shown by its caller as the app shows it, with what its buttons hand back. */
@RunWith(AppTestRunner.class)
public class DialogsTest {

    private BackendServer server;
    /**
     * Id of the signed-in user. It is also passed as user_id to the space screen, so that screen
     * shows the user's own space.
     */
    private long ann;

    @Before
    public void setUp() throws Exception {
        server = Servers.fresh();
        ann = server.addUser("p1", "w1", "Ann");
        // The birthday is stored as yyyyMMdd. The settings screen shows it as 1990-03-05, and the
        // date picker opens on it.
        server.store().get("user", ann).put("birthday", "19900305");
        SocialHelp.signIn(ann);
    }

    @Test
    public void birthdayChosenInTheDateDialogIsShownAndKept() throws Exception {
        PersonSettingsActivity person = Robolectric.buildActivity(PersonSettingsActivity.class).setup().get();
        // The profile reaches the screen from the server after setup, so the row is polled until
        // it shows the stored birthday. Opening the picker earlier would not test the starting
        // date.
        Wait.until("profile", () -> "1990-03-05".equals(value(person, R.id.setting_birthday)));
        // The click goes to the inner rel_settings_item of the setting row, which holds the click
        // handler.
        person.findViewById(R.id.setting_birthday).findViewById(R.id.rel_settings_item).performClick();
        View dialog = shown(person, "choose_date_dialog");
        DatePicker picker = (DatePicker) dialog.findViewById(R.id.date_picker);
        assertEquals(1990, picker.getYear());
        // DatePicker months are zero-based, so March is 2.
        assertEquals(2, picker.getMonth());
        // Month 6 is July. After confirm the screen adds one and shows 1988-07-09.
        picker.updateDate(1988, 6, 9);
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals("1988-07-09", value(person, R.id.setting_birthday));
        // The confirmed date is also written to preferences under settings_birthday, in the same
        // display form.
        assertEquals("1988-07-09", AppContext.getPreUtils().getString("settings_birthday", ""));
        assertGone(person, "choose_date_dialog");
    }

    @Test
    public void noticeManagerChoosesTheLinkKindAndTrackPostsOfferNoLink() throws Exception {
        Intent in = new Intent(AppContext.getInstance(), GroupNoticeActivity.class)
                .putExtra("intent_rungroup_id", 7L).putExtra("intent_user_role", 1);
        GroupNoticeActivity notices = Robolectric.buildActivity(GroupNoticeActivity.class, in).setup().get();
        notices.findViewById(R.id.add_btn).performClick();
        View dialog = shown(notices, "bottom_select_event_dialog");
        dialog.findViewById(R.id.btn_bottom).performClick();
        // Only startActivityForResult records an intent here, so this check also proves the editor
        // was started for a result.
        Intent edit = shadowOf(notices).getNextStartedActivityForResult().intent;
        assertEquals(EditGroupNoticeActivity.class.getName(), edit.getComponent().getClassName());
        // Choosing btn_bottom must hand the editor edit type 3, together with the group id 7 from
        // the launching intent.
        assertEquals(3, edit.getIntExtra(EditGroupNoticeActivity.FROM_EDIT_TYPE, 0));
        assertEquals(7L, edit.getLongExtra(EditGroupNoticeActivity.FROM_CLUB_ID, 0));
        assertGone(notices, "bottom_select_event_dialog");

        // The same dialog is shown directly with dialog_style 1. In that style its bottom button
        // must be hidden.
        android.os.Bundle trackStyle = new android.os.Bundle();
        trackStyle.putInt("dialog_style", 1);
        BottomSelectEventDialog.show(notices.getSupportFragmentManager(), trackStyle);
        assertEquals(View.GONE, shown(notices, "bottom_select_event_dialog").findViewById(R.id.btn_bottom).getVisibility());
    }

    @Test
    public void ownSpaceBackgroundItemOpensTheOnePhotoPicker() throws Exception {
        GzoneActivity space = Robolectric.buildActivity(GzoneActivity.class, new Intent().putExtra("user_id", ann)).setup().get();
        // The user is fetched asynchronously and stored in the private mUserInfo field. The header
        // view in mViewUserinfo holds the background image that opens the dialog.
        Wait.until("profile", () -> field(space, "mUserInfo") != null);
        ((View) field(space, "mViewUserinfo")).findViewById(R.id.gzone_bg).performClick();
        View dialog = shown(space, "change_photo_item_dialog");
        TextView item = (TextView) dialog.findViewById(R.id.btn_item);
        assertEquals(space.getString(R.string.gzone_change_bg_photo), item.getText().toString());
        item.performClick();
        Intent pick = shadowOf(space).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickActivity.class.getName(), pick.getComponent().getClassName());
        // The defaults given here (9 and true) differ from the expected values. A missing extra
        // therefore fails the check instead of passing by accident.
        assertEquals(1, pick.getIntExtra("photo_max", 9));
        assertFalse(pick.getBooleanExtra("photo_crop", true));
        assertGone(space, "change_photo_item_dialog");
    }

    @Test
    public void weChatDialogCopiesTheAppNameBeforeOpeningWeChat() throws Exception {
        HomeSettingsActivity settings = Robolectric.buildActivity(HomeSettingsActivity.class).setup().get();
        settings.findViewById(R.id.setting_weixin).performClick();
        View dialog = shown(settings, "custom_dialog");
        // The dialog text must quote the app name in curly quotes. The left button opens the chat
        // app.
        assertTrue(((TextView) dialog.findViewById(R.id.txt_content)).getText().toString().contains("“微跑App”"));
        TextView open = (TextView) dialog.findViewById(R.id.dialog_leftbtn);
        assertEquals("打开微信", open.getText().toString());
        open.performClick();
        // Robolectric's clipboard holds whatever the dialog placed there when the button was
        // clicked.
        ClipboardManager clip = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("微跑App", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertGone(settings, "custom_dialog");
    }

    @Test
    public void deletingTheShownPhotoLeavesTheOtherForTheCaller() throws Exception {
        // As RouteCommentActivity opens it: its grid's items, the add cell first, and the photo tapped.
        ArrayList<AlbumListItem> grid = new ArrayList<>();
        // An AlbumListItem with no filename stands for the add cell, so the two photos sit at
        // indexes 1 and 2.
        grid.add(new AlbumListItem());
        for (String name : new String[] {"a.png", "b.png"}) {
            AlbumListItem photo = new AlbumListItem();
            photo.setFilename(SocialHelp.picture(name));
            grid.add(photo);
        }
        // This is the name expected to survive. The photo shown at curr_p 1 and then deleted is
        // therefore the other one.
        String first = grid.get(1).getFilename();
        Intent in = new Intent(AppContext.getInstance(), AlbumLocalDetailActivity.class)
                .putExtra("curr_p", 1).putExtra("data", grid);
        AlbumLocalDetailActivity detail = Robolectric.buildActivity(AlbumLocalDetailActivity.class, in).setup().get();
        detail.findViewById(R.id.img_action).performClick();
        shown(detail, "bottom_delete_image_dialog").findViewById(R.id.btn_delete).performClick();
        assertGone(detail, "bottom_delete_image_dialog");
        // After the delete, the title reads 1/1: position one of the one photo left.
        assertEquals("1/1", ((TextView) detail.findViewById(R.id.txt_title_name)).getText().toString());
        detail.findViewById(R.id.img_title_back).performClick();
        // On back the screen returns the remaining photos under "result". The add cell is not
        // counted, which makes the size 1.
        List<?> left = (List<?>) shadowOf(detail).getResultIntent().getSerializableExtra("result");
        assertEquals(1, left.size());
        assertEquals(first, ((AlbumListItem) left.get(0)).getFilename());
    }

    @Test
    public void hintDialogsShowTheirTextsAndCloseOnConfirm() throws Exception {
        // Each hint dialog is opened on a bare FragmentActivity by its own static show or
        // showDialog, so it needs no particular calling screen.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HideRunningMapDialog.show(host.getSupportFragmentManager());
        checkHint(host, "hide_running_map_dialog", R.string.hide_running_map_title);
        StrideHintInfoDialog.show(host.getSupportFragmentManager());
        checkHint(host, "stride_hint_info_dialog", R.string.stride_hint_title);
        new LiveXHInfoDialog().showDialog(host.getSupportFragmentManager());
        checkHint(host, "live_xh_info_dialog", R.string.live_xh_info_title);
    }

    @Test
    public void loadingDialogsLockTheScreenUnlessAllowedToCancel() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LoadDataDialog load = new LoadDataDialog(host);
        load.show();
        assertTrue(texts(load.getWindow().getDecorView()).contains("数据加载中..."));
        // Calling onBackPressed on the Dialog stands in for the back key. LoadDataDialog ignores
        // it and stays showing.
        load.onBackPressed();
        assertTrue(load.isShowing());

        LockUILoadDialog share = new LockUILoadDialog(host, R.style.dialog);
        share.setText("分享中...");
        // With canceling allowed, the same back press dismisses LockUILoadDialog.
        share.setCanCancle(true);
        share.show();
        assertTrue(texts(share.getWindow().getDecorView()).contains("分享中..."));
        share.onBackPressed();
        assertFalse(share.isShowing());
    }

    // ---------- helpers ----------

    private static void checkHint(FragmentActivity host, String tag, int title) {
        // Requires a title equal to the given string, any non-empty content text, and a confirm
        // button that removes the dialog fragment.
        View dialog = shown(host, tag);
        assertEquals(host.getString(title), ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        assertFalse(((TextView) dialog.findViewById(R.id.txt_content)).getText().toString().isEmpty());
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertGone(host, tag);
    }

    /** The view of the dialog fragment the screen shows under this tag. */
    private static View shown(FragmentActivity a, String tag) {
        // Pending main-thread work is run first, so a show or dismiss that is still queued has
        // taken effect before the manager is asked.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        // Checking f for null first turns a dialog that is not showing into a failure naming the
        // tag, rather than a NullPointerException.
        assertTrue(tag + " showing", f != null && f.getDialog().isShowing());
        return f.getView();
    }

    private static void assertGone(FragmentActivity a, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        // A null lookup means the dialog fragment was dismissed and removed from the manager.
        assertNull(a.getSupportFragmentManager().findFragmentByTag(tag));
    }

    private static String value(PersonSettingsActivity a, int item) {
        // Each setting row wraps an inner txt_settings_value view that holds the displayed value.
        return ((TextView) a.findViewById(item).findViewById(R.id.txt_settings_value)).getText().toString();
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Collects text depth-first. Buttons are TextView subclasses, so their labels are included
        // too.
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, not its superclasses. The named
        // field must therefore be declared on the activity class.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
