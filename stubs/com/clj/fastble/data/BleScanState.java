// Stand-in for FastBle (com.clj.fastble), a BLE library over the phone's Bluetooth radio, which Robolectric lacks: it reaches the standin.BlePeripheral devices of this process.
package com.clj.fastble.data;

public enum BleScanState {
    STATE_IDLE,
    STATE_SCANNING
}
