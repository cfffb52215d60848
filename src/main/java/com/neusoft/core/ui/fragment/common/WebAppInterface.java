/*
 * Bridge object for a WebView that lets page JavaScript open a share dialog for a web page or
 * start the QR code scanner. The context must be a BaseActivity, because both methods cast it to
 * start work on the activity.
 */
package com.neusoft.core.ui.fragment.common;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.qrcode.MipcaActivityCapture;
import com.neusoft.core.utils.ShareWebpageUtil;

/**
 * A simple class that you instantiate and then pass to addJavascriptInterface.
 * JS里调用安卓需要有@JavascriptInterface标记
 *
 */
public class WebAppInterface {

    Context mContext;

    /**
     * Instantiate the interface and set the context
     */
    WebAppInterface(Context c) {
        mContext = c;
    }

    @JavascriptInterface
    public void urlShare2Third(final String title, final String content, final String headerUrl, final String url) {
        ((BaseActivity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareWebpageUtil.showDialogToShareWeb(mContext,url,title,content,headerUrl);
            }
        });
    }

    @JavascriptInterface
    public void scanQRCode(String callback){
        Intent intent = new Intent(mContext, MipcaActivityCapture.class);
        // The page's callback name travels with the intent, and the result returns to the activity
        // under WebFragment.RESULT_SCAN_QRCOED.
        intent.putExtra("intent_scan_qrcode",callback);
        ((BaseActivity)mContext).startActivityForResult(intent, WebFragment.RESULT_SCAN_QRCOED);
    }


}
