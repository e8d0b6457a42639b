/*
 * Static constants shared across the library: two timeouts, Bluetooth UUID strings, two request
 * codes, a preference key name and a phone string.
 */
package com.draradex.configlib.constant;

public class Constant {
    public static final int DEFAULT_SMARTLINK_TIMEOUT = 60000;
    public static final int DEFAULT_UDP_SOCKET_TIMEOUT = 5000;
    public static final String NOTIFY_SERVICE_UUID = "0000fee7-0000-1000-8000-00805f9b34fb";
    /**
     * Same string as NOTIFY_SERVICE_UUID; only the characteristic UUIDs below differ between the
     * write and notify pair.
     */
    public static final String WRITE_SERVICE_UUID = "0000fee7-0000-1000-8000-00805f9b34fb";
    public static final String WRITE_UUID = "0000fec7-0000-1000-8000-00805f9b34fb";
    public static final String NOTIFY_UUID = "0000fec8-0000-1000-8000-00805f9b34fb";
    public static final int REQUEST_CODE_WIFI_SETTING=1001;
    public static final int REQUEST_CODE_BLUE_SETTING=1002;
    public static final String timeStampWhenLoggerRestart="timeStampWhenLoggerRestart";

    public static final String PHONE ="400-000-0000";
}
