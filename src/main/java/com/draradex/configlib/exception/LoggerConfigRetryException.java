package com.draradex.configlib.exception;

/**
 * The user declined to connect the phone by hand, so configuring stops.
 */
public class LoggerConfigRetryException extends Exception {
}
