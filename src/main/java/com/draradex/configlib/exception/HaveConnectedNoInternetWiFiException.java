package com.draradex.configlib.exception;

/**
 * After the logger restarted, the phone is on no network it can verify through.
 */
public class HaveConnectedNoInternetWiFiException extends Exception {
}
