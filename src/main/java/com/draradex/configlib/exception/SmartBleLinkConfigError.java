package com.draradex.configlib.exception;

/**
 * A Bluetooth configuration failed; the message names the LinkingError.
 */
public class SmartBleLinkConfigError extends Exception {
    public SmartBleLinkConfigError(String message) {
        super(message);
    }
}
