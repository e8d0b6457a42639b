package com.draradex.configlib.exception;

/**
 * The user came back from the Wi-Fi settings on no network.
 */
public class HaveNotConnectToSomeWiFiException extends Exception {
}
