/*
 * Application subclass that sets up process-wide state in onCreate and hands it out through static
 * getters: two preference stores, an object cache, the image loader and the WeChat API handle,
 * plus the database session, HTTP client, step listener and Weibo API, which are built lazily. The
 * static getters read fields assigned in onCreate, so they must not be called before it has run.
 * Each lazy getter builds its object on the first call and returns that same object afterwards;
 * all but getSinaAPI are synchronized. Toasts go through one helper that moves the call onto the
 * main thread when needed.
 */
package com.neusoft.core.app;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;
import com.neusoft.core.constant.Config;
import com.neusoft.core.constant.PrefConst;
import com.neusoft.core.db.DaoMaster;
import com.neusoft.core.db.DaoSession;
import com.neusoft.core.service.run.StepRecordListener;
import com.neusoft.core.utils.CacheUtil;
import com.neusoft.core.utils.PreferenceUtil;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.File;
import java.io.IOException;

/**
 * The application: singleton context, the user and app preference files, the "werun" database,
 * the object cache, the shared HTTP client and the share SDK handles.
 */
public class AppContext extends Application {

    private static AppContext instance;

    private static PreferenceUtil preUtils;
    private static PreferenceUtil preAppUtils;
    private static CacheUtil cacheUtil;
    private static DaoSession daoSession;
    private static AsyncHttpClient httpClient;
    private static StepRecordListener mStepLister;
    private static Handler mainHandler;

    public IWXAPI wxAPI;
    private IWeiboShareAPI sinaAPI;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: getDaoSession() and the toast helpers use instance.
        instance = this;
        // Bound to the main looper so show() can post to it from any thread.
        mainHandler = new Handler(Looper.getMainLooper());
        preUtils = new PreferenceUtil(this, PrefConst.PREFERENCE_FILENAME);
        preAppUtils = new PreferenceUtil(this, PrefConst.PREFERENCE_APP_FILENAME);
        cacheUtil = new CacheUtil(this, "object_cache");

        initImageLoader();

        wxAPI = WXAPIFactory.createWXAPI(this, Config.WEIXIN_APPID, true);
        wxAPI.registerApp(Config.WEIXIN_APPID);
    }

    /**
     * The disk cache lives in Config.RUN_IMAGECACHE_PATH with MD5 file names, where the track share
     * looks pictures up again.
     */
    private void initImageLoader() {
        // Background priority (NORM_PRIORITY - 2 = 3), one cached size per image in memory, and
        // the most recent request loaded first.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO);
        try {
            File cacheDir = new File(Config.RUN_IMAGECACHE_PATH);
            cacheDir.mkdirs();
            // A max size of 0 gives the disk cache no size limit.
            builder.diskCache(new LruDiskCache(cacheDir, new Md5FileNameGenerator(), 0));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The loader is a process-wide singleton, so this one configuration serves every screen.
        ImageLoader.getInstance().init(builder.build());
    }

    public static AppContext getInstance() {
        return instance;
    }

    /** 当前登录用户id，0 表示未登录 */
    public static long getUserId_2() {
        return preUtils.getLong(PrefConst.PreUserConst.USERID, 0);
    }

    /** 当前用户头像版本 */
    public int getResVersion() {
        return preUtils.getInt(PrefConst.PreSettingsConst.SETTINGS_HEAD_VERSION, 0);
    }

    /** 用户相关的设置（werun_preference） */
    public static PreferenceUtil getPreUtils() {
        return preUtils;
    }

    /** 与用户无关的应用设置（werun_app） */
    public static PreferenceUtil getPreAppUtils() {
        return preAppUtils;
    }

    public static CacheUtil getCacheUtil() {
        return cacheUtil;
    }

    public static DaoSession getDaoSession() {
        // Passes the application instance as context, so it needs onCreate to have run.
        return getDaoSession(instance);
    }

    public static synchronized DaoSession getDaoSession(Context context) {
        // Built once; later calls, whatever context they pass, return the same session.
        if (daoSession == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), null);
            daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
        }
        return daoSession;
    }

    public static synchronized AsyncHttpClient getHttpClient() {
        if (httpClient == null) {
            // each request gets its own context over the shared one: requests running side by side
            // otherwise read each other's connection from it and fail as "Connection has been shut down"
            httpClient = new AsyncHttpClient() {
                @Override
                protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                        HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
                    return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
                }
            };
        }
        return httpClient;
    }

    /** One accelerometer step detector shared by the run and step services. */
    public static synchronized StepRecordListener getMStepLister(Context context) {
        if (mStepLister == null) {
            // Built on the application context, so the shared listener does not hold the activity
            // or service that asked for it first.
            mStepLister = new StepRecordListener(context.getApplicationContext());
        }
        return mStepLister;
    }

    public IWXAPI getIWXAPI() {
        return wxAPI;
    }

    public IWeiboShareAPI getSinaAPI() {
        // Created and registered with the app key on the first call only; later calls return the
        // same handle.
        if (sinaAPI == null) {
            sinaAPI = WeiboShareSDK.createWeiboAPI(this, Config.SINA_APPKEY);
            sinaAPI.registerApp();
        }
        return sinaAPI;
    }

    public static void showToast(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId) {
        // The string is resolved here, before any thread switch in show().
        show(instance.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLongToast(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    /** Toasts may be asked for from worker threads; they are always shown on the main thread. */
    private static void show(final String msg, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(instance, msg, duration).show();
        } else {
            // Posted runnables run later, in posting order, on the main thread; msg and duration
            // are final so the Runnable can capture them.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(instance, msg, duration).show();
                }
            });
        }
    }
}
