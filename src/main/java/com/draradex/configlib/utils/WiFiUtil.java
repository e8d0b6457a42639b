package com.draradex.configlib.utils;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.draradex.rxnetaction.wifi.Util;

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
        return ssid.equals(Util.convertToNoQuotedString(wifiInfo.getSSID()));
    }

    /**
     * True when the phone is on some Wi-Fi network, i.e. the system names the network it is on.
     */
    public static boolean isConnectToSomeWiFi(WifiInfo wifiInfo) {
        if (wifiInfo == null || wifiInfo.getSSID() == null) {
            return false;
        }
        String ssid = Util.convertToNoQuotedString(wifiInfo.getSSID());
        return !ssid.isEmpty() && !"<unknown ssid>".equals(ssid) && !"0x".equals(ssid);
    }

    /**
     * Frequencies in MHz of the 5 GHz band.
     */
    public static boolean is5GHz(int frequency) {
        return frequency > 4900 && frequency < 5900;
    }

    /**
     * The signal strength as a level from 0 to numLevels - 1.
     */
    public static int calculateSignalLevel(int rssi, int numLevels) {
        return WifiManager.calculateSignalLevel(rssi, numLevels);
    }
}
