/*
 * Shows a web page in a WebFragment. The URL and title come from Intent extras. onActivityCreate
 * sets the layout, initData builds the fragment for the URL and places it in fragment_container,
 * and activity results are forwarded to that fragment.
 */
package com.neusoft.core.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.neusoft.R;
import com.neusoft.core.ui.fragment.common.WebFragment;
import com.neusoft.library.util.LogUtil;

/** 
 * 公用WebView界面
 */
public class WebActivity extends BaseActivity {

//    实现加载指定url链接
    public static final String INTENT_WEB_URL = "intent_web_url";
    /**
     * The title is read into mTitle, but nothing here puts it on a title bar.
     */
    public static final String INTENT_WEB_TITLE = "intent_web_title";

    protected WebFragment mWebFragment;
    protected String mUrl;
    protected String mTitle = "";

    @Override
    protected void onActivityCreate(Bundle savedInstance) {

        // Because this overrides onActivityCreate without calling super, preparedCreate is not
        // run.
        setContentView(R.layout.activity_web);

    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData(Bundle savedInstance) {

        // A missing extra gives null, and that null is passed straight to WebFragment.newInstance.
        mUrl = getIntent().getStringExtra(INTENT_WEB_URL);
        mTitle = getIntent().getStringExtra(INTENT_WEB_TITLE);

        LogUtil.e("WebActivity","--->"+mUrl);

        mWebFragment = WebFragment.newInstance(mUrl);
        // Uses replace with no back stack, so Back closes the activity instead of removing the
        // fragment.
        instantiateFrament(R.id.fragment_container, mWebFragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // mWebFragment is assigned in initData during onCreate, so it is set before any result
        // arrives.
        mWebFragment.onActivityResult(requestCode,resultCode,data);
    }
}
