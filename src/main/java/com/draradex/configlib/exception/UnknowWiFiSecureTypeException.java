package com.draradex.configlib.exception;

/**
 * The router's Wi-Fi security type is not known.
 */
public class UnknowWiFiSecureTypeException extends Exception {
}
