package com.draradex.configlib.help;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import com.draradex.basecomponent.activity.AbstractActivity;
import com.draradex.commonutil.apputil.CompatUtil;
import com.draradex.configlib.exception.GPSRefusedException;
import com.draradex.configlib.exception.ObservIsConnectedSomeSSIDTimeoutException;
import com.draradex.configlib.utils.WiFiUtil;
import com.draradex.rxnetaction.wifi.RxWifi;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx_activity_result.Result;
import rx_activity_result.RxActivityResult;

/**
 * The phone's Wi-Fi for the configuration screens, on RxWifi; results come on the main thread.
 */
public class WiFiHelper {
    private final AbstractActivity activity;
    private final RxWifi rxWifi;

    public WiFiHelper(AbstractActivity activity) {
        this.activity = activity;
        this.rxWifi = new RxWifi(activity);
    }

    /**
     * The Wi-Fi the phone is on. Android names it only to an app that holds the location
     * permission, so without it this fails with GPSRefusedException, as it does when
     * isNeedLocationOn is set and location is off.
     */
    public Observable<WifiInfo> getWiFiInfo(final boolean isNeedLocationOn) {
        return Observable.fromCallable(new Callable<WifiInfo>() {
            @Override
            public WifiInfo call() throws Exception {
                if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    throw new GPSRefusedException();
                }
                LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
                if (isNeedLocationOn && !locationManager.isLocationEnabled()) {
                    throw new GPSRefusedException();
                }
                return rxWifi.getCurrentWifiInfo();
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The networks around, each time a scan finishes.
     */
    public Observable<List<ScanResult>> scanWiFiObservable() {
        return rxWifi.scanWiFi().observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Opens the system's Wi-Fi settings; emits when the user comes back.
     */
    public Observable<Result<AbstractActivity>> changeWiFiBySettingObservable() {
        return RxActivityResult.on(activity).startIntent(CompatUtil.openWiFiSettings());
    }

    /**
     * Looks each second whether the phone is on some Wi-Fi; emits that Wi-Fi, or fails with
     * ObservIsConnectedSomeSSIDTimeoutException after timeoutSec seconds.
     */
    public Observable<WifiInfo> observeWiFiIsConnectedSomeSSIDByPolling(int timeoutSec) {
        return Observable.interval(0, 1, TimeUnit.SECONDS)
                .map(new Func1<Long, WifiInfo>() {
                    @Override
                    public WifiInfo call(Long tick) {
                        return rxWifi.getCurrentWifiInfo();
                    }
                })
                .filter(new Func1<WifiInfo, Boolean>() {
                    @Override
                    public Boolean call(WifiInfo wifiInfo) {
                        return WiFiUtil.isConnectToSomeWiFi(wifiInfo);
                    }
                })
                .first()
                .timeout(timeoutSec, TimeUnit.SECONDS, Observable.<WifiInfo>error(new ObservIsConnectedSomeSSIDTimeoutException()))
                .observeOn(AndroidSchedulers.mainThread());
    }
}
