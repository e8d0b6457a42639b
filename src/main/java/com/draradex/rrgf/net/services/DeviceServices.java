/*
 * Retrofit interface that fetches a device's latest data frame by serial number as an RxJava
 * observable.
 */
package com.draradex.rrgf.net.services;

import com.draradex.rrgf.net.retBean.DeviceLastFrameRetBean;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public interface DeviceServices {

    /**
     * The path is relative to the base URL: serial ABC gives device-s/device/deviceMsg/ABC.
     */
    String DEVICE_PATH = "device-s/device";

    /**
     * @Path("deviceSn")的deviceSn要和 @GET("deviceMsg/{deviceSn}")的deviceSn相同。否则会报错
     * 并且还要注意内部的字段名称
     */
    @GET(DEVICE_PATH + "/deviceMsg/{deviceSn}")
    Observable<DeviceLastFrameRetBean> getDeviceLastFrame(@Path("deviceSn") String deviceSn);
}
