/*
 * Drives Wi-Fi provisioning of a data logger over Bluetooth and routes to a success or failure
 * screen. A BLE scan looks for a device named "AP_" plus the logger serial. On a match it
 * connects, stores the device MAC and writes a start command. After that write succeeds, or after
 * a 20 s fallback, BleLinker is started with the router SSID, password, device name and MAC.
 * Outcomes from the linker callbacks, from the subclass's network check and from a 60 s countdown
 * all go through one PublishSubject. Its main-thread subscriber, registered before anything else
 * starts, chooses the next screen.
 */
package com.draradex.configlib.activity;

import android.bluetooth.BluetoothGatt;
import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.draradex.basecomponent.activity.AbstractActivity;
import com.draradex.commonutil.apputil.SharedPrefUtil;
import com.draradex.commonwidget.widget.SubImageButton;
import com.draradex.configlib.R;
import com.draradex.configlib.bean.ConfigParam;
import com.draradex.configlib.bean.SmartBleLinkConfigResult;
import com.draradex.configlib.blelink.LinkedModule;
import com.draradex.configlib.blelink.LinkingError;
import com.draradex.configlib.blelink.LinkingProgress;
import com.draradex.configlib.blelink.OnLinkListener;
import com.draradex.configlib.blelink.v1.BleLinker;
import com.draradex.configlib.constant.Constant;
import com.draradex.configlib.dialog.CustomAlertDialog;
import com.draradex.configlib.exception.SmartBleLinkConfigError;
import com.draradex.configlib.help.ParamInstance;
import com.draradex.configlib.help.WiFiLoggerHelper;
import com.orhanobut.logger.Logger;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

/**
 * 手机连接数据采集器后做wifi配网，与设备交互部分使用took ble smartlink sdk
 *
 */
public abstract class SmartBleLinkConfigActivity extends AbstractActivity {

    private String routerSsid;
    private String routerPwd;
    private String sn;
    private String bleSmartModeBleName;
    private String bleNormalModeBleName;
    private TextView tvDuring;
    /**
     * Seconds allowed for the whole flow; the countdown completes after this many ticks and
     * completion is turned into a TimeoutException.
     */
    private final int CONFIG_TIME_OUT = 60;
    /**
     * Seconds to wait for a matching BLE device before provisioning starts anyway; multiplied by
     * 1000 for the Handler delay.
     */
    private final int SCAN_BLE_TIME_OUT = 20;

    /**
     * Supplied by subclasses and subscribed once the linker reports FIND_DEVICE; emitting true is
     * reported as SUCCESS. False and errors are ignored here, so the countdown then decides the
     * outcome.
     */
    protected abstract Observable<Boolean> onVerfyByNetObservable();

    private Subscription mSubscriptionConfigResult;
    private Subscription mSubscriptionCountdown;
    /**
     * The single channel for the outcome, fed by linker callbacks, the network check and the
     * countdown. A PublishSubject delivers only to current subscribers, so it must be subscribed
     * before any producer starts.
     */
    private PublishSubject<SmartBleLinkConfigResult> mPublishSubjectConfigResult = PublishSubject.create();
    private BleDevice mBleDevice;
    private GifImageView mGifBleSmartLinkConfiging;

    private BleLinker mBleLinker;
    private Handler mBleScanHandler = new Handler();
    private Subscription mSubscriptionNetVerfy;

    private SubImageButton mBtnBack;

    /**
     * Set only when the GATT connection succeeds; it stays null on the scan-timeout path when
     * BleLinker.setMac is called.
     */
    private String mDataLoggerBleMac;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: views must exist before the GIF is controlled, the parameters
        // fill the names the scan matches on, and the linker listener must be set before start.
        super.onCreate(savedInstanceState);

        WiFiLoggerHelper.addLog(mAppContext, 4018, 3, "");
        setContentView(R.layout.configlib_smartblelink_configing_activity);

        ARouter.getInstance().inject(this);
        initView();
        initParam();
        initBleSmartlinkSdk();
        startConfigFlow();
    }

    private void startConfigFlow() {
        // Subscribing to results first ensures that an early timeout or linker event is not
        // emitted with nobody listening.
        startResultObservable();
        startCountdown();
        startSendSmartBleLinkActivateCommand();
    }


    private void initView() {
        mGifBleSmartLinkConfiging =  (GifImageView)findViewById(R.id.gifBleSmartLinkConfiging);
        tvDuring =  (TextView) findViewById(R.id.tvDuring);
        mBtnBack = (SubImageButton) findViewById(R.id.btnBack);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleback();
            }
        });
    }

    private void initParam() {
        //从参数实例中获取数据
        ConfigParam configParam = ParamInstance.getInstance().getConfigParam();
        routerSsid = configParam.getRouterSSID();
        routerPwd = configParam.getRouterPwd();
        sn = configParam.getLoggerSn();
        //默认的蓝牙设备名
        bleSmartModeBleName = String.format("AP_%s", sn);
        bleNormalModeBleName = String.format("AP_%s", sn);
    }

    private void initBleSmartlinkSdk() {
        mBleLinker = BleLinker.getInstance(this);
        mBleLinker.init();
        mBleLinker.setOnLinkListener(new OnLinkListener() {
            @Override
            public void onModuleLinked(LinkedModule module) {
                WiFiLoggerHelper.addLog(mAppContext, 4026, 3, "");
                // A link only counts as SUCCESS when the module reports both an IP and a MAC;
                // otherwise FAILED is emitted.
                if(!TextUtils.isEmpty(module.getIp()) && !TextUtils.isEmpty(module.getMac())) {//只有有ip和mac的时候才算是配网成功
                    mPublishSubjectConfigResult.onNext(new SmartBleLinkConfigResult(SmartBleLinkConfigResult.SmartBleLinkConfigStatus.SUCCESS, module));
                    mPublishSubjectConfigResult.onCompleted();
                }else{
                    mPublishSubjectConfigResult.onNext(new SmartBleLinkConfigResult(SmartBleLinkConfigResult.SmartBleLinkConfigStatus.FAILED, null));
                    mPublishSubjectConfigResult.onCompleted();
                }
            }

            @Override
            public void onBluetoothEnabledChanged(boolean enabled) {
            }

            @Override
            public void onWifiConnectivityChanged(boolean connected, String ssid, WifiInfo wifiInfo) {
            }

            @Override
            public void onError(LinkingError error) {
                // The linker error name becomes the message that the result subscriber logs with
                // code 4030.
                mPublishSubjectConfigResult.onError(new SmartBleLinkConfigError(error.name()));
                mPublishSubjectConfigResult.onCompleted();
            }

            @Override
            public void onProgress(LinkingProgress progress) {
                if(progress == LinkingProgress.SCAN_BLE){
                    WiFiLoggerHelper.addLog(mAppContext, 4039, 3, "");
                }else if(progress == LinkingProgress.CONNECT_BLE){
                    WiFiLoggerHelper.addLog(mAppContext, 4040, 3, "");
                }else if(progress == LinkingProgress.CONFIG_BLE){
                    WiFiLoggerHelper.addLog(mAppContext, 4041, 3, "");
                }else if(progress == LinkingProgress.FIND_DEVICE){
                    WiFiLoggerHelper.addLog(mAppContext, 4042, 3, "");
                }
                // Only FIND_DEVICE starts the cloud check; the other stages are only logged above.
                if (progress==LinkingProgress.FIND_DEVICE) {
                    //网络在这里认为是连上了，但是不能说认为是配网成功了，增加云端验证的环节
                    SharedPrefUtil.putLong(mAppContext, Constant.timeStampWhenLoggerRestart,  System.currentTimeMillis());
                    // The subscription is kept so that clearObservable can cancel the check when
                    // the screen is destroyed.
                    mSubscriptionNetVerfy = onVerfyByNetObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if(aBoolean){
                                WiFiLoggerHelper.addLog(mAppContext, 4027, 3, "");
                                mPublishSubjectConfigResult.onNext(new SmartBleLinkConfigResult(SmartBleLinkConfigResult.SmartBleLinkConfigStatus.SUCCESS, null));
                                mPublishSubjectConfigResult.onCompleted();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
                }
            }

            @Override
            public void onModuleLinkTimeOut() {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 开始配网,BLE SmartLink 核心代码流程
     */
    private void startBleSmartLinkConfig() {
        // Reached either from the scan fallback or after the start command write succeeds.
        WiFiLoggerHelper.addLog(mAppContext, 4022, 3, "");
        controlGif("start");

        //设置ssid
        mBleLinker.setSsid(routerSsid);

        //设置路由器密码
        mBleLinker.setPassword(!TextUtils.isEmpty(routerPwd) ? routerPwd : "");

        //设置启动之后的设备名
        mBleLinker.setBleName(bleSmartModeBleName);

        //设置采集器固定地址
        mBleLinker.setMac(mDataLoggerBleMac);

        //开始配网
        try {
            // An exception from start is only printed; the flow then waits for a linker callback
            // or the countdown.
            mBleLinker.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startResultObservable() {
        // Delivery happens on the main thread because the handlers finish the activity and touch
        // the GIF view.
        mSubscriptionConfigResult = mPublishSubjectConfigResult.observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // On normal completion the linker is stopped once a result has been
                        // delivered.
                        if (mBleLinker != null) {
                            mBleLinker.stop();
                        }
                    }
                })
                .subscribe(new Action1<SmartBleLinkConfigResult>() {
                    @Override
                    public void call(SmartBleLinkConfigResult smartBleLinkConfigResult) {
                        // Any status other than SUCCESS, including an unknown one, leads to the
                        // failure screen.
                        if(smartBleLinkConfigResult.getStatus() == SmartBleLinkConfigResult.SmartBleLinkConfigStatus.SUCCESS){
                            navToSuccess();
                        }else if(smartBleLinkConfigResult.getStatus() == SmartBleLinkConfigResult.SmartBleLinkConfigStatus.FAILED){
                            navToFailed();
                        }else{
                            navToFailed();
                        }
                        controlGif("stop");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        controlGif("stop");
                        // A TimeoutException comes from the countdown completing and is logged as
                        // 4031; every other error is logged as 4030 with its message.
                        if (throwable instanceof TimeoutException) {
                            //失败：连接超时
                            WiFiLoggerHelper.addLog(mAppContext, 4031, 3, "");
                            navToFailed();
                        } else {
                            //失败：其它原因
                            WiFiLoggerHelper.addLog(mAppContext, 4030, 3, throwable.getMessage());
                            navToFailed();
                        }
                    }
                });
    }

    private void startCountdown() {
        //显示进行时间
        tvDuring.setText(String.format("%ds", CONFIG_TIME_OUT));
        // interval emits 0, 1, 2 … each second, and map shifts this to 1, 2, 3 … so the value
        // equals the elapsed seconds.
        mSubscriptionCountdown = Observable.interval(1, TimeUnit.SECONDS)
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long aLong) {
                        return aLong + 1;
                    }
                })
                .take(CONFIG_TIME_OUT)
                .doOnNext(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        Logger.d(aLong + "");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // Shows the seconds left: tick 1 gives "59s" and tick 60 gives "0s", just
                        // before completion.
                        tvDuring.setText(String.format("%ds", CONFIG_TIME_OUT - aLong));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error in the timer stream ends the flow as a non-timeout failure.
                        mPublishSubjectConfigResult.onError(throwable);
                        mPublishSubjectConfigResult.onCompleted();
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        //60秒超时
                        mPublishSubjectConfigResult.onError(new TimeoutException());
                        mPublishSubjectConfigResult.onCompleted();
                    }
                });
    }

    private void startSendSmartBleLinkActivateCommand() {
        configFastBle();
        startBLEScan();
    }

    private void configFastBle() {
        // BleManager is initialised on each attempt because clearBleManager destroys it after the
        // command write or on destroy.
        BleManager.getInstance().init(getApplication());
        BleManager.getInstance()
                .enableLog(false)
                .setReConnectCount(1, 5000)
                .setOperateTimeout(5000);
    }

    private void startBLEScan() {
        //扫描本身不限时；若20秒内仍未扫到采集器，则直接开始配网
        this.clearBleScanHander();
        // Fallback: with no matching device after 20 s, the scan is ended and provisioning starts
        // without a BLE MAC.
        mBleScanHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WiFiLoggerHelper.addLog(mAppContext, 4021, 3, "");
                cancelBleMangerScan();
                startBleSmartLinkConfig();
            }
        }, SCAN_BLE_TIME_OUT*1000);


        // The timeout is Integer.MAX_VALUE, so the scan stays open until it is cancelled.
        // setDeviceName(false, …) matches the exact name, not a fuzzy one.
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setScanTimeOut(Integer.MAX_VALUE)
                .setDeviceName(false, bleNormalModeBleName)
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {

            }
            @Override
            public void onLeScan(BleDevice bleDevice) {

            }
            @Override
            public void onScanning(BleDevice result) {
                WiFiLoggerHelper.addLog(mAppContext, 4020, 3, "");
                cancelBleMangerScan();
                clearBleScanHander();
                connectToBleDevice(result);
            }
            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                boolean isScanedBleDeviceInNormalMode = false;
                for (BleDevice bleDevice:scanResultList) {
                    // Compares exact names and guards nulls; this only sets a flag for logging.
                    if(bleNormalModeBleName != null && bleDevice.getName() != null && bleDevice.getName().equals(bleNormalModeBleName)){
                        isScanedBleDeviceInNormalMode = true;
                    }
                }
                if(isScanedBleDeviceInNormalMode == false){
                    //scan结束了，都没有搜索到，记录日志
                    WiFiLoggerHelper.addLog(mAppContext, 4021, 3, "");
                }
            }
        });
    }

    private void connectToBleDevice(final BleDevice bleDevice) {
        //使用连接成功之后返回的bleDevice来获取蓝牙地址
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                WiFiLoggerHelper.addLog(mAppContext, 4036, 3, "");
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                WiFiLoggerHelper.addLog(mAppContext, 4035, 3, "");

                // Kept for sendActiveCommand and clearBleManager; the MAC is later passed to the
                // linker as the logger's fixed address.
                mBleDevice = bleDevice;
                mDataLoggerBleMac = mBleDevice.getMac();
                // Waits one second after connecting before writing, on the main thread. If the
                // connection fails, only a log is written and the countdown decides the outcome.
                Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        sendActiveCommand();
                    }
                });
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
            }

            @Override
            public void onStartConnect() {
            }
        });
    }

    private void sendActiveCommand() {
        WiFiLoggerHelper.addLog(mAppContext, 4024, 3, "");
        // Sends "AT+SMARTBTSTART" followed by CR LF to the write characteristic.
        byte[] cmd = atcommandStr2bytes("AT+SMARTBTSTART");
        doWrite(mBleDevice, cmd);
    }

    private void doWrite(final BleDevice bleDevice, byte[] data) {
        // Uses the service and characteristic UUIDs from Constant; the device must be connected
        // already.
        BleManager.getInstance().write(
                bleDevice,
                Constant.WRITE_SERVICE_UUID,
                Constant.WRITE_UUID,
                data,
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                        WiFiLoggerHelper.addLog(mAppContext, 4025, 3, "");
                        Logger.d("onWriteSuccess");

                        //写入成功后断开蓝牙，结束读写蓝牙服务
                        if(bleDevice!=null){
                            // The callbacks for this device are removed before the connection is
                            // dropped and BleManager is destroyed, so the released link is not
                            // reported back.
                            BleManager.getInstance().removeWriteCallback(bleDevice, Constant.WRITE_UUID);
                            BleManager.getInstance().removeConnectGattCallback(bleDevice);
                        }
                        stopBleManager();
                        clearBleManager();

                        //开始配网
                        startBleSmartLinkConfig();
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        Logger.d("onWriteFailure");
                    }
                });
    }

    private void clearObservable() {
        // Each subscription is released only if it is still active and is then cleared, so calling
        // this twice does nothing more.
        if (mSubscriptionCountdown != null && !mSubscriptionCountdown.isUnsubscribed()) {
            mSubscriptionCountdown.unsubscribe();
            mSubscriptionCountdown = null;
        }
        if (mSubscriptionConfigResult != null && !mSubscriptionConfigResult.isUnsubscribed()) {
            mSubscriptionConfigResult.unsubscribe();
            mSubscriptionConfigResult = null;
        }

        if (mSubscriptionNetVerfy != null && !mSubscriptionNetVerfy.isUnsubscribed()) {
            mSubscriptionNetVerfy.unsubscribe();
            mSubscriptionNetVerfy = null;
        }
    }

    private void controlGif(String status) {
        // The view's drawable must be a GifDrawable; strings other than "start" and "stop" do
        // nothing.
        GifDrawable gifFromResource= (GifDrawable) mGifBleSmartLinkConfiging.getDrawable();
        if(status.equals("start")){
            gifFromResource.start();
        }else if(status.equals("stop")){
            gifFromResource.stop();
        }
    }

    private void navToSuccess() {
        // The activity finishes before the ARouter route is opened in the "configlib" group, so
        // back does not return to this screen.
        finish();
        ARouter.getInstance().build("/com/draradex/configlib/activity/SmartBleLinkSuccessActivity","configlib").navigation();
    }

    private void navToFailed() {
        finish();
        ARouter.getInstance().build("/com/draradex/configlib/activity/SmartBleLinkFailedActivity","configlib").navigation();
    }

    private byte[] atcommandStr2bytes(String str) {
        Logger.d(str);
        if (null == str)
            throw new IllegalArgumentException();
        // Appends CR LF and encodes with the platform default charset.
        return (str + "\r\n").getBytes();
    }
    private void cancelBleMangerScan(){
        BleScanState scanSate = BleManager.getInstance().getScanSate();
        // cancelScan is called only while the scan state is STATE_SCANNING.
        if( scanSate == BleScanState.STATE_SCANNING){
            BleManager.getInstance().cancelScan();
        }
    }

    private void stopBleManager() {
        cancelBleMangerScan();
        BleManager.getInstance().disconnectAllDevice();
    }

    private void clearBleManager() {
        if (mBleDevice != null) {
            BleManager.getInstance().clearCharacterCallback(mBleDevice);
        }
        // Destroys the shared BleManager, which is why configFastBle initialises it again before
        // each scan.
        BleManager.getInstance().destroy();
    }

    private void stopSmartblelink(){
        if(mBleLinker != null){
            mBleLinker.stop();
        }
    }

    private void clearSmartblelink(){
        if(mBleLinker != null){
            mBleLinker.destroy();
        }
    }

    private void clearBleScanHander(){
        if(mBleScanHandler != null){
            // A null token removes every pending callback, including the scan fallback.
            mBleScanHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onDestroy() {
        // The teardown releases the scan timer, then the Rx subscriptions, then BLE, then the
        // linker.
        super.onDestroy();
        clearBleScanHander();
        clearObservable();
        stopBleManager();
        clearBleManager();
        stopSmartblelink();
        clearSmartblelink();
    }

    @Override
    public void onBackKey() {
        handleback();
    }

    private void handleback() {
        // Leaving needs confirmation; the negative button does nothing, so the flow continues.
        new CustomAlertDialog.Builder(mPActivity)
                .setMessage(mAppContext.getString(R.string.configlib_smartblelink_23))
                .setPositiveButton(mAppContext.getString(R.string.configlib_configresultactivity_13), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WiFiLoggerHelper.addLog(mAppContext, 4019, 1, "");
                        // Only BLE and the linker are stopped here; finish then leads to
                        // onDestroy, which releases the rest.
                        stopBleManager();
                        stopSmartblelink();
                        finish();
                    }
                }).setNegativeButton(mAppContext.getString(R.string.configlib_configing_activity_2), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
    }
}
