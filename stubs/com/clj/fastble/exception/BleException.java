// Stand-in for FastBle (com.clj.fastble), a BLE library over the phone's Bluetooth radio, which Robolectric lacks: it reaches the standin.BlePeripheral devices of this process.
package com.clj.fastble.exception;

/**
 * Why a BLE operation failed.
 */
public class BleException {
    public static final int ERROR_CODE_OTHER = 102;

    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException { code=" + code + ", description='" + description + "' }";
    }
}
