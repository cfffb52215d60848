/*
 * Tests the account-binding screen for one user written straight into the store with third-party
 * rows of openIdType 6, 2 and 3. The user is signed in by writing prefs and setting login way 6,
 * and setUp reaches BindingAccountActivity through HomeSettingsActivity. row() waits for the
 * list's four entries before making a row, and state() reads a row's status text or, when that is
 * hidden, its nickname. One test unbinds rows 2 and 3, checks that the openIdType 3 and 2 rows are
 * deleted, then binds a phone with an SMS code and a password and hands the result back. The other
 * test checks that the phone number, password and QQ steps refuse bad input.
 */
package com.neusoft.core.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.ui.view.login.LoginEditText;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.util.DESedeUtil;
import com.neusoft.testing.AppTestRunner;
import com.neusoft.testing.Screens;
import com.neusoft.testing.Servers;
import com.neusoft.testing.Sms;
import com.neusoft.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import backend.Store;

/** Settings → account binding; a WeChat user with QQ and Weibo bound unbinds both and binds a phone with a password. */
@RunWith(AppTestRunner.class)
public class BindingAccountJobTest {

    private BackendServer server;
    private long userId;
    private BindingAccountActivity binding;

    @Before
    public void setUp() throws Exception {
        server = Servers.fresh();
        // An account made by signing in with WeChat, which has bound a QQ and a Weibo account since.
        userId = Store.num(server.store().insert("user", Store.row("nickName", "WeChatRunner", "resVersion", 0L)).get("id"));
        server.store().insert("third", Store.row("userId", userId, "openIdType", 6, "openId", "wx-union-1"));
        server.store().insert("third", Store.row("userId", userId, "openIdType", 2, "openId", "wb-1"));
        server.store().insert("third", Store.row("userId", userId, "openIdType", 3, "openId", "qq-1"));
        // Signs in by writing the preferences directly instead of going through a login screen.
        AppContext.getPreUtils().put("user_id", userId);
        AppContext.getPreUtils().put("settings_nick_name", "WeChatRunner");
        UserUtil.setUserLoginWay(6);

        HomeSettingsActivity settings = Robolectric.buildActivity(HomeSettingsActivity.class).setup().get();
        settings.findViewById(R.id.setting_bind_account).performClick();
        binding = Screens.open(BindingAccountActivity.class);
    }

    private View row(int position) throws Exception {
        ListAdapter adapter = ((ListView) binding.findViewById(R.id.lv_binding)).getAdapter();
        // The row is made in the same step as the count is seen: a reply handled after it may clear the list.
        View[] row = new View[1];
        Wait.until("four rows", () -> adapter.getCount() == 4 && (row[0] = adapter.getView(position, null, null)) != null);
        return row[0];
    }

    private String state(int position) throws Exception {
        View row = row(position);
        TextView status = (TextView) row.findViewById(R.id.txt_second);
        // Bound rows show their status text; the WeChat row hides it and shows the nickname
        // instead.
        return status.getVisibility() == View.VISIBLE ? status.getText().toString()
                : ((TextView) row.findViewById(R.id.txt_nickname)).getText().toString();
    }

    private void unbind(int position) throws Exception {
        row(position).findViewById(R.id.btn_binding).performClick();
        // The negative button is the one pressed, and the test expects the account to be unbound
        // after it.
        Screens.dialogShows("您确定要解绑吗？");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    /** Asks a code for a free number and types the one the SMS brings. */
    private static void enterCodeSentTo(BindingPhoneNumActivity phone, String number) throws Exception {
        Screens.type(((LoginEditText) phone.findViewById(R.id.edit_phone)).getEditText(), number);
        phone.findViewById(R.id.btn_get_authcode).performClick();
        // The code is read from the SMS the server sent to this number.
        Screens.type(((LoginEditText) phone.findViewById(R.id.edit_authcode)).getEditText(), Sms.codeSentTo(number));
        phone.findViewById(R.id.btn_next).performClick();
    }

    private BindingPhoneNumActivity openPhoneBinding() throws Exception {
        row(0).findViewById(R.id.btn_binding).performClick();
        // peek leaves the request queued, so a later getNextStartedActivityForResult can still
        // take it to deliver the result.
        ShadowActivity.IntentForResult request = shadowOf(binding).peekNextStartedActivityForResult();
        return Robolectric.buildActivity(BindingPhoneNumActivity.class, request.intent).setup().get();
    }

    @Test
    public void qqAndWeiboAreUnboundAndPhoneIsBound() throws Exception {
        // Row 0 is the phone, row 1 WeChat, row 2 QQ (openIdType 3) and row 3 Weibo (openIdType
        // 2).
        assertEquals("(未绑定)", state(0));
        assertEquals("WeChatRunner", state(1));
        assertEquals("(已绑定)", state(2));
        assertEquals("(已绑定)", state(3));

        unbind(2);
        Wait.until("QQ unbound", () -> "(未绑定)".equals(state(2)));
        assertNull(server.store().first("third", "userId", userId, "openIdType", 3));
        unbind(3);
        Wait.until("Weibo unbound", () -> "(未绑定)".equals(state(3)));
        assertNull(server.store().first("third", "userId", userId, "openIdType", 2));

        BindingPhoneNumActivity phone = openPhoneBinding();
        enterCodeSentTo(phone, "13500000005");
        Wait.until("the password step", () -> phone.findViewById(R.id.btn_complete) != null);
        Screens.type(((LoginEditText) phone.findViewById(R.id.edit_pwd)).getEditText(), "bind_pw1");
        phone.findViewById(R.id.btn_complete).performClick();
        // The phone screen finishing marks the binding as done; its result code and intent are
        // read next.
        Wait.until("phone bound", phone::isFinishing);

        ShadowActivity.IntentForResult request = shadowOf(binding).getNextStartedActivityForResult();
        // The binding screen refreshes row 0 only once this result is delivered.
        shadowOf(binding).receiveResult(request.intent, shadowOf(phone).getResultCode(), shadowOf(phone).getResultIntent());
        Wait.until("phone row bound", () -> "(已绑定)".equals(state(0)));
        // Phone and password are compared as plain text in the user's stored row.
        assertEquals("13500000005", server.store().get("user", userId).get("phone"));
        assertEquals("bind_pw1", server.store().get("user", userId).get("password"));
    }

    @Test
    public void takenOrMalformedPhoneShortPasswordAndQqWithoutItsAppAreRefused() throws Exception {
        // Takes 13500000009 with a second account, so that number cannot be bound.
        server.addUser(DESedeUtil.encryptMode("YOUR_DESEDE_KEY", "13500000009"), DESedeUtil.encryptMode("YOUR_DESEDE_KEY", "pw_123"), "Other");
        BindingPhoneNumActivity phone = openPhoneBinding();
        LoginEditText number = (LoginEditText) phone.findViewById(R.id.edit_phone);
        // Five digits is not a valid phone number, so no code is sent.
        Screens.type(number.getEditText(), "12345");
        phone.findViewById(R.id.btn_get_authcode).performClick();
        Screens.toastShows("请输入正确格式的手机号");
        number.setText("");
        Screens.type(number.getEditText(), "13500000009");
        phone.findViewById(R.id.btn_get_authcode).performClick();
        Screens.toastShows("该手机号码已经被其它账号使用,无法绑定");

        number.setText("");
        // 13500000008 is free, so this run reaches the password step.
        enterCodeSentTo(phone, "13500000008");
        Wait.until("the password step", () -> phone.findViewById(R.id.btn_complete) != null);
        // Three characters is below the six-character minimum in the toast.
        Screens.type(((LoginEditText) phone.findViewById(R.id.edit_pwd)).getEditText(), "abc");
        phone.findViewById(R.id.btn_complete).performClick();
        Screens.toastShows("请输入密码至少6位");

        // Unbind QQ, then try to bind it again: the QQ stand-in has no QQ app to sign in with.
        server.store().deleteWhere("third", "openIdType", 3);
        // A new screen reloads the bindings without the deleted QQ row.
        binding = Robolectric.buildActivity(BindingAccountActivity.class).setup().get();
        Wait.until("QQ unbound", () -> "(未绑定)".equals(state(2)));
        row(2).findViewById(R.id.btn_binding).performClick();
        // Gives the bind attempt time to act; the row must still read unbound and no QQ row may
        // have been written.
        Wait.forMillis(500);
        assertEquals("(未绑定)", state(2));
        assertNull(server.store().first("third", "userId", userId, "openIdType", 3));
        // The phone step never finished in this test, so the user's phone stays null.
        assertEquals(null, server.store().get("user", userId).get("phone"));
    }
}
