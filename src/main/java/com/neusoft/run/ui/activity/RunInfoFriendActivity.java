/*
 * Run detail screen whose title back only finishes, without reporting the map switch.
 */
package com.neusoft.run.ui.activity;

public class RunInfoFriendActivity extends RunInfoActivity {
    @Override
    protected void onTitleBackPressed() {
        finish();
    }
}
