/*
 * Retrofit service with one GET call; its three arguments become query parameters, and the result
 * is a RunInfoJson delivered through an RxJava Observable.
 */
package com.neusoft.run.http;

import com.neusoft.run.json.RunInfoJson;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface HttpRunApi {

    @GET("http://api.service-host.example:8081/getRunDetail.do")
    Observable<RunInfoJson> getRunRouterInfo(@Query("format") String format, @Query("cityname") String cityName, @Query("key") String key);
}
