/*
 * Declares one Retrofit GET call that sends appId, userId and the integers sp and pages as query
 * parameters and emits an NHistoryRunEntity Observable.
 */
package com.neusoft.core.http.api;

import com.neusoft.core.entity.history.NHistoryRunEntity;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface HttpUserRunhistoryPerMonthApi {
    @GET("getUserRunhistoryPerMonth.do")
    Observable<NHistoryRunEntity> getUserRunhistoryPerMonth(@Query("appId")String appId, @Query("userId")long userId, @Query("sp")int sp, @Query("pages")int pages);


}
