/*
 * Runs a four-step setup that gives a data logger the details of a home router. The phone first
 * joins the logger's open hotspot, then sends it the router details through ConfigHelper. It then
 * waits for the phone to leave the hotspot and checks the result. The check queries the router or
 * the logger locally and, at the same time, runs a remote check that a subclass supplies;
 * whichever answers first decides between the success and failure screens. onCreate reads the
 * shared ConfigParam and starts doConfig. The whole flow lives in configSubscription, which the
 * back dialog cancels, and returning RESULT_OK from the failure screen restarts it from step 1.
 */
package com.draradex.configlib.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.draradex.basecomponent.activity.AbstractActivity;
import com.draradex.commonutil.apputil.SharedPrefUtil;
import com.draradex.commonutil.apputil.SpanUtils;
import com.draradex.commonutil.viewutil.SizeUtils;
import com.draradex.commonwidget.widget.SubImageButton;
import com.draradex.configlib.R;
import com.draradex.configlib.bean.ConfigParam;
import com.draradex.configlib.constant.Constant;
import com.draradex.configlib.dialog.AutoConnectWifiProgressDialog;
import com.draradex.configlib.dialog.ConnectToWifiPointTipDialog;
import com.draradex.configlib.dialog.CustomAlertDialog;
import com.draradex.configlib.exception.ConnectWiFiBySetException;
import com.draradex.configlib.exception.HaveConnectedNoInternetWiFiException;
import com.draradex.configlib.exception.HaveNotConnectToSomeWiFiException;
import com.draradex.configlib.exception.LoggerConfigRetryException;
import com.draradex.configlib.exception.ObservIsConnectedSomeSSIDTimeoutException;
import com.draradex.configlib.help.ConfigHelper;
import com.draradex.configlib.help.ParamInstance;
import com.draradex.configlib.help.WiFiHelper;
import com.draradex.configlib.help.WiFiLoggerDataInstance;
import com.draradex.configlib.help.WiFiLoggerHelper;
import com.draradex.configlib.rxjava.transformer.ConfigingShowStatusTf;
import com.draradex.configlib.utils.NetUtils;
import com.draradex.configlib.utils.WiFiUtil;
import com.draradex.rxassist.transformer.CommonTf;
import com.draradex.rxnetaction.wifi.RxWifi;
import com.draradex.rxnetaction.wifi.Util;
import com.draradex.rxnetaction.wifi.WiFiSecureType;
import com.draradex.rxnetaction.wifi.exception.WiFiConnectingException;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Subclasses must provide onVerfyByNetObservable, the remote check that races against each local
 * check. Everything else lives here: the step indicators, back handling, dialogs and the screen
 * chosen at the end.
 */
public abstract class ApModeConfigingActivity extends AbstractActivity {

    private SubImageButton btnBack;
    /**
     * Both helpers are built in onCreate with this activity, before doConfig runs, because
     * startConfig subscribes to their observables at once. wiFiHelper switches networks and
     * configHelper sends the settings and runs the local checks.
     */
    private WiFiHelper wiFiHelper;
    private ConfigHelper configHelper;
    /**
     * Holds the whole chain started by startConfig. Each doConfig call overwrites it, and the
     * confirm button in handleBack unsubscribes it so that no network switch or timer keeps
     * running after finish().
     */
    private Subscription configSubscription;

    /**
     * Passed with the next constant to observeWiFiBreakOffAndThenConnSomeSSIDByPolling once the
     * settings have been accepted; that helper decides how the two values are read.
     */
    private final int PHONE_TO_AUTOCONNECTWIFI_AFTER_CONFIG_TIMEOUT_DELAY_BEFORE_CHECK = 15;
    private final int PHONE_TO_AUTOCONNECTWIFI_AFTER_CONFIG_TIMEOUT = 40;

    /**
     * Seconds to wait, through Observable.timer, between the phone reaching a network and the
     * start of a local check.
     */
    private final int DEFALUT_DELAY_FOR_START_LOCAL_VERFY = 15;
    private final int DEFALUT_VERFY_TIMEOUT = 60;

    /**
     * Step icons, numbered as updateProgress uses them: 1 while joining the logger hotspot, 2
     * while sending the settings, 3 once a config result exists, 4 while the phone changes network
     * and the result is checked.
     */
    private ImageView ivP1;
    private ImageView ivP2;
    private ImageView ivP3;
    private ImageView ivP4;

    private TextView tvP1;
    private TextView tvP2;
    private TextView tvP3;
    private TextView tvP4;

    /**
     * divide1 joins steps 1 and 2, divide2 joins 2 and 3, and divide3 joins 3 and 4. Each one
     * turns active once the step after it is reached.
     */
    private View divide1;
    private View divide2;
    private View divide3;

    /**
     * Read from the ParamInstance singleton in onCreate. doConfig calls its getters every time, so
     * it must be set before this activity opens.
     */
    private ConfigParam configParam;


    /**
     * A new dialog is made each time it is shown, so hideAutoWiFiConnectProgressDialog only
     * dismisses the last one shown.
     */
    private AutoConnectWifiProgressDialog wifiAutoConnectProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id looked up below, because updateProgress uses all of
        // these views without null checks.
        setContentView(R.layout.configlib_ap_mode_wifi_configing_activity);

        // Event codes passed to WiFiLoggerHelper.addLog are used as they stand throughout this
        // class.
        WiFiLoggerHelper.addLog(mAppContext, 1015, 1, "");

        configParam = ParamInstance.getInstance().getConfigParam();

        btnBack = (SubImageButton) findViewById(R.id.btnBack);

        tvP1 = (TextView) findViewById(R.id.tvP1);
        tvP2 = (TextView) findViewById(R.id.tvP2);
        tvP3 = (TextView) findViewById(R.id.tvP3);
        tvP4 = (TextView) findViewById(R.id.tvP4);

        ivP1 = (ImageView) findViewById(R.id.ivP1);
        ivP2 = (ImageView) findViewById(R.id.ivP2);
        ivP3 = (ImageView) findViewById(R.id.ivP3);
        ivP4 = (ImageView) findViewById(R.id.ivP4);

        divide1 = findViewById(R.id.divide_1);
        divide2 = findViewById(R.id.divide_2);
        divide3 = findViewById(R.id.divide_3);

        // The on-screen back button and the hardware back key both go to handleBack, so leaving
        // always asks the user to confirm first.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        wiFiHelper = new WiFiHelper(this);
        configHelper = new ConfigHelper(this);

        // Starts the flow right away, with step 1 shown.
        doConfig();
    }

    @Override
    public void onBackKey() {
        handleBack();
    }

    /**
     * Shows a styled question. Confirming logs the event, stops the running chain and finishes the
     * screen. Cancelling only closes the dialog, and setup goes on.
     */
    private void handleBack() {
        SpannableStringBuilder builder = new SpanUtils(mPActivity)
                .appendLine(getResources().getString(R.string.configlib_configresultactivity_12))
                .setForegroundColor(ContextCompat.getColor(mAppContext, R.color.black))
                .setFontSize(15, true)
                .setLineHeight(SizeUtils.dip2px(mAppContext, 15))
                .create();
        new CustomAlertDialog.Builder(mPActivity)
                .setMessage(builder)
                .setPositiveButton(mAppContext.getString(R.string.configlib_configresultactivity_13), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WiFiLoggerHelper.addLog(mAppContext, 1016, 1, "");
                        // The chain may be unset or may already have ended; unsubscribing it only
                        // when it is live stops pending network switches, timers and dialogs from
                        // acting on a finished screen.
                        if (configSubscription != null && !configSubscription.isUnsubscribed()) {
                            configSubscription.unsubscribe();
                        }
                        finish();
                    }
                })
                .setNegativeButton(mAppContext.getString(R.string.configlib_configing_activity_2), new DialogInterface.OnClickListener() {
                    // Left empty on purpose: the dialog closes and setup keeps running.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create()
                .show();

    }


    /**
     * Builds and subscribes the full chain. Stage one joins the logger hotspot, automatically
     * first and then with the user's help. Stage two sends the router details. Stage three, after
     * a success, watches which network the phone joins and runs the matching check. The final
     * Boolean opens the success screen when true. It opens the failure screen when false or on
     * most errors. LoggerConfigRetryException only finishes the screen. doConfig passes null for
     * both BSSIDs.
     */
    protected void startConfig(final String loggerSSID, String loggerBssid, final String loggerPwd, final WiFiSecureType loggerSecureType, final String routerSsid, String routerBssid, final String routerAuth, final String routerEncry, final String routerPwd, final WiFiSecureType routerSecureType, final ConfigingShowStatusTf.ConfigProgressListener listener) {

        configSubscription = wiFiHelper.connectWiFiObservable(loggerSSID, loggerBssid, loggerPwd, loggerSecureType)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showAutoWiFiConnectProgressDialog();
                    }
                })
                .doOnNext(new Action1<WifiInfo>() {
                    @Override
                    public void call(WifiInfo wifiInfo) {
                        hideAutoWiFiConnectProgressDialog();
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideAutoWiFiConnectProgressDialog();
                    }
                })
                .flatMap(new Func1<WifiInfo, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(WifiInfo wifiInfo) {
                        // WifiInfo.getSSID can return the name wrapped in quotes, so the quotes
                        // are removed before comparing with the plain loggerSSID. A null WifiInfo
                        // also falls through to the manual path.
                        if (wifiInfo != null && Util.convertToNoQuotedString(wifiInfo.getSSID()).equals(loggerSSID)) {
                            //当手动或自动已连上 loggerSSID,则 已连上目标WiFi
                            WiFiLoggerDataInstance.getInstance().setRouterMac(wifiInfo.getBSSID());
                            // Saves the connected network's BSSID and SSID in
                            // WiFiLoggerDataInstance. The SSID is stored as getSSID returns it,
                            // without stripping quotes.
                            WiFiLoggerDataInstance.getInstance().setRouterSSID(wifiInfo.getSSID());
                            WiFiLoggerHelper.addLog(mAppContext, 1017, 3, "");
                            return Observable.just(true);//已连接上loggerWiFi
                        } else { //走到这里，说明自动连接loggerSSID没有走onError,但当前连上的不是loggerSSID
                            return manualConnectToLoggerWiFi(loggerSSID);
                        }
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(Throwable throwable) {
                        // Only a connection still in progress, a timeout while watching for the
                        // SSID, or a generic TimeoutException leads to the manual-connection
                        // dialog. Any other error goes straight to onError and the failure screen.
                        if (!(throwable instanceof WiFiConnectingException) && !(throwable instanceof ObservIsConnectedSomeSSIDTimeoutException) && !(throwable instanceof TimeoutException)) {
                            return Observable.error(throwable);
                        } else {
                            return manualConnectToLoggerWiFi(loggerSSID);
                        }
                    }
                })
                .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean aBoolean) {
                        // The incoming Boolean is not used, since any value here means the phone
                        // is on the logger hotspot. The settings are sent while that link is up.
                        updateProgress(2);
                        return configHelper.configObservable(routerSsid, routerBssid, routerAuth, routerEncry, routerPwd, routerSecureType, loggerSSID, listener);
                    }
                })
                .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean success) {
                        // The timestamp is stored before success is checked, so it is written even
                        // when the config step emits false.
                        SharedPrefUtil.putLong(mAppContext, Constant.timeStampWhenLoggerRestart, System.currentTimeMillis());
                        updateProgress(3);
                        WiFiLoggerHelper.addLog(mAppContext, 1019, 1, "");
                        // False skips the whole check stage: it becomes just(false), which the
                        // subscriber sends to the failure screen.
                        if (success) {
                            updateProgress(4);
                            // Waits for the phone to leave the logger hotspot and join some
                            // network, then picks a check by what was joined.
                            // ObservIsConnectedSomeSSIDTimeoutException from this wait is handled
                            // by the onErrorResumeNext below.
                            return wiFiHelper.observeWiFiBreakOffAndThenConnSomeSSIDByPolling(PHONE_TO_AUTOCONNECTWIFI_AFTER_CONFIG_TIMEOUT_DELAY_BEFORE_CHECK, PHONE_TO_AUTOCONNECTWIFI_AFTER_CONFIG_TIMEOUT)
                                    .flatMap(new Func1<WifiInfo, Observable<Boolean>>() {
                                        @Override
                                        public Observable<Boolean> call(WifiInfo wifiInfo) {
                                            // Branches are tried in order: router, then logger,
                                            // then any network. For example, if the phone rejoins
                                            // routerSsid, it waits 15 s and then races the router
                                            // check against the remote one. If it joins some other
                                            // network that has internet, only the remote check
                                            // runs, with a status message.
                                            if (WiFiUtil.isConnectToSSID(wifiInfo, routerSsid)) {
                                                return Observable.timer(DEFALUT_DELAY_FOR_START_LOCAL_VERFY, TimeUnit.SECONDS)
                                                        .compose(new CommonTf<Long>())
                                                        .flatMap(new Func1<Long, Observable<Boolean>>() {
                                                            @Override
                                                            public Observable<Boolean> call(Long aLong) {
                                                                Logger.d("verfy: 1");
                                                                // Local verification through the router and network
                                                                // verification run at the same time. mergeWith
                                                                // passes every emission from either source, and the
                                                                // take(1) below keeps only the first, so whichever
                                                                // result arrives first decides which screen opens.
                                                                return configHelper.verfyByRouterObservable(listener).mergeWith(createNetVerfy());
                                                            }
                                                        });
                                            } else if (WiFiUtil.isConnectToSSID(wifiInfo, loggerSSID)) {
                                                // The phone went back to the logger hotspot, so the
                                                // logger itself is asked for the result, still raced
                                                // against the remote check.
                                                return Observable.timer(DEFALUT_DELAY_FOR_START_LOCAL_VERFY, TimeUnit.SECONDS)
                                                        .compose(new CommonTf<Long>())
                                                        .flatMap(new Func1<Long, Observable<Boolean>>() {
                                                            @Override
                                                            public Observable<Boolean> call(Long aLong) {
                                                                Logger.d("verfy: 2");
                                                                return configHelper.verfyByLoggerObservable(listener).mergeWith(createNetVerfy());
                                                            }
                                                        });
                                            } else if (NetUtils.isConnected(mPActivity) || WiFiUtil.isConnectToSomeWiFi(wifiInfo)) {
                                                //走到这里，说明连上了一个既不是路由器也不是logger的未知的wifi(或者是无密码的需要认证的wifi(这些wifi也是有网的，有网说明可以认证通过)，或者网络没有网)
                                                Logger.d("verfy: 3");
                                                // The status transformer shows the given message
                                                // while the remote check runs, through the listener
                                                // passed in.
                                                return createNetVerfy()
                                                        .compose(new ConfigingShowStatusTf<Boolean>(mPActivity, listener, mAppContext.getString(R.string.configlib_configingactivity_26)));
                                            }
                                            // The phone is on no network this class can use. The
                                            // error is caught below, which leads the user to join
                                            // the router.
                                            return Observable.error(new HaveConnectedNoInternetWiFiException());
                                        }
                                    })
                                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends Boolean>>() {
                                        @Override
                                        public Observable<? extends Boolean> call(final Throwable throwable) {
                                            Logger.d(throwable);
                                            // Only these two errors start the router-joining path.
                                            // Anything else, such as a TimeoutException, passes
                                            // through to onError.
                                            if (throwable instanceof ObservIsConnectedSomeSSIDTimeoutException || throwable instanceof HaveConnectedNoInternetWiFiException) {//如果在规定时间内没有wifi断开，则引导用户手动连接路由wifi
                                                // Tries to join the router automatically while
                                                // showing a status message. From here on, the
                                                // branching mirrors the logger stage: a manual
                                                // dialog on connection errors, then a check chosen
                                                // by the network reached.
                                                return
                                                        wiFiHelper.connectWiFiObservable(routerSsid, routerBssid, routerPwd, routerSecureType).compose(new ConfigingShowStatusTf<WifiInfo>(mPActivity, listener, mAppContext.getString(R.string.configlib_configingactivity_19)))
                                                                .flatMap(new Func1<WifiInfo, Observable<Boolean>>() {
                                                                    @Override
                                                                    public Observable<Boolean> call(WifiInfo wifiInfo) {
                                                                        // The quotes are stripped for the comparison, as in
                                                                        // the logger stage. Any other network, or null,
                                                                        // sends the user to the router-joining dialog.
                                                                        if (wifiInfo != null && Util.convertToNoQuotedString(wifiInfo.getSSID()).equals(routerSsid)) {
                                                                            WiFiLoggerDataInstance.getInstance().setRouterMac(wifiInfo.getBSSID());
                                                                            WiFiLoggerDataInstance.getInstance().setRouterSSID(wifiInfo.getSSID());
                                                                            return Observable.just(true);
                                                                        } else {
                                                                            return manualConnectToVerfyableWiFi(routerSsid, loggerSSID);
                                                                        }
                                                                    }
                                                                })
                                                                .onErrorResumeNext(new Func1<Throwable, Observable<Boolean>>() {
                                                                    @Override
                                                                    public Observable<Boolean> call(Throwable throwable) {
                                                                        // The same three recoverable errors as in the logger
                                                                        // stage lead to the manual dialog; others propagate.
                                                                        if (!(throwable instanceof WiFiConnectingException) && !(throwable instanceof ObservIsConnectedSomeSSIDTimeoutException) && !(throwable instanceof TimeoutException)) {
                                                                            return Observable.error(throwable);
                                                                        } else {
                                                                            return manualConnectToVerfyableWiFi(routerSsid, loggerSSID);
                                                                        }
                                                                    }
                                                                })
                                                                .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                                                                    @Override
                                                                    public Observable<Boolean> call(Boolean aBoolean) {
                                                                        // The manual path gives only a Boolean, and the
                                                                        // phone may have moved again, so the current network
                                                                        // is read fresh before choosing a check.
                                                                        RxWifi rxWifi = new RxWifi(mPActivity);
                                                                        WifiInfo wifiInfo = rxWifi.getCurrentWifiInfo();
                                                                        if (WiFiUtil.isConnectToSSID(wifiInfo, routerSsid)) {
                                                                            // Same router-case choice as above: wait 15 s, then
                                                                            // race the router check against the remote check.
                                                                            return Observable.timer(DEFALUT_DELAY_FOR_START_LOCAL_VERFY, TimeUnit.SECONDS)
                                                                                    .compose(new CommonTf<Long>())
                                                                                    .flatMap(new Func1<Long, Observable<Boolean>>() {
                                                                                        @Override
                                                                                        public Observable<Boolean> call(Long aLong) {
                                                                                            Logger.d("verfy: 5");
                                                                                            return configHelper.verfyByRouterObservable(listener).mergeWith(createNetVerfy());
                                                                                        }
                                                                                    });
                                                                        } else if (WiFiUtil.isConnectToSSID(wifiInfo, loggerSSID)) {
                                                                            return Observable.timer(DEFALUT_DELAY_FOR_START_LOCAL_VERFY, TimeUnit.SECONDS)
                                                                                    .compose(new CommonTf<Long>())
                                                                                    .flatMap(new Func1<Long, Observable<Boolean>>() {
                                                                                        @Override
                                                                                        public Observable<Boolean> call(Long aLong) {
                                                                                            Logger.d("verfy: 6");
                                                                                            return configHelper.verfyByLoggerObservable(listener).mergeWith(createNetVerfy());
                                                                                        }
                                                                                    });
                                                                        } else if (NetUtils.isConnected(mPActivity) || WiFiUtil.isConnectToSomeWiFi(wifiInfo)) {
                                                                            //走到这里，说明连上了一个既不是路由器也不是logger的未知的wifi(或者是无密码的需要认证的wifi(这些wifi也是有网的，有网说明可以认证通过)，或者网络没有网)
                                                                            Logger.d("verfy: 7");
                                                                            // The phone is on some other network or has a data
                                                                            // connection, so only the remote check runs.
                                                                            return createNetVerfy()
                                                                                    .compose(new ConfigingShowStatusTf<Boolean>(mPActivity, listener, mAppContext.getString(R.string.configlib_configingactivity_26)));
                                                                        }
                                                                        return Observable.error(new HaveConnectedNoInternetWiFiException());
                                                                    }
                                                                })
                                                                .onErrorResumeNext(new Func1<Throwable, Observable<? extends Boolean>>() {
                                                                    @Override
                                                                    public Observable<? extends Boolean> call(Throwable throwable) {
                                                                        if (throwable instanceof HaveConnectedNoInternetWiFiException) {//用户手动连上路由器之后，系统重新连上一个既不是路由器也不是logger的但有网络的wifi(例如：DIRECT-36-HP M26 LaserJet)
                                                                            if (NetUtils.isConnected(mPActivity)) {//如果此时仍有网络，则执行远程验证
                                                                                Logger.d("verfy: 8");
                                                                                return createNetVerfy()
                                                                                        .compose(new ConfigingShowStatusTf<Boolean>(mPActivity, listener, mAppContext.getString(R.string.configlib_configingactivity_26)));
                                                                            }
                                                                        }
                                                                        // Every other error, and
                                                                        // HaveConnectedNoInternetWiFiException without a
                                                                        // live connection, is passed on to retryWhen.
                                                                        return Observable.error(throwable);
                                                                    }
                                                                })
                                                                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                                                                    @Override
                                                                    public Observable<?> call(Observable<? extends Throwable> observable) {
                                                                        return observable.flatMap(new Func1<Throwable, Observable<?>>() {
                                                                            @Override
                                                                            public Observable<?> call(Throwable throwable) {
                                                                                if (throwable instanceof HaveConnectedNoInternetWiFiException) {
                                                                                    return Observable.just(1);
                                                                                }
                                                                                return Observable.error(throwable);
                                                                            }
                                                                        });
                                                                    }
                                                                });
                                            } else {
                                                // Errors other than the two handled above reach
                                                // onError unchanged.
                                                return Observable.error(throwable);
                                            }
                                        }
                                    })
                                    .take(1)
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .doOnNext(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean aBoolean) {
                                            WiFiLoggerHelper.addLog(mAppContext, 1020, 3, "");
                                        }
                                    })
                                    .timeout(130L, TimeUnit.SECONDS);
                        } else {
                            return Observable.just(false);
                        }
                    }
                })
                .compose(new CommonTf<Boolean>())
                .compose(mPActivity.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.d(e);
                        // Raised when the user turns down a connection dialog. The screen just
                        // closes, with no result screen, and the return skips the failure
                        // navigation.
                        if (e instanceof LoggerConfigRetryException) {
                            Logger.d("重试");
                            WiFiLoggerHelper.addLog(mAppContext, 1078, 3, "重试");
                            finish();
                            return;
                        } else if (e instanceof TimeoutException) {
                            WiFiLoggerHelper.addLog(mAppContext, 1024, 3, "");
                            navToFailed();
                        } else {
                            Logger.d("配置失败");
                            WiFiLoggerHelper.addLog(mAppContext, 1078, 3, e.getMessage());
                            navToFailed();
                        }
                    }

                    @Override
                    public void onNext(Boolean success) {
                        // Only the first value gets here, because of take(1) in the check stage,
                        // or the single false from the config step.
                        if (success) {
                            Logger.d("配置成功");
                            navToSuccess();
                        } else {
                            Logger.d("配置失败");
                            WiFiLoggerHelper.addLog(mAppContext, 1078, 3, "验证所得配置失败");
                            navToFailed();
                        }
                    }
                });
    }

    /**
     * The remote check. createNetVerfy wraps it so it is observed on the main thread, and each
     * call must return a new observable because it is subscribed once per branch taken. True opens
     * the success screen and false the failure screen, unless a local check answers first.
     */
    protected abstract Observable<Boolean> onVerfyByNetObservable();

    /**
     * Shows the hotspot tip dialog. If the user picks settings, it waits for the phone to join
     * loggerSSID through the settings screen. Otherwise it fails with LoggerConfigRetryException,
     * which closes this screen.
     */
    private Observable<Boolean> manualConnectToLoggerWiFi(final String loggerSSID) {
        return onAutoConnectLoggerFailed(loggerSSID)
                .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean isItNeedSetting) {
                        if (isItNeedSetting) {//去设置连接logger
                            WiFiLoggerHelper.addLog(mAppContext, 1070, 1, "");
                            return wiFiHelper.changeWiFiBySettingObservable(loggerSSID);
                        } else {
                            WiFiLoggerHelper.addLog(mAppContext, 1071, 1, "");
                            return Observable.error(new LoggerConfigRetryException());
                        }
                    }
                })
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(Observable<? extends Throwable> observable) {
                        return observable.flatMap(new Func1<Throwable, Observable<Integer>>() {
                            @Override
                            public Observable<Integer> call(Throwable throwable) {
                                if (throwable instanceof ConnectWiFiBySetException || throwable instanceof HaveNotConnectToSomeWiFiException) {
                                    return Observable.just(1);
                                }
                                return Observable.error(throwable);
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // Only true is logged as a successful manual connection.
                        if (aBoolean) {
                            WiFiLoggerHelper.addLog(mAppContext, 1018, 3, "");
                        }
                    }
                });
    }

    /**
     * The router version of the manual connection. The settings helper gets both SSIDs and emits a
     * String, which is mapped to true whatever its value. The caller then reads the actual network
     * itself to pick a check.
     */
    private Observable<Boolean> manualConnectToVerfyableWiFi(final String routerSSID, final String loggerSSID) {
        return onAutoConnectRouterFailed(routerSSID)
                .flatMap(new Func1<Boolean, Observable<String>>() {
                    @Override
                    public Observable<String> call(Boolean isItNeedSetting) {
                        if (isItNeedSetting) {//去设置连接路由器SSID
                            return wiFiHelper.changeWiFiBySettingObservable(routerSSID, loggerSSID);
                        } else {
                            return Observable.error(new LoggerConfigRetryException());
                        }
                    }
                })
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(Observable<? extends Throwable> observable) {
                        return observable.flatMap(new Func1<Throwable, Observable<Integer>>() {
                            @Override
                            public Observable<Integer> call(Throwable throwable) {
                                if (throwable instanceof ConnectWiFiBySetException || throwable instanceof HaveNotConnectToSomeWiFiException) {
                                    return Observable.just(1);
                                }
                                return Observable.error(throwable);
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String wifiSSID) {
                        return true;
                    }
                });
    }

    /**
     * Logs the failed automatic join, then shows the tip dialog with true as its second argument.
     * The Boolean it emits is read by the caller as whether the user chose to open settings.
     */
    private Observable<Boolean> onAutoConnectLoggerFailed(String loggerSSID) {
        WiFiLoggerHelper.addLog(mAppContext, 1021, 3, "");
        return ConnectToWifiPointTipDialog.showRxConnectToApTipDialog(this, true, loggerSSID);
    }

    /**
     * Same dialog, with false as its second argument and no log entry.
     */
    private Observable<Boolean> onAutoConnectRouterFailed(String routerSSID) {
        return ConnectToWifiPointTipDialog.showRxConnectToApTipDialog(this, false, routerSSID);
    }


    /**
     * Finishes this screen and opens the failure screen with request code 999. That code must
     * match the check in onActivityResult for a retry to start.
     */
    private void navToFailed() {
        finish();
        ARouter.getInstance()
                .build("/com/draradex/configlib/activity/ApModeFailedActivity", "configlib")
                .navigation(this, 999);
    }

    /**
     * The success screen is opened without a request code, so nothing comes back here from it.
     */
    private void navToSuccess() {
        finish();
        ARouter.getInstance()
                .build("/com/draradex/configlib/activity/ApModeSuccessActivity", "configlib")
                .navigation();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 999 with RESULT_OK restarts setup. doConfig resets the indicators to
        // step 1 and replaces configSubscription with a new chain.
        if (requestCode == 999) {
            if (resultCode == RESULT_OK) {
                doConfig();
            }
        }
    }

    /**
     * The logger hotspot is joined as OPEN, with null BSSID and password. The router BSSID is also
     * null. The progress listener ignores the status text it gets.
     */
    private void doConfig() {
        updateProgress(1);
        startConfig(configParam.getLoggerSSID(), null,
                null,
                WiFiSecureType.OPEN,
                configParam.getRouterSSID(),
                null,
                configParam.getRouterAuth(),
                configParam.getRouterEncry(),
                configParam.getRouterPwd(),
                configParam.getRouterSecureType(),
                new ConfigingShowStatusTf.ConfigProgressListener() {
                    @Override
                    public void onProgressListener(String progress) {

                    }
                });
    }


    /**
     * Each call asks the subclass for a new remote-check observable and moves its emissions to the
     * main thread, so the later UI work and navigation run there.
     */
    private Observable<Boolean> createNetVerfy() {
        return onVerfyByNetObservable()
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * A new dialog is shown under the tag "FragmentDialog"; singletonShow is used so that it is
     * shown only once under that tag.
     */
    private void showAutoWiFiConnectProgressDialog() {
        wifiAutoConnectProgressDialog = new AutoConnectWifiProgressDialog();
        wifiAutoConnectProgressDialog.singletonShow(getSupportFragmentManager(), "FragmentDialog");
    }

    private void hideAutoWiFiConnectProgressDialog() {
        if (wifiAutoConnectProgressDialog != null) {
            // dismissAllowingStateLoss lets the dialog close even after the activity has saved its
            // state, when a plain dismiss would throw IllegalStateException.
            wifiAutoConnectProgressDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Stops every spinner first, so only the current step turns. Steps before the given position
     * get the selected icon, the current step spins and later steps get the gray circle. Labels up
     * to the position, and dividers before it, use the active color. For example, position 3 marks
     * steps 1 and 2 done, spins step 3, leaves step 4 gray, activates divide1 and divide2, and
     * leaves divide3 inactive. Values other than 1 to 4 only stop the spinners.
     */
    private void updateProgress(int position) {
        ivP1.clearAnimation();
        ivP2.clearAnimation();
        ivP3.clearAnimation();
        ivP4.clearAnimation();
        // Step 1 resets everything past the first indicator, including all three dividers. This is
        // what a restart from onActivityResult relies on.
        if (position == 1) {
            ivP1.setImageDrawable(getResources().getDrawable(R.drawable.configlib_icon_loading));
            Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.configlib_rotation_animation);
            ivP1.startAnimation(operatingAnim);
            ivP2.setImageDrawable(getResources().getDrawable(R.drawable.configlib_shape_gray_circle));
            ivP3.setImageDrawable(getResources().getDrawable(R.drawable.configlib_shape_gray_circle));
            ivP4.setImageDrawable(getResources().getDrawable(R.drawable.configlib_shape_gray_circle));

            tvP1.setTextColor(Color.parseColor("#2B313D"));
            tvP2.setTextColor(Color.parseColor("#CECECE"));
            tvP3.setTextColor(Color.parseColor("#CECECE"));
            tvP4.setTextColor(Color.parseColor("#CECECE"));

            divide1.setBackgroundColor(Color.parseColor("#CECECE"));
            divide2.setBackgroundColor(Color.parseColor("#CECECE"));
            divide3.setBackgroundColor(Color.parseColor("#CECECE"));

        } else if (position == 2) {
            // Step 2 marks the first step done and activates only divide1.
            ivP2.setImageDrawable(getResources().getDrawable(R.drawable.configlib_icon_loading));
            Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.configlib_rotation_animation);
            ivP2.startAnimation(operatingAnim);
            ivP1.setImageDrawable(getResources().getDrawable(R.drawable.configlib_ic_select_bg_blue));
            ivP3.setImageDrawable(getResources().getDrawable(R.drawable.configlib_shape_gray_circle));
            ivP4.setImageDrawable(getResources().getDrawable(R.drawable.configlib_shape_gray_circle));

            tvP1.setTextColor(Color.parseColor("#2B313D"));
            tvP2.setTextColor(Color.parseColor("#2B313D"));
            tvP3.setTextColor(Color.parseColor("#CECECE"));
            tvP4.setTextColor(Color.parseColor("#CECECE"));

            divide1.setBackgroundColor(Color.parseColor("#2B313D"));
            divide2.setBackgroundColor(Color.parseColor("#CECECE"));
            divide3.setBackgroundColor(Color.parseColor("#CECECE"));
        } else if (position == 3) {
            // Step 3 marks the first two steps done and activates divide1 and divide2.
            ivP3.setImageDrawable(getResources().getDrawable(R.drawable.configlib_icon_loading));
            Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.configlib_rotation_animation);
            ivP3.startAnimation(operatingAnim);
            ivP1.setImageDrawable(getResources().getDrawable(R.drawable.configlib_ic_select_bg_blue));
            ivP2.setImageDrawable(getResources().getDrawable(R.drawable.configlib_ic_select_bg_blue));
            ivP4.setImageDrawable(getResources().getDrawable(R.drawable.configlib_shape_gray_circle));

            tvP1.setTextColor(Color.parseColor("#2B313D"));
            tvP2.setTextColor(Color.parseColor("#2B313D"));
            tvP3.setTextColor(Color.parseColor("#2B313D"));
            tvP4.setTextColor(Color.parseColor("#CECECE"));

            divide1.setBackgroundColor(Color.parseColor("#2B313D"));
            divide2.setBackgroundColor(Color.parseColor("#2B313D"));
            divide3.setBackgroundColor(Color.parseColor("#CECECE"));

        } else if (position == 4) {
            // Step 4 marks the first three steps done and activates every label and divider, while
            // its own icon keeps spinning until the flow leaves the screen.
            ivP4.setImageDrawable(getResources().getDrawable(R.drawable.configlib_icon_loading));
            Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.configlib_rotation_animation);
            ivP4.startAnimation(operatingAnim);
            ivP1.setImageDrawable(getResources().getDrawable(R.drawable.configlib_ic_select_bg_blue));
            ivP2.setImageDrawable(getResources().getDrawable(R.drawable.configlib_ic_select_bg_blue));
            ivP3.setImageDrawable(getResources().getDrawable(R.drawable.configlib_ic_select_bg_blue));

            tvP1.setTextColor(Color.parseColor("#2B313D"));
            tvP2.setTextColor(Color.parseColor("#2B313D"));
            tvP3.setTextColor(Color.parseColor("#2B313D"));
            tvP4.setTextColor(Color.parseColor("#2B313D"));

            divide1.setBackgroundColor(Color.parseColor("#2B313D"));
            divide2.setBackgroundColor(Color.parseColor("#2B313D"));
            divide3.setBackgroundColor(Color.parseColor("#2B313D"));
        }
    }
}
