/*
 * Verifies a configuration by asking the server for the logger's last frame and requiring its
 * lastDate to be later than the stored restart time. The comparison is the same as in
 * ConfigActivity's check, but the result goes through a LoggerStatusCheckTransformer built with
 * the arguments 12 and 5. The SN comes from the shared config parameters; when they or the SN are
 * missing, the Observable completes without emitting.
 */
package com.draradex.rrgf.loggerconfig;

import android.os.Bundle;
import android.text.TextUtils;

import com.draradex.configlib.activity.SmartBleLinkConfigActivity;
import com.draradex.configlib.bean.ConfigParam;
import com.draradex.configlib.constant.Constant;
import com.draradex.configlib.help.ParamInstance;
import com.draradex.rrgf.exception.ConfigServerVerfyNoEnoughDataException;
import com.draradex.rrgf.net.retBean.DeviceLastFrameRetBean;
import com.draradex.rrgf.net.servicesimpl.DeviceServiceImpl;
import com.draradex.rrgf.rxjava.transformer.LoggerStatusCheckTransformer;
import com.draradex.commonutil.apputil.SharedPrefUtil;

import rx.Observable;
import rx.functions.Func1;

public class SmartBleLinkConfigFinalActivity extends SmartBleLinkConfigActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 重写此方法实现配置后调用后台接口验证等操作
     */
    @Override
    public Observable<Boolean> onVerfyByNetObservable() {

        ConfigParam param = ParamInstance.getInstance().getConfigParam();
        if (param != null && param.getLoggerSn() != null) {
            return DeviceServiceImpl.getDeviceLastFrame(SmartBleLinkConfigFinalActivity.this, param.getLoggerSn()).flatMap(new Func1<DeviceLastFrameRetBean, Observable<Boolean>>() {
                @Override
                public Observable<Boolean> call(DeviceLastFrameRetBean mDeviceLastFrameRetBean) {
                    String  lastDeviceTimeStamp = mDeviceLastFrameRetBean.getLastDate();
                    // A missing or empty lastDate, or one that does not parse as a long, gives
                    // ConfigServerVerfyNoEnoughDataException.
                    if (!TextUtils.isEmpty(lastDeviceTimeStamp)){
                        try {
                            Long lastDeviceTimeStampLong=  Long.parseLong(lastDeviceTimeStamp);
                            // When no restart time is stored, the default Long.MAX_VALUE divided
                            // by 1000 gives 9223372036854775, which lastDate has to exceed.
                            Long  restartTimeStamp = SharedPrefUtil.getLong(mAppContext,Constant.timeStampWhenLoggerRestart,Long.MAX_VALUE);
                            // Example: stored 8000000 becomes 8000, so lastDate 8003 gives 3 and
                            // emits true, while 7999 gives -1 and fails.
                            long  result = lastDeviceTimeStampLong - restartTimeStamp / 1000;
                            if (result>0){
                                return Observable.just(true);
                            }else{
                                return Observable.error(new ConfigServerVerfyNoEnoughDataException());
                            }
                        }catch (NumberFormatException e){
                            e.printStackTrace();
                            return Observable.error(new ConfigServerVerfyNoEnoughDataException());
                        }
                    }else{
                        return Observable.error(new ConfigServerVerfyNoEnoughDataException());
                    }
                }
            }).compose(new LoggerStatusCheckTransformer<Boolean>(12,5));

        }

        // Emits nothing and completes when there is no parameter or SN to query.
        return Observable.empty();

    }



}
