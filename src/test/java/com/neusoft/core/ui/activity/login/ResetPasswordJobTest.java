/*
 * Drives the forgotten-password flow against a freshly seeded BackendServer. Each test starts from
 * the LoginActivity built in setUp, follows the reset link, enters a phone number, types the SMS
 * code sent to it, and then sets a new password. The success test checks the toast, that the reset
 * screen finishes, and the password stored for the seeded user. It also checks that the old
 * password is refused and that the new one opens HomeActivity as the same user id. The refusal
 * test checks that an unregistered number never reaches the SMS step, and that a two-character
 * password leaves the stored one unchanged.
 */
package com.neusoft.core.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.ui.activity.home.HomeActivity;
import com.neusoft.core.ui.view.login.LoginEditText;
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

import backend.BackendServer;

/** "Forget password" from LoginActivity, through ForgetPasswordActivity's three steps; the new password signs in. */
@RunWith(AppTestRunner.class)
public class ResetPasswordJobTest {

    /**
     * DESede key that the seeded phone number and password are encrypted with before they are
     * stored.
     */
    private static final String KEY = "YOUR_DESEDE_KEY";

    private BackendServer server;
    private long userId;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        server = Servers.fresh();
        // Seeds the only registered account; userId is kept so that each test can read that user's
        // row back from the store.
        userId = server.addUser(DESedeUtil.encryptMode(KEY, "13600000006"), DESedeUtil.encryptMode(KEY, "old_pass1"), "Forgetful");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * The text assertion pins down which view is the reset link before it is clicked; Screens.open
     * returns the ForgetPasswordActivity that the click started.
     */
    private ForgetPasswordActivity openReset() throws Exception {
        TextView link = (TextView) login.findViewById(R.id.txt_forget_pwd);
        assertEquals("忘记密码？", link.getText().toString());
        link.performClick();
        return Screens.open(ForgetPasswordActivity.class);
    }

    /**
     * Callers reach the inner EditText through getEditText() to type into it or to read its hint.
     */
    private static LoginEditText field(android.app.Activity a, int id) {
        return (LoginEditText) a.findViewById(id);
    }

    /** The SMS step of a registered number: the code read from the SMS is typed in. */
    private static void enterCodeSentTo(ForgetPasswordActivity reset, String phone) throws Exception {
        // The code is typed into the view with id edt_tel, the same id the number went into on the
        // first step, so waiting for txt_phone_num first makes sure the SMS step is showing.
        Wait.until("the SMS step", () -> reset.findViewById(R.id.txt_phone_num) != null);
        Screens.type(field(reset, R.id.edt_tel).getEditText(), Sms.codeSentTo(phone));
        reset.findViewById(R.id.btn_next).performClick();
    }

    private void signIn(String password) {
        // Builds a new LoginActivity on each call, so a second attempt does not start from the
        // fields of the first; the hint checks pin down which field takes the phone number and
        // which the password.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("请输入手机号", field(again, R.id.edt_name).getEditText().getHint().toString());
        assertEquals("请输入密码", field(again, R.id.edt_pwd).getEditText().getHint().toString());
        Screens.type(field(again, R.id.edt_name).getEditText(), "13600000006");
        Screens.type(field(again, R.id.edt_pwd).getEditText(), password);
        again.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void newPasswordIsSetAndSignsIn() throws Exception {
        ForgetPasswordActivity reset = openReset();
        Screens.type(field(reset, R.id.edt_tel).getEditText(), "13600000006");
        reset.findViewById(R.id.btn_next).performClick();
        enterCodeSentTo(reset, "13600000006");
        // The password field and the OK button exist only once the code has been accepted.
        Wait.until("the new password step", () -> reset.findViewById(R.id.btn_ok) != null);
        Screens.type(field(reset, R.id.edt_pwd).getEditText(), "new_pass2");
        reset.findViewById(R.id.btn_ok).performClick();
        Screens.toastShows("密码修改成功");
        assertTrue(reset.isFinishing());
        // Reads the stored row by userId, proving the server took the change and not just that the
        // toast was shown.
        assertEquals("new_pass2", server.store().get("user", userId).get("password"));

        // The old password must now fail with the wrong-credentials toast before the new one is
        // tried.
        signIn("old_pass1");
        Screens.toastShows("手机号或密码错误");
        signIn("new_pass2");
        // Signing in with the new password starts HomeActivity, and the app context holds the
        // seeded user's id.
        assertEquals(HomeActivity.class.getName(), Screens.started().getComponent().getClassName());
        assertEquals(userId, AppContext.getInstance().getUserId_2());
    }

    @Test
    public void unknownNumberAndBadPasswordAreRefused() throws Exception {
        ForgetPasswordActivity reset = openReset();
        Screens.type(field(reset, R.id.edt_tel).getEditText(), "13600000007");
        reset.findViewById(R.id.btn_next).performClick();
        // The number ending in 7 was never seeded, so the refusal dialog shows and the SMS step's
        // txt_phone_num never appears.
        Screens.dialogShows("手机号码未注册");
        assertNull(reset.findViewById(R.id.txt_phone_num));

        // Empties the refused number before the registered one is typed into the same field.
        field(reset, R.id.edt_tel).getEditText().setText("");
        Screens.type(field(reset, R.id.edt_tel).getEditText(), "13600000006");
        reset.findViewById(R.id.btn_next).performClick();
        enterCodeSentTo(reset, "13600000006");
        Wait.until("the new password step", () -> reset.findViewById(R.id.btn_ok) != null);
        // Two characters fall below the 6-12 length that the dialog names, so the request is
        // refused and the stored password stays old_pass1.
        Screens.type(field(reset, R.id.edt_pwd).getEditText(), "12");
        reset.findViewById(R.id.btn_ok).performClick();
        Screens.dialogShows("密码为6-12字母，数字，下划线");
        assertEquals("old_pass1", server.store().get("user", userId).get("password"));
    }
}
