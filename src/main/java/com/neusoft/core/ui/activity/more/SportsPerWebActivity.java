/*
 * Runs the base web page setup, then sets the screen title from the inherited mTitle value.
 */
package com.neusoft.core.ui.activity.more;

import android.os.Bundle;

import com.neusoft.core.ui.activity.WebActivity;

public class SportsPerWebActivity extends WebActivity {

    @Override
    protected void initData(Bundle savedInstance) {
        super.initData(savedInstance);
        initTitle(mTitle);
    }
}
