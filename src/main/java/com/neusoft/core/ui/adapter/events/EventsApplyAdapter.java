/*
 * Holds event-application entries, counts the pages appended so callers can work out the next
 * request offset, and carries the WeChat binding flow for the screen that uses it.
 * requestThirdStatus refreshes the stored WeChat union id and, when needed, the events user id.
 * showBindDialog starts the WeChat login. requestAccessToken trades an authorization code for a
 * token and binds the account on the server. All results go to UserUtil, not into the adapter.
 */
package com.neusoft.core.ui.adapter.events;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.events.HomeEventsResp;
import com.neusoft.core.entity.request.home.HomeUserResp;
import com.neusoft.core.entity.settings.ThirdStatusEntity;
import com.neusoft.core.entity.wechat.AccessTokenResponse;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpHomeApi;
import com.neusoft.core.http.ex.HttpLoginApi;
import com.neusoft.core.http.ex.HttpWeChatApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.ShareUtil;
import com.neusoft.core.utils.user.UserUtil;

import java.util.List;

/**
 * 赛事活动申请adapter
 */
public class EventsApplyAdapter extends CommonAdapter<HomeEventsResp.Content> {

    /**
     * Number of pages appended since the last clear, not an item offset; getPage scales it by 20.
     */
    private int page = 0;

    public EventsApplyAdapter(Context mContext, Class<? extends ViewHolder<HomeEventsResp.Content>> viewHolder) {
        super(mContext, viewHolder);
    }

    public void addDataIncrement(List<HomeEventsResp.Content> datas) {
        // The counter rises even when datas is empty, so an empty load still moves the offset that
        // getPage returns.
        page++;
        addData(datas);

    }

    @Override
    public void clearData(boolean isNotify) {
        // Reset before clearing so the next request starts again from offset 0.
        page = 0;
        super.clearData(isNotify);
    }

    public int getPage() {
        // Offset for the next request at 20 items per page: after three addDataIncrement calls
        // page is 3 and this returns 60; setPage(2) would give 40.
        return page * 20;
    }

    public void setPage(int page) {
        this.page = page;

    }

    /**
     * 是否绑定了第三方
     */
    public void requestThirdStatus() {
        HttpLoginApi.getInstance(mContext).getThirdStatus(false, new
                HttpResponeListener<ThirdStatusEntity>() {
                    @Override
                    public void responeData(ThirdStatusEntity thirdStatusEntity) {
                        // Only status 0 updates the stored union id; a null entity or any other
                        // status shows a network-failure toast and keeps the previous id.
                        if (thirdStatusEntity != null && thirdStatusEntity.getStatus() == 0) {
                            if (!ObjectUtil.isNullOrEmpty(thirdStatusEntity.getWXUnionId())) {
                                UserUtil.setBindingWeChatUnionId(thirdStatusEntity.getWXUnionId());
                            } else {
                                // An empty string is stored when the server sends no union id,
                                // replacing any id kept from before.
                                UserUtil.setBindingWeChatUnionId("");
                            }
                        } else {
                            AppContext.showToast("网络请求失败");
                        }
                    }
                });

        // Runs whatever the status request returns, and only while the stored events user id
        // equals -10; a status-0 response replaces it with guserId, so later calls skip this
        // request unless guserId is itself -10.
        if (UserUtil.getEventsUserId() == -10) {
            HttpHomeApi.getHomePage(new HttpRequestListener<HomeUserResp>(HomeUserResp.class) {
                @Override
                public void onResponse(HomeUserResp response) {
                    if (response != null && response.status == 0) {
                        //存储userId
                        UserUtil.setEventsUserId(response.guserId);
                    }
                }
            });

        }

    }


    /**
     * 通过code，获取accesstoken
     *
     * @param code
     */
    public void requestAccessToken(String code) {

        new HttpWeChatApi(mContext).getAccessToken(code, true, new
                HttpResponeListener<AccessTokenResponse>() {
                    @Override
                    public void responeData(AccessTokenResponse
                                                    accessTokenResponse) {

                        // Binding goes on only if the access token, openid and unionid are all
                        // non-empty; otherwise the method ends without any message.
                        if (accessTokenResponse != null && !ObjectUtil.isNullOrEmpty
                                (accessTokenResponse.getAccess_token()) && !ObjectUtil
                                .isNullOrEmpty(accessTokenResponse.getOpenid())
                                && !ObjectUtil.isNullOrEmpty(accessTokenResponse
                                .getUnionid())) {
                            // Only the union id is sent to the server; the openid is saved locally
                            // once the server accepts the binding.
                            new HttpLoginApi(mContext).updateThirdUser(accessTokenResponse
                                            .getUnionid(), 6, true,
                                    new HttpResponeListener<CommonResp>() {
                                        @Override
                                        public void responeData(CommonResp commonResp) {
                                            // Status 0 saves both ids and confirms, status 2 shows
                                            // the server's own message, and any other status does
                                            // nothing.
                                            if (commonResp.getStatus() == 0) {
                                                UserUtil.setBindingWeChatOpenId
                                                        (accessTokenResponse.getOpenid());
                                                UserUtil.setBindingWeChatUnionId
                                                        (accessTokenResponse
                                                                .getUnionid());
                                                AppContext.showToast("绑定成功");
                                            } else if (commonResp.getStatus() == 2) {
                                                AppContext.showToast(commonResp
                                                        .getMsg());

                                            }
                                        }
                                    });
                        }

                    }
                });
    }

    /**
     * 显示绑定微信对话框
     */
    public void showBindDialog() {
        // The builder is created on mContext, so the adapter needs a Context that can show a
        // dialog, such as an Activity.
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        String dialogMsg = "赛事服务由示例平台提供，需要绑定微信才能使用";
        dialog.setMessage(dialogMsg);
        dialog.setTitle("使用赛事相关功能需要绑定微信");
        dialog.setPositiveButton("去绑定", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts the WeChat login and closes the dialog; nothing here waits for
                        // the login result.
                        ShareUtil.loginWX();
                        dialog.cancel();
                    }
                });
        dialog.setNegativeButton("先看看", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        dialog.show();


    }
}
