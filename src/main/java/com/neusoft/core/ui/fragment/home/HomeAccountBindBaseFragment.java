/*
 * Shows account-binding panels: a title bar, a panel to follow the service account, and a WeChat
 * binding panel, each shown or hidden from the server's binding status. On every resume it calls
 * the bindWx hook, and when AppUtil.isGbzy() is true it queries that status. The bind button
 * starts WeChat login through ShareUtil. A subclass passes the returned code to
 * requestAccessToken, which gets the open and union ids, sends them to the server, stores them
 * locally and re-queries the status to refresh the panels.
 */
package com.neusoft.core.ui.fragment.home;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.wechat.AccessTokenResponse;
import com.neusoft.core.http.ex.HttpLoginApi;
import com.neusoft.core.http.ex.HttpWeChatApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.utils.AppUtil;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.ShareUtil;
import com.neusoft.core.utils.user.UserUtil;

import org.json.JSONObject;

public class HomeAccountBindBaseFragment extends BaseFragment {

    private LinearLayout linTitle;//关注服务号标题栏布局
    protected TextView txtUserRungroup;
    protected LinearLayout linFocus;//我的 关注服务号
    protected Button btnFocus;
    protected LinearLayout linWxaction;//我的 微信绑定账号
    protected TextView txtWxTip;//我的 微信绑定账号 tip
    protected Button btnBindWechat;//我的 绑定微信按钮

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_home_account_bind);
    }

    @Override
    protected void initView() {
        //关注服务号
        linTitle = (LinearLayout) findViewById(R.id.lin_title);
        txtUserRungroup = (TextView) findViewById(R.id.txt_user_rungroup);
        linFocus = (LinearLayout) findViewById(R.id.lin_focus);
        btnFocus = (Button) findViewById(R.id.btn_focus);
        btnFocus.setOnClickListener(this);

        //绑定微信账号
        linWxaction = (LinearLayout) findViewById(R.id.lin_wxaction);
        btnBindWechat = (Button) findViewById(R.id.btn_bind_wechat);
        btnBindWechat.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * Only wraps checkWxBinding; onResume calls it just when AppUtil.isGbzy() is true.
     */
    private void loadData() {
        checkWxBinding();
    }

    /**
     * 判断是否有绑定微信
     */
    private void checkWxBinding() {
        // The reply is raw JSON read by hand; a parse error only prints a stack trace and leaves
        // the panels as they were.
        HttpLoginApi.getInstance(getActivity()).getWxBindingStatus(new HttpResponeListener() {
            @Override
            public void responeData(Object o) {
            }

            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    int status = object.getInt("status");
                    if (status == 0) {
                        int subscribe = object.getInt("subscribe");
                        // subscribe -1 shows the title and binding panels and hides the follow
                        // panel; 0 and every other value hide all three.
                        if (subscribe == -1) {
                            linTitle.setVisibility(View.VISIBLE);
                            linWxaction.setVisibility(View.VISIBLE);
                            linFocus.setVisibility(View.GONE);
                        } else if (subscribe == 0) {
                            linTitle.setVisibility(View.GONE);
                            linFocus.setVisibility(View.GONE);
                            linWxaction.setVisibility(View.GONE);
                        } else {
                            linTitle.setVisibility(View.GONE);
                            linFocus.setVisibility(View.GONE);
                            linWxaction.setVisibility(View.GONE);
                        }
                    } else {
                        // A non-zero status shows a toast and hides all three panels.
                        showToast("服务器异常");
                        linTitle.setVisibility(View.GONE);
                        linFocus.setVisibility(View.GONE);
                        linWxaction.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
          // bindWx runs on every resume, before and apart from the isGbzy check.
          bindWx();
        if (AppUtil.isGbzy()) {
            loadData();
        }
    }

    /**
     * Empty hook called from onResume; being package-private, it can only be overridden from this
     * package.
     */
    void bindWx(){}

    protected void requestAccessToken(String code) {
        HttpWeChatApi api = new HttpWeChatApi(getActivity());
        api.getAccessToken(code, false, new HttpResponeListener<AccessTokenResponse>() {
            @Override
            public void responeData(AccessTokenResponse t) {
                // The access token, openid and unionid must all be non-empty, or nothing is sent
                // or stored; the token itself is only checked.
                if (t != null && !ObjectUtil.isNullOrEmpty(t.getAccess_token()) && !ObjectUtil.isNullOrEmpty(t.getOpenid()) && !ObjectUtil.isNullOrEmpty(t.getUnionid())) {
                    updateWXInfo(t.getOpenid(), t.getUnionid());
                    UserUtil.setBindingWeChatOpenId(t.getOpenid());
                    UserUtil.setBindingWeChatUnionId(t.getUnionid());
                }
            }
        });
    }

    /**
     * 更新绑定信息
     *
     * @param openId
     * @param unionId
     */
    public void updateWXInfo(String openId, String unionId) {
        HttpLoginApi httpLoginApi = new HttpLoginApi(getActivity());
        // The callback re-queries the binding status whatever the response holds, including null,
        // so the panels refresh even if the update failed.
        httpLoginApi.updateWXInfo(UserUtil.getUserId(), openId, unionId, true, new HttpResponeListener<CommonResp>() {
            @Override
            public void responeData(CommonResp t) {
                checkWxBinding();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_bind_wechat:
                //微信登陆
                ShareUtil.loginWX();
                break;
        }
    }
}
