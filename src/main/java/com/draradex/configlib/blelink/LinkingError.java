package com.draradex.configlib.blelink;

/**
 * Why a linking run failed. The name is what the screens log.
 */
public enum LinkingError {
    /** Bluetooth is off. */
    BLUETOOTH_DISABLED,
    /** No logger with the Bluetooth name (and MAC) was found. */
    BLE_NOT_FOUND,
    /** The Bluetooth connection failed or dropped. */
    BLE_CONNECT_FAILED,
    /** Writing the router settings or listening for the answer failed. */
    BLE_CONFIG_FAILED,
    /** The logger refused the router settings (not in Bluetooth setup mode). */
    BLE_CONFIG_REFUSED,
    /** The phone has no Wi-Fi network to look for the logger on. */
    NO_WIFI
}
