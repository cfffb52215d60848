package com.neusoft.core.ui.activity.events;

import android.os.Bundle;

import com.neusoft.core.http.ex.HttpEventApi;
import com.neusoft.core.utils.StringUtil;
import com.neusoft.core.utils.user.UserUtil;

/**
 * 赛事详情（Weex 页面）。extras: "cmptId" 赛事id，"type" 0 查看 / 1 去报名，可选 "source" 来源，
 * 可选 "guserId" 眼界用户id（默认当前用户的）
 */
public class EventsDetailActivity extends EventsWeexActivity {

    @Override
    protected void initData(Bundle savedInstance) {
        int cmptId = getIntent().getIntExtra("cmptId", 0);
        int type = getIntent().getIntExtra("type", 0);
        // The push receiver puts guserId as an int or a long.
        Object guserExtra = getIntent().getExtras() == null ? null : getIntent().getExtras().get("guserId");
        // A missing or non-numeric guserId falls back to the current user's events id.
        long guserId = guserExtra instanceof Number ? ((Number) guserExtra).longValue() : UserUtil.getEventsUserId();
        String source = StringUtil.getText(getIntent().getStringExtra("source"));
        // The url extra is put before super.initData, so it is present while that runs.
        getIntent().putExtra("url", HttpEventApi.getEventsDetailWeexUrl(guserId, cmptId, type, source));
        super.initData(savedInstance);
    }
}
