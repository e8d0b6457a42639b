package com.draradex.rrgf.exception;

/**
 * The cloud holds no frame from the logger that is later than its restart.
 */
public class ConfigServerVerfyNoEnoughDataException extends Exception {
}
