/*
 * Receives WeChat SDK callbacks: onCreate passes the launching intent to the shared API object,
 * which calls onResp with this activity as the handler. The activity finishes after each response,
 * whatever its error code.
 */
package com.neusoft.MicroRun.app.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.neusoft.MicroRun.app.R;
import com.neusoft.core.app.AppContext;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public static String code;//微信登录成功后的code

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContext.getInstance().wxAPI.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq arg0) {

    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                int result = R.string.errcode_success;
                if (resp instanceof SendAuth.Resp) {
                    // A successful login response stores its code in the static field and breaks
                    // out before the toast, so only other successful responses show one.
                    code = ((SendAuth.Resp) resp).code;
                    break;
                }
                AppContext.showToast(getString(result));
                break;
            default:
                break;
        }
        finish();
    }
}
