package com.draradex.configlib.blelink;

import android.net.wifi.WifiInfo;

/**
 * What a BleLinker tells its screen, always on the main thread.
 */
public interface OnLinkListener {

    /**
     * The logger took the router settings and answered on the router's network.
     */
    void onModuleLinked(LinkedModule module);

    void onBluetoothEnabledChanged(boolean enabled);

    void onWifiConnectivityChanged(boolean connected, String ssid, WifiInfo wifiInfo);

    /**
     * The run ended on this error.
     */
    void onError(LinkingError error);

    /**
     * Each step as it starts: SCAN_BLE, CONNECT_BLE, CONFIG_BLE, then FIND_DEVICE once.
     */
    void onProgress(LinkingProgress progress);

    /**
     * Constant.DEFAULT_SMARTLINK_TIMEOUT passed before the logger was found.
     */
    void onModuleLinkTimeOut();

    /**
     * The run is over, however it ended.
     */
    void onFinished();
}
