// Stand-in for the maker's rxnetaction library (not published): the phone's Wi-Fi on the real WifiManager and its broadcasts.
package com.draradex.rxnetaction.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import rx.Observable;
import rx.subscriptions.Subscriptions;

public class RxWifi {
    private final Context context;
    private final WifiManager wifiManager;

    public RxWifi(Context context) {
        this.context = context.getApplicationContext();
        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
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
