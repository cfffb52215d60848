/*
 * Splash screen. If CoreService is already running, it goes straight to RunActivity and finishes.
 * Otherwise it shows a poster from the list cached on an earlier launch and asks the server for a
 * fresh list to cache for the next launch. It also adjusts a guide preference, then always
 * schedules a switch after three seconds to home when logged in, or to login otherwise, even if
 * the earlier steps throw. Back is ignored while it waits.
 */
package com.neusoft.core.ui.activity.prepare;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.home.PosterListResp;
import com.neusoft.core.http.ex.HttpHomeApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.home.HomeActivity;
import com.neusoft.core.ui.activity.login.LoginWayActivity;
import com.neusoft.core.utils.AppUtil;
import com.neusoft.core.utils.FileUtil;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.PreferenceUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.run.service.CoreService;
import com.neusoft.run.ui.activity.run.RunActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

// 启动页面
public class WelcomeActivity extends BaseActivity {

    ImageView imgBg;
    /**
     * Cache file name shared by the read in updateImgPoster and the write in the poster response.
     */
    private String cacheName = "welcom_loading";

    /**
     * Delay in milliseconds before leaving the splash.
     */
    private final int SWITCH_ACTIVITY_DELAY_TIME = 3000;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_welcome);
    }

    @Override
    protected void initView() {
        imgBg = (ImageView) findViewById(R.id.img_poster);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        // Turns off Umeng's automatic activity duration tracking and sets the normal analytics
        // scenario.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);

        // When CoreService is running, the poster, the guide flag and the login check are all
        // skipped.
        boolean isRuning = AppUtil.isServiceRunning(this, CoreService.class.getName());
        if (isRuning) {
            Bundle option = new Bundle();
            startActivity(mContext, RunActivity.class, option);
            this.finish();
            return;
        }

        // The finally block schedules navigation even if reading the cache or the poster setup
        // throws.
        try {
            initBgImg();

            resetGuid();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            goToNextAct();
        }
    }

    public void initBgImg() {
        // The cached poster is shown first; the network response only rewrites the cache, so a new
        // list appears only on the next launch.
        updateImgPoster();
        HttpHomeApi api = new HttpHomeApi(this);
        //请求海报列表
        api.getPosterList(new HttpResponeListener<PosterListResp>() {
            @Override
            public void responeData(PosterListResp resp) {
                // Status 0 counts as success; an empty list is not saved, so the earlier cache is
                // kept.
                if (!ObjectUtil.isNullOrEmpty(resp) && resp.getStatus() == 0) {
                    if (!ObjectUtil.isNullOrEmpty(resp.getPosterList())) {
                        // 缓存海报列表，供下次启动时显示
                        FileUtil.saveCacheFile(mContext, cacheName, new Gson().toJson(resp));
                    }

                }
            }
        });
    }

    /**
     * 更新图片信息
     */
    public void updateImgPoster() {
        String response = FileUtil.readCacheFile(mContext, cacheName);
        // If the read gives null, Gson returns null and the check below skips the poster display.
        PosterListResp posterResp = new Gson().fromJson(response, PosterListResp.class);
        if (!ObjectUtil.isNullOrEmpty(posterResp) && !ObjectUtil.isNullOrEmpty(posterResp.getPosterList())) {
            String url = null;
            List<String> urlList = new ArrayList<>();
            for (PosterListResp.PosterEntity pe : posterResp.getPosterList()) {
                // Deadlines are compared in seconds, so current milliseconds are divided by 1000;
                // a poster with deadline 1000 is kept only while the time is under 1000 s.
                if (pe.getDeadline() > (System.currentTimeMillis() / 1000)) {
                    urlList.add(ImageUrlUtil.getAlbumUrl(pe.getPosterURL()));
                }
            }
            // When every cached poster has expired, the built-in welcome image is shown instead.
            if (urlList.size() == 0) {
                imgBg.setImageResource(R.drawable.welcome_loading);
            } else if (urlList.size() == 1) {
                url = urlList.get(0);
                ImageLoaderUtil.displayImage(url, imgBg, R.drawable.welcome_loading);
            } else {
                Random random = new Random();
                // nextInt(n) returns 0 to n-1; with three valid posters, p is 0, 1 or 2.
                int p = random.nextInt(urlList.size());
                if (p > urlList.size() - 1) {
                    p = urlList.size() - 1;
                }
                url = urlList.get(p);
                ImageLoaderUtil.displayImage(url, imgBg, R.drawable.welcome_loading);
            }
        }
    }

    private void resetGuid() {
        // The flag is read from getPreUtils but written through getPreAppUtils, and it is written
        // as 1 only when the value read is nonzero.
        int openStatus = AppContext.getInstance().getPreUtils().getInt("guide_open_app", 0);
        PreferenceUtil preAppUtil = AppContext.getInstance().getPreAppUtils();
        if (openStatus != 0) {
            preAppUtil.put("guide_open_app", 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void goToNextAct() {
        //等待3s
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //已经登录进入得到主界面，反之跳转到登录方式界面
                if (0L != UserUtil.getUserId()) {
                    Intent intent = new Intent();
                    intent.setClass(WelcomeActivity.this, HomeActivity.class);
                    startActivity(intent);
                    WelcomeActivity.this.finish();
                } else {
                    startActivity(mContext, LoginWayActivity.class);
                    WelcomeActivity.this.finish();
                }

            }
        }, SWITCH_ACTIVITY_DELAY_TIME);

    }

    /**
     * The empty body ignores Back, so the user cannot leave before the delayed switch.
     */
    @Override
    public void onBackPressed() {

    }

}
