// Stand-in for Bluetooth LE devices in the phone's range (Robolectric has no radio): the peripherals that advertise here are what the fastble stand-in (com.clj.fastble) finds, connects to, writes to and hears from.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A BLE peripheral living in this process: it advertises a name and a MAC, takes one central's
 * connection, gets the values the central writes to its characteristics and sends notifications
 * back to it.
 */
public class BlePeripheral {

    /** The peripheral's side of a write. */
    public interface WriteHandler {
        void onWrite(BlePeripheral peripheral, String service, String characteristic, byte[] value);
    }

    /** The connected central's side. */
    public interface Central {
        void onNotification(String service, String characteristic, byte[] value);
    }

    private static final List<BlePeripheral> ADVERTISING = new CopyOnWriteArrayList<>();

    private final String name;
    private final String mac;
    private final WriteHandler handler;
    private volatile Central central;

    public BlePeripheral(String name, String mac, WriteHandler handler) {
        this.name = name;
        this.mac = mac;
        this.handler = handler;
    }

    /** The peripherals a scan can see now. */
    public static List<BlePeripheral> advertising() {
        return new ArrayList<>(ADVERTISING);
    }

    public String name() {
        return name;
    }

    public String mac() {
        return mac;
    }

    public void advertise() {
        if (!ADVERTISING.contains(this)) {
            ADVERTISING.add(this);
        }
    }

    /** Stops advertising and drops the central. */
    public void stopAdvertising() {
        ADVERTISING.remove(this);
        central = null;
    }

    /** Takes a central's connection while advertising; false otherwise. */
    public boolean connect(Central central) {
        if (!ADVERTISING.contains(this)) {
            return false;
        }
        this.central = central;
        return true;
    }

    public void disconnect(Central central) {
        if (this.central == central) {
            this.central = null;
        }
    }

    /** A write of the connected central; false when it is not connected. */
    public boolean write(Central from, String service, String characteristic, byte[] value) {
        if (central != from || from == null) {
            return false;
        }
        handler.onWrite(this, service, characteristic, value.clone());
        return true;
    }

    /** Sends a notification to the connected central, if any. */
    public void notifyCentral(String service, String characteristic, byte[] value) {
        Central to = central;
        if (to != null) {
            to.onNotification(service, characteristic, value.clone());
        }
    }
}
