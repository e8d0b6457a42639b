package com.draradex.configlib.exception;

/**
 * The user came back from the Wi-Fi settings on another network than the one asked for.
 */
public class ConnectWiFiBySetException extends Exception {
}
