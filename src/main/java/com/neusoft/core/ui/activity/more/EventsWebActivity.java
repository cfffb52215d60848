/*
 * Reuses the web screen unchanged and sets its title bar text to the title the base class read
 * during its own data setup.
 */
package com.neusoft.core.ui.activity.more;

import android.os.Bundle;

import com.neusoft.core.ui.activity.WebActivity;

/**
 * 描述: 赛事模块web
 */
public class EventsWebActivity extends WebActivity {
    @Override
    protected void initData(Bundle savedInstance) {
        super.initData(savedInstance);
        // Must follow super.initData, because mTitle is only filled by that call.
        initTitle(mTitle);
    }
}
