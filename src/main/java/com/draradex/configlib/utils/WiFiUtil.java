package com.draradex.configlib.utils;

import android.net.wifi.WifiInfo;

/**
 * Checks on the phone's Wi-Fi connection.
 */
public class WiFiUtil {

    /**
     * True when the phone is on the network named ssid. WifiInfo may give the name in quotes.
     */
    public static boolean isConnectToSSID(WifiInfo wifiInfo, String ssid) {
        if (wifiInfo == null || wifiInfo.getSSID() == null || ssid == null) {
            return false;
        }
        String current = wifiInfo.getSSID();
        if (current.length() > 1 && current.startsWith("\"") && current.endsWith("\"")) {
            current = current.substring(1, current.length() - 1);
        }
        return ssid.equals(current);
    }
}
