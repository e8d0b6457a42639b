package com.draradex.configlib.exception;

/**
 * The user refused the location permission that Wi-Fi scans need.
 */
public class GPSRefusedException extends Exception {
}
