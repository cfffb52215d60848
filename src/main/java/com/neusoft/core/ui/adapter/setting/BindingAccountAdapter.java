/*
 * Drives the account binding screen. Each row shows one login method (phone, WeChat, QQ, Sina
 * Weibo), and its button either starts that platform's authorization or asks to unbind. Successful
 * authorizations report the platform id to the hosting BindingAccountBaseActivity through
 * updateThirdUser, and unbinding goes through deleteThirdUser; both take a numeric platform code
 * (WeChat 6, QQ 3, Weibo 2, and phone 4 when unbinding). WeChat binding starts with
 * ShareUtil.loginWX and completes only when requestAccessToken is called with an authorization
 * code. The context is cast to BindingAccountBaseActivity, and to BaseActivity for Weibo.
 */
package com.neusoft.core.ui.adapter.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.constant.Config;
import com.neusoft.core.entity.settings.AccountBindingState;
import com.neusoft.core.entity.wechat.AccessTokenResponse;
import com.neusoft.core.http.ex.HttpWeChatApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.setting.BindingAccountBaseActivity;
import com.neusoft.core.ui.activity.setting.BindingPhoneNumActivity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.utils.AppUtil;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.ShareUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.core.utils.weibo.AccessTokenKeeper;
import com.neusoft.core.utils.weibo.LogoutAPI;
import com.neusoft.library.ui.widget.NeuButton;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号绑定，解绑的适配器
 */
public class BindingAccountAdapter extends CommonAdapter<AccountBindingState> {

    /**
     * Weibo app settings, rebuilt on each bindingSina call and handed to the SsoHandler.
     */
    private AuthInfo mAuthInfo;

    /**
     * 微博 Token 信息
     */
    private Oauth2AccessToken accessToken;
    /**
     * The same object as the context, cast once in the constructor; every bind and unbind call
     * goes through it.
     */
    private BindingAccountBaseActivity mActivity;

    /**
     * Returns null until the Weibo row's bind button has been pressed, because only bindingSina
     * creates the handler.
     */
    public SsoHandler getSsoHandler() {
        return mSsoHandler;
    }

    /**
     * 注意：SsoHandler 仅当 SDK 支持 SSO 时有效
     */
    private SsoHandler mSsoHandler;

    /**
     * 腾讯公司QQ登陆对象
     */
    private Tencent mTencent;

    /**
     * The cast means constructing this with any context that is not a BindingAccountBaseActivity
     * throws ClassCastException.
     */
    public BindingAccountAdapter(Context context) {
        super(context);
        mActivity = (BindingAccountBaseActivity) context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_listview_binding_account, null);
            holder.txtFirst = (TextView) convertView.findViewById(R.id.txt_first);
            holder.txtSecond = (TextView) convertView.findViewById(R.id.txt_second);
            holder.txtNickName = (TextView) convertView.findViewById(R.id.txt_nickname);
            holder.btnBinding = (NeuButton) convertView.findViewById(R.id.btn_binding);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txtFirst.setText(mData.get(position).getTitleName());
        // Binding state 2 shows the user's nickname and hides the button. State 1 offers 解绑
        // (unbind). Any other value offers 绑定 (bind).
        if (mData.get(position).getIsBinding() == 2) {
            holder.txtSecond.setVisibility(View.INVISIBLE);
            holder.txtNickName.setVisibility(View.VISIBLE);
            holder.btnBinding.setVisibility(View.GONE);
            holder.txtNickName.setText(UserUtil.getUserNickName());
        } else {
            if (mData.get(position).getIsBinding() == 1) {
                holder.txtSecond.setVisibility(View.VISIBLE);
                holder.txtSecond.setText("(已绑定)");
                holder.txtNickName.setVisibility(View.GONE);
                holder.btnBinding.setVisibility(View.VISIBLE);
                holder.btnBinding.setText("解绑");
            } else {
                holder.txtSecond.setVisibility(View.VISIBLE);
                holder.txtSecond.setText("(未绑定)");
                holder.txtNickName.setVisibility(View.GONE);
                holder.btnBinding.setVisibility(View.VISIBLE);
                holder.btnBinding.setText("绑定");
            }
        }
        // A new listener is set on every getView call, so a recycled button always acts on its
        // current position. Rows are identified by position, not by entity: row 0 is the phone.
        // When AppUtil.isEcnu is true, rows 1 and 2 are treated as QQ and Weibo and no row starts
        // WeChat; otherwise rows 1 to 3 are WeChat, QQ and Weibo.
        holder.btnBinding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 解绑类型：0 手机，1 微信，2 QQ，3 新浪微博
                if (position == 0) {
                    if (mData.get(position).getIsBinding() == 1) {
                        showUnBindingDialog(0);
                    } else {
                        // An unbound phone opens BindingPhoneNumActivity with request code 0
                        // instead of showing a dialog.
                        mActivity.startActivityForResult(mActivity, BindingPhoneNumActivity.class, 0);
                    }
                } else {
                    if (!AppUtil.isEcnu()) {
                        if (position == 1) {
                            if (mData.get(position).getIsBinding() == 1) {
                                showUnBindingDialog(1);
                            } else if (mData.get(position).getIsBinding() == 0){
                                ShareUtil.loginWX();
                            }
                        } else if (position == 2) {
                            // The QQ client is created here, before either branch, because both
                            // bindingQQ and logoutQQ (reached through the dialog) use mTencent.
                            mTencent = Tencent.createInstance(Config.QQ_APPID, mContext.getApplicationContext());
                            if(mData.get(position).getIsBinding() == 1){
                                showUnBindingDialog(2);
                            }else if(mData.get(position).getIsBinding() == 0){
                                bindingQQ();
                            }
                        } else if (position == 3) {
                            if(mData.get(position).getIsBinding() == 1){
                                showUnBindingDialog(3);
                            }else if(mData.get(position).getIsBinding() == 0){
                                bindingSina();
                            }
                        }
                    } else {
                        if (position == 1) {
                            mTencent = Tencent.createInstance(Config.QQ_APPID, mContext.getApplicationContext());
                            if(mData.get(position).getIsBinding() == 1){
                                // The unbind type follows the platform, not the row, so QQ is type
                                // 2 even in row 1.
                                showUnBindingDialog(2);
                            }else if(mData.get(position).getIsBinding() == 0){
                                bindingQQ();
                            }
                        } else if (position == 2) {
                            if(mData.get(position).getIsBinding() == 1){
                                showUnBindingDialog(3);
                            }else if(mData.get(position).getIsBinding() == 0){
                                bindingSina();
                            }
                        }
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Caches a row's views in its tag, so findViewById runs once per inflated row.
     */
    class ViewHolder {
        public TextView txtFirst;
        public TextView txtSecond;
        public TextView txtNickName;
        public NeuButton btnBinding;
    }

    /**
     * 弹出解绑dialog
     *
     * @param type
     */
    private void showUnBindingDialog(final int type) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setMessage("您确定要解绑吗？");
        // The unbinding action sits on the negative button (text R.string.sure) and calls
        // logoutByType with the type; the positive button carries R.string.cancel.
        alertDialog.setNegativeButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logoutByType(type);
            }
        });
        alertDialog.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.create().dismiss();
            }
        });
        alertDialog.create().show();
    }

    /**
     * Dispatches on unbind type: 0 phone, 1 WeChat, 2 QQ, 3 Weibo; other values do nothing. Phone
     * unbinding sends the activity's current phone number with platform code 4.
     */
    private void logoutByType(int type) {
        if (type == 0) {
            mActivity.deleteThirdUser(mActivity.getPhoneNum(), 4);
        } else if (type == 1) {
            logoutWX();
        } else if (type == 2) {
            logoutQQ();
        } else if (type == 3) {
            logoutSina();
        }
    }

    private void logoutWX() {
        // Does nothing when the stored WeChat union id is empty; otherwise passes that id to
        // deleteThirdUser with code 6.
        if (!"".equals(UserUtil.getBindingWeChatUnionId())) {
            //解绑
            mActivity.deleteThirdUser(UserUtil.getBindingWeChatUnionId(), 6);
        }
    }

    private void bindingSina() {
        // Builds the Weibo authorization from the app key, a redirect URL and the requested
        // scopes; the result arrives in AuthListener.
        mAuthInfo = new AuthInfo(mContext, Config.SINA_APPKEY,
                "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // The handler is kept in a field so getSsoHandler can return it when the SSO result comes
        // back to the activity.
        mSsoHandler = new SsoHandler((BaseActivity) mContext, mAuthInfo);
        mSsoHandler.authorize(new AuthListener());
    }

    /**
     * 退出登录
     */
    private void logoutSina() {
        // Logs out using the token saved by AuthListener; LogOutRequestListener then unbinds
        // through the activity and may clear the stored token.
        new LogoutAPI(mContext, Config.SINA_APPKEY, AccessTokenKeeper.readAccessToken(mContext)).logout(new LogOutRequestListener());
    }

    private void bindingQQ() {
        // Requests all scopes, and the result goes to BaseUiListener. mTencent must already exist,
        // which the click handler ensures by creating it first.
        mTencent.login(mActivity, "all", new BaseUiListener());

    }


    /**
     * 登出操作
     */
    private void logoutQQ() {
        // Only when a QQ open id is stored does this sign out of the QQ SDK and unbind that id
        // with code 3.
        if (!"".equals(UserUtil.getBindingQQOpenId())) {
            //解绑
            mTencent.logout(mActivity);
            mActivity.deleteThirdUser(UserUtil.getBindingQQOpenId(), 3);
        }
    }

    /**
     * Exchanges a WeChat authorization code for tokens through HttpWeChatApi. Only when the access
     * token, open id and union id are all non-empty does it bind the union id with code 6 and
     * store the open id and union id locally. A null or partial response changes nothing.
     */
    public void requestAccessToken(String code) {
        HttpWeChatApi httpWeChatApi = new HttpWeChatApi(mContext);
        httpWeChatApi.getAccessToken(code, true, new HttpResponeListener<AccessTokenResponse>() {
            @Override
            public void responeData(AccessTokenResponse t) {
                if (t != null) {
                    if (!ObjectUtil.isNullOrEmpty(t.getAccess_token()) &&
                            !ObjectUtil.isNullOrEmpty(t.getOpenid()) &&
                            !ObjectUtil.isNullOrEmpty(t.getUnionid())) {
                        mActivity.updateThirdUser(t.getUnionid(), 6);
                        UserUtil.setBindingWeChatOpenId(t.getOpenid());
                        UserUtil.setBindingWeChatUnionId(t.getUnionid());
                    }
                }
            }
        });
    }

    /**
     * 微博认证授权回调类。
     * 1. SSO 授权时，需要在 onActivityResult 中调用 {@link SsoHandler#authorizeCallBack} 后，
     * 该回调才会被执行。
     * 2. 非 SSO 授权时，当授权结束后，该回调就会被执行。
     * 当授权成功后，请保存该 access_token、expires_in、uid 等信息到 SharedPreferences 中。
     */
    private class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            accessToken = Oauth2AccessToken.parseAccessToken(values);
            // A token that is missing or not session-valid is ignored, so nothing is saved and the
            // account stays unbound.
            if (accessToken != null && accessToken.isSessionValid()) {
                // 保存 Token 到 SharedPreferences
                AccessTokenKeeper.writeAccessToken(mContext, accessToken);
                // Weibo is bound by the token's uid with platform code 2.
                mActivity.updateThirdUser(accessToken.getUid(), 2);
            }
        }

        /**
         * Cancellation and SDK errors are ignored.
         */
        @Override
        public void onCancel() {
        }

        @Override
        public void onWeiboException(WeiboException e) {
        }
    }

    /**
     * 实现用户退出的内部类
     *
     * @see LogoutAPI#logout(RequestListener)
     */
    private class LogOutRequestListener implements RequestListener {
        @Override
        public void onComplete(String response) {
            // An empty logout response is ignored entirely.
            if (!TextUtils.isEmpty(response)) {
                accessToken = AccessTokenKeeper.readAccessToken(mContext);
                if (accessToken != null) {
                    // Unbinding happens before the logout result is checked. If the stored token
                    // has no uid, the Weibo open id kept by UserUtil is sent instead.
                    mActivity.deleteThirdUser(ObjectUtil.isNullOrEmpty(accessToken.getUid()) ? UserUtil.getBindingSinaOpenId() : accessToken.getUid(), 2);
                }
                try {
                    JSONObject obj = new JSONObject(response);
                    String value = obj.getString("result");

                    // Only a result field equal to true, ignoring case, clears the saved token. A
                    // missing field throws JSONException, which is only printed.
                    if ("true".equalsIgnoreCase(value)) {
                        AccessTokenKeeper.clear(mContext);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
        }
    }

    /**
     * 实现 QQ SDK 的认证回调
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            try {
                // The QQ response is parsed as JSON text. Only ret 0 leads to storing the open id
                // and binding it with code 3.
                JSONObject jsonObject = new JSONObject(String.valueOf(response));
                int ret = jsonObject.getInt("ret");
                if (ret == 0) {
                    String openId = jsonObject.getString("openid");
                    UserUtil.setBindingQQOpenId(openId);
                    mActivity.updateThirdUser(openId, 3);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Errors and cancellation leave the binding unchanged.
         */
        @Override
        public void onError(UiError uiError) {
        }

        @Override
        public void onCancel() {
        }
    }
}
