/*
 * Each resume hands any pending WeChat login code from WXEntryActivity.code to requestAccessToken
 * once, then clears it so it is not reused.
 */
package com.neusoft.core.ui.fragment.home;

import com.neusoft.MicroRun.app.wxapi.WXEntryActivity;
import com.neusoft.core.utils.ObjectUtil;

public class HomeAccountBindFragment extends HomeAccountBindBaseFragment{

    @Override
    public void onResume() {
        super.onResume();
        if (!ObjectUtil.isNullOrEmpty(WXEntryActivity.code)) {
            requestAccessToken(WXEntryActivity.code);
            WXEntryActivity.code = null;
        }
    }
}
