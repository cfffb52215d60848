/*
 * Detail screen that loads a run from the server in a fixed chain of requests and fills the base
 * class's fields. initData attaches the mid fragment, starts requestRunDetail and shows a loading
 * dialog. The route detail feeds the top view, the fragments and costTime. requestGetRunInfoW then
 * sets length, recordL, version and map visibility, and requestBottomInfos fetches the track bytes
 * and calls updateRunInfoUI. A null response or a failure at any step dismisses the dialog and
 * ends the chain, and the two share actions build their content from the intent's
 * ShareIntentEntity.
 */
package com.neusoft.run.ui.activity.detail;

import android.os.Bundle;

import com.neusoft.R;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.run.ShareIntentEntity;
import com.neusoft.core.entity.run.detail.RunInfoWEntity;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpRankApi;
import com.neusoft.core.http.ex.HttpRunApi;
import com.neusoft.core.http.json.rank.RouteDetailResponse;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.share.SharePhotoActivity;
import com.neusoft.core.ui.dialog.share.ShareRunInfoDialog;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.ShareUtil;
import com.neusoft.core.utils.run.RunDataFormatUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

public class RunInfoDetailShowActivity extends RunInfoDetailActivity {

    /**
     * Read from the "entity" intent extra; both share actions depend on it.
     */
    ShareIntentEntity ste;
    /**
     * altitude and caloris come from the route detail response and are used only by the share
     * actions.
     */
    int altitude = 0;
    private String city = "";
    private int caloris;

    @Override
    protected void initData(Bundle savedInstance) {
        super.initData(savedInstance);
        ste = (ShareIntentEntity) getIntent().getSerializableExtra("entity");
        fragMid.initIntentData(1, memberId, routeId);
        instantiateFrament(R.id.frag_mid, fragMid);

        // Each way the request chain can end dismisses this dialog.
        requestRunDetail();
        showLoadingDialog();

    }

    /* Requests */
    protected void requestRunDetail() {
        HttpRankApi.getInstance(mContext).getRunDetail(memberId, routeId,
                new HttpRequestListener<RouteDetailResponse>(RouteDetailResponse.class) {
                    @Override
                    public void onResponse(RouteDetailResponse response) {
                        // A null response ends the chain, and the loading dialog is dismissed.
                        if (response != null)
                            updateUserDetail(response);
                        else
                            dismissLoadingDialog();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        dismissLoadingDialog();
                    }
                });
    }

    /* Setters */
    private void updateUserDetail(RouteDetailResponse t) {
        caloris = t.getCalorie();
        altitude = (int) t.getAltitude();
        vRunTop.initTopData(t, memberId);

        fragMid.requestHistory(t.getAllRank(), t.getIsInRouteLib());
        fragBottom.updateStepDetail(t.getStepCount(), t.getRecordMileage());

        // RunInfoData reads costTime later, on its worker thread.
        costTime = t.getRecordTimespan();

        // The next request is sent only after this one succeeds.
        requestGetRunInfoW();
    }

    private void requestGetRunInfoW() {
        HttpRunApi.getInstance(mContext).getRunInfoW(routeId, new HttpRequestListener<RunInfoWEntity>(RunInfoWEntity.class) {
            @Override
            public void onResponse(RunInfoWEntity response) {
                if (response != null) {
                    runInfoWEntity = response;
                    updateUserInfoDetail(response);
                } else {
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                dismissLoadingDialog();
            }
        });
    }

    /* Setters */
    protected void updateUserInfoDetail(RunInfoWEntity t) {

        length = t.getLength();
        recordL = t.getRecordMileage();
        version = t.getVersion();
        startTime = t.getStartTime();
        if (t.getWeather() != null) {
            city = t.getWeather().getCity();
        }
        // This resets oldVisiable to the server value, so back compares the switch against it.
        updateMapVisiable(t.getMapVisible());
        vRunTop.setTopLength(recordL);

        if (version >= 2) {
            // 轨迹长度与记录里程之比小于0.8时标记异常
            if (length / recordL < 0.8) {
                vRunTop.setError(true);
            }
            // Both branches pass the entity's version to fragBottom, but only a valid value of 1
            // also marks the map as in error; versions below 2 pass 1.
            if (t.getValid() == 1) {
                fragBottom.setVersion(t.getVersion(), false);
                runinfoMap.setError(true, t.getVersion());
            } else {
                fragBottom.setVersion(t.getVersion(), false);

            }
        } else
            fragBottom.setVersion(1, false);

        requestBottomInfos();
    }

    private void requestBottomInfos() {
        HttpRunApi.getInstance(this).getRouteContent(routeId, new HttpResponeListener<byte[]>() {
            @Override
            public void responeData(byte[] t) {
                if (t != null) {
                    // gps must be set before updateRunInfoUI, whose worker thread reads it.
                    gps = t;
                    updateRunInfoUI();
                } else {
                    RunInfoDetailShowActivity.this.dismissLoadingDialog();
                }
            }
        });
    }

    @Override
    protected void onShareImage() {
        MobclickAgent.onEvent(this, MobclickAgentConst.Geji_RunningInfo_Share);
        Bundle bundle = new Bundle();
        // With no entity only a failure toast is shown.
        if (ObjectUtil.isNullOrEmpty(ste)) {
            showToast("分享失败...");
        } else {
            // The weather city replaces the entity's city only when it is non-empty.
            if (!ObjectUtil.isNullOrEmpty(city)) {
                ste.setCity(city);
            }
            ste.setType(1);
            bundle.putSerializable("entity", ste);
            bundle.putBoolean("new_version", true);
            startActivity(this, SharePhotoActivity.class, bundle);
            // Runs after the share screen is started; any exception is printed and does not stop
            // the share.
            try {
                ShareUtil.saveShareHB(altitude, fragBottom.getUpTotal());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onShareWeb() {
        // 时间 距离 卡路里
        CharSequence time;
        String shareTitle = "";
        // Without an entity this method does nothing, not even a toast.
        if (!ObjectUtil.isNullOrEmpty(ste)) {
            // Newlines in the slogan become commas, so the whole slogan fits on the title's second
            // line.
            shareTitle = UserUtil.getUserNickName() + "跑了" + RunDataFormatUtil.getLengthFormate(ste.getLength()) + "公里,给加个油吧"
                    + "\n" + slogan.replace("\n", ",");
            time = DateUtil.formatDateBySplitPoint(ste.getStartTime());
            // caloris keeps its default of 0 if the route detail has not been applied yet.
            String shareContent = "时间：" + time + "\n时长：" + RunDataFormatUtil.getTimeFormater(ste.getTimeSpan(), false)
                    + "\n平均配速：" + RunDataFormatUtil.getPace(ste.getTimeSpan(), ste.getLength()) + "\n卡路里：" + caloris
                    + "千卡";
            ShareRunInfoDialog sh = new ShareRunInfoDialog(RunInfoDetailShowActivity.this, shareTitle, shareContent, slogan,
                    routeId, 0);
            sh.show(getSupportFragmentManager(), sh);
        }
    }

}
