/*
 * Lets the user confirm the Wi-Fi network the phone is on, enter its password and start a
 * SmartLink configuration with them. On each onStart, unless a configuration is running, it reads
 * the current connection. If there is none, it prompts the user to connect. It then scans for the
 * access point with the connected BSSID to fill in the SSID, security type and band. mIsRouter5G
 * and mRouterSecureType, set by that scan or by the error fallback, decide in checkIfCanEnableNext
 * whether Next is enabled for the typed password. Next validates the name, asks for confirmation
 * and hands the fields to SmartLinkHelper, whose listener opens a success or result-unknown screen
 * and clears isConfiging.
 */
package com.draradex.configlib.activity;

import android.content.DialogInterface;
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
import com.draradex.configlib.help.SmartLinkHelper;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

import rx_activity_result.Result;

public class SmartLinkSecActivity extends AbstractActivity {

    /**
     * Seconds scanWifi waits for a matching scan result or completion before its timeout raises an
     * error, which checkWifiStatus routes to updateUiWhenScanError.
     */
    private final int SCAN_WIFI_TIMEOUT = 5;
    private final int POLLING_CHECK_WIFI_CONN_STATUS_TIMEOUT = 4;// 检测几次看是否连接上wifi
    /**
     * Security of the connected router as read from its scan result; null means unknown, which
     * checkIfCanEnableNext treats like an open network and enables Next with no password length
     * check.
     */
    private WiFiSecureType mRouterSecureType = null;
    private boolean mIsRouter5G = false;// router是否5G频段
    /**
     * Set by startConfig and cleared by both SmartLinkHelper callbacks; while true, onStart skips
     * rescanning so the fields are not reset mid-configuration.
     */
    private boolean isConfiging = false;
    private RxWifi rxWifi;

    /**
     * Stops a second scan chain from starting while one is running. It is cleared in the chain's
     * error and completion callbacks.
     */
    private boolean doingWiFiScan = false;

    SubImageButton btnBack;
    TextView tvTitle;
    Button btnNext;
    ImageView ivTip;


    SubEditText etSSID;
    EditText etPwd;
    ToggleButton btnEye;
    // 软解或网关的sn
    String loggerSn;

    /**
     * Runs the configuration started by startConfig and reports its outcome through the listener
     * built in onCreate; onDestroy stops it.
     */
    private SmartLinkHelper smartLinkHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configlib_smartlink_sec_activity);
        // Injection must come before anything reads loggerSn; it fills the field from the
        // launching intent's extra.
        ARouter.getInstance().inject(this);
        // Clears router details in the shared logger data so values from an earlier attempt are
        // not kept; updateUiWithScanResult refills them once a scan matches.
        WiFiLoggerDataInstance.getInstance().resetWifiInfo();
        WiFiLoggerHelper.addLog(mAppContext, 2003, 1, "");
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
        // The password field starts as visible text; the eye toggle switches between visible and
        // masked entry.
        etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        btnEye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //选择状态 显示明文--设置为可见的密码
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    //默认状态显示密码--设置文本 要一起写才能起作用 InputType.TYPE_CLASS_TEXT |
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        etPwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluates Next on every keystroke using the band and security type found by
                // the last scan.
                checkIfCanEnableNext(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ivTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WiFiLoggerHelper.addLog(mAppContext, 2004, 1, "");
                // Tip icon dialog has a single button that only closes it.
                SpannableStringBuilder textTitle = new SpanUtils(mPActivity)
                        .append(getResources().getString(R.string.configlib_smartlink_sec_dialog_1))
                        .setForegroundColor(ContextCompat.getColor(mAppContext, R.color.black))
                        .setBold()
                        .setFontSize(15, true)
                        .create();
                SpannableStringBuilder textContent = new SpanUtils(mPActivity).appendLine(getResources().getString(R.string.configlib_smartlink_sec_dialog_2))
                        .setForegroundColor(Color.parseColor("#707888"))
                        .setFontSize(15, true)
                        .setLineHeight(SizeUtils.dip2px(mAppContext, 15))
                        .create();
                new CustomAlertDialog.Builder(mPActivity)
                        .setTitle(textTitle)
                        .setMessage(textContent)
                        .setPositiveButton(mAppContext.getString(R.string.configlib_smartlink_first_dialog_5), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).create().show();

            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name checks run only on a non-empty SSID; an empty one reaches the confirmation
                // dialog and is rejected later in startConfig.
                String routerName = etSSID.getText().toString();
                // 路由器名以AP_开头，或带有中文“，”或“=”时不进行配置

                if (!TextUtils.isEmpty(routerName)) {
                    // Whole-name match of AP_ followed only by ASCII letters or digits, so AP_1a2B
                    // is blocked but AP_x-1 or MyAP_1 is not.
                    String reg1 = "^AP_[0-9a-zA-Z]+$";
                    Pattern pattern1 = Pattern.compile(reg1);
                    Matcher m1 = pattern1.matcher(routerName);

                    // Searched anywhere in the name for a full-width comma or an equals sign, so
                    // home=net is blocked.
                    String reg2 = "，|=";
                    Pattern pattern2 = Pattern.compile(reg2);
                    Matcher m2 = pattern2.matcher(routerName);
                    // Each failed check logs, shows a toast and returns before the confirmation
                    // dialog, so no configuration starts.
                    if (m1.matches()) {
                        WiFiLoggerHelper.addLog(mAppContext, 2022, 3, "");
                        ToastUtil.showViewToastShort(mAppContext, getString(R.string.configlib_configresultactivity_15));
                        return;
                    }
                    if (m2.find()) {
                        WiFiLoggerHelper.addLog(mAppContext, 2023, 3, "");
                        ToastUtil.showViewToastShort(mAppContext, getString(R.string.configlib_configresultactivity_16));
                        return;
                    }
                }

                // Only the confirmation dialog's positive button starts configuration; the
                // negative button just closes it.
                SpannableStringBuilder textTitle = new SpanUtils(mPActivity)
                        .append(getResources().getString(R.string.configlib_smartlink_sec_dialog_21))
                        .setForegroundColor(ContextCompat.getColor(mAppContext, R.color.black))
                        .setBold()
                        .setFontSize(15, true)
                        .create();
                // Message is three paragraphs separated by blank lines, each styled with the same
                // colour, size and line height.
                SpannableStringBuilder textContent = new SpanUtils(mPActivity).appendLine(getResources().getString(R.string.configlib_smartlink_sec_dialog_22))
                        .setForegroundColor(Color.parseColor("#707888"))
                        .setFontSize(15, true)
                        .setLineHeight(SizeUtils.dip2px(mAppContext, 15))
                        .appendLine()
                        .appendLine(getResources().getString(R.string.configlib_smartlink_sec_dialog_22_1))
                        .setForegroundColor(Color.parseColor("#707888"))
                        .setFontSize(15, true)
                        .setLineHeight(SizeUtils.dip2px(mAppContext, 15))
                        .appendLine()
                        .appendLine(getResources().getString(R.string.configlib_smartlink_sec_dialog_22_2))
                        .setForegroundColor(Color.parseColor("#707888"))
                        .setFontSize(15, true)
                        .setLineHeight(SizeUtils.dip2px(mAppContext, 15))
                        .create();
                new CustomAlertDialog.Builder(mPActivity)
                        .setTitle(textTitle)
                        .setMessage(textContent)
                        .setNegativeButton(mAppContext.getString(R.string.configlib_smartlink_sec_dialog_25), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .setPositiveButton(mAppContext.getString(R.string.configlib_smartlink_sec_dialog_26), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Fields are read when the user confirms; the password is passed
                                // untrimmed, and startConfig trims the name only for its empty
                                // check.
                                String strPwd = etPwd.getText().toString();
                                String routerName = etSSID.getText().toString();
                                startConfig(routerName, strPwd);
                            }
                        }).create().show();
            }
        });
        // Used for the security-type lookup on scan results and for the current connection in the
        // scan-error fallback.
        rxWifi = new RxWifi(this);
        smartLinkHelper = new SmartLinkHelper(this, new SmartLinkHelper.SmartLinkResultListener() {
            @Override
            public void onConfigSuccess() {
                // Clearing isConfiging lets the next onStart rescan the network.
                WiFiLoggerHelper.addLog(mAppContext, 2008, 3, "");
                isConfiging = false;
                ARouter.getInstance().build("/com/draradex/configlib/activity/SmartLinkSuccessActivity", "configlib").navigation();
            }

            @Override
            public void onConfigFailed() {
                WiFiLoggerHelper.addLog(mAppContext, 2009, 3, "");
                isConfiging = false;
                String strPwd = etPwd.getText().toString().trim();
                // The result-unknown screen receives the serial number and the trimmed password.
                ARouter.getInstance().build("/com/draradex/configlib/activity/SmartLinkResultUnknowActivity", "configlib")
                        .withString("loggerSn", loggerSn)
                        .withString("routerPwd", strPwd)
                        .navigation();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on first display and every time the screen becomes visible again, such as after
        // returning from system Wi-Fi settings, unless a configuration is in progress.
        if (!isConfiging) {
            checkWifiStatus();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any SmartLink configuration still running when the screen is destroyed.
        smartLinkHelper.stopConfig();
    }

    /**
     * A 5 GHz router always disables Next. WEP needs at least 5 characters, and WPA, WPA2 or mixed
     * WPA/WPA2 need at least 8. Unknown or open security enables it. For WPA2, abc1234 (7
     * characters) disables and abc12345 (8) enables. Any other security type leaves the button in
     * its current state.
     */
    private void checkIfCanEnableNext(String newPwdTxt) {
        if (mIsRouter5G) {
            btnNext.setEnabled(false);
        } else {
            if (mRouterSecureType != null && mRouterSecureType == WiFiSecureType.WEP) {
                if (newPwdTxt == null || newPwdTxt.length() < 5) {
                    btnNext.setEnabled(false);
                } else {
                    btnNext.setEnabled(true);
                }
            } else if (mRouterSecureType != null && (mRouterSecureType == WiFiSecureType.WPA ||
                    mRouterSecureType == WiFiSecureType.WPA2 || mRouterSecureType == WiFiSecureType.WPAWPA2)) {
                if (newPwdTxt == null || newPwdTxt.length() < 8) {
                    btnNext.setEnabled(false);
                } else {
                    btnNext.setEnabled(true);
                }
            } else if (mRouterSecureType == null || mRouterSecureType == WiFiSecureType.OPEN) {
                btnNext.setEnabled(true);
            }
        }
    }

    /**
     * Band and security are reset first, so until a scan result arrives Next follows the
     * unknown-security rule. Calls made while an earlier chain is still running return without
     * doing anything.
     */
    private void checkWifiStatus() {
        mIsRouter5G = false;
        mRouterSecureType = null;
        if (!doingWiFiScan) {
            doingWiFiScan = true;
            WiFiHelper helper = new WiFiHelper(this);
            helper.getWiFiInfo(false)
                    .flatMap(new Func1<WifiInfo, Observable<ScanResult>>() {
                        @Override
                        public Observable<ScanResult> call(WifiInfo wifiInfo) {
                            // Not connected: hint the SSID field, have the user connect through
                            // the tip dialog and settings, then scan for the newly connected
                            // BSSID.
                            if (!WiFiUtil.isConnectToSomeWiFi(wifiInfo)) {
                                etSSID.setHint(getString(R.string.configlib_smartlink_sec_activity_9));
                                return showConnWifiTipDialog().flatMap(new Func1<WifiInfo, Observable<ScanResult>>() {
                                    @Override
                                    public Observable<ScanResult> call(WifiInfo wifiInfo) {
                                        String bssid = Util.convertToNoQuotedString(wifiInfo.getBSSID());
                                        return scanWifi(bssid);
                                    }
                                });
                            } else {
                                String bssid = Util.convertToNoQuotedString(wifiInfo.getBSSID());
                                return scanWifi(bssid);
                            }
                        }
                    })
                    .subscribe(new Action1<ScanResult>() {
                        @Override
                        public void call(ScanResult scanResult) {
                            updateUiWithScanResult(scanResult);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable t) {
                            doingWiFiScan = false;
                            // Refused location closes the screen, and a connection-polling timeout
                            // leaves the UI as it is. Any other error, including the scan timeout,
                            // falls back to the current connection info.
                            if (t instanceof GPSRefusedException) {
                                ActivityUtils.finish_(mPActivity);
                            } else if (t instanceof ObservIsConnectedSomeSSIDTimeoutException) {

                            } else {
                                updateUiWhenScanError();
                            }
                        }
                    }, new Action0() {
                        @Override
                        public void call() {
                            doingWiFiScan = false;
                        }
                    });
        }

    }

    /**
     * 连接wifi弹框
     */
    private Observable<WifiInfo> showConnWifiTipDialog() {

        // The dialog's Boolean is ignored: any emission opens Wi-Fi settings. When the user comes
        // back, the connection is polled up to POLLING_CHECK_WIFI_CONN_STATUS_TIMEOUT times behind
        // a progress indicator. retry() resubscribes from the dialog on any error without limit,
        // so a failed poll shows the tip again; results arrive on the main thread.
        return HaveNotConnectWiFiTipDialog.showRxConnectToApTipDialog(this)
                .flatMap(new Func1<Boolean, Observable<WifiInfo>>() {
                    @Override
                    public Observable<WifiInfo> call(Boolean aBoolean) {
                        return new WiFiHelper(mPActivity)
                                .changeWiFiBySettingObservable()
                                .flatMap(new Func1<Result<AbstractActivity>, Observable<WifiInfo>>() {
                                    @Override
                                    public Observable<WifiInfo> call(Result<AbstractActivity> abstractActivityResult) {
                                        // 此处需要判断wifi是否连接上
                                        return new WiFiHelper(mPActivity)
                                                .observeWiFiIsConnectedSomeSSIDByPolling(POLLING_CHECK_WIFI_CONN_STATUS_TIMEOUT)
                                                .compose(new ProgressClosedByNextAndTerminateTf<WifiInfo>(mPActivity));

                                    }
                                });
                    }
                }).retry().observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 扫描wifi，找出与指定BSSID相同的结果
     */
    private Observable<ScanResult> scanWifi(String bssid) {
        WiFiHelper helper = new WiFiHelper(this);
        // Only the first scan list is used; its entries are flattened and filtered to the given
        // BSSID. distinctUntilChanged then drops consecutive entries with the same BSSID, and
        // since every survivor has that BSSID, a list with matching entries A and B emits only A.
        return helper.scanWiFiObservable()
                .first()
                .flatMap(new Func1<List<ScanResult>, Observable<ScanResult>>() {
                    @Override
                    public Observable<ScanResult> call(List<ScanResult> scanResults) {
                        return Observable.from(scanResults);
                    }
                })
                .filter(new Func1<ScanResult, Boolean>() {
                    @Override
                    public Boolean call(ScanResult scanResult) {
                        return (scanResult != null && scanResult.BSSID != null && scanResult.BSSID.equals(bssid));
                    }
                }).distinctUntilChanged(new Func2<ScanResult, ScanResult, Boolean>() {//不过滤的话可能会有两个结果返回
                    @Override
                    public Boolean call(ScanResult scanResult, ScanResult scanResult2) {
                        return scanResult.BSSID.equals(scanResult2.BSSID);
                    }
                })
                .timeout(SCAN_WIFI_TIMEOUT, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(new ProgressClosedByTerminateTf<ScanResult>(this))
                .compose(mPActivity.<ScanResult>bindUntilEvent(ActivityEvent.DESTROY));
    }

    private void updateUiWithScanResult(ScanResult scanResult) {
        if (scanResult != null) {
            // Signal is stored as a string holding WiFiUtil's level for the scan's dBm reading on
            // a 100-step scale.
            WiFiLoggerDataInstance.getInstance().setRouterMac(scanResult.BSSID);
            WiFiLoggerDataInstance.getInstance().setRouterSSID(scanResult.SSID);
            WiFiLoggerDataInstance.getInstance().setIsConnectedWiFi("connected");
            WiFiLoggerDataInstance.getInstance().setWifiSignal(WiFiUtil.calculateSignalLevel(scanResult.level, 100) + "");
        }
        // A 5 GHz access point clears the SSID and sets mIsRouter5G, which keeps Next disabled
        // until a later scan or fallback finds a non-5 GHz network.
        if (WiFiUtil.is5GHz(scanResult.frequency)) {
            mIsRouter5G = true;
            etSSID.setText("");
            etSSID.setHint(getString(R.string.configlib_smartlink_sec_activity_9));
            ToastUtil.showViewToastShort(mAppContext, getString(R.string.configlib_smartlink_sec_activity_10));
        } else {
            mIsRouter5G = false;
            mRouterSecureType = rxWifi.getSecureTypeFromScanResult(scanResult);
            etSSID.setText(Util.convertToNoQuotedString(scanResult.SSID));
            // Open networks need no password: the field is emptied, disabled and given a black
            // hint, and the eye toggle is hidden.
            if (mRouterSecureType == WiFiSecureType.OPEN) {
                WiFiLoggerHelper.addLog(mAppContext, 2005, 1, "");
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
        // Runs after the fields change so Next reflects the new band and security type with the
        // password currently typed, which is empty for open networks.
        checkIfCanEnableNext(etPwd.getText().toString());
    }

    /**
     * Fallback after a scan failure that uses the live connection instead of a scan result;
     * nothing changes if Wi-Fi is off or not connected.
     */
    private void updateUiWhenScanError() {
        WifiInfo wifiInfo = rxWifi.getCurrentWifiInfo();
        if (rxWifi.isWiFiEnable()
                && WiFiUtil.isConnectToSomeWiFi(wifiInfo)) {// 再次检查wifi的连接情况
            // WifiInfo.getFrequency exists only from API 21, so older devices never take the 5 GHz
            // branch here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    && WiFiUtil.is5GHz(wifiInfo.getFrequency())) {
                mIsRouter5G = true;
                etSSID.setText("");
                etSSID.setHint(getString(R.string.configlib_smartlink_sec_activity_9));
                btnNext.setEnabled(false);
                ToastUtil.showViewToastShort(mAppContext, getString(R.string.configlib_smartlink_sec_activity_10));
            } else {
                mIsRouter5G = false;
                // Security stays unknown, so Next is enabled with no password length rule and the
                // password field stays editable.
                mRouterSecureType = null;
                btnNext.setEnabled(true);
                btnEye.setVisibility(View.VISIBLE);
                etSSID.setText(Util.convertToNoQuotedString(wifiInfo.getSSID()));
                etPwd.setEnabled(true);
            }
        }
    }

    protected void startConfig(String wifiName, String wifiPwd) {
        // The name must contain a non-space character; otherwise a toast is shown and nothing
        // starts.
        if (TextUtils.isEmpty(wifiName.trim())) {
            ToastUtil.showViewToastShort(this, getString(R.string.configlib_configinputrouterparamactivity_14));
            return;
        }
        WiFiLoggerHelper.addLog(mAppContext, 2007, 3, "");
        // Set before starting so an onStart during configuration does not rescan; the
        // SmartLinkHelper listener clears it with the outcome.
        isConfiging = true;
        smartLinkHelper.startConfig(wifiName, wifiPwd);
    }
}
