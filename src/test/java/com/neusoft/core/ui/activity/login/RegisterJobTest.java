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
import com.neusoft.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import backend.BackendServer;

/** J2: registration of a phone account from LoginWayActivity, the country picker, WeChat/QQ/Weibo sign-in. */
@RunWith(AppTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class RegisterJobTest {

    private BackendServer server;
    private LoginWayActivity loginWay;

    @Before
    public void setUp() throws Exception {
        server = Servers.fresh();
        loginWay = Robolectric.buildActivity(LoginWayActivity.class).setup().get();
    }

    private RegistActivity openRegistration() throws Exception {
        loginWay.findViewById(R.id.btn_regist).performClick();
        return Screens.open(RegistActivity.class);
    }

    private static LoginEditText field(RegistActivity a, int id) {
        return (LoginEditText) a.findViewById(id);
    }

    private static void enterPhone(RegistActivity regist, String phone) {
        Screens.type(field(regist, R.id.edt_tel).getEditText(), phone);
        regist.findViewById(R.id.btn_next).performClick();
    }

    @Test
    public void newPhoneAccountIsRegisteredAndOpensHome() throws Exception {
        RegistActivity regist = openRegistration();
        enterPhone(regist, "13912345678");
        // The number is free: the SMS step opens and asks the SMSSDK stand-in, which has no SMS service.
        Screens.dialogShows("短信验证服务不可用");
        assertEquals("验证码已发送至手机号139 1234 5678", ((TextView) regist.findViewById(R.id.txt_phone_num)).getText().toString());

        // What the SMS step hands on when the code checks out: the token checkPhone_W gave for the number.
        Map<String, Object> token = server.store().first("token", "phone", "13912345678");
        regist.onRegistInfo((String) token.get("token"));
        Wait.until("the password step", () -> regist.findViewById(R.id.edt_nick) != null);
        Screens.type(field(regist, R.id.edt_nick).getEditText(), "Lily");
        Screens.type(field(regist, R.id.edt_pwd).getEditText(), "lily_2017");
        regist.findViewById(R.id.btn_ok).performClick();

        assertEquals(HomeActivity.class.getName(), Screens.started().getComponent().getClassName());
        Map<String, Object> user = server.store().first("user", "phone", "13912345678");
        assertEquals("lily_2017", user.get("password"));
        assertEquals("Lily", user.get("nickName"));
        assertEquals(((Number) user.get("id")).longValue(), AppContext.getInstance().getUserId_2());
        assertEquals("Lily", AppContext.getPreUtils().getString("settings_nick_name", ""));
        assertTrue(regist.isFinishing());
    }

    @Test
    public void emptyOrTakenPhoneAndBadNicknameOrPasswordAreRefused() throws Exception {
        server.addUser(DESedeUtil.encryptMode("YOUR_DESEDE_KEY", "13700000000"), DESedeUtil.encryptMode("YOUR_DESEDE_KEY", "pw_123"), "Taken");
        RegistActivity regist = openRegistration();
        regist.findViewById(R.id.btn_next).performClick();
        Screens.toastShows("手机号码不能为空");

        enterPhone(regist, "13700000000");
        Screens.dialogShows("手机号已注册或不合法");
        assertNull(regist.findViewById(R.id.txt_phone_num));

        regist.onRegistInfo("no-token");
        Wait.until("the password step", () -> regist.findViewById(R.id.edt_nick) != null);
        regist.findViewById(R.id.btn_ok).performClick();
        Screens.dialogShows("昵称不能为空");
        Screens.type(field(regist, R.id.edt_nick).getEditText(), "Lily");
        Screens.type(field(regist, R.id.edt_pwd).getEditText(), "a-b");
        regist.findViewById(R.id.btn_ok).performClick();
        Screens.dialogShows("密码为6-12字母，数字，下划线");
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
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("中国香港".equals(((com.neusoft.gbzyjy.app.entity.CountryEntity) list.getAdapter().getItem(i)).getName())) {
                hongKong = i;
            }
        }
        list.performItemClick(null, hongKong, hongKong);
        assertTrue(picker.isFinishing());
        shadowOf(regist).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("00852", code.getText().toString());

        enterPhone(regist, "61234567");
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
        assertNull(shadowOf(loginWay).getNextStartedActivity());
        assertEquals(0, AppContext.getInstance().getUserId_2());
    }
}
