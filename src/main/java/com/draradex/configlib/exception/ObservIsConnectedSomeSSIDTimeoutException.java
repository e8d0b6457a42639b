package com.draradex.configlib.exception;

/**
 * The phone did not join the awaited Wi-Fi in time.
 */
public class ObservIsConnectedSomeSSIDTimeoutException extends Exception {
}
