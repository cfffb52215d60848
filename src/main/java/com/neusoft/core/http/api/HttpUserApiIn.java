/*
 * Declares one Retrofit GET call to getRaceList.do, sending appId and userId as query parameters
 * and emitting a RaceListEntity Observable.
 */
package com.neusoft.core.http.api;

import com.neusoft.core.entity.user.RaceListEntity;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface HttpUserApiIn {
    @GET("getRaceList.do")
    Observable<RaceListEntity> getRaceList(@Query("appId")String appId, @Query("userId")long userId);


}
