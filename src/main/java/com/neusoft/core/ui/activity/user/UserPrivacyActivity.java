/*
 * Privacy settings screen with two switches, one for automatic sharing of records and one for
 * automatic race sharing. Each switch is loaded by its own request at start, which also stores the
 * loaded state in isAutoOpen or isAutoOpenRace. On leaving, each switch that differs from its
 * stored state is sent back. A change to the record switch is also logged as an analytics event.
 */
package com.neusoft.core.ui.activity.user;

import android.os.Bundle;
import android.widget.Switch;

import com.neusoft.R;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.user.RaceShareResp;
import com.neusoft.core.entity.user.UserPermission;
import com.neusoft.core.http.ex.HttpUserApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.utils.user.UserUtil;
import com.umeng.analytics.MobclickAgent;

public class UserPrivacyActivity extends BaseActivity {

    private Switch autoShareSwitch;
    private Switch autoRaceShareSwitch;
    /**
     * Both default to false, so if a load fails an unchecked switch counts as unchanged and
     * nothing is sent for it.
     */
    private boolean isAutoOpen = false;
    private boolean isAutoOpenRace = false;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_user_privacy);
    }

    @Override
    protected void initView() {
        initTitle("隐私设置");
        autoShareSwitch = (Switch) findViewById(R.id.auto_share_switch);
        autoRaceShareSwitch = (Switch) findViewById(R.id.auto_race_share_switch);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        //--------------自动分享记录----------------
        requestAutoShareData();
        //--------------赛事自动分享----------------
        requestRaceShareData();
    }

    private void requestAutoShareData() {
        HttpUserApi api = new HttpUserApi(UserPrivacyActivity.this);
        api.getUserPermissionW(UserUtil.getUserId(), true, new HttpResponeListener<UserPermission>() {

            @Override
            public void responeData(UserPermission t) {
                if (t != null) {
                    if (t.getStatus() == 0) {
                        // The server marks sharing on with 0, so share 0 checks the switch and 1
                        // clears it.
                        isAutoOpen = (t.getShare() == 0);
                        autoShareSwitch.setChecked(isAutoOpen);
                    }
                }
            }

        });
    }

    private void requestRaceShareData() {
        HttpUserApi api = new HttpUserApi(UserPrivacyActivity.this);
        api.getGeexekSetting(UserUtil.getUserId(), true, new HttpResponeListener<RaceShareResp>() {
            @Override
            public void responeData(RaceShareResp t) {
                if (t != null) {
                    if (t.getStatus() == 0) {
                        // Here the encoding runs the other way: a push setting of 1 means on.
                        isAutoOpenRace = (t.getPushSetting() == 1);
                        autoRaceShareSwitch.setChecked(isAutoOpenRace);
                    }
                }
            }
        });
    }

    @Override
    protected void onTitleBackPressed() {
        // Routes the title back through onBackPressed so both exits save the same way.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The change checks below run after super.onBackPressed returns and still read the switch
        // states.
        super.onBackPressed();
        if (autoShareSwitch.isChecked() != isAutoOpen) {
            if (autoShareSwitch.isChecked()) {
                MobclickAgent.onEvent(mContext, MobclickAgentConst.setting_autoShareRecord_on);
            } else {
                MobclickAgent.onEvent(mContext, MobclickAgentConst.setting_autoShareRecord_off);
            }
        }
        HttpUserApi api = new HttpUserApi(UserPrivacyActivity.this);
        // Each setting is sent only when the user changed it from its loaded state, with no listener.
        // The string is "2" then the value, on giving "20" and off giving "21".
        if (autoShareSwitch.isChecked() != isAutoOpen) {
            api.setUserPermissionW("2" + (autoShareSwitch.isChecked() ? 0 : 1), false, null);
        }
        // A fresh HttpUserApi is made for the race request, which sends 1 for on and 0 for off,
        // the reverse of the record setting's digit.
        api = new HttpUserApi(UserPrivacyActivity.this);
        if (autoRaceShareSwitch.isChecked() != isAutoOpenRace) {
            api.setGeexekSetting(autoRaceShareSwitch.isChecked() ? 1 : 0, false, null);
        }
    }
}
