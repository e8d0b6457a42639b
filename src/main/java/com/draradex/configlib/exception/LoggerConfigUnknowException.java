package com.draradex.configlib.exception;

/**
 * The logger could not be confirmed by any of the checks.
 */
public class LoggerConfigUnknowException extends Exception {

    public LoggerConfigUnknowException(String message) {
        super(message);
    }
}
