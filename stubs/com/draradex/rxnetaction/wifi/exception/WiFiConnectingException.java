// Stand-in for the maker's rxnetaction library (not published): joining a Wi-Fi did not finish.
package com.draradex.rxnetaction.wifi.exception;

public class WiFiConnectingException extends Exception {
    public WiFiConnectingException(String message) {
        super(message);
    }
}
