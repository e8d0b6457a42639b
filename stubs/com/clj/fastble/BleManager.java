// Stand-in for FastBle (com.clj.fastble), a BLE library over the phone's Bluetooth radio, which Robolectric lacks: it reaches the standin.BlePeripheral devices of this process.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.BlePeripheral;

/**
 * Scans, connects, writes and listens as FastBle does, with every callback posted to the main
 * thread. A scan sees the peripherals advertising (looking again every half second) while the
 * phone's Bluetooth adapter is on; a write is cut into packets of at most 20 bytes, each handed to
 * the peripheral; the peripheral's notifications reach the callback registered with notify.
 */
public class BleManager {
    private static final BleManager INSTANCE = new BleManager();
    private static final int PACKET_SIZE = 20;
    private static final long SCAN_LOOK_MS = 500;

    private Handler handler = new Handler(Looper.getMainLooper());
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private BleScanState scanState = BleScanState.STATE_IDLE;
    private BleScanCallback scanCallback;
    private final List<BleDevice> scanned = new ArrayList<>();
    private final Map<String, Connection> connections = new LinkedHashMap<>();
    private int reConnectCount;
    private long reConnectInterval;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    /**
     * This stub only makes a new main-thread handler and ignores the application, whereas
     * FastBle's init also keeps the context and fetches the phone's Bluetooth adapter.
     */
    public void init(Application application) {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * The flag is ignored in this stub, unlike FastBle, where it turns the library's logging on or
     * off.
     */
    public BleManager enableLog(boolean enable) {
        return this;
    }

    /** A failed connect is tried again count times, interval ms apart. */
    public BleManager setReConnectCount(int count, long interval) {
        reConnectCount = Math.max(0, count);
        reConnectInterval = Math.max(0, interval);
        return this;
    }

    /** The peripherals here answer at once, so no operation has anything to time out. */
    public BleManager setOperateTimeout(int timeout) {
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public BleScanState getScanSate() {
        return scanState;
    }

    public void scan(final BleScanCallback callback) {
        if (!isBlueEnable() || scanState == BleScanState.STATE_SCANNING) {
            callback.onScanStarted(false);
            return;
        }
        scanState = BleScanState.STATE_SCANNING;
        scanCallback = callback;
        scanned.clear();
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onScanStarted(true);
            }
        });
        handler.post(scanLook);
        if (scanRule.getScanTimeOut() > 0) {
            handler.postDelayed(scanTimeOut, scanRule.getScanTimeOut());
        }
    }

    public void cancelScan() {
        if (scanState != BleScanState.STATE_SCANNING) {
            return;
        }
        finishScan();
    }

    private final Runnable scanLook = new Runnable() {
        @Override
        public void run() {
            for (BlePeripheral peripheral : BlePeripheral.advertising()) {
                if (scanState != BleScanState.STATE_SCANNING || !isBlueEnable()) {
                    return;
                }
                if (!scanRule.matches(peripheral.name(), peripheral.mac()) || isScanned(peripheral.mac())) {
                    continue;
                }
                BleDevice device = new BleDevice(peripheral.name(), peripheral.mac());
                scanned.add(device);
                scanCallback.onLeScan(device);
                scanCallback.onScanning(device);
            }
            if (scanState == BleScanState.STATE_SCANNING) {
                handler.postDelayed(this, SCAN_LOOK_MS);
            }
        }
    };

    private final Runnable scanTimeOut = new Runnable() {
        @Override
        public void run() {
            cancelScan();
        }
    };

    private boolean isScanned(String mac) {
        for (BleDevice device : scanned) {
            if (device.getMac().equalsIgnoreCase(mac)) {
                return true;
            }
        }
        return false;
    }

    private void finishScan() {
        handler.removeCallbacks(scanLook);
        handler.removeCallbacks(scanTimeOut);
        scanState = BleScanState.STATE_IDLE;
        final BleScanCallback callback = scanCallback;
        final List<BleDevice> found = new ArrayList<>(scanned);
        scanCallback = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onScanFinished(found);
            }
        });
    }

    /** Connects to the advertising peripheral of the device's MAC; returns no gatt (there is none). */
    public BluetoothGatt connect(final BleDevice bleDevice, final BleGattCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStartConnect();
            }
        });
        tryConnect(bleDevice, callback, reConnectCount, 0);
        return null;
    }

    private void tryConnect(final BleDevice bleDevice, final BleGattCallback callback, final int retriesLeft, long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BlePeripheral peripheral = findPeripheral(bleDevice.getMac());
                Connection connection = new Connection(bleDevice, peripheral, callback);
                if (isBlueEnable() && peripheral != null && peripheral.connect(connection)) {
                    connections.put(bleDevice.getMac(), connection);
                    callback.onConnectSuccess(bleDevice, null, BluetoothGatt.GATT_SUCCESS);
                } else if (retriesLeft > 0) {
                    tryConnect(bleDevice, callback, retriesLeft - 1, reConnectInterval);
                } else {
                    callback.onConnectFail(bleDevice, new BleException(BleException.ERROR_CODE_OTHER, "no such device in range"));
                }
            }
        }, delay);
    }

    private static BlePeripheral findPeripheral(String mac) {
        for (BlePeripheral peripheral : BlePeripheral.advertising()) {
            if (peripheral.mac().equalsIgnoreCase(mac)) {
                return peripheral;
            }
        }
        return null;
    }

    public void write(BleDevice bleDevice, String uuid_service, final String uuid_write, byte[] data, final BleWriteCallback callback) {
        final Connection connection = connections.get(bleDevice.getMac());
        if (connection == null) {
            postWriteFailure(callback, "device not connected");
            return;
        }
        connection.writeCallbacks.put(uuid_write, callback);
        // A null data array throws a NullPointerException here in this stub, unlike FastBle, which
        // hands the callback an onWriteFailure for null data.
        final int total = Math.max(1, (data.length + PACKET_SIZE - 1) / PACKET_SIZE);
        for (int i = 0; i < total; i++) {
            final byte[] packet = Arrays.copyOfRange(data, i * PACKET_SIZE, Math.min(data.length, (i + 1) * PACKET_SIZE));
            if (!connection.peripheral.write(connection, uuid_service, uuid_write, packet)) {
                postWriteFailure(callback, "device not connected");
                return;
            }
            final int current = i + 1;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (connection.writeCallbacks.get(uuid_write) == callback) {
                        callback.onWriteSuccess(current, total, packet);
                    }
                }
            });
        }
    }

    private void postWriteFailure(final BleWriteCallback callback, final String why) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, why));
            }
        });
    }

    public void notify(BleDevice bleDevice, String uuid_service, final String uuid_notify, final BleNotifyCallback callback) {
        final Connection connection = connections.get(bleDevice.getMac());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connection == null) {
                    callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "device not connected"));
                } else {
                    connection.notifyCallbacks.put(uuid_notify, callback);
                    callback.onNotifySuccess();
                }
            }
        });
    }

    public void removeWriteCallback(BleDevice bleDevice, String uuid_write) {
        Connection connection = connections.get(bleDevice.getMac());
        if (connection != null) {
            connection.writeCallbacks.remove(uuid_write);
        }
    }

    public void removeConnectGattCallback(BleDevice bleDevice) {
        Connection connection = connections.get(bleDevice.getMac());
        if (connection != null) {
            connection.gattCallback = null;
        }
    }

    public void clearCharacterCallback(BleDevice bleDevice) {
        Connection connection = connections.get(bleDevice.getMac());
        if (connection != null) {
            connection.writeCallbacks.clear();
            connection.notifyCallbacks.clear();
        }
    }

    /** Ends the connection; its gatt callback, when still set, hears of it. */
    public void disconnect(BleDevice bleDevice) {
        final Connection connection = connections.remove(bleDevice.getMac());
        if (connection == null) {
            return;
        }
        connection.peripheral.disconnect(connection);
        final BleGattCallback callback = connection.gattCallback;
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onDisConnected(true, connection.device, null, BluetoothGatt.GATT_SUCCESS);
                }
            });
        }
    }

    public void disconnectAllDevice() {
        for (Connection connection : new ArrayList<>(connections.values())) {
            disconnect(connection.device);
        }
    }

    /** Drops every connection and callback, without telling them; a running scan ends silently. */
    public void destroy() {
        handler.removeCallbacks(scanLook);
        handler.removeCallbacks(scanTimeOut);
        scanState = BleScanState.STATE_IDLE;
        scanCallback = null;
        for (Connection connection : connections.values()) {
            connection.gattCallback = null;
            connection.writeCallbacks.clear();
            connection.notifyCallbacks.clear();
            connection.peripheral.disconnect(connection);
        }
        connections.clear();
    }

    /** One connection: the central's side of a peripheral. */
    private class Connection implements BlePeripheral.Central {
        final BleDevice device;
        final BlePeripheral peripheral;
        BleGattCallback gattCallback;
        final Map<String, BleWriteCallback> writeCallbacks = new HashMap<>();
        final Map<String, BleNotifyCallback> notifyCallbacks = new HashMap<>();

        Connection(BleDevice device, BlePeripheral peripheral, BleGattCallback gattCallback) {
            this.device = device;
            this.peripheral = peripheral;
            this.gattCallback = gattCallback;
        }

        @Override
        public void onNotification(String service, final String characteristic, final byte[] value) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BleNotifyCallback callback = notifyCallbacks.get(characteristic);
                    if (callback != null) {
                        callback.onCharacteristicChanged(value);
                    }
                }
            });
        }
    }
}
