/*
 * Retrofit interface that posts a log as JSON to wifi/config/add-log and parses the reply as a
 * DeviceLastFrameRetBean.
 */
package com.draradex.rrgf.net.services;

import com.draradex.rrgf.net.retBean.DeviceLastFrameRetBean;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface LoggerServices {
    String LOGGER_PATH = "wifi/config";

    /**
     * The body is serialized by the factory's request converter.
     */
    @Headers("Content-Type: application/json")
    @POST(LOGGER_PATH + "/add-log")
    Observable<DeviceLastFrameRetBean> postLog(@Body DeviceLastFrameRetBean bean);
}
