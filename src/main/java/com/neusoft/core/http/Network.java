/*
 * Lazily creates and caches Retrofit proxies for four Rx-based API interfaces, all aimed at
 * URLConst.SERVER_URL. Each getter checks its static field. If the field is null, the getter
 * builds a Retrofit instance from the shared OkHttpClient, Gson converter factory and RxJava call
 * adapter factory, creates the proxy and stores it, so later calls return that same proxy. Because
 * the shared client carries the logging interceptor, every request made through any of these
 * proxies is logged.
 */
package com.neusoft.core.http;

import com.neusoft.core.constant.URLConst;
import com.neusoft.core.http.api.HttpHomeSettingsApi;
import com.neusoft.core.http.api.HttpUserApiIn;
import com.neusoft.core.http.api.HttpUserBestGradeApi;
import com.neusoft.core.http.api.HttpUserRunhistoryPerMonthApi;
import com.neusoft.core.utils.HttpLoggingInterceptor;
import com.neusoft.library.util.LogUtil;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class Network {
    /**
     * Shared by all four Retrofit builders, so responses are parsed with Gson and interface
     * methods can return rx Observables.
     */
    private static  Converter.Factory gsonConverterFactory = GsonConverterFactory.create();
    private static  CallAdapter.Factory rxJavaCallAdapterFactory = RxJavaCallAdapterFactory.create();
    /**
     * Sends every HTTP log line to LogUtil.e under the tag "RxJava--->", so all traffic logs at
     * error level whatever its content.
     */
    private static HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            LogUtil.e("RxJava--->", message);
        }
    });
    /**
     * One client instance backs every service, so the logging interceptor and OkHttp's connection
     * pool are shared across all four proxies.
     */
    private static OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(interceptor).build();

    private static HttpUserApiIn httpUserApiIn;
    private static HttpHomeSettingsApi httpHomeSettingsApi;
    private static HttpUserRunhistoryPerMonthApi httpUserRunhistoryPerMonthApi;
    private static HttpUserBestGradeApi httpUserBestGradeApi;
    public static HttpUserApiIn getHttpUserApiIn() {
        if (httpUserApiIn == null) {
            // A separate Retrofit is built for each service and only the proxy is kept; the four
            // builders are identical, so a change to the base URL or factories must be made in
            // every getter.
            Retrofit retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(URLConst.SERVER_URL)
                    .addConverterFactory(gsonConverterFactory)
                    .addCallAdapterFactory(rxJavaCallAdapterFactory)
                    .build();
            // create returns a dynamic proxy that turns each annotated interface method into an
            // HTTP call wrapped in an Observable.
            httpUserApiIn = retrofit.create(HttpUserApiIn.class);
        }
        return httpUserApiIn;
    }
    public static HttpHomeSettingsApi getHttpHomeSettingsApi() {
        if (httpHomeSettingsApi == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(URLConst.SERVER_URL)
                    .addConverterFactory(gsonConverterFactory)
                    .addCallAdapterFactory(rxJavaCallAdapterFactory)
                    .build();
            httpHomeSettingsApi = retrofit.create(HttpHomeSettingsApi.class);
        }
        return httpHomeSettingsApi;
    }

    public static HttpUserRunhistoryPerMonthApi getHttpUserRunhistoryPerMonthApi() {
        if (httpUserRunhistoryPerMonthApi == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(URLConst.SERVER_URL)
                    .addConverterFactory(gsonConverterFactory)
                    .addCallAdapterFactory(rxJavaCallAdapterFactory)
                    .build();
            httpUserRunhistoryPerMonthApi = retrofit.create(HttpUserRunhistoryPerMonthApi.class);
        }
        return httpUserRunhistoryPerMonthApi;
    }
    public static HttpUserBestGradeApi getHttpUserBestGradeApi() {
        if (httpUserBestGradeApi == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(URLConst.SERVER_URL)
                    .addConverterFactory(gsonConverterFactory)
                    .addCallAdapterFactory(rxJavaCallAdapterFactory)
                    .build();
            httpUserBestGradeApi = retrofit.create(HttpUserBestGradeApi.class);
        }
        return httpUserBestGradeApi;
    }


}
