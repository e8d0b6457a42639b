/*
 * Collects the router Wi-Fi name and password on one screen and hands SSID, BSSID and password,
 * together with the injected loggerSn and uid, to a config helper. On each onStart, unless a run
 * is in progress, checkWifiStatus reads the current connection. If no network is joined, it walks
 * the user through joining one. It then scans for the access point whose BSSID matches the
 * connection and passes that match to updateUiWithScanResult. That method, or
 * updateUiWhenScanError when the scan fails, sets the shared fields mIsRouter5G, mRouterSecureType
 * and bssid, which checkIfCanEnableNext and startConfig read later. Next opens a confirmation
 * dialog whose positive button calls startConfig, and the helper's success or failure callback
 * clears isConfiging and shows a result dialog.
 */
package com.draradex.configlib.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.draradex.basecomponent.activity.AbstractActivity;
import com.draradex.rrgf.utils.ActivityUtils;
import com.draradex.commonutil.apputil.SpanUtils;
import com.draradex.commonutil.viewutil.SizeUtils;
import com.draradex.commonutil.viewutil.ToastUtil;
import com.draradex.commonwidget.widget.SubEditText;
import com.draradex.commonwidget.widget.SubImageButton;
import com.draradex.configlib.R;
import com.draradex.configlib.dialog.CustomAlertDialog;
import com.draradex.configlib.dialog.HaveNotConnectWiFiTipDialog;
import com.draradex.configlib.exception.GPSRefusedException;
import com.draradex.configlib.exception.ObservIsConnectedSomeSSIDTimeoutException;
import com.draradex.configlib.help.GrowattConfigHelper;
import com.draradex.configlib.help.WiFiHelper;
import com.draradex.configlib.help.WiFiLoggerDataInstance;
import com.draradex.configlib.help.WiFiLoggerHelper;
import com.draradex.configlib.rxjava.transformer.ProgressClosedByNextAndTerminateTf;
import com.draradex.configlib.rxjava.transformer.ProgressClosedByTerminateTf;
import com.draradex.configlib.utils.WiFiUtil;
import com.draradex.rxnetaction.wifi.RxWifi;
import com.draradex.rxnetaction.wifi.Util;
import com.draradex.rxnetaction.wifi.WiFiSecureType;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

import rx_activity_result.Result;

public class GrowattConfigSecActivity extends AbstractActivity {
    /**
     * Filled from the "loggerSn" Intent extra by the injector call in onCreate, then passed to the
     * config helper's constructor.
     */
    String loggerSn;

    String loggerWifiPwd;

    /**
     * Filled from the "uid" Intent extra and passed with loggerSn to the config helper when it is
     * built in onCreate.
     */
    String uid;

    // 扫描wifi的超时时间，单位：秒
    private final int SCAN_WIFI_TIMEOUT = 5;
    /**
     * Handed to the connection polling in showConnWifiTipDialog after the user comes back from
     * changing Wi-Fi. An error there is absorbed by retry(), which starts again from the tip
     * dialog.
     */
    private final int POLLING_CHECK_WIFI_CONN_STATUS_TIMEOUT = 4;

    private RxWifi rxWifi; // Rx类型的WiFi操作帮助类
    /**
     * Built in onCreate with the result listener; startConfig starts a run on it and onDestroy
     * stops it.
     */
    private GrowattConfigHelper growattConfigHelper;

    private TextView tvTitle;
    private SubImageButton btnBack;
    private Button btnNext;
    private ImageView ivTip;
    private SubEditText etSSID;
    private EditText etPwd;
    private ToggleButton btnEye;

    /**
     * BSSID of the router chosen by the last scan or by the scan-error fallback. startConfig
     * refuses to run while it is empty, so a 5 GHz match, which clears it, blocks configuration
     * even if the user types an SSID.
     */
    private String bssid;

    /**
     * Security type of the last 2.4 GHz scan match, or null when unknown. It is reset before every
     * scan and set to null by the scan-error fallback, and checkIfCanEnableNext picks the minimum
     * password length from it.
     */
    private WiFiSecureType mRouterSecureType = null;
    /**
     * While true, Next stays disabled whatever the password is.
     */
    private boolean mIsRouter5G = false; // 是否是5G频段

    /**
     * Set by startConfig and cleared by either helper callback. While true, onStart skips the
     * Wi-Fi check, so coming back to this screen mid-run does not rescan and overwrite the form.
     */
    private boolean isConfiging = false;

    private boolean doingWiFiScan = false; // 标识是否正在扫描

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.configlib_growatt_config_sec_activity);
        // Injection has to happen before the config helper is built further down, because loggerSn
        // and uid are read at that point.
        ARouter.getInstance().inject(this);

        // Clears the shared Wi-Fi log data, which updateUiWithScanResult fills again from the next
        // scan match.
        WiFiLoggerDataInstance.getInstance().resetWifiInfo();
        WiFiLoggerHelper.addLog(mAppContext, 3002, 1,"");

        btnBack = (SubImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackKey();
            }
        });

        tvTitle = (TextView) findViewById(R.id.tvTitle);

        btnNext = (Button) findViewById(R.id.btnNext);
        ivTip = (ImageView) findViewById(R.id.ivTip);
        etSSID = (SubEditText) findViewById(R.id.etSSID);
        etPwd = (EditText) findViewById(R.id.etPwd);
        btnEye = (ToggleButton) findViewById(R.id.btnEye);

        // The password starts out visible; the eye toggle below switches between the visible and
        // masked input types.
        etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        btnEye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        // Re-evaluates Next on every keystroke, using the band and security type recorded by the
        // last scan.
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String currentPwd = s.toString();
                checkIfCanEnableNext(currentPwd);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ivTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each addLog call records a step event with a numeric code and level; the codes
                // are not interpreted in this class.
                WiFiLoggerHelper.addLog(mAppContext, 3003, 1,"");

                SpannableStringBuilder dialogTitle = new SpanUtils(mPActivity)
                        .append(getResources().getString(R.string.configlib_smartlink_sec_dialog_1))
                        .setForegroundColor(ContextCompat.getColor(mAppContext, R.color.black))
                        .setBold()
                        .setFontSize(15, true)
                        .create();

                SpannableStringBuilder dialogMessage = new SpanUtils(mPActivity)
                        .appendLine(getResources().getString(R.string.configlib_smartlink_sec_dialog_2))
                        .setForegroundColor(Color.parseColor("#707888"))
                        .setFontSize(15, true)
                        .setLineHeight(SizeUtils.dip2px(mAppContext, 15))

                        .appendLine()
                        .appendLine(getResources().getString(R.string.configlib_smartlink_sec_dialog_2_1))
                        .setForegroundColor(Color.parseColor("#707888"))
                        .setFontSize(15, true)
                        .setLineHeight(SizeUtils.dip2px(mAppContext, 15))
                        .create();

                // 弹窗
                CustomAlertDialog dialog = new CustomAlertDialog.Builder(mPActivity)
                        .setTitle(dialogTitle)
                        .setMessage(dialogMessage)
                        .setPositiveButton(mAppContext.getString(R.string.configlib_smartlink_first_dialog_5), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create();
                dialog.show();
            }
        });

        // Next does not start configuration by itself. Only the dialog's positive button does, and
        // it reads the SSID and password fields as they are at that moment.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpannableStringBuilder dialogTitle = new SpanUtils(mPActivity)
                        .append(getResources().getString(R.string.configlib_growatt_config_sec_dialog_1))
                        .setForegroundColor(ContextCompat.getColor(mAppContext, R.color.black))
                        .setBold()
                        .setFontSize(15, true)
                        .create();

                SpannableStringBuilder dialogMessage = new SpanUtils(mPActivity)
                        .appendLine(getResources().getString(R.string.configlib_growatt_config_sec_dialog_2))
                        .setForegroundColor(Color.parseColor("#707888"))
                        .setFontSize(15, true)
                        .setLineHeight(SizeUtils.dip2px(mAppContext, 15))
                        .appendLine()
                        .appendLine(getResources().getString(R.string.configlib_growatt_config_sec_dialog_2_1))
                        .setForegroundColor(Color.parseColor("#707888"))
                        .setFontSize(15, true)
                        .setLineHeight(SizeUtils.dip2px(mAppContext, 15))
                        .create();

                // 弹窗
                CustomAlertDialog dialog = new CustomAlertDialog.Builder(mPActivity)
                        .setTitle(dialogTitle)
                        .setMessage(dialogMessage)
                        .setNegativeButton(mAppContext.getString(R.string.configlib_growatt_config_sec_dialog_3), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setPositiveButton(mAppContext.getString(R.string.configlib_growatt_config_sec_dialog_4), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String pwd = etPwd.getText().toString();
                                String ssid = etSSID.getText().toString();
                                startConfig(ssid, pwd);
                            }
                        }).create();
                dialog.show();
            }
        });

        rxWifi = new RxWifi(this);

        // Both listener callbacks clear isConfiging, so a later onStart checks Wi-Fi again; the
        // failure dialog can retry with the same fields.
        growattConfigHelper = new GrowattConfigHelper(this, new GrowattConfigHelper.GrowattConfigResultListener() {
            @Override
            public void onConfigSuccess() {

                WiFiLoggerHelper.addLog(mAppContext, 3007, 3,"");

                isConfiging = false;
                SpannableStringBuilder dialogTitle = new SpanUtils(mPActivity)
                        .append(getResources().getString(R.string.configlib_growatt_config_sec_dialog_9))
                        .setForegroundColor(ContextCompat.getColor(mAppContext, R.color.black))
                        .setBold()
                        .setFontSize(17, true)
                        .create();

                SpannableStringBuilder dialogMessage = new SpanUtils(mPActivity)
                        .appendLine(getResources().getString(R.string.configlib_growatt_config_sec_dialog_10))
                        .setForegroundColor(Color.parseColor("#707888"))
                        .setFontSize(15, true)
                        .setLineHeight(SizeUtils.dip2px(mAppContext, 15))
                        .create();
                // 弹窗
                CustomAlertDialog dialog = new CustomAlertDialog.Builder(mPActivity)
                        .setCancelByBackKey(false)
                        .setCancelOnTouchOutSide(false)
                        .setTitle(dialogTitle)
                        .setMessage(dialogMessage)
                        .setPositiveButton(mAppContext.getString(R.string.configlib_growatt_config_sec_dialog_11), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Goes to the main activity route with CLEAR_TOP and SINGLE_TOP,
                                // so an existing instance is reused and the activities above it
                                // are finished. The dialog cannot be cancelled by the back key or
                                // an outside touch, which leaves this button as its exit.
                                ARouter.getInstance().build("/com/draradex/rrgf/activity/MainActivity", "main")
                                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
                                        .navigation();
                            }
                        }).create();
                dialog.show();
            }

            @Override
            public void onConfigFailed() {

                WiFiLoggerHelper.addLog(mAppContext, 3008, 3,"");

                isConfiging = false;
                SpannableStringBuilder dialogTitle = new SpanUtils(mPActivity)
                        .append(getResources().getString(R.string.configlib_growatt_config_sec_dialog_5))
                        .setForegroundColor(ContextCompat.getColor(mAppContext, R.color.black))
                        .setBold()
                        .setFontSize(17, true)
                        .create();

                SpannableStringBuilder dialogMessage = new SpanUtils(mPActivity)
                        .appendLine(getResources().getString(R.string.configlib_growatt_config_sec_dialog_6))
                        .setForegroundColor(Color.parseColor("#707888"))
                        .setFontSize(15, true)
                        .setLineHeight(SizeUtils.dip2px(mAppContext, 15))
                        .appendLine()
                        .appendLine(getResources().getString(R.string.configlib_growatt_config_sec_dialog_6_1))
                        .setForegroundColor(Color.parseColor("#707888"))
                        .setFontSize(15, true)
                        .setLineHeight(SizeUtils.dip2px(mAppContext, 15))
                        .appendLine()
                        .appendLine(getResources().getString(R.string.configlib_growatt_config_sec_dialog_6_2))
                        .setForegroundColor(Color.parseColor("#707888"))
                        .setFontSize(15, true)
                        .setLineHeight(SizeUtils.dip2px(mAppContext, 15))
                        .create();
                // 弹窗
                CustomAlertDialog dialog = new CustomAlertDialog.Builder(mPActivity)
                        .setTitle(dialogTitle)
                        .setMessage(dialogMessage)
                        .setNegativeButton(mAppContext.getString(R.string.configlib_growatt_config_sec_dialog_7), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                WiFiLoggerHelper.addLog(mAppContext, 3012, 1,"");
                            }
                        })
                        .setPositiveButton(mAppContext.getString(R.string.configlib_growatt_config_sec_dialog_8), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                WiFiLoggerHelper.addLog(mAppContext, 3013, 3,"");
                                String pwd = etPwd.getText().toString();
                                String ssid = etSSID.getText().toString();
                                // A retry reads the current field values, and startConfig checks
                                // SSID and bssid again before anything starts.
                                startConfig(ssid, pwd);
                            }
                        }).create();
                dialog.show();

                // show() does not block, so this entry is logged once the dialog is displayed, not
                // after a button press.
                WiFiLoggerHelper.addLog(mAppContext, 3011, 1,"");
            }
        }, loggerSn, uid);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A run in progress suppresses the recheck; otherwise every return to this screen rescans
        // and refills the form.
        if (!isConfiging) {
            checkWifiStatus();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running config when the screen is destroyed, because the listener callbacks
        // update this activity's views and dialogs.
        growattConfigHelper.stopConfig();
    }

    /**
     * Enables Next by band and security type. A 5 GHz router always disables it. WEP needs at
     * least 5 characters and WPA, WPA2 or mixed WPA/WPA2 needs at least 8. OPEN or an unknown
     * (null) type enables it straight away. For example, WPA2 with a 7-character password keeps
     * Next disabled, and typing an 8th character enables it. Any other type leaves the button as
     * it was.
     */
    private void checkIfCanEnableNext(String currentPwd) {
        if (!mIsRouter5G) {
            if (mRouterSecureType != null && mRouterSecureType == WiFiSecureType.WEP) {
                // WEP密码长度应该只有64位或128位
                if (currentPwd == null || (currentPwd.length() < 5)) {
                    btnNext.setEnabled(false);
                } else {
                    btnNext.setEnabled(true);
                }
            } else if (mRouterSecureType != null && (mRouterSecureType == WiFiSecureType.WPA || mRouterSecureType == WiFiSecureType.WPA2 || mRouterSecureType == WiFiSecureType.WPAWPA2)) {
                // 密码长度不够，不可用
                if (currentPwd == null || (currentPwd.length() < 8)) {
                    btnNext.setEnabled(false);
                } else {
                    btnNext.setEnabled(true);
                }
            } else if (mRouterSecureType != null && mRouterSecureType == WiFiSecureType.OPEN) {
                btnNext.setEnabled(true);
            } else if (mRouterSecureType == null) {
                btnNext.setEnabled(true);
            }
        } else {
            btnNext.setEnabled(false);
        }
    }

    /**
     * Clears what the previous scan found so a stale 5 GHz flag or security type cannot decide
     * Next. The doingWiFiScan guard stops a second scan from starting while one is running. The
     * flag is cleared in the error and completion callbacks.
     */
    private void checkWifiStatus() {
        mIsRouter5G = false;
        mRouterSecureType = null;

        if (!doingWiFiScan) {
            doingWiFiScan = true;
            // getWiFiInfo(false) yields the current connection. When nothing is joined, the
            // join-network flow runs first and the scan uses the BSSID of the network joined
            // there.
            new WiFiHelper(this)
                    .getWiFiInfo(false)
                    .flatMap(new Func1<WifiInfo, Observable<ScanResult>>() {
                        @Override
                        public Observable<ScanResult> call(WifiInfo wifiInfo) {
                            // With no network joined, the SSID hint is changed before the tip
                            // dialog flow takes over.
                            if (!WiFiUtil.isConnectToSomeWiFi(wifiInfo)) {
                                etSSID.setHint(getString(R.string.configlib_smartlink_sec_activity_9));
                                return showConnWifiTipDialog().flatMap(new Func1<WifiInfo, Observable<ScanResult>>() {
                                    @Override
                                    public Observable<ScanResult> call(WifiInfo wifiInfo) {
                                        String connBSSID = Util.convertToNoQuotedString(wifiInfo.getBSSID());
                                        return scanWifi(connBSSID);
                                    }
                                });
                            } else {
                                // The scan is keyed on the connected BSSID, so only the access
                                // point the phone is actually using fills the form.
                                String connBSSID = Util.convertToNoQuotedString(wifiInfo.getBSSID());
                                return scanWifi(connBSSID);
                            }
                        }
                    })
                    .subscribe(new Action1<ScanResult>() {
                        @Override
                        public void call(ScanResult connWiFiScanResult) {
                            updateUiWithScanResult(connWiFiScanResult);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            doingWiFiScan = false;
                            // A GPSRefusedException closes this screen instead of changing the
                            // form.
                            if (throwable instanceof GPSRefusedException) {
                                ActivityUtils.finish_(mPActivity);
                            } else if (throwable instanceof ObservIsConnectedSomeSSIDTimeoutException) {
                                // 等待路由器连接超时，不做处理
                            } else {
                                // Any other error, such as the scan timeout from scanWifi, falls
                                // back to the live connection info.
                                updateUiWhenScanError();
                            }
                        }
                    }, new Action0() {
                        @Override
                        public void call() {
                            // Completion also clears the guard; without this, a successful scan
                            // would block every later check from onStart.
                            doingWiFiScan = false;
                        }
                    });
        }
    }

    /**
     * Shows the tip dialog, then makes an activity-result round trip through
     * changeWiFiBySettingObservable. When that returns, it polls until some network is connected,
     * with a progress indicator that closes on the first value or on termination. retry()
     * resubscribes from the tip dialog on any error, with no limit, so a polling timeout brings
     * the dialog back. Results are delivered on the main thread because the caller updates views.
     */
    private Observable<WifiInfo> showConnWifiTipDialog() {
        return HaveNotConnectWiFiTipDialog.showRxConnectToApTipDialog(this)
                .flatMap(new Func1<Boolean, Observable<WifiInfo>>() {
                    @Override
                    public Observable<WifiInfo> call(Boolean aBoolean) {

                        return new WiFiHelper(mPActivity)
                                .changeWiFiBySettingObservable()
                                .flatMap(new Func1<Result<AbstractActivity>, Observable<WifiInfo>>() {
                                    @Override
                                    public Observable<WifiInfo> call(Result<AbstractActivity> result) {
                                        return new WiFiHelper(mPActivity)
                                                .observeWiFiIsConnectedSomeSSIDByPolling(POLLING_CHECK_WIFI_CONN_STATUS_TIMEOUT)
                                                .compose(new ProgressClosedByNextAndTerminateTf<WifiInfo>(mPActivity));
                                    }
                                });
                    }
                })
                .retry()
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Takes the first scan list, flattens it into single results and keeps only those whose BSSID
     * equals the connected one. distinctUntilChanged drops consecutive matches with the same SSID,
     * so two adjacent entries with one BSSID and one SSID give a single emission. If nothing
     * matches, the stream completes with no value and updateUiWithScanResult is not called.
     * timeout raises an error when no item or completion arrives within SCAN_WIFI_TIMEOUT seconds,
     * for example a scan that has not returned after 5 s. The chain is unsubscribed when the
     * activity is destroyed.
     */
    private Observable<ScanResult> scanWifi(final String BSSID) {
        return new WiFiHelper(this)
                .scanWiFiObservable()
                .first()
                .flatMap(new Func1<List<ScanResult>, Observable<ScanResult>>() {
                    @Override
                    public Observable<ScanResult> call(List<ScanResult> sourceList) {
                        return Observable.from(sourceList);
                    }
                })
                .filter(new Func1<ScanResult, Boolean>() {
                    @Override
                    public Boolean call(ScanResult scanResult) {
                        return scanResult != null && scanResult.BSSID != null && scanResult.BSSID.equals(BSSID);
                    }
                })
                .distinctUntilChanged(new Func2<ScanResult, ScanResult, Boolean>() {
                    @Override
                    public Boolean call(ScanResult scanResult1, ScanResult scanResult2) {
                        return scanResult1.SSID.equals(scanResult2.SSID);
                    }
                })
                .timeout(SCAN_WIFI_TIMEOUT, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(new ProgressClosedByTerminateTf<ScanResult>(this))
                .compose(mPActivity.<ScanResult>bindUntilEvent(ActivityEvent.DESTROY));
    }


    /**
     * Records the router MAC, SSID, connected status and a signal level in the shared log data,
     * then sets up the form by band. A 5 GHz match clears the SSID and bssid. A 2.4 GHz match
     * fills both and reads the security type, and an OPEN network gets its password cleared and
     * disabled. The final checkIfCanEnableNext applies the new band and type to the password
     * already typed.
     */
    private void updateUiWithScanResult(ScanResult scanResult) {

        if (scanResult != null) {
            WiFiLoggerDataInstance.getInstance().setRouterMac(scanResult.BSSID);
            WiFiLoggerDataInstance.getInstance().setRouterSSID(scanResult.SSID);
            WiFiLoggerDataInstance.getInstance().setIsConnectedWiFi("connected");
            WiFiLoggerDataInstance.getInstance().setWifiSignal(""+ WiFiUtil.calculateSignalLevel(scanResult.level, 100));
        }

        if (WiFiUtil.is5GHz(scanResult.frequency)) {
            // 扫描到的WiFi属于5G频率
            mIsRouter5G = true;
            etSSID.setText("");
            etSSID.setHint(getString(R.string.configlib_smartlink_sec_activity_9));
            // An empty bssid makes startConfig refuse to run, even if the user types an SSID by
            // hand.
            bssid = "";
            ToastUtil.showViewToastShort(mAppContext, getString(R.string.configlib_smartlink_sec_activity_10));
        } else {
            // 扫描到的WiFi属于2.4G频率
            mIsRouter5G = false;
            // Only this 2.4 GHz branch sets the security type; after a 5 GHz match it stays null
            // from the reset in checkWifiStatus.
            this.mRouterSecureType = rxWifi.getSecureTypeFromScanResult(scanResult);
            etSSID.setText(Util.convertToNoQuotedString(scanResult.SSID));
            bssid = scanResult.BSSID;
            if (mRouterSecureType == WiFiSecureType.OPEN) {
                WiFiLoggerHelper.addLog(mAppContext, 3004, 1,"");
                btnEye.setVisibility(View.GONE);
                etPwd.setText("");
                etPwd.setEnabled(false);
                etPwd.setHint(getString(R.string.configlib_smartlink_sec_activity_8));
                etPwd.setHintTextColor(getResources().getColor(R.color.black));
            } else {
                btnEye.setVisibility(View.VISIBLE);
                etPwd.setEnabled(true);
                etPwd.setHintTextColor(getResources().getColor(R.color.gray));
                etPwd.setHint(getString(R.string.configlib_smartlink_sec_activity_4));
            }
        }
        // The password field may already hold text from before the scan, so Next is re-evaluated
        // against it here.
        String currentPwd = etPwd.getText().toString();
        checkIfCanEnableNext(currentPwd);
    }

    /**
     * Fallback when scanning fails, using the live connection instead of a scan result. It changes
     * nothing unless Wi-Fi is on and connected. A 5 GHz frequency disables Next. Otherwise SSID
     * and bssid come from the connection, the security type stays unknown (null) and Next is
     * enabled, so later keystrokes accept a password of any length.
     */
    private void updateUiWhenScanError() {
        WifiInfo wifiInfo = rxWifi.getCurrentWifiInfo();
        if (rxWifi.isWiFiEnable() && WiFiUtil.isConnectToSomeWiFi(wifiInfo)) {
            // WifiInfo.getFrequency exists only from API 21, so older devices always take the 2.4
            // GHz branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                    WiFiUtil.is5GHz(wifiInfo.getFrequency())) {
                mIsRouter5G = true;
                etSSID.setText("");
                etSSID.setHint(getString(R.string.configlib_smartlink_sec_activity_9));
                btnNext.setEnabled(false);
                ToastUtil.showViewToastShort(mAppContext, getString(R.string.configlib_smartlink_sec_activity_10));
            } else {
                mIsRouter5G = false;
                mRouterSecureType = null;
                btnNext.setEnabled(true);
                btnEye.setVisibility(View.VISIBLE);
                String connSSID = Util.convertToNoQuotedString(wifiInfo.getSSID());
                etSSID.setText(connSSID);
                bssid = wifiInfo.getBSSID();
                etPwd.setEnabled(true);
            }
        }
    }

    /**
     * Rejects a blank SSID (whitespace alone counts as blank) and an empty bssid, showing the same
     * toast for both. It then marks a run in progress and passes SSID, bssid and password to the
     * helper, whose listener clears the flag later. An empty password is not rejected here; the
     * Next button rules decide whether one is required.
     */
    protected void startConfig(String ssid, String pwd) {
        if (TextUtils.isEmpty(ssid.trim())) {
            ToastUtil.showViewToastShort(this, getString(R.string.configlib_configinputrouterparamactivity_14));
            return;
        }

        if (TextUtils.isEmpty(bssid)) {
            ToastUtil.showViewToastShort(this, getString(R.string.configlib_configinputrouterparamactivity_14));
            return;
        }

        // Set before the helper starts, so an onStart during the run skips the rescan.
        isConfiging = true;

        WiFiLoggerHelper.addLog(mAppContext, 3006, 3,"");
        growattConfigHelper.startConfig(ssid, bssid, pwd);
    }
}
