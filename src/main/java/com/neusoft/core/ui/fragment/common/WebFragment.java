/*
 * Hosts a WebView that loads the URL passed in its arguments, keeps navigation on the same host
 * inside the view and hands links to other hosts to external apps. It turns on JavaScript, DOM
 * storage, geolocation and caching, and exposes an inner bridge under the name "WeRun" through
 * which pages can share, scan QR codes, open an album, a chat room or a user's space, fetch the
 * device location and open vendor settings screens. File uploads requested by a page go through
 * PhotoPickActivity and are completed in onActivityResult from a stored callback. The isIndex flag
 * records whether the view is on the start page, which drives the back-press behaviour.
 */
package com.neusoft.core.ui.fragment.common;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.amap.api.location.AMapLocation;
import com.neusoft.R;
import com.neusoft.core.service.LocationService;
import com.neusoft.core.ui.activity.common.chat.ChatActivity;
import com.neusoft.core.ui.activity.common.photo.PhotoPickActivity;
import com.neusoft.core.ui.activity.events.EventsCmptScoreActivity;
import com.neusoft.core.ui.activity.qrcode.MipcaActivityCapture;
import com.neusoft.core.ui.activity.rungroup.detail.PhotoWallDetailActivity;
import com.neusoft.core.ui.activity.user.GzoneActivity;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.utils.ShareWebpageUtil;

import java.io.File;

public class WebFragment extends BaseFragment {

    /**
     * Arguments key under which newInstance stores the start URL and initData reads it back.
     */
    public static final String INTENT_URL = "url";

    private WebView mWeb;
    private String mUrl;
    /**
     * True right after the start URL loads; set false once a same-host link is followed inside the
     * view.
     */
    private boolean isIndex;
    private EventsCmptScoreActivity.ControlWebViewListener controlWebViewListener;

    //加载文件时会使用到的变量
    private ValueCallback mFilePathCallback;
    private boolean mLegacyFileChooser;
    /**
     * Chosen to differ from RESULT_SCAN_QRCOED (10) so onActivityResult can tell the two results
     * apart.
     */
    private static final int REQUEST_UPLOAD_FILE_CODE = 12343;
    //页面加载进度条
    ProgressBar pb, loading;
    public static final int RESULT_SCAN_QRCOED = 10;

    public static WebFragment newInstance(String mUrl) {
        WebFragment wf = new WebFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString(INTENT_URL, mUrl);
        wf.setArguments(mBundle);
        return wf;
    }

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_web);
    }

    @Override
    protected void initView() {
        pb = (ProgressBar) findViewById(R.id.pb);
        pb.setMax(100);
        loading = (ProgressBar) findViewById(R.id.pro_loading);
        mWeb = (WebView) findViewById(R.id.webv_event_result);
        mWeb.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        WebSettings webSettings = mWeb.getSettings();
        //允许加载JS
        webSettings.setJavaScriptEnabled(true);

        //支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        //启用数据库
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // App-private directory used as the geolocation database path.
        String dir = getActivity().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        //启用地理定位
        webSettings.setGeolocationEnabled(true);
        //设置定位的数据库路径
        webSettings.setGeolocationDatabasePath(dir);

        //开启缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // One app-private cache directory serves both the app cache and the database path.
        String cacheDir = getActivity().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(cacheDir);
        webSettings.setDatabasePath(cacheDir);
        webSettings.setAppCacheEnabled(true);

        //加载安卓上的方法给JS
        mWeb.addJavascriptInterface(new WebAppInterface(), "WeRun");
    }


    @Override
    protected void initData(Bundle savedInstance) {
        mUrl = getArguments().getString(INTENT_URL);
        // With no URL no clients are set and nothing loads.
        if (mUrl != null) {
            mWeb.setWebChromeClient(new ChrViewClient());
            mWeb.setWebViewClient(new WViewClient());
            mWeb.loadUrl(mUrl);
            isIndex = true;
        }
    }

    /**
     * Consumes the back key by stepping back in WebView history when there is any, otherwise
     * finishing the activity; returns false for other keys so they are handled elsewhere.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //返回键
            if (mWeb.canGoBack()) {
                mWeb.goBack();
            } else {
                getActivity().finish();
                try {
                    mWeb.goBack();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
        return false;
    }

    public void onBackPressed() {
        // Off the start page with history present, back jumps straight to the start URL and clears
        // history instead of stepping back page by page; otherwise the activity finishes.
        if (mWeb.canGoBack() && !isIndex) {
            mWeb.loadUrl(mUrl);
            mWeb.clearHistory();
            isIndex = true;
        } else {
            getActivity().finish();
        }

    }

    private class ChrViewClient extends WebChromeClient {

        public void onProgressChanged(WebView view, int progress) {
            pb.setProgress(progress);
            // Both progress bars are hidden at 100 and this class never makes them visible again.
            if (progress == 100) {
                pb.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, progress);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true tells the WebView that this fragment will deliver the chosen file
            // through the callback.
            super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            mFilePathCallback = filePathCallback;
            mLegacyFileChooser = false;
            Bundle bundle = new Bundle();
            // Picker options: no cropping, at most one photo, camera disabled.
            bundle.putBoolean("photo_crop", false);
            bundle.putInt("photo_max", 1);
            bundle.putBoolean("intent_camera_enable", false);
            Intent intent = new Intent(getActivity(), PhotoPickActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_UPLOAD_FILE_CODE);
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            openFileChooser(uploadFile);
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
            openFileChooser(uploadFile);
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile) {
            mFilePathCallback = uploadFile;
            mLegacyFileChooser = true;
            Bundle bundle = new Bundle();
            bundle.putBoolean("photo_crop", false);
            bundle.putInt("photo_max", 1);
            bundle.putBoolean("intent_camera_enable", false);
            Intent intent = new Intent(getActivity(), PhotoPickActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_UPLOAD_FILE_CODE);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grants location only when the requesting origin has the same host as the start URL;
            // false as the last argument means the decision is not remembered.
            callback.invoke(origin, isSameHost(origin), false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    private class WViewClient extends WebViewClient {

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The method always returns true: same-host URLs are loaded by this client through
            // view.loadUrl so the listener sees each in-page navigation, and a null URL is simply
            // swallowed.
            if (url != null) {
                // For a start page on host a, a link to host b opens in an external app and the
                // WebView stays where it was.
                if (!isSameHost(url)) {
                    openExternal(url);
                    return true;
                }
                isIndex = false;
                view.loadUrl(url);
                if (controlWebViewListener != null) {
                    controlWebViewListener.loadWebViewResource(view, url);
                }
            }
            return true;
        }

    }

    public void setControlWebViewListener(EventsCmptScoreActivity.ControlWebViewListener listener) {
        this.controlWebViewListener = listener;
    }

    private boolean isSameHost(String url) {
        // Only host parts are compared, so a different scheme or port on the same host counts as
        // the same, while a subdomain counts as different; a missing URL or host gives false.
        if (url == null || mUrl == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equals(Uri.parse(mUrl).getHost());
    }

    private void openExternal(String url) {
        // When no app can handle the URL the exception is printed and nothing opens.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_UPLOAD_FILE_CODE) {
            // Null data means the picker was closed without a choice; the callback then receives
            // null so the page can ask again.
            if (data != null) {
                if (mFilePathCallback == null) {
                    return;
                }
                //文件路径
                String imageUrl = data.getStringExtra("photo_result");
                // The path returned under "photo_result" becomes a file URI.
                File file = new File(imageUrl);
                Uri result = Uri.fromFile(file);
                // The legacy callback takes a single Uri, the newer one a one-element array.
                mFilePathCallback.onReceiveValue(mLegacyFileChooser ? result : new Uri[]{result});
            } else {
                //用户关闭了上传文件的弹窗
                mFilePathCallback.onReceiveValue(null);
                mFilePathCallback = null;
            }
        } else if (requestCode == RESULT_SCAN_QRCOED) {
            if (data != null) {
                String url = data.getStringExtra("result_url");
                mWeb.loadUrl(url);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Inner bridge registered as "WeRun"; its methods are called by page JavaScript off the UI
     * thread.
     */
    public class WebAppInterface {

        @JavascriptInterface
        public void urlShare2Third(final String title, final String content, final String headerUrl, final String url) {
            // The share dialog must be shown on the UI thread, so the call is posted there.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareWebpageUtil.showDialogToShareWeb(getActivity(),url,title,content,headerUrl);
                }
            });
        }

        @JavascriptInterface
        public void scanQRCode(String callback) {
            Intent intent = new Intent(getActivity(), MipcaActivityCapture.class);
            intent.putExtra("intent_scan_qrcode", callback);
            getActivity().startActivityForResult(intent, RESULT_SCAN_QRCOED);
        }

        @JavascriptInterface
        public void pathToAlbum(int actId, String actName, int ownerId, long activityStartTime) {
            Bundle bundle = new Bundle();
            // actId is stored as a long under "id"; endDate is fixed at 0 and actType at 1.
            bundle.putLong("id", actId);
            bundle.putString("name", actName);
            bundle.putLong("startDate", activityStartTime);
            bundle.putLong("endDate", 0);
            bundle.putInt("actType", 1);
            startActivity(getActivity(),PhotoWallDetailActivity.class,bundle);
        }

        @JavascriptInterface
        public void pathToChatRoom(int groupId, String groupName) {
            Bundle b = new Bundle();
            // groupId is stored as a long under "resId", with type fixed at 1.
            b.putLong("resId", groupId);
            b.putString("name", groupName);
            b.putInt("type", 1);
            startActivity(getActivity(), ChatActivity.class, b);
        }

        @JavascriptInterface
        public void pathToPersonalSpace(long userId){
            Intent intent = new Intent(getActivity(), GzoneActivity.class);
            intent.putExtra("user_id", userId);
            startActivity(intent);
        }

        @JavascriptInterface
        public void getLocation(final String callback){
            // The location request is started from the UI thread, and its callback writes the
            // answer back into the page.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LocationService.getInstance(getActivity())
                            .requestLocation(new LocationService.ILocationListener() {
                                @Override
                                public void onLocationChanged(AMapLocation location) {
                                    double lat, lon;
                                    int result;
                                    // Result 0 carries real coordinates; result 1 signals no
                                    // location, with both coordinates set to 0.
                                    if(location != null){
                                        result = 0;
                                        lat = location.getLatitude();
                                        lon = location.getLongitude();
                                    } else {
                                        result = 1;
                                        lat = 0;
                                        lon = 0;
                                    }

                                    // The page gets one string argument with three comma-separated
                                    // values, e.g. a callback named onLoc with latitude 30.5 and
                                    // longitude 114.2 runs onLoc('0,30.5,114.2'); the callback
                                    // name is inserted as given.
                                    String script = "javascript:"+callback+"('" + result +","+lat + "," + lon + "')";
                                    mWeb.loadUrl(script);
                                }
                            });
                }
            });
        }

        @JavascriptInterface
        public void pathToSportSetting(String phoneModel){
            Intent i = new Intent();
            // NEW_TASK is set so the settings screen starts in its own task.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Only the codes "1" to "4" map to a settings component; any other value returns
            // without starting anything.
            ComponentName comp = null;
            //"1"表示华为、"2"表示小米、"3"表示VIVO、"4"表示OPPO
            if (phoneModel.equals("1")) {
                comp = ComponentName.unflattenFromString("com.huawei.systemmanager/.optimize.process.ProtectActivity");
            } else if (phoneModel.equals("2")) {
                comp = ComponentName.unflattenFromString("com.miui.securitycenter/com.miui.permcenter.autostart.AutoStartManagementActivity");
            } else if (phoneModel.equals("3")) {
                comp = ComponentName.unflattenFromString("com.iqoo.secure/.ui.phoneoptimize.AddWhiteListActivity");
            } else if (phoneModel.equals("4")) {
                comp = ComponentName.unflattenFromString("com.coloros.oppoguardelf/com.coloros.powermanager.fuelgaue.PowerUsageModelActivity");
            }
            if (comp == null) {
                return;
            }
            i.setComponent(comp);
            // If the target screen is not installed the exception is printed and the call does
            // nothing.
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
