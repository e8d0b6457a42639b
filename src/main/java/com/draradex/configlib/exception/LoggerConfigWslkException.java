package com.draradex.configlib.exception;

/**
 * The logger is linked to the router but has no usable address on its network yet.
 */
public class LoggerConfigWslkException extends Exception {

    public LoggerConfigWslkException(String message) {
        super(message);
    }
}
