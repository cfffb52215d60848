/*
 * Builds one static Retrofit instance that uses Gson for JSON conversion and an RxJava call
 * adapter, then creates the HttpRunApi implementation from it when the class loads. Both fields
 * are private and have no accessors.
 */
package com.neusoft.run.http;

import com.neusoft.core.constant.URLConst;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpApi {

    private static final String ENDPOINT = URLConst.SERVER_URL;

    private static final Retrofit sRetrofit = new Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build();

    private static final HttpRunApi apiManager = sRetrofit.create(HttpRunApi.class);
}
