/*
 * Shows one Weex page inside a native screen. It reads the "url" extra, renders that page
 * asynchronously at display size, and places the rendered root view into the layout's container.
 * It also registers a navigator handler with the Weex engine. Weex push requests then open another
 * instance of this activity, and pop requests close activities through ActivityManager. Destroy
 * and activity-result events are passed on to the Weex instance.
 */
package com.neusoft.core.ui.activity.events;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.neusoft.R;
import com.neusoft.core.ui.activity.ActivityManager;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.utils.common.StatusBarUtil;
import com.neusoft.core.utils.events.ScreenWeexUtil;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.appfram.navigator.IActivityNavBarSetter;
import com.taobao.weex.common.WXRenderStrategy;

import org.json.JSONException;
import org.json.JSONObject;

public class EventsWeexActivity extends BaseActivity{

    private WXSDKInstance mWeekInstance;
    private FrameLayout mContainer;
    private String url;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarUtil.setImgTransparent(this);
        setContentView(R.layout.activity_my_events);
        // The setter is engine-wide, so each new screen replaces it with a handler tied to itself,
        // and later navigation runs through the newest one.
        WXSDKEngine.setActivityNavBarSetter(new NavigatorAdapter());
    }

    @Override
    protected void initView() {
        mContainer = (FrameLayout) findViewById(R.id.container);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        url = getIntent().getStringExtra("url");
        mWeekInstance = new WXSDKInstance(this);
        mWeekInstance.registerRenderListener(new IWXRenderListener() {
            @Override
            public void onViewCreated(WXSDKInstance instance, View view) {
                // The rendered root view is only attached if the container was already found in
                // initView.
                if (mContainer != null){
                    mContainer.addView(view);
                }
            }

            @Override
            public void onRenderSuccess(WXSDKInstance instance, int width, int height) {

            }

            @Override
            public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

            }

            @Override
            public void onException(WXSDKInstance instance, String errCode, String msg) {

            }
        });
        // The page loads from the given url with no extra options or initial data. APPEND_ASYNC
        // renders without blocking the UI thread.
        mWeekInstance.renderByUrl("", url, null, null,
                ScreenWeexUtil.getDisplayWidth(this), ScreenWeexUtil.getDisplayHeight(this),
                WXRenderStrategy.APPEND_ASYNC);
    }


    private class NavigatorAdapter implements IActivityNavBarSetter {

        @Override
        public boolean push(String param) {
            // The param must be JSON with a "url" field. getString throws when it is missing, and
            // then no screen opens, yet true is still returned.
            try {
                JSONObject json = new JSONObject(param);
                Bundle bundle = new Bundle();
                bundle.putString("url", json.getString("url"));
                startActivity(mContext, EventsWeexActivity.class, bundle);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public boolean pop(String param) {
            try {
                JSONObject json = new JSONObject(param);
                // A refresh pops the top activity twice as ActivityManager reports it, then
                // reopens the page. For example, with page B over page A, both close and a new
                // screen loads the given url.
                if (json.optString("refresh").equals("true")){
                    ActivityManager.getActivityManager().popActivity(ActivityManager.getActivityManager().currentActivity());
                    ActivityManager.getActivityManager().popActivity(ActivityManager.getActivityManager().currentActivity());
                    Bundle bundle = new Bundle();
                    bundle.putString("url",json.optString("url"));
                    startActivity(mContext,EventsWeexActivity.class, bundle);
                }
                // Closes every tracked EventsDetailActivity and EventsWeexActivity. This can run
                // in the same call after a refresh.
                if (json.optString("target").equals("lastNative")){
                    if (ActivityManager.getActivityManager().activityIsExist(EventsDetailActivity.class)){
                        ActivityManager.getActivityManager().popActivityByClass(EventsDetailActivity.class);
                    }
                    if (ActivityManager.getActivityManager().activityIsExist(EventsWeexActivity.class)){
                        ActivityManager.getActivityManager().popActivityByClass(EventsWeexActivity.class);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // False is returned in every case, even after activities were closed.
            return false;
        }

        /**
         * Nav bar items and title are not handled here; each of these setters returns false.
         */
        @Override
        public boolean setNavBarRightItem(String param) {
            return false;
        }

        @Override
        public boolean clearNavBarRightItem(String param) {
            return false;
        }

        @Override
        public boolean setNavBarLeftItem(String param) {
            return false;
        }

        @Override
        public boolean clearNavBarLeftItem(String param) {
            return false;
        }

        @Override
        public boolean setNavBarMoreItem(String param) {
            return false;
        }

        @Override
        public boolean clearNavBarMoreItem(String param) {
            return false;
        }

        @Override
        public boolean setNavBarTitle(String param) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The instance is null if the activity is destroyed before initData created it.
        if (mWeekInstance != null) {
            mWeekInstance.onActivityDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Weex modules that started activities get their results through this forwarded call.
        mWeekInstance.onActivityResult(requestCode, resultCode, data);
    }
}
