/*
 * Runs one Bluetooth-to-Wi-Fi handover at a time as a single RxJava chain: Bluetooth scan, then
 * connect and write, then a UDP search. The process-wide singleton holds the settings, the
 * listener and the current run between calls. The order of calls is getInstance, init,
 * setOnLinkListener, then setSsid, setPassword, setBleName and optionally setMac, then start. stop
 * or destroy ends the run early. The settings stay stored after a run ends, so a later start
 * reuses any value that was not set again.
 */
package com.draradex.configlib.blelink.v1;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.draradex.commonutil.netutil.NetUtils;
import com.draradex.configlib.blelink.LinkedModule;
import com.draradex.configlib.blelink.LinkingError;
import com.draradex.configlib.blelink.LinkingProgress;
import com.draradex.configlib.blelink.OnLinkListener;
import com.draradex.configlib.constant.Constant;
import com.draradex.configlib.socket.api.netty.SubUdpManager;
import com.draradex.configlib.socket.api.netty.codec.ScanDeviceOnceDecoder;
import com.draradex.configlib.socket.api.netty.reqbean.AtCommandSendBean;
import com.draradex.configlib.socket.api.netty.retbean.CollectorBean;
import com.draradex.rxnetaction.wifi.Util;
import com.draradex.rxnetty.responselistener.NettyResponseListener;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.Subscriptions;

/**
 * Hands the router's SSID and password to a logger over Bluetooth LE (fastble), then finds the
 * logger on the router's network by UDP (SubUdpManager).
 * <p>
 * A run: SCAN_BLE looks for the peripheral named by setBleName (of the MAC given to setMac, when
 * one is); CONNECT_BLE connects to it; CONFIG_BLE listens on Constant.NOTIFY_UUID, writes the
 * frames to Constant.WRITE_UUID of Constant.WRITE_SERVICE_UUID and waits for the logger's answer;
 * FIND_DEVICE (once) broadcasts the scan "WIFIKIT-214028-READ" on the phone's Wi-Fi, each second
 * again, until the logger of the MAC it answered with replies, which onModuleLinked reports.
 * <p>
 * Frames, at most 20 bytes each: [field][index][count][text], field 1 the SSID and 2 the password
 * (UTF-8, up to 17 bytes a frame), index from 0, count the field's frames; an empty password is
 * one frame with no text. The logger answers [3][0][its Wi-Fi MAC as in its scan reply] when it
 * took them, [3][other] when it refused them.
 * <p>
 * Everything reaches the listener on the main thread. A run ends in onModuleLinked, onError or,
 * after Constant.DEFAULT_SMARTLINK_TIMEOUT ms, onModuleLinkTimeOut, then onFinished; stop() ends it
 * with onFinished alone.
 */
public class BleLinker {
    /**
     * 20 bytes is the payload that fits the default BLE ATT MTU of 23 after its 3-byte header. The
     * 3-byte frame head therefore leaves 17 text bytes per frame.
     */
    private static final int FRAME_SIZE = 20;
    private static final int FRAME_HEAD = 3;
    private static final byte FIELD_SSID = 1;
    private static final byte FIELD_PASSWORD = 2;
    /**
     * A notification counts as the logger's answer only when its first byte is 3.
     */
    private static final byte ANSWER = 3;
    /**
     * A scan that sees no matching peripheral within 10 s ends in onScanFinished, which reports
     * BLE_NOT_FOUND.
     */
    private static final int SCAN_BLE_TIMEOUT_MS = 10000;
    private static final int LOGGER_PORT = 48899;
    /**
     * This value goes to SubUdpManager.sendCommand with each probe.
     */
    private static final int FIND_DEVICE_WAIT_SEC = 2;
    /**
     * findDevice waits this many seconds after a failed probe before it sends the next one.
     */
    private static final int FIND_DEVICE_INTERVAL_SEC = 1;

    /**
     * Created by getInstance and cleared by destroy.
     */
    private static BleLinker instance;

    /**
     * This is always the application context, so the linker holds no activity.
     */
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnLinkListener listener;
    private String ssid;
    private String password;
    private String bleName;
    private String mac;
    /**
     * The current run. It stays set after the run ends, but is then unsubscribed.
     */
    private Subscription run;
    /**
     * Erroring this subject is how stop() cancels the current run.
     */
    private PublishSubject<LinkedModule> cancel;
    /**
     * Non-null while the receiver is registered. watchStates and unwatchStates use it to avoid
     * registering twice or unregistering twice.
     */
    private BroadcastReceiver stateReceiver;

    private BleLinker(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that threads calling at the same moment get one instance. Once the instance
     * exists, the context passed by later calls is ignored.
     */
    public static synchronized BleLinker getInstance(Context context) {
        if (instance == null) {
            instance = new BleLinker(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The cast to Application holds because the constructor only ever receives
     * getApplicationContext().
     */
    public void init() {
        BleManager.getInstance().init((Application) context);
    }

    /**
     * Each callback reads this field when it fires, so a listener set mid-run gets the events that
     * follow. Setting null silences them.
     */
    public void setOnLinkListener(OnLinkListener listener) {
        this.listener = listener;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setBleName(String bleName) {
        this.bleName = bleName;
    }

    /**
     * The logger's Bluetooth MAC, when a scan saw it already; null finds it by name alone.
     */
    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * Starts a run; IllegalStateException while one goes on or without SSID or Bluetooth name.
     */
    public void start() {
        // RxJava unsubscribes the run after onError or onCompleted reaches the subscriber, so a
        // finished run does not block a new start.
        if (run != null && !run.isUnsubscribed()) {
            throw new IllegalStateException("a linking run goes on");
        }
        // The password is not checked here: a null or empty password is sent as one empty password
        // frame.
        if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(bleName)) {
            throw new IllegalStateException("no SSID or Bluetooth name");
        }
        // The receiver is registered before the chain starts. finished() unregisters it however
        // the run ends.
        watchStates();
        // Each run gets a fresh subject, so an error meant for an earlier run cannot cancel this
        // one.
        cancel = PublishSubject.create();
        // The first of the run and stop() wins; stop() unsubscribes the run, which cancels the
        // scan or drops the connection.
        run = Observable.amb(link(), cancel)
                .timeout(Constant.DEFAULT_SMARTLINK_TIMEOUT, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LinkedModule>() {
                    @Override
                    public void onNext(LinkedModule module) {
                        if (listener != null) {
                            listener.onModuleLinked(module);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            // The timeout covers the whole run from subscription, all steps
                            // together. For example, a scan that uses its full 10 s leaves
                            // DEFAULT_SMARTLINK_TIMEOUT minus 10 s for connecting, writing and the
                            // UDP search.
                            if (e instanceof TimeoutException) {
                                listener.onModuleLinkTimeOut();
                            } else if (e instanceof LinkingFailure) {
                                listener.onError(((LinkingFailure) e).error);
                            } else if (!(e instanceof LinkingCanceledException)) {
                                listener.onError(LinkingError.BLE_CONFIG_FAILED);
                            }
                        }
                        // observeOn puts both terminal callbacks on the main thread, so onFinished
                        // arrives there after onError or onModuleLinked.
                        finished();
                    }

                    @Override
                    public void onCompleted() {
                        finished();
                    }
                });
    }

    /**
     * Cancels the run, if one goes on.
     */
    public void stop() {
        // link() emits only at its very end, so until then the subject's error wins the amb. That
        // unsubscribes link(), which fires the cancel-scan and disconnect hooks of whichever step
        // is running.
        if (run != null && !run.isUnsubscribed() && cancel != null) {
            cancel.onError(new LinkingCanceledException("stopped"));
        }
    }

    /**
     * Cancels the run and forgets the listener; getInstance makes a new linker afterwards.
     */
    public void destroy() {
        // stop() delivers its cancel through the main-thread queue. When destroy runs on the main
        // thread, the listener is already null by the time it arrives, so no onFinished follows.
        stop();
        listener = null;
        // The cancelled run's finished() may come later. It then finds stateReceiver null and does
        // not unregister a second time.
        unwatchStates();
        // This locks the same class monitor as the synchronized getInstance, so clearing and
        // creating the instance cannot interleave.
        synchronized (BleLinker.class) {
            // This leaves alone any newer linker that getInstance has already made.
            if (instance == this) {
                instance = null;
            }
        }
    }

    private void finished() {
        unwatchStates();
        if (listener != null) {
            listener.onFinished();
        }
    }

    /**
     * flatMap subscribes each step only when the step before emits. The connection therefore
     * starts after a peripheral is found, and the UDP search starts only after the logger answers
     * with its MAC.
     */
    private Observable<LinkedModule> link() {
        return scanBle()
                .flatMap(new Func1<BleDevice, Observable<String>>() {
                    @Override
                    public Observable<String> call(BleDevice bleDevice) {
                        return configBle(bleDevice);
                    }
                })
                .flatMap(new Func1<String, Observable<LinkedModule>>() {
                    @Override
                    public Observable<LinkedModule> call(String loggerMac) {
                        return findDevice(loggerMac);
                    }
                });
    }

    /**
     * Emits the first peripheral of the name (and MAC).
     */
    private Observable<BleDevice> scanBle() {
        return Observable.create(new Observable.OnSubscribe<BleDevice>() {
            @Override
            public void call(final Subscriber<? super BleDevice> subscriber) {
                progress(LinkingProgress.SCAN_BLE);
                final BleManager bleManager = BleManager.getInstance();
                // Bluetooth is checked once, at subscription. Turning Bluetooth on later does not
                // restart the run; the listener only hears of it through
                // onBluetoothEnabledChanged.
                if (!bleManager.isBlueEnable()) {
                    fail(subscriber, LinkingError.BLUETOOTH_DISABLED);
                    return;
                }
                // With fuzzy matching off, the device name must match bleName exactly.
                bleManager.initScanRule(new BleScanRuleConfig.Builder()
                        .setDeviceName(false, bleName)
                        .setDeviceMac(mac)
                        .setScanTimeOut(SCAN_BLE_TIMEOUT_MS)
                        .build());
                // A one-element array lets the callbacks change the flag. It keeps a second match
                // from being emitted and stops the hook and onScanFinished from acting after a
                // hit.
                final boolean[] found = {false};
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        // After a hit, onScanning has already cancelled the scan. So only a scan
                        // that is still searching is cancelled here.
                        if (!found[0] && bleManager.getScanSate() == BleScanState.STATE_SCANNING) {
                            bleManager.cancelScan();
                        }
                    }
                }));
                bleManager.scan(new BleScanCallback() {
                    @Override
                    public void onScanStarted(boolean success) {
                        // A scan that fails to start is reported the same way as finding nothing.
                        if (!success) {
                            fail(subscriber, LinkingError.BLE_NOT_FOUND);
                        }
                    }

                    @Override
                    public void onScanning(BleDevice bleDevice) {
                        if (found[0] || subscriber.isUnsubscribed()) {
                            return;
                        }
                        found[0] = true;
                        // The scan is stopped before emitting, so the connect that follows never
                        // overlaps an active scan.
                        bleManager.cancelScan();
                        subscriber.onNext(bleDevice);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onScanFinished(List<BleDevice> scanResultList) {
                        // fail() ignores this when the step was unsubscribed, for example after
                        // stop() cancelled the scan.
                        if (!found[0]) {
                            fail(subscriber, LinkingError.BLE_NOT_FOUND);
                        }
                    }
                });
            }
        });
    }

    /**
     * Connects, writes the frames and emits the Wi-Fi MAC the logger answers with; the connection
     * ends with this step.
     */
    private Observable<String> configBle(final BleDevice bleDevice) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                progress(LinkingProgress.CONNECT_BLE);
                // This hook runs on unsubscribe, which happens after the answer arrives, on
                // failure and on stop(). It drops the connection in all three cases.
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        BleManager.getInstance().disconnect(bleDevice);
                    }
                }));
                BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
                    @Override
                    public void onStartConnect() {
                    }

                    @Override
                    public void onConnectFail(BleDevice device, BleException exception) {
                        fail(subscriber, LinkingError.BLE_CONNECT_FAILED);
                    }

                    @Override
                    public void onConnectSuccess(BleDevice device, BluetoothGatt gatt, int status) {
                        // A connection that completes after stop() starts no writes; the
                        // disconnect hook ends it.
                        if (!subscriber.isUnsubscribed()) {
                            progress(LinkingProgress.CONFIG_BLE);
                            listenAndWrite(device, subscriber);
                        }
                    }

                    @Override
                    public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                        // Disconnects made by the hook are active ones and report nothing. Only a
                        // drop on the logger's side or the link's side fails the step.
                        if (!isActiveDisConnected) {
                            fail(subscriber, LinkingError.BLE_CONNECT_FAILED);
                        }
                    }
                });
            }
        });
    }

    private void listenAndWrite(final BleDevice bleDevice, final Subscriber<? super String> subscriber) {
        // frames() returns an ArrayList, so the password frames can be appended. All SSID frames
        // go out first, then the password frames.
        final List<byte[]> frames = frames(FIELD_SSID, ssid);
        frames.addAll(frames(FIELD_PASSWORD, password != null ? password : ""));
        // Notifications are switched on before the first write, so the logger's answer cannot
        // arrive unheard.
        BleManager.getInstance().notify(bleDevice, Constant.NOTIFY_SERVICE_UUID, Constant.NOTIFY_UUID, new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
                write(bleDevice, frames, 0, subscriber);
            }

            @Override
            public void onNotifyFailure(BleException exception) {
                fail(subscriber, LinkingError.BLE_CONFIG_FAILED);
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                // Frames shorter than 2 bytes, frames that are not answers, and anything after the
                // step ended are ignored.
                if (data.length < 2 || data[0] != ANSWER || subscriber.isUnsubscribed()) {
                    return;
                }
                if (data[1] == 0) {
                    // Bytes from index 2 onward are read as ASCII. A 2-byte answer [3][0] gives an
                    // empty MAC string.
                    subscriber.onNext(new String(data, 2, data.length - 2, StandardCharsets.US_ASCII));
                    subscriber.onCompleted();
                } else {
                    fail(subscriber, LinkingError.BLE_CONFIG_REFUSED);
                }
            }
        });
    }

    /**
     * Writes the frames one after the other, each once the one before is written.
     */
    private void write(final BleDevice bleDevice, final List<byte[]> frames, final int next, final Subscriber<?> subscriber) {
        // Recursion stops after the last frame. The step then waits for the answer, with no time
        // limit of its own beyond the run's timeout.
        if (next >= frames.size() || subscriber.isUnsubscribed()) {
            return;
        }
        BleManager.getInstance().write(bleDevice, Constant.WRITE_SERVICE_UUID, Constant.WRITE_UUID, frames.get(next), new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // fastble may send one frame as several packets. Only current == total marks the
                // frame fully written, so the next frame waits for that.
                if (current == total) {
                    write(bleDevice, frames, next + 1, subscriber);
                }
            }

            @Override
            public void onWriteFailure(BleException exception) {
                fail(subscriber, LinkingError.BLE_CONFIG_FAILED);
            }
        });
    }

    private static List<byte[]> frames(byte field, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        int size = FRAME_SIZE - FRAME_HEAD;
        // Ceiling division with a minimum of one frame. A 25-byte SSID gives (25 + 16) / 17 = 2
        // frames: [1][0][2] with 17 bytes, then [1][1][2] with 8 bytes. An empty password gives
        // max(1, 0) = 1 frame, [2][0][1], with no text.
        int count = Math.max(1, (bytes.length + size - 1) / size);
        List<byte[]> frames = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            int from = i * size;
            // The last frame carries the remainder, which is 8 bytes in the 25-byte example.
            int length = Math.min(bytes.length - from, size);
            byte[] frame = new byte[FRAME_HEAD + length];
            frame[0] = field;
            frame[1] = (byte) i;
            frame[2] = (byte) count;
            // The text is split by byte count, so a multi-byte UTF-8 character can straddle two
            // frames.
            System.arraycopy(bytes, from, frame, FRAME_HEAD, length);
            frames.add(frame);
        }
        return frames;
    }

    /**
     * Broadcasts the scan until the logger of this MAC replies; only its reply counts.
     */
    private Observable<LinkedModule> findDevice(final String loggerMac) {
        return Observable.create(new Observable.OnSubscribe<CollectorBean>() {
            @Override
            public void call(final Subscriber<? super CollectorBean> subscriber) {
                InetAddress broadcast;
                try {
                    broadcast = NetUtils.getBroadcastAddress(context);
                } catch (UnknownHostException e) {
                    // With no broadcast address there is no Wi-Fi to search. This LinkingFailure
                    // passes through retryWhen and ends the run with NO_WIFI.
                    subscriber.onError(new LinkingFailure(LinkingError.NO_WIFI));
                    return;
                }
                AtCommandSendBean bean = new AtCommandSendBean(broadcast.getHostAddress(), LOGGER_PORT, "WIFIKIT-214028-READ");
                SubUdpManager.getInstance().sendCommand(bean, bean.getCommand(), new ScanDeviceOnceDecoder(new NettyResponseListener<CollectorBean>() {
                    @Override
                    public void onSuccessNettyThread(CollectorBean retBean) {
                        // This is called on a Netty thread. observeOn in start moves delivery to
                        // the main thread.
                        subscriber.onNext(retBean);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onExceptionNettyThread(Throwable e) {
                        // Any probe error other than LinkingFailure, for example no reply, leads
                        // retryWhen to send the probe again.
                        subscriber.onError(e);
                    }
                }), FIND_DEVICE_WAIT_SEC, loggerMac);
            }
        })
                .subscribeOn(Schedulers.io())
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Throwable> errors) {
                        // Failed probes are retried every FIND_DEVICE_INTERVAL_SEC with no count
                        // limit. Only the run's timeout, stop(), or a LinkingFailure ends the
                        // search.
                        return errors.flatMap(new Func1<Throwable, Observable<?>>() {
                            @Override
                            public Observable<?> call(Throwable error) {
                                if (error instanceof LinkingFailure) {
                                    return Observable.error(error);
                                }
                                return Observable.timer(FIND_DEVICE_INTERVAL_SEC, TimeUnit.SECONDS);
                            }
                        });
                    }
                })
                .map(new Func1<CollectorBean, LinkedModule>() {
                    @Override
                    public LinkedModule call(CollectorBean collectorBean) {
                        // The reply supplies the MAC and the LAN address that onModuleLinked
                        // reports.
                        return new LinkedModule(collectorBean.getMac(), collectorBean.getIp());
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // doOnSubscribe sits outside retryWhen, and a retry resubscribes only the
                        // part above it. So FIND_DEVICE is reported once, not once per probe.
                        progress(LinkingProgress.FIND_DEVICE);
                    }
                });
    }

    private void progress(final LinkingProgress progress) {
        // Posting to the main handler means scan and connect progress reach the listener on the
        // main thread. Those steps run on whatever thread subscribes them or fastble calls back
        // on.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }
        });
    }

    /**
     * After the step ends, later callbacks such as onScanFinished or onConnectFail deliver no
     * second error.
     */
    private static void fail(Subscriber<?> subscriber, LinkingError error) {
        if (!subscriber.isUnsubscribed()) {
            subscriber.onError(new LinkingFailure(error));
        }
    }

    /**
     * Tells the listener of Bluetooth turned on or off and of the phone's Wi-Fi coming or going,
     * while a run goes on.
     */
    private void watchStates() {
        if (stateReceiver != null) {
            return;
        }
        stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                if (listener == null) {
                    return;
                }
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    // The transitional states TURNING_ON and TURNING_OFF are not reported.
                    if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                        listener.onBluetoothEnabledChanged(state == BluetoothAdapter.STATE_ON);
                    }
                } else {
                    // The filter holds only two actions, so this branch handles
                    // NETWORK_STATE_CHANGED_ACTION.
                    NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    WifiInfo wifiInfo = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
                    boolean connected = networkInfo != null && networkInfo.isConnected();
                    // The SSID is passed without quotes, or null while disconnected.
                    String connectedSsid = connected && wifiInfo != null ? Util.convertToNoQuotedString(wifiInfo.getSSID()) : null;
                    listener.onWifiConnectivityChanged(connected, connectedSsid, wifiInfo);
                }
            }
        };
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(stateReceiver, filter);
    }

    private void unwatchStates() {
        if (stateReceiver != null) {
            // Unregistering a receiver that is not registered throws IllegalArgumentException.
            // Clearing the field here makes a repeat call do nothing.
            context.unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
    }

    /**
     * A step failed on this error.
     */
    private static class LinkingFailure extends Exception {
        private final LinkingError error;

        LinkingFailure(LinkingError error) {
            // The message is the enum name, for example "NO_WIFI".
            super(error.name());
            this.error = error;
        }
    }
}
