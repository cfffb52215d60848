/*
 * Presents a menu of five event-related entries and opens each in EventsWebActivity. A click
 * stores a title and address in fields, bundles them, and launches only when both are non-empty.
 */
package com.neusoft.core.ui.activity.more;

import android.os.Bundle;
import android.view.View;

import com.neusoft.R;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.utils.ObjectUtil;

/**
 * 描述: 赛事
 */
public class EventsActivity extends BaseActivity {

    /**
     * Hold the current choice only between the switch in onClick and the launch; both are cleared
     * after each launch.
     */
    private String title;
    private String url;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_events);
    }

    @Override
    protected void initView() {
        findViewById(R.id.events_apply).setOnClickListener(this);
        findViewById(R.id.events_grade).setOnClickListener(this);
        findViewById(R.id.events_certificate).setOnClickListener(this);
        findViewById(R.id.events_live).setOnClickListener(this);
        findViewById(R.id.events_story).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("赛事");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.events_apply:
                title = "赛事报名";
                url = "http://enroll.geexek.com/web/index.html";
                break;
            case R.id.events_grade:
                title = "赛事成绩";
                url = "http://timer.geexek.com/score/mob/cmptList";
                break;
            case R.id.events_certificate:
                title = "赛事证书";
                url = "http://www.geexek.com/wxcert";
                break;
            case R.id.events_live:
                title = "赛事直播";
                url = "http://timer.geexek.com/score/mob/cmptList";
                break;
            case R.id.events_story:
                title = "赛事故事";
                url = "http://enroll.geexek.com/web/article/index.html";

                break;
            default:
                break;
        }
        // The bundle keys are the names the web screen reads its title and address from.
        Bundle bundle = new Bundle();
        bundle.putString("intent_web_title", title);
        bundle.putString("intent_web_url", url);
        // A click on a view outside the five cases leaves both fields empty from the last reset,
        // so nothing launches; before the first click they are null and this check blocks them as
        // well.
        if (!ObjectUtil.isNullOrEmpty(title)
                && !ObjectUtil.isNullOrEmpty(url)) {
            startActivity(mContext, EventsWebActivity.class, bundle);
            // Clearing both fields stops a later unmatched click from launching the previous page
            // again.
            title = "";
            url = "";
        }
    }
}
