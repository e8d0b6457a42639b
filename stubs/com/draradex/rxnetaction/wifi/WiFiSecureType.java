// Stand-in for the maker's rxnetaction library (not published): the security types of a Wi-Fi network.
package com.draradex.rxnetaction.wifi;

public enum WiFiSecureType {
    OPEN, WEP, WPA, WPA2, WPAWPA2
}
