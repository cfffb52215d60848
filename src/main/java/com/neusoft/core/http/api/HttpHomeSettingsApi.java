/*
 * Declares one Retrofit GET call to getWeRunIntro.do, sending appId and userId as query parameters
 * and emitting an IntroEntity.
 */
package com.neusoft.core.http.api;

import com.neusoft.core.entity.more.IntroEntity;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface HttpHomeSettingsApi {
    @GET("getWeRunIntro.do")
    Observable<IntroEntity> getWeRunIntro(@Query("appId")String appId, @Query("userId")long userId);
}
