package com.draradex.configlib.help;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.draradex.basecomponent.activity.AbstractActivity;
import com.draradex.commonutil.apputil.CompatUtil;
import com.draradex.configlib.exception.ConnectWiFiBySetException;
import com.draradex.configlib.exception.GPSRefusedException;
import com.draradex.configlib.exception.HaveNotConnectToSomeWiFiException;
import com.draradex.configlib.exception.ObservIsConnectedSomeSSIDTimeoutException;
import com.draradex.configlib.utils.WiFiUtil;
import com.draradex.rxnetaction.wifi.RxWifi;
import com.draradex.rxnetaction.wifi.Util;
import com.draradex.rxnetaction.wifi.WiFiSecureType;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx_activity_result.Result;
import rx_activity_result.RxActivityResult;

/**
 * The phone's Wi-Fi for the configuration screens, on RxWifi; results come on the main thread.
 */
public class WiFiHelper {
    /**
     * Seconds the phone gets to join a network it was asked to join.
     */
    private static final int CONNECT_TIMEOUT = 20;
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
     * As getWiFiInfo; with isRetryUntilConnected, while the phone is on no Wi-Fi (as right after
     * the system's settings) it looks again, up to maxRetryCount times retryIntervalSec apart, and
     * then emits what it read last.
     */
    public Observable<WifiInfo> getWifiInfoWithRetry(final boolean isNeedLocationOn, final boolean isRetryUntilConnected, final int maxRetryCount, final int retryIntervalSec) {
        return getWiFiInfo(isNeedLocationOn).flatMap(new Func1<WifiInfo, Observable<WifiInfo>>() {
            @Override
            public Observable<WifiInfo> call(WifiInfo wifiInfo) {
                if (!isRetryUntilConnected || maxRetryCount <= 0 || WiFiUtil.isConnectToSomeWiFi(wifiInfo)) {
                    return Observable.just(wifiInfo);
                }
                return Observable.timer(retryIntervalSec, TimeUnit.SECONDS).flatMap(new Func1<Long, Observable<WifiInfo>>() {
                    @Override
                    public Observable<WifiInfo> call(Long tick) {
                        return getWifiInfoWithRetry(isNeedLocationOn, true, maxRetryCount - 1, retryIntervalSec);
                    }
                });
            }
        });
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
        return pollWifi(0)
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

    /**
     * Asks the system to join the network (by BSSID too when given) and emits the Wi-Fi once the
     * phone is on it; fails with ObservIsConnectedSomeSSIDTimeoutException when it is not within
     * CONNECT_TIMEOUT seconds, e.g. because the system refused the request.
     */
    public Observable<WifiInfo> connectWiFiObservable(final String ssid, final String bssid, final String pwd, final WiFiSecureType secureType) {
        return Observable.defer(new Func0<Observable<WifiInfo>>() {
            @Override
            public Observable<WifiInfo> call() {
                WifiConfiguration config = new WifiConfiguration();
                config.SSID = "\"" + ssid + "\"";
                if (bssid != null) {
                    config.BSSID = bssid;
                }
                if (secureType == null || secureType == WiFiSecureType.OPEN) {
                    config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                } else if (secureType == WiFiSecureType.WEP) {
                    config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                    config.wepKeys[0] = "\"" + pwd + "\"";
                    config.wepTxKeyIndex = 0;
                } else {
                    config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                    config.preSharedKey = "\"" + pwd + "\"";
                }
                WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                int networkId = wifiManager.addNetwork(config);
                if (networkId != -1) {
                    wifiManager.enableNetwork(networkId, true);
                }
                return pollWifi(0)
                        .filter(new Func1<WifiInfo, Boolean>() {
                            @Override
                            public Boolean call(WifiInfo wifiInfo) {
                                return WiFiUtil.isConnectToSSID(wifiInfo, ssid);
                            }
                        })
                        .first()
                        .timeout(CONNECT_TIMEOUT, TimeUnit.SECONDS, Observable.<WifiInfo>error(new ObservIsConnectedSomeSSIDTimeoutException()));
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * After delaySec seconds, looks each second for the phone to leave the Wi-Fi it is on now and
     * then be on some Wi-Fi, which it emits; fails with ObservIsConnectedSomeSSIDTimeoutException
     * after timeoutSec seconds in all.
     */
    public Observable<WifiInfo> observeWiFiBreakOffAndThenConnSomeSSIDByPolling(final int delaySec, int timeoutSec) {
        return Observable.defer(new Func0<Observable<WifiInfo>>() {
            @Override
            public Observable<WifiInfo> call() {
                final WifiInfo start = rxWifi.getCurrentWifiInfo();
                final boolean[] brokeOff = {false};
                return pollWifi(delaySec)
                        .filter(new Func1<WifiInfo, Boolean>() {
                            @Override
                            public Boolean call(WifiInfo wifiInfo) {
                                boolean connected = WiFiUtil.isConnectToSomeWiFi(wifiInfo);
                                if (!connected || start == null || !WiFiUtil.isConnectToSSID(wifiInfo, Util.convertToNoQuotedString(start.getSSID()))) {
                                    brokeOff[0] = true;
                                }
                                return brokeOff[0] && connected;
                            }
                        })
                        .first();
            }
        }).timeout(timeoutSec, TimeUnit.SECONDS, Observable.<WifiInfo>error(new ObservIsConnectedSomeSSIDTimeoutException()))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Opens the system's Wi-Fi settings for the user to join ssid; emits true when the user comes
     * back on it, else fails with ConnectWiFiBySetException (another network) or
     * HaveNotConnectToSomeWiFiException (none).
     */
    public Observable<Boolean> changeWiFiBySettingObservable(final String ssid) {
        return changeWiFiBySettingObservable(ssid, ssid).map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String joined) {
                return true;
            }
        });
    }

    /**
     * As changeWiFiBySettingObservable(String), for either of two networks; emits the one the
     * phone is on.
     */
    public Observable<String> changeWiFiBySettingObservable(final String ssid, final String otherSsid) {
        return changeWiFiBySettingObservable().flatMap(new Func1<Result<AbstractActivity>, Observable<String>>() {
            @Override
            public Observable<String> call(Result<AbstractActivity> result) {
                WifiInfo wifiInfo = rxWifi.getCurrentWifiInfo();
                if (WiFiUtil.isConnectToSSID(wifiInfo, ssid)) {
                    return Observable.just(ssid);
                } else if (WiFiUtil.isConnectToSSID(wifiInfo, otherSsid)) {
                    return Observable.just(otherSsid);
                } else if (WiFiUtil.isConnectToSomeWiFi(wifiInfo)) {
                    return Observable.error(new ConnectWiFiBySetException());
                }
                return Observable.error(new HaveNotConnectToSomeWiFiException());
            }
        });
    }

    /**
     * The phone's Wi-Fi each second, from delaySec seconds on.
     */
    private Observable<WifiInfo> pollWifi(int delaySec) {
        return Observable.interval(delaySec, 1, TimeUnit.SECONDS)
                .map(new Func1<Long, WifiInfo>() {
                    @Override
                    public WifiInfo call(Long tick) {
                        return rxWifi.getCurrentWifiInfo();
                    }
                });
    }
}
