/*
 * Screen that loads main_layout and, on a click, requests the latest frame for one fixed device id
 * and logs the result.
 */
package com.draradex.rrgf;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.draradex.basecomponent.activity.AbstractActivity;
import com.draradex.rrgf.net.retBean.DeviceLastFrameRetBean;
import com.draradex.rrgf.net.servicesimpl.DeviceServiceImpl;
import com.orhanobut.logger.Logger;
import com.sunbeat.home.R;

import rx.functions.Action1;

public class TestActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        setContentView(R.layout.main_layout);

    }

    public void onMyClick(View view) {
        DeviceServiceImpl.getDeviceLastFrame(this, "0707933639")
                .subscribe(new Action1<DeviceLastFrameRetBean>() {
            @Override
            public void call(DeviceLastFrameRetBean baseReturnEntity) {
                Logger.d(baseReturnEntity);
            }
        }, new Action1<Throwable>() {
            // An error handler is passed so a failed request is dropped, because RxJava 1 throws
            // when a subscription has no onError handler.
            @Override
            public void call(Throwable throwable) {
            }
        });
    }
}
