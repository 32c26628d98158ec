/*
 * Declares one Retrofit GET endpoint that reports an event, sending the given map as query
 * parameters and returning an Observable.
 */
package com.zaltefen.datasdk.service;

import com.zaltefen.datasdk.model.BaseModel;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface LogService {

    public String mVersion = "api.php?";

    @GET(mVersion + "mod=emptylog&ac=event")
    Observable<BaseModel<Object>> reportEvent(@QueryMap Map<String, Object> map);// 上报事件
}
