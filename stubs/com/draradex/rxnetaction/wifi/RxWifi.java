// Stand-in for the maker's rxnetaction library (not published): the phone's Wi-Fi on the real WifiManager and its broadcasts.
package com.draradex.rxnetaction.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

import rx.Observable;
import rx.subscriptions.Subscriptions;

public class RxWifi {
    private final Context context;
    private final WifiManager wifiManager;

    public RxWifi(Context context) {
        this.context = context.getApplicationContext();
        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    public boolean isWiFiEnable() {
        return wifiManager.isWifiEnabled();
    }

    public WiFiSecureType getSecureTypeFromScanResult(ScanResult scanResult) {
        return getSecureTypeFromScanResult(scanResult.capabilities);
    }

    /** From a scan's capabilities such as "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]". */
    public WiFiSecureType getSecureTypeFromScanResult(String capabilities) {
        boolean wpa2 = capabilities.contains("WPA2") || capabilities.contains("RSN");
        boolean wpa = capabilities.contains("WPA-");
        if (wpa && wpa2) {
            return WiFiSecureType.WPAWPA2;
        } else if (wpa2) {
            return WiFiSecureType.WPA2;
        } else if (wpa) {
            return WiFiSecureType.WPA;
        } else if (capabilities.contains("WEP")) {
            return WiFiSecureType.WEP;
        }
        return WiFiSecureType.OPEN;
    }

    /**
     * The networks around: the last results the system holds, if any, then the results of each
     * scan the system finishes, for as long as the stream is subscribed. Starts a scan.
     */
    public Observable<List<ScanResult>> scanWiFi() {
        return Observable.unsafeCreate(subscriber -> {
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    subscriber.onNext(wifiManager.getScanResults());
                }
            };
            context.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            subscriber.add(Subscriptions.create(() -> context.unregisterReceiver(receiver)));
            List<ScanResult> last = wifiManager.getScanResults();
            if (last != null && !last.isEmpty()) {
                subscriber.onNext(last);
            }
            wifiManager.startScan();
        });
    }

    public WifiInfo getCurrentWifiInfo() {
        return wifiManager.getConnectionInfo();
    }

    /**
     * Each new supplicant state the system broadcasts, for as long as the stream is subscribed.
     */
    public Observable<SupplicantState> observeSupplicantStateChanged() {
        return Observable.unsafeCreate(subscriber -> {
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                    if (state != null) {
                        subscriber.onNext(state);
                    }
                }
            };
            context.registerReceiver(receiver, new IntentFilter(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION));
            subscriber.add(Subscriptions.create(() -> context.unregisterReceiver(receiver)));
        });
    }
}
