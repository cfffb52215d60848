/*
 * Tests phone registration, the country picker and third-party sign-in from LoginWayActivity
 * against a fresh backend. Each test starts on a newly built LoginWayActivity. The phone and code
 * steps reuse the same edt_tel field and btn_next button, so the helpers type into it and tap. The
 * SMS step is recognised by txt_phone_num appearing, and the password step by edt_nick.
 */
package com.neusoft.core.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import backend.BackendServer;

/** Registration of a phone account from LoginWayActivity, the country picker, WeChat/QQ/Weibo sign-in. */
@RunWith(AppTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class RegisterJobTest {

    private BackendServer server;
    private LoginWayActivity loginWay;

    @Before
    public void setUp() throws Exception {
        server = Servers.fresh();
        // Built in setUp, so each test starts on the login-way screen.
        loginWay = Robolectric.buildActivity(LoginWayActivity.class).setup().get();
    }

    private RegistActivity openRegistration() throws Exception {
        loginWay.findViewById(R.id.btn_regist).performClick();
        // The tap starts registration; Screens.open returns that RegistActivity.
        return Screens.open(RegistActivity.class);
    }

    private static LoginEditText field(RegistActivity a, int id) {
        return (LoginEditText) a.findViewById(id);
    }

    private static void enterPhone(RegistActivity regist, String phone) {
        // The phone number and the SMS code are both typed into edt_tel, at different steps.
        Screens.type(field(regist, R.id.edt_tel).getEditText(), phone);
        regist.findViewById(R.id.btn_next).performClick();
    }

    /** Enters a free number and waits for the SMS step, which asks the SMS stand-in to send a code. */
    private static void reachSmsStep(RegistActivity regist, String phone) throws Exception {
        enterPhone(regist, phone);
        // txt_phone_num only exists once the SMS step is shown.
        Wait.until("the SMS step", () -> regist.findViewById(R.id.txt_phone_num) != null);
    }

    private static void enterCode(RegistActivity regist, String code) {
        Screens.type(field(regist, R.id.edt_tel).getEditText(), code);
        regist.findViewById(R.id.btn_next).performClick();
    }

    @Test
    public void newPhoneAccountIsRegisteredAndOpensHome() throws Exception {
        RegistActivity regist = openRegistration();
        reachSmsStep(regist, "15866554433");
        // The number is shown in groups of 3, 4 and 4 digits.
        assertEquals("验证码已发送至手机号158 6655 4433", ((TextView) regist.findViewById(R.id.txt_phone_num)).getText().toString());

        // The code is read back from the Sms helper for this number.
        enterCode(regist, Sms.codeSentTo("15866554433"));
        Wait.until("the password step", () -> regist.findViewById(R.id.edt_nick) != null);
        Screens.type(field(regist, R.id.edt_nick).getEditText(), "Lily");
        Screens.type(field(regist, R.id.edt_pwd).getEditText(), "lily_2017");
        regist.findViewById(R.id.btn_ok).performClick();

        assertEquals(HomeActivity.class.getName(), Screens.started().getComponent().getClassName());
        Map<String, Object> user = server.store().first("user", "phone", "15866554433");
        // The password is stored as typed.
        assertEquals("lily_2017", user.get("password"));
        assertEquals("Lily", user.get("nickName"));
        // The signed-in user id must be the new row's id.
        assertEquals(((Number) user.get("id")).longValue(), AppContext.getInstance().getUserId_2());
        assertEquals("Lily", AppContext.getPreUtils().getString("settings_nick_name", ""));
        assertTrue(regist.isFinishing());
    }

    @Test
    public void emptyOrTakenPhoneWrongCodeAndBadNicknameOrPasswordAreRefused() throws Exception {
        // The taken account's phone and password are stored as DESedeUtil.encryptMode output.
        server.addUser(DESedeUtil.encryptMode("YOUR_DESEDE_KEY", "13700000000"), DESedeUtil.encryptMode("YOUR_DESEDE_KEY", "pw_123"), "Taken");
        RegistActivity regist = openRegistration();
        // Next with an empty field only shows a toast.
        regist.findViewById(R.id.btn_next).performClick();
        Screens.toastShows("手机号码不能为空");

        enterPhone(regist, "13700000000");
        Screens.dialogShows("手机号已注册或不合法");
        // A taken number keeps the screen on the phone step.
        assertNull(regist.findViewById(R.id.txt_phone_num));

        // The field is cleared before each new entry, because Screens.type is given the same field
        // again.
        field(regist, R.id.edt_tel).getEditText().setText("");
        reachSmsStep(regist, "13700000001");
        String code = Sms.codeSentTo("13700000001");
        // Picks a code that cannot match: "1111" when the real code is "0000", otherwise "0000".
        enterCode(regist, code.equals("0000") ? "1111" : "0000");
        Screens.dialogShows("验证码错误，请重新输入");
        assertNull(regist.findViewById(R.id.edt_nick));

        // Clears the wrong code before typing the right one.
        field(regist, R.id.edt_tel).getEditText().setText("");
        enterCode(regist, code);
        Wait.until("the password step", () -> regist.findViewById(R.id.edt_nick) != null);
        regist.findViewById(R.id.btn_ok).performClick();
        Screens.dialogShows("昵称不能为空");
        Screens.type(field(regist, R.id.edt_nick).getEditText(), "Lily");
        // "a-b" has three characters and a hyphen, outside 6 to 12 letters, digits or underscores.
        Screens.type(field(regist, R.id.edt_pwd).getEditText(), "a-b");
        regist.findViewById(R.id.btn_ok).performClick();
        Screens.dialogShows("密码为6-12字母，数字，下划线");
        // Only the taken account exists; none of the refused attempts created a user.
        assertEquals(1, server.store().find("user").size());
    }

    @Test
    public void countryPickedIsShownAndSentWithThePhone() throws Exception {
        RegistActivity regist = openRegistration();
        TextView code = (TextView) regist.findViewById(R.id.txt_country_code);
        assertEquals("+86", code.getText().toString());
        code.performClick();

        ShadowActivity.IntentForResult request = shadowOf(regist).getNextStartedActivityForResult();
        CountryActivity picker = Robolectric.buildActivity(CountryActivity.class, request.intent).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.list);
        int hongKong = -1;
        // Scans the whole list and keeps the last match; -1 stays if no entry matches.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("中国香港".equals(((com.neusoft.gbzyjy.app.entity.CountryEntity) list.getAdapter().getItem(i)).getName())) {
                hongKong = i;
            }
        }
        list.performItemClick(null, hongKong, hongKong);
        assertTrue(picker.isFinishing());
        // Forwards the picker's result to the registration screen, which shows the new code.
        shadowOf(regist).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("00852", code.getText().toString());

        enterPhone(regist, "61234567");
        // The number check leaves a token row for the phone; its areaCode must be the picked
        // 00852.
        Wait.until("the number checked", () -> server.store().first("token", "phone", "61234567") != null);
        assertEquals("00852", server.store().first("token", "phone", "61234567").get("areaCode"));
    }

    @Test
    public void thirdPartySignInWithoutTheirAppsStaysOnLoginWay() throws Exception {
        loginWay.findViewById(R.id.btn_login_wechat).performClick();
        Screens.toastShows("请先安装微信");
        loginWay.findViewById(R.id.btn_login_qq).performClick();
        Screens.toastShows("QQ授权失败");
        loginWay.findViewById(R.id.btn_login_sina).performClick();
        Screens.toastShows("微博授权失败");
        // No activity starts, and the user id stays 0, so nobody is signed in.
        assertNull(shadowOf(loginWay).getNextStartedActivity());
        assertEquals(0, AppContext.getInstance().getUserId_2());
    }
}
