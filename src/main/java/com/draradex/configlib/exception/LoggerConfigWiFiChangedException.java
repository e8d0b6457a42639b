package com.draradex.configlib.exception;

/**
 * The phone left the logger's Wi-Fi while the logger was being configured.
 */
public class LoggerConfigWiFiChangedException extends Exception {

    public LoggerConfigWiFiChangedException(String message) {
        super(message);
    }
}
