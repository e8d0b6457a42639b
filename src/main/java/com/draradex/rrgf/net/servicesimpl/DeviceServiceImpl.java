/*
 * Wraps the device API call with ApiTransformer, bound to the calling activity, so callers get one
 * ready observable for a device's latest frame. The request is sent only when the observable is
 * subscribed.
 */
package com.draradex.rrgf.net.servicesimpl;

import com.draradex.basecomponent.activity.AbstractActivity;
import com.draradex.rrgf.net.ServiceFactory;
import com.draradex.rrgf.net.retBean.DeviceLastFrameRetBean;
import com.draradex.rrgf.rxjava.transformer.ApiTransformer;

import rx.Observable;

public class DeviceServiceImpl {
    private AbstractActivity ctx;

    public DeviceServiceImpl(AbstractActivity ctx) {
        this.ctx = ctx;
    }

    /**
     * Each call takes a new proxy from ServiceFactory before composing the transformer.
     */
    public static Observable<DeviceLastFrameRetBean> getDeviceLastFrame(AbstractActivity activity, String deviceSN) {
        return ServiceFactory.instanceDeviceService().getDeviceLastFrame(deviceSN)
                .compose(ApiTransformer.apiTransformer(activity));
    }
}
