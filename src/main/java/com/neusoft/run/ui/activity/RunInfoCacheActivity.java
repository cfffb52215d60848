/*
 * Run detail screen whose title back reports the map switch, then only finishes.
 */
package com.neusoft.run.ui.activity;

public class RunInfoCacheActivity extends RunInfoActivity {
    @Override
    protected void onTitleBackPressed() {
        mRunInfoDescFragment.onBackUpload(swMapShown.isChecked());
        finish();
    }
}
