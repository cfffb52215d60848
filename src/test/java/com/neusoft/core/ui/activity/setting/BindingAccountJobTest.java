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
import com.neusoft.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import backend.BackendServer;
import backend.Store;

/** J4: settings → account binding; a Weibo user with QQ bound unbinds QQ and binds a phone with a password. */
@RunWith(AppTestRunner.class)
public class BindingAccountJobTest {

    private BackendServer server;
    private long userId;
    private BindingAccountActivity binding;

    @Before
    public void setUp() throws Exception {
        server = Servers.fresh();
        // An account made by signing in with Weibo, which has bound a QQ account since.
        userId = Store.num(server.store().insert("user", Store.row("nickName", "WeiboRunner", "resVersion", 0L)).get("id"));
        server.store().insert("third", Store.row("userId", userId, "openIdType", 2, "openId", "wb-1"));
        server.store().insert("third", Store.row("userId", userId, "openIdType", 3, "openId", "qq-1"));
        AppContext.getPreUtils().put("user_id", userId);
        AppContext.getPreUtils().put("settings_nick_name", "WeiboRunner");
        UserUtil.setUserLoginWay(2);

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
        return status.getVisibility() == View.VISIBLE ? status.getText().toString()
                : ((TextView) row.findViewById(R.id.txt_nickname)).getText().toString();
    }

    private BindingPhoneNumActivity openPhoneBinding() throws Exception {
        row(0).findViewById(R.id.btn_binding).performClick();
        ShadowActivity.IntentForResult request = shadowOf(binding).peekNextStartedActivityForResult();
        return Robolectric.buildActivity(BindingPhoneNumActivity.class, request.intent).setup().get();
    }

    @Test
    public void qqIsUnboundAndPhoneIsBound() throws Exception {
        assertEquals("(未绑定)", state(0));
        assertEquals("(未绑定)", state(1));
        assertEquals("(已绑定)", state(2));
        assertEquals("WeiboRunner", state(3));

        row(2).findViewById(R.id.btn_binding).performClick();
        Screens.dialogShows("您确定要解绑吗？");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Wait.until("QQ unbound", () -> "(未绑定)".equals(state(2)));
        assertNull(server.store().first("third", "userId", userId, "openIdType", 3));

        BindingPhoneNumActivity phone = openPhoneBinding();
        Screens.type(((LoginEditText) phone.findViewById(R.id.edit_phone)).getEditText(), "13500000005");
        phone.findViewById(R.id.btn_get_authcode).performClick();
        // The number is free; the code is asked of the SMSSDK stand-in, which has no SMS service.
        Screens.dialogShows("短信验证服务不可用");
        // What the SMS step hands on when the code checks out: checkPhone_W's token and the number.
        Map<String, Object> token = server.store().first("token", "phone", "13500000005");
        phone.bindingComplete(false, (String) token.get("token"), "13500000005");
        Wait.until("the password step", () -> phone.findViewById(R.id.btn_complete) != null);
        Screens.type(((LoginEditText) phone.findViewById(R.id.edit_pwd)).getEditText(), "bind_pw1");
        phone.findViewById(R.id.btn_complete).performClick();
        Wait.until("phone bound", phone::isFinishing);

        ShadowActivity.IntentForResult request = shadowOf(binding).getNextStartedActivityForResult();
        shadowOf(binding).receiveResult(request.intent, shadowOf(phone).getResultCode(), shadowOf(phone).getResultIntent());
        Wait.until("phone row bound", () -> "(已绑定)".equals(state(0)));
        assertEquals("13500000005", server.store().get("user", userId).get("phone"));
        assertEquals("bind_pw1", server.store().get("user", userId).get("password"));
    }

    @Test
    public void takenOrMalformedPhoneShortPasswordAndQqWithoutItsAppAreRefused() throws Exception {
        server.addUser(DESedeUtil.encryptMode("YOUR_DESEDE_KEY", "13500000009"), DESedeUtil.encryptMode("YOUR_DESEDE_KEY", "pw_123"), "Other");
        BindingPhoneNumActivity phone = openPhoneBinding();
        LoginEditText number = (LoginEditText) phone.findViewById(R.id.edit_phone);
        Screens.type(number.getEditText(), "12345");
        phone.findViewById(R.id.btn_get_authcode).performClick();
        Screens.toastShows("请输入正确格式的手机号");
        number.setText("");
        Screens.type(number.getEditText(), "13500000009");
        phone.findViewById(R.id.btn_get_authcode).performClick();
        Screens.toastShows("该手机号码已经被其它账号使用,无法绑定");

        phone.bindingComplete(false, "no-token", "13500000009");
        Wait.until("the password step", () -> phone.findViewById(R.id.btn_complete) != null);
        Screens.type(((LoginEditText) phone.findViewById(R.id.edit_pwd)).getEditText(), "abc");
        phone.findViewById(R.id.btn_complete).performClick();
        Screens.toastShows("请输入密码至少6位");

        // Unbind QQ, then try to bind it again: the QQ stand-in has no QQ app to sign in with.
        server.store().deleteWhere("third", "openIdType", 3);
        binding = Robolectric.buildActivity(BindingAccountActivity.class).setup().get();
        Wait.until("QQ unbound", () -> "(未绑定)".equals(state(2)));
        row(2).findViewById(R.id.btn_binding).performClick();
        Wait.forMillis(500);
        assertEquals("(未绑定)", state(2));
        assertNull(server.store().first("third", "userId", userId, "openIdType", 3));
        assertEquals(null, server.store().get("user", userId).get("phone"));
    }
}
