package com.draradex.configlib.blelink;

/**
 * The steps of a linking run, in order.
 */
public enum LinkingProgress {
    SCAN_BLE,
    CONNECT_BLE,
    CONFIG_BLE,
    FIND_DEVICE
}
