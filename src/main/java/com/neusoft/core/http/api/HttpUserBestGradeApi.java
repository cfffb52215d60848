/*
 * Declares two Retrofit GET calls that take the same appId and userId query pair. One emits a
 * PerMostEntity and the other a UserLifeSummaryEntity, each as an Observable.
 */
package com.neusoft.core.http.api;

import com.neusoft.core.entity.history.PerMostEntity;
import com.neusoft.core.entity.history.UserLifeSummaryEntity;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface HttpUserBestGradeApi {
    @GET("getPerMost.do")
    Observable<PerMostEntity> getPerMost(@Query("appId")String appId, @Query("userId")long userId);

    @GET("getUserLifeSummary.do")
    Observable<UserLifeSummaryEntity> getUserLifeSummary(@Query("appId")String appId, @Query("userId")long userId);
}
