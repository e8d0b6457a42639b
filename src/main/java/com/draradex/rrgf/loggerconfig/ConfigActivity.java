/*
 * Checks after configuration that the logger has reported data since its restart. It reads the
 * logger SN from the shared config parameters, fetches the device's last frame and compares its
 * lastDate with a restart time kept in shared preferences. The Observable emits true when lastDate
 * is newer and fails with ConfigServerVerfyNoEnoughDataException otherwise, and
 * LoggerStatusCheckTransformer is applied to that result. With no config parameter or no SN it
 * completes without emitting.
 */
package com.draradex.rrgf.loggerconfig;

import android.os.Bundle;
import android.text.TextUtils;

import com.draradex.configlib.activity.ApModeConfigingActivity;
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

public class ConfigActivity extends ApModeConfigingActivity {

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
            return DeviceServiceImpl.getDeviceLastFrame(ConfigActivity.this, param.getLoggerSn())
                    .flatMap(new Func1<DeviceLastFrameRetBean, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(DeviceLastFrameRetBean mDeviceLastFrameRetBean) {
                            String  lastDeviceTimeStamp = mDeviceLastFrameRetBean.getLastDate();
                            // A null or empty lastDate and one that does not parse as a long all
                            // end in the same no-data error.
                            if (!TextUtils.isEmpty(lastDeviceTimeStamp)){
                                try {
                                    Long lastDeviceTimeStampLong=  Long.parseLong(lastDeviceTimeStamp);
                                    // With nothing stored, the default Long.MAX_VALUE becomes
                                    // 9223372036854775 after the division below, so lastDate must
                                    // exceed that value to pass.
                                    Long  restartTimeStamp = SharedPrefUtil.getLong(mAppContext,Constant.timeStampWhenLoggerRestart,Long.MAX_VALUE);
                                    // The stored value is divided by 1000 before the subtraction;
                                    // for example, stored 5000000 gives 5000, so lastDate 5001
                                    // yields 1 and passes, while 5000 yields 0 and fails.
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
                    }).compose(new LoggerStatusCheckTransformer<Boolean>());

        }

        // Observable.empty completes without a value, so subscribers get neither true nor an
        // error.
        return Observable.empty();


    }
}
