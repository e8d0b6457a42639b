// Stand-in for the data logger's Wi-Fi module (a device): a UDP server on a local port answering the AT commands configlib sends.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Listens on a free port of 127.0.0.1 and answers from its own state: the scan
 * ("WIFIKIT-214028-READ" or "HF-A11ASSISTHREAD") with "IP,MAC,MID"; after "+ok" (command mode) the
 * AT commands AT+VER, AT+YZNETCHECK, AT+WSSSID=, AT+WSKEY=, AT+FAPSTA=on, AT+WMODE=, AT+WMODE,
 * AT+WSLK, AT+WANN with "+ok" or "+ok=<value>", and AT+Z with no reply: it restarts, and with a
 * router SSID in STA mode (and the router's key, when one was set) it is then linked, has a LAN
 * address and reports a data frame to its cloud each second, when it has one. Unlinked it answers
 * AT+WSLK with "Disconnected" and AT+WANN with zero addresses; after a restart in STA mode without
 * a link it is on no network and answers nothing. A SmartLink datagram
 * "SMARTLINK\nSSID=ssid\nKEY=password\nBSSID=bssid", sent while the phone stays on the router, sets
 * the router's SSID and key and STA mode and restarts it like AT+Z; linked, it answers
 * "+ok=serial number". A silent device answers nothing. An SSID of over 32 characters in AT+WSSSID=
 * is refused with "+ERR=-4".
 */
public class LoggerDevice implements Closeable {
    private static final String LAN_ADDRESS = "192.168.1.23";
    private static final String LAN_MASK = "255.255.255.0";
    private static final String LAN_GATEWAY = "192.168.1.1";
    private static final String ROUTER_BSSID = "00:1A:2B:3C:4D:5E";
    private static final String BLE_SERVICE = "0000fee7-0000-1000-8000-00805f9b34fb";
    private static final String BLE_WRITE = "0000fec7-0000-1000-8000-00805f9b34fb";
    private static final String BLE_NOTIFY = "0000fec8-0000-1000-8000-00805f9b34fb";

    private final String serialNumber;
    private final String ip;
    private final String mac;
    private final String mid;
    private final CloudServer cloud;
    private final DatagramSocket socket;

    private volatile String ssid;
    private volatile String key;
    private volatile String mode = "AP";
    private volatile boolean commandMode;
    private volatile boolean linked;
    private volatile boolean silent;
    private volatile boolean restarted;
    private volatile String routerKey;
    private ScheduledFuture<?> reporting;
    private final ScheduledExecutorService reporter = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "logger-report");
        thread.setDaemon(true);
        return thread;
    });
    private BlePeripheral ble;
    private boolean bleSetup;
    private ByteArrayOutputStream[] bleText;
    private final int[] bleTaken = new int[2];
    private final int[] bleCount = new int[2];

    public LoggerDevice(String serialNumber, String ip, String mac, String mid) throws SocketException {
        this(serialNumber, ip, mac, mid, null);
    }

    public LoggerDevice(String serialNumber, String ip, String mac, String mid, CloudServer cloud) throws SocketException {
        this.serialNumber = serialNumber;
        this.ip = ip;
        this.mac = mac;
        this.mid = mid;
        this.cloud = cloud;
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        Thread thread = new Thread(this::serve, "logger-" + serialNumber);
        thread.setDaemon(true);
        thread.start();
    }

    /** The local UDP port, for the setting configlib.logger.port. */
    public int port() {
        return socket.getLocalPort();
    }

    public String ssid() {
        return ssid;
    }

    /** The key as sent with AT+WSKEY: "auth,encry,key"; by SmartLink or Bluetooth, the password alone. */
    public String key() {
        return key;
    }

    public String mode() {
        return mode;
    }

    public boolean linked() {
        return linked;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /**
     * The key of the router the logger can reach; it links only when it was sent this key (by
     * AT+WSKEY, SmartLink or Bluetooth).
     */
    public void setRouterKey(String routerKey) {
        this.routerKey = routerKey;
    }

    /** Whether the module restarted (AT+Z) since it was made. */
    public boolean restarted() {
        return restarted;
    }

    /**
     * Advertises over Bluetooth as "AP_<sn>", its MAC in colon form (standin.BlePeripheral). After
     * "AT+SMARTBTSTART\r\n" it takes the router's SSID (field 1) and password (field 2) in frames
     * [field][index][count][text], and answers the password's last frame on the notify
     * characteristic with [3][0][MAC], then links as after AT+Z; a frame before the start or out of
     * order gets [3][1].
     */
    public void advertiseBle() {
        ble = new BlePeripheral("AP_" + serialNumber, mac.replaceAll("(..)(?!$)", "$1:"), this::takeBle);
        ble.advertise();
    }

    private void takeBle(BlePeripheral peripheral, String service, String characteristic, byte[] value) {
        if (!BLE_WRITE.equals(characteristic)) {
            return;
        }
        if (new String(value, StandardCharsets.US_ASCII).equals("AT+SMARTBTSTART\r\n")) {
            bleSetup = true;
            bleText = new ByteArrayOutputStream[]{new ByteArrayOutputStream(), new ByteArrayOutputStream()};
            bleTaken[0] = bleTaken[1] = bleCount[0] = bleCount[1] = 0;
            return;
        }
        int field = value.length >= 3 ? value[0] - 1 : -1;
        if (!bleSetup || (field != 0 && field != 1) || value[1] != bleTaken[field]) {
            bleSetup = false;
            peripheral.notifyCentral(BLE_SERVICE, BLE_NOTIFY, new byte[]{3, 1});
            return;
        }
        bleText[field].write(value, 3, value.length - 3);
        bleCount[field] = value[2];
        if (++bleTaken[field] == bleCount[field] && field == 1 && bleTaken[0] == bleCount[0]) {
            bleSetup = false;
            ssid = new String(bleText[0].toByteArray(), StandardCharsets.UTF_8);
            key = new String(bleText[1].toByteArray(), StandardCharsets.UTF_8);
            mode = "STA";
            peripheral.notifyCentral(BLE_SERVICE, BLE_NOTIFY, ("\3\0" + mac).getBytes(StandardCharsets.US_ASCII));
            restart();
        }
    }

    private void serve() {
        byte[] buffer = new byte[1024];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
                if (silent || (restarted && "STA".equals(mode) && !linked)) {
                    continue;
                }
                String reply = answer(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII).trim());
                if (reply != null) {
                    byte[] bytes = reply.getBytes(StandardCharsets.US_ASCII);
                    socket.send(new DatagramPacket(bytes, bytes.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                // Closed, or the sender went away; the loop ends with the socket.
            }
        }
    }

    private String answer(String command) {
        if (command.equals("WIFIKIT-214028-READ") || command.equals("HF-A11ASSISTHREAD")) {
            return ip + "," + mac + "," + mid;
        }
        if (command.startsWith("SMARTLINK\n")) {
            return smartLink(command.split("\n", -1));
        }
        if (command.equals("+ok")) {
            commandMode = true;
            return null;
        }
        if (!commandMode || !command.startsWith("AT+")) {
            return null;
        }
        String at = command.substring(3);
        if (at.equals("VER")) {
            return ok("=HF-A11 " + mid);
        } else if (at.equals("YZNETCHECK") || at.equals("FAPSTA=on")) {
            return ok("");
        } else if (at.startsWith("WSSSID=") && at.length() - "WSSSID=".length() > 32) {
            return "+ERR=-4\r\n\r\n";
        } else if (at.startsWith("WSSSID=")) {
            ssid = at.substring("WSSSID=".length());
            return ok("");
        } else if (at.startsWith("WSKEY=")) {
            key = at.substring("WSKEY=".length());
            return ok("");
        } else if (at.startsWith("WMODE=")) {
            mode = at.substring("WMODE=".length());
            return ok("");
        } else if (at.equals("WMODE")) {
            return ok("=" + mode);
        } else if (at.equals("WSLK")) {
            return ok("=" + (linked ? ssid + "(" + ROUTER_BSSID + ")" : "Disconnected"));
        } else if (at.equals("WANN")) {
            return ok(linked ? "=DHCP," + LAN_ADDRESS + "," + LAN_MASK + "," + LAN_GATEWAY : "=DHCP,0.0.0.0,0.0.0.0,0.0.0.0");
        } else if (at.equals("Z")) {
            restart();
            return null;
        }
        return "+ERR=-1\r\n\r\n";
    }

    private String smartLink(String[] lines) {
        if (lines.length != 4 || !lines[1].startsWith("SSID=") || !lines[2].startsWith("KEY=") || !lines[3].startsWith("BSSID=")) {
            return "+ERR=-1\r\n\r\n";
        }
        ssid = lines[1].substring("SSID=".length());
        key = lines[2].substring("KEY=".length());
        mode = "STA";
        restart();
        return linked ? ok("=" + serialNumber) : "+ERR=-1\r\n\r\n";
    }

    private void restart() {
        commandMode = false;
        restarted = true;
        linked = "STA".equals(mode) && ssid != null && !ssid.isEmpty()
                && (routerKey == null || (key != null && (key.equals(routerKey) || key.endsWith("," + routerKey))));
        if (linked && cloud != null && reporting == null) {
            reporting = reporter.scheduleAtFixedRate(() -> cloud.report(serialNumber, System.currentTimeMillis() / 1000), 1, 1, TimeUnit.SECONDS);
        }
    }

    private static String ok(String value) {
        return "+ok" + value + "\r\n\r\n";
    }

    @Override
    public void close() {
        reporter.shutdownNow();
        if (ble != null) {
            ble.stopAdvertising();
        }
        socket.close();
    }
}
