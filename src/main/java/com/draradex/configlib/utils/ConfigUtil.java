package com.draradex.configlib.utils;

import android.content.Context;

/**
 * The logger's own Wi-Fi name and the router security terms of its AT+WSKEY command.
 */
public class ConfigUtil {

    /**
     * A logger's access point is "AP_" and its serial number.
     */
    public static String getSSIDFromSn(String sn) {
        return "AP_" + sn;
    }

    /**
     * OPEN, SHARED (WEP), WPAPSK or WPA2PSK from a scan's capabilities such as "[WPA2-PSK-CCMP][ESS]".
     */
    public static String getDeviceAuth(String capabilities) {
        if (capabilities == null) {
            throw new IllegalArgumentException("No capabilities");
        }
        if (capabilities.contains("WPA2")) {
            return "WPA2PSK";
        } else if (capabilities.contains("WPA")) {
            return "WPAPSK";
        } else if (capabilities.contains("WEP")) {
            return "SHARED";
        } else if (capabilities.equals("") || capabilities.equals("[ESS]")) {
            return "OPEN";
        }
        throw new IllegalArgumentException("Unknown capabilities " + capabilities);
    }

    /**
     * AES, TKIP or TKIPAES for WPA; WEP-H for a hex WEP key (10 or 26 hex digits), else WEP-A; NONE
     * for an open network.
     */
    public static String getDeviceEncry(Context context, String capabilities, String pwd) {
        if (capabilities == null) {
            throw new IllegalArgumentException("No capabilities");
        }
        boolean aes = capabilities.contains("CCMP");
        boolean tkip = capabilities.contains("TKIP");
        if (aes && tkip) {
            return "TKIPAES";
        } else if (aes) {
            return "AES";
        } else if (tkip) {
            return "TKIP";
        } else if (capabilities.contains("WEP")) {
            boolean hex = pwd != null && (pwd.length() == 10 || pwd.length() == 26) && pwd.matches("[0-9A-Fa-f]+");
            return hex ? "WEP-H" : "WEP-A";
        } else if (capabilities.equals("") || capabilities.equals("[ESS]")) {
            return "NONE";
        }
        throw new IllegalArgumentException("Unknown capabilities " + capabilities);
    }
}
