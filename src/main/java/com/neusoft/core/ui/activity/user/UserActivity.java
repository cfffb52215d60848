/*
 * Personal center screen: it shows the signed-in user's avatar at once from a URL built from their
 * id and image version. It then loads the home-page data to fill in the nickname and, when guserId
 * is not -10, reveals the race-info row. Its rows lead to settings, run history, a Weex events
 * page and the user's own space, and the back button closes the screen.
 */
package com.neusoft.core.ui.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.request.home.HomeUserResp;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpEventApi;
import com.neusoft.core.http.ex.HttpHomeApi;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.events.EventsWeexActivity;
import com.neusoft.core.ui.activity.history.NHistoryRunActivity;
import com.neusoft.core.ui.activity.setting.PersonSettingsActivity;
import com.neusoft.core.utils.PreferenceUtil;
import com.neusoft.core.utils.common.StatusBarUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.user.UserUtil;

/**
 * 个人中心
 */
public class UserActivity extends BaseActivity {
    private String headUrl;
    private ImageView imgUser;
    private TextView txtNickName;
    private PreferenceUtil preUtil;
    private RelativeLayout relRaceInfo;


    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        StatusBarUtil.setImgTransparent(this);
        setContentView(R.layout.activity_user);
    }

    @Override
    protected void initView() {
        imgUser = (ImageView) findViewById(R.id.img_head);
        txtNickName = (TextView) findViewById(R.id.txt_nickname);
        findViewById(R.id.btn_title_back).setOnClickListener(this);
        findViewById(R.id.myself_setting).setOnClickListener(this);
        findViewById(R.id.myself_run_info).setOnClickListener(this);
        relRaceInfo = (RelativeLayout) findViewById(R.id.myself_race_info);
        relRaceInfo.setOnClickListener(this);
        findViewById(R.id.myself_person).setOnClickListener(this);

    }

    @Override
    protected void initData(Bundle savedInstance) {
        // The image version is part of the URL, so a new avatar version gives a new address.
        headUrl = ImageUrlUtil.getUserHeadUrl(UserUtil.getUserId(), UserUtil.getUserImgVersion());
        ImageLoaderUtil.displayHeadDefault(headUrl, "", imgUser);
        HttpHomeApi.getHomePage(new HttpRequestListener<HomeUserResp>(HomeUserResp.class) {
            @Override
            public void onResponse(HomeUserResp response) {
                // A null response or any non-zero status shows a network toast and leaves the
                // nickname as the layout set it.
                if(response != null && response.status == 0) {
                    txtNickName.setText(response.nickName);
                    // A value of -10 keeps the race-info row in its layout state; any other value
                    // shows it.
                    if(response.guserId != -10){
                        relRaceInfo.setVisibility(View.VISIBLE);
                    }

                } else {
                    AppContext.showToast("网络连接失败！");
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.btn_title_back) {
            finish();
        } else if (id == R.id.myself_setting) {
            startActivity(this, PersonSettingsActivity.class);
        } else if (id == R.id.myself_run_info) {
            startActivity(this, NHistoryRunActivity.class);
        } else if (id == R.id.myself_race_info) {
            Bundle bundle = new Bundle();
            // The Weex page URL is passed under "url" for EventsWeexActivity to load.
            bundle.putString("url", HttpEventApi.getMyWeexUrl());
            startActivity(mContext, EventsWeexActivity.class, bundle);
        } else if (id == R.id.myself_person) {
            // Opens GzoneActivity with no "user_id" extra, unlike the list screen, which passes
            // one.
            startActivity(this, GzoneActivity.class);
        }
    }
}
