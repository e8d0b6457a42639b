// Stand-in for FastBle (com.clj.fastble), a BLE library over the phone's Bluetooth radio, which Robolectric lacks: it reaches the standin.BlePeripheral devices of this process.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

/**
 * A scan's events, on the main thread: started (false when Bluetooth is off or a scan runs
 * already), each new device matching the scan rule, and the devices found when it ends.
 */
public abstract class BleScanCallback {

    public abstract void onScanStarted(boolean success);

    public void onLeScan(BleDevice bleDevice) {
    }

    public abstract void onScanning(BleDevice bleDevice);

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
