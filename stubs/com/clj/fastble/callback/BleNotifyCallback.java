// Stand-in for FastBle (com.clj.fastble), a BLE library over the phone's Bluetooth radio, which Robolectric lacks: it reaches the standin.BlePeripheral devices of this process.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/**
 * Notifications of one characteristic, on the main thread.
 */
public abstract class BleNotifyCallback {

    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
