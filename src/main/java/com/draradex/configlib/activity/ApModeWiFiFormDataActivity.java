/*
 * Android screen where the user gives the home router's WiFi name and password so that the logger
 * with the given serial number can be configured. On start it reads the phone's current WiFi
 * connection. If there is none, it sends the user to the system WiFi settings and polls until a
 * network is joined. It then scans once, recording the router's signal, band, secure type and
 * capabilities, plus the logger network's capabilities (found by the SSID derived from the
 * serial), and shapes the password form to match. Next checks the SSID, runs a signal test and
 * then a reachability test, each of which the user can override after a 3 s countdown. It then
 * packs everything into a ConfigParam held by a shared singleton and routes onward. The router
 * fields are shared state: scan callbacks, the password switch, the settings return and the
 * scan-error path write them, and checkFormData and navToNext read them. A 5 GHz router always
 * keeps Next disabled.
 */
package com.draradex.configlib.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.android.arouter.launcher.ARouter;
import com.draradex.basecomponent.activity.AbstractActivity;
import com.draradex.rrgf.utils.ActivityUtils;
import com.draradex.commonutil.apputil.CompatUtil;
import com.draradex.commonutil.apputil.SharedPrefUtil;
import com.draradex.commonutil.apputil.SpanUtils;
import com.draradex.commonutil.viewutil.SizeUtils;
import com.draradex.commonutil.viewutil.ToastUtil;
import com.draradex.commonwidget.widget.SubEditText;
import com.draradex.commonwidget.widget.SubImageButton;
import com.draradex.configlib.R;
import com.draradex.configlib.bean.ConfigParam;
import com.draradex.configlib.constant.Constant;
import com.draradex.configlib.constant.Type;
import com.draradex.configlib.dialog.CustomAlertDialog;
import com.draradex.configlib.dialog.HaveNotConnectWiFiTipDialog;
import com.draradex.configlib.dialog.WiFi5GTipDialog;
import com.draradex.configlib.dialog.WiFiSignalResultDialog;
import com.draradex.configlib.dialog.WiFiSignalTestDialog;
import com.draradex.configlib.dialog.WiFiSpeedResultDialog;
import com.draradex.configlib.dialog.WiFiSpeedTestDialog;
import com.draradex.configlib.exception.GPSRefusedException;
import com.draradex.configlib.exception.ObservIsConnectedSomeSSIDTimeoutException;
import com.draradex.configlib.exception.UnknowWiFiSecureTypeException;
import com.draradex.configlib.help.ParamInstance;
import com.draradex.configlib.help.WiFiHelper;
import com.draradex.configlib.help.WiFiLoggerDataInstance;
import com.draradex.configlib.help.WiFiLoggerHelper;
import com.draradex.configlib.rxjava.transformer.ProgressClosedByNextAndTerminateTf;
import com.draradex.configlib.rxjava.transformer.ProgressClosedByTerminateTf;
import com.draradex.configlib.utils.ConfigUtil;
import com.draradex.configlib.utils.NetUtils;
import com.draradex.configlib.utils.WiFiUtil;
import com.draradex.rxnetaction.wifi.RxWifi;
import com.draradex.rxnetaction.wifi.Util;
import com.draradex.rxnetaction.wifi.WiFiSecureType;
import com.sevenheaven.iosswitch.ShSwitchView;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

import rx_activity_result.Result;

/**
 * The router fields below are reset together whenever the user leaves WiFi settings with a cancel
 * result or a 5 GHz router is found, so that no values from an earlier network reach navToNext.
 */
public class ApModeWiFiFormDataActivity extends AbstractActivity {

    /**
     * Serial read from the "loggerSn" extra; ConfigUtil.getSSIDFromSn turns it into the SSID used
     * to find the logger's network in scan results, and it is shown in the title.
     */
    private String mLoggerSn;
    private String mConfigType;

    private LinearLayout lyTextHelp;
    private LinearLayout lyVedioHelp;
    private LinearLayout lyMore;

    private LinearLayout lyPwd;
    private LinearLayout lySwitch;
    private SubEditText etSSID;
    private EditText etPwd;
    private Button btnNext;
    private ToggleButton btnEye;
    private TextView tvChangeRouter;
    private ShSwitchView swShowPwd;

    private SubImageButton btnBack;
    private TextView tvTitle;

    private RxWifi rxWifi;
    /**
     * Seconds, because both uses pair it with TimeUnit.SECONDS: the wait for a matching scan entry
     * in scanWifi and the limit on the reachability check in doWifiSpeedTest.
     */
    private final int SCAN_WIFI_TIMEOUT = 5;

    /**
     * Passed as is to WiFiHelper polling while waiting for the phone to join a network after the
     * settings screen.
     */
    private final int POLLING_CHECK_WIFI_CONN_STATUS_TIMEOUT = 4;
    /**
     * Sentinel meaning no scan entry has matched the router yet; doWifiSignalTest rescans instead
     * of trusting the stored level while mRouterRssi still equals it.
     */
    private final int UNKNOW_RSSI = -999;

    /**
     * Assumed when the router's security cannot be read from a scan (scan error path) or when the
     * user turns the password switch back on.
     */
    private final WiFiSecureType DEFAULT_ROUTER_WIFI_SECURETYPE = WiFiSecureType.WPAWPA2;
    /**
     * Used by navToNext only when ConfigUtil rejects the router capabilities with
     * IllegalArgumentException.
     */
    private final String DEFAULT_ROUTER_AUTH = "WPA2PSK";      // 默认加密类型：WPA2PSK
    private final String DEFAULT_ROUTER_ENCRY = "AES";          // 默认加密算法：AES

    /**
     * Stays null until a scan match, the switch or the scan-error path sets it; while null,
     * checkPassword throws and checkFormData shows the unknown-encryption toast.
     */
    private WiFiSecureType mRouterSecureType = null;                     // 路由器支持佳密类型
    private String mRouterBssid;                                        // 路由器MAC
    private String mRouterSsid;                                         // 路由器SSID

    /**
     * When true, checkFormData disables Next whatever the password is, and the 5 GHz tip dialog is
     * shown.
     */
    private boolean mIsRouter5G = false;
    /**
     * Overwritten with ScanResult.level on a match; doWifiSignalTest turns it into a 0–99 level
     * via calculateSignalLevel.
     */
    private int mRouterRssi = UNKNOW_RSSI;        // 路由器信号强度

    /**
     * Null when no scan entry carries the logger's SSID; navToNext then assumes WPAWPA2 for the
     * logger.
     */
    private String mLoggerCapabilities;        // 采集器wifi加密方式
    /**
     * Raw capabilities string of the matched router entry; set to null when the user declares an
     * open network or router state is reset.
     */
    private String mRouterCapabilities;        // 路由器wifi加密方式

    private Type.LoggerChipType mLoggerChipType;

    /**
     * Non-null only while the 5 GHz tip dialog is held; showWifiNotSatisfiedTipDialog uses this to
     * avoid stacking a second dialog.
     */
    private WiFi5GTipDialog mWiFi5GTipDialog;
    /**
     * Read from the "isRecommendSmartlink" extra; it alone decides whether the lyMore row is
     * visible.
     */
    private boolean isRecommendSmartlink;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configlib_ap_mode_wifi_form_data_activity);
        // Router injection runs before init so any injected fields are filled before init reads
        // the intent and wires the views.
        ARouter.getInstance().inject(this);
        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new extras replace the old ones; an intent without them keeps the logger as it was.
        getIntent().putExtras(intent);
        // Running init again re-reads the merged extras, rewires every listener, creates a fresh
        // RxWifi and starts a new connection check.
        init();
    }

    private void init() {
        // Each user step is reported through WiFiLoggerHelper.addLog with an event code and level;
        // the same pattern repeats in the handlers below.
        WiFiLoggerHelper.addLog(mAppContext, 1002, 1, "");
        Intent intent = getIntent();
        mLoggerSn = intent.getStringExtra("loggerSn");
        mConfigType = intent.getStringExtra("configType");
        isRecommendSmartlink = intent.getBooleanExtra("isRecommendSmartlink", false);

        // The shared logger record is cleared first so the router MAC and SSID from an earlier run
        // are not kept beside the new logger SSID.
        WiFiLoggerDataInstance.getInstance().resetWifiInfo();
        WiFiLoggerDataInstance.getInstance().setLoggerSSID(ConfigUtil.getSSIDFromSn(mLoggerSn));

        btnBack = (SubImageButton) findViewById(R.id.btnBack);
        lyMore = (LinearLayout) findViewById(R.id.lyMore);
        lyPwd = (LinearLayout) findViewById(R.id.lyPwd);
        lySwitch = (LinearLayout) findViewById(R.id.lySwitch);
        etSSID = (SubEditText) findViewById(R.id.etSSID);
        etPwd = (EditText) findViewById(R.id.etPwd);
        btnNext = (Button) findViewById(R.id.btnNext);
        btnEye = (ToggleButton) findViewById(R.id.btnEye);
        tvChangeRouter = (TextView) findViewById(R.id.tvChangeRouter);
        swShowPwd = (ShSwitchView) findViewById(R.id.swShowPwd);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        lyTextHelp = (LinearLayout) findViewById(R.id.lyTextHelp);
        lyVedioHelp = (LinearLayout) findViewById(R.id.lyVedioHelp);

        tvTitle.setText(String.format("SN:%s", mLoggerSn));
        // On means the network is treated as secured and the password row is shown; only the
        // switch listener or navToNext change this assumption.
        swShowPwd.setOn(true, false, false);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackKey();
            }
        });

        // The password starts readable; the eye toggle switches between visible and masked input
        // types.
        etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        btnEye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    WiFiLoggerHelper.addLog(mAppContext, 1006, 1, "");
                    etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    WiFiLoggerHelper.addLog(mAppContext, 1005, 1, "");
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Validation runs on every keystroke against the current secure type and band.
                // Example: with WPA2 and 7 characters Next is disabled, and the 8th character
                // enables it.
                checkFormData(etPwd.getText().toString(), mRouterSecureType, mIsRouter5G);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        tvChangeRouter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navToWifiSetting();
            }
        });

        lyMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WiFiLoggerHelper.addLog(mAppContext, 1010, 1, "");
                ARouter.getInstance().build("/com/draradex/configlib/activity/SmartLinkFirstActivity", "configlib")
                        .withString("loggerSn", mLoggerSn)
                        .navigation();
            }
        });

        swShowPwd.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                if (isOn) {
                    // Turning the switch on goes back to the default secured type, so the password
                    // must again be at least 8 characters.
                    mRouterSecureType = DEFAULT_ROUTER_WIFI_SECURETYPE;
                    lyPwd.setVisibility(View.VISIBLE);
                    checkFormData(etPwd.getText().toString(), mRouterSecureType, mIsRouter5G);
                } else {

                    // Turning it off does not take effect at once: a confirmation dialog first
                    // asks whether the network really has no password.
                    SpannableStringBuilder spannableStringBuilder = new SpanUtils(mPActivity)
                            .appendLine(getResources().getString(R.string.configlib_growatt_config_sec_dialog_61))
                            .setForegroundColor(Color.parseColor("#707888"))
                            .setFontSize(15, true)
                            .setLineHeight(SizeUtils.dip2px(mAppContext, 15))
                            .create();

                    new CustomAlertDialog.Builder(mPActivity)
                            .setMessage(spannableStringBuilder)
                            .setPositiveButton(mAppContext.getString(R.string.configlib_growatt_config_sec_dialog_60), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirmed: the network becomes OPEN, the typed password and
                                    // router capabilities are discarded, and with an OPEN type
                                    // checkPassword enables Next.
                                    mRouterSecureType = WiFiSecureType.OPEN;
                                    etPwd.setText("");
                                    mRouterCapabilities = null;
                                    lyPwd.setVisibility(View.GONE);
                                    checkFormData(etPwd.getText().toString(), mRouterSecureType, mIsRouter5G);

                                }
                            })
                            .setNegativeButton(mAppContext.getString(R.string.configlib_wifihelper_3), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Declined: the switch is put back on, keeping the previous
                                    // secure type.
                                    swShowPwd.setOn(true, false, false);
                                }
                            })
                            .create()
                            .show();
                }
            }
        });


        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WiFiLoggerHelper.addLog(mAppContext, 1009, 1, "");
                // With no SSID recorded (not connected or reset), both checks are skipped and the
                // flow goes straight to the signal test.
                if (!TextUtils.isEmpty(mRouterSsid)) {
                    // Rejects a router name that is AP_ followed only by letters and digits, e.g.
                    // "AP_12AB"; "AP_12-AB" passes because of the hyphen.
                    Pattern patternSsid = Pattern.compile("^AP_[0-9a-zA-Z]+$");
                    Matcher matcherSsid = patternSsid.matcher(mRouterSsid);

                    // Any one of these characters anywhere in the SSID blocks the flow: full-width
                    // comma or semicolon, curly single or double quotes, equals sign or backtick.
                    Pattern pattern = Pattern.compile("，|；|‘|’|=|“|”|`");
                    Matcher matcherIllegalSsid = pattern.matcher(mRouterSsid);

                    if (matcherSsid.matches()) {
                        WiFiLoggerHelper.addLog(mAppContext, 1072, 3, "");
                        ToastUtil.showViewToastShort(mAppContext, getString(R.string.configlib_configresultactivity_15));
                        return;
                    }
                    if (matcherIllegalSsid.find()) {
                        WiFiLoggerHelper.addLog(mAppContext, 1073, 3, "");
                        ToastUtil.showViewToastShort(mAppContext, getString(R.string.configlib_configresultactivity_16));
                        return;
                    }
                }

                // Only an SSID that passed both checks reaches the chain: signal test, then speed
                // test, then navToNext.
                doWifiSignalTest();
            }
        });

        lyTextHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WiFiLoggerHelper.addLog(mAppContext, 1074, 1, "");
                // The help URL comes from shared preferences; with no stored value the click does
                // nothing, matching the row being hidden below.
                String docUrl = SharedPrefUtil.getString(mAppContext, "wifiAP_DOC");
                if (!TextUtils.isEmpty(docUrl)) {
                    Uri uri = Uri.parse(docUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });

        lyVedioHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WiFiLoggerHelper.addLog(mAppContext, 1075, 1, "");
                String videoUrl = SharedPrefUtil.getString(mAppContext, "wifiAP_VIDEO");
                if (!TextUtils.isEmpty(videoUrl)) {
                    Uri uri = Uri.parse(videoUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });

        // Each help row is shown only when its URL is stored, read once per init.
        if (!TextUtils.isEmpty(SharedPrefUtil.getString(mAppContext, "wifiAP_DOC"))) {
            lyTextHelp.setVisibility(View.VISIBLE);
        } else {
            lyTextHelp.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(SharedPrefUtil.getString(mAppContext, "wifiAP_VIDEO"))) {
            lyVedioHelp.setVisibility(View.VISIBLE);
        } else {
            lyVedioHelp.setVisibility(View.GONE);
        }

        if (isRecommendSmartlink) {
            lyMore.setVisibility(View.VISIBLE);
        } else {
            lyMore.setVisibility(View.GONE);
        }

        // Created before checkWifiStatus because the scan and error paths call rxWifi; the check
        // runs last so that every view it updates is already bound.
        rxWifi = new RxWifi(this);
        checkWifiStatus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code REQUEST_CODE_WIFI_SETTING comes from navToWifiSetting. On cancel, all router
        // state is cleared and the WiFi check runs again, so the form reflects the network now
        // joined.
        if (requestCode == Constant.REQUEST_CODE_WIFI_SETTING && resultCode == RESULT_CANCELED) {
            // 清空界面上已连接的路由器信息
            etSSID.setHint(getString(R.string.configlib_smartlink_sec_activity_9));
            mIsRouter5G = false;
            mRouterSecureType = null;
            mRouterRssi = UNKNOW_RSSI;
            mRouterCapabilities = null;
            mLoggerCapabilities = null;
            mRouterBssid = null;
            mRouterSsid = null;
            etSSID.setText("");
            // The cleared (null) router MAC and SSID are also pushed to the shared logger record
            // so it matches the emptied form.
            WiFiLoggerDataInstance.getInstance().setRouterMac(mRouterBssid);
            WiFiLoggerDataInstance.getInstance().setRouterSSID(mRouterSsid);
            checkWifiStatus();
        }
    }

    private void checkFormData(String pwd, WiFiSecureType wifiSecureType, boolean isRouter5G) {
        // Password rules apply only on 2.4 GHz; a 5 GHz router keeps Next disabled whatever is
        // typed.
        if (!isRouter5G) {
            try {
                boolean flag = checkPassword(pwd, wifiSecureType);
                btnNext.setEnabled(flag);
            } catch (UnknowWiFiSecureTypeException e) {
                // On an unknown or null secure type the button keeps whatever state it had before.
                ToastUtil.showViewToastShort(this, "Unknown encryption");
            }
        } else {
            btnNext.setEnabled(false);
        }
    }

    protected void navToNext() {
        String ssid = etSSID.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();

        // An off switch overrides whatever security the scan found, so the values below are built
        // for an open network.
        if (!swShowPwd.isOn()) {
            mRouterSecureType = WiFiSecureType.OPEN;
        }

        // 未填写SSID
        if (TextUtils.isEmpty(ssid)) {
            ToastUtil.showViewToastShort(this, getString(R.string.configlib_configinputrouterparamactivity_14));
            return;
        }

        // 检查密码
        if (mRouterSecureType != null &&
                (mRouterSecureType == WiFiSecureType.WPA || mRouterSecureType == WiFiSecureType.WPAWPA2 || mRouterSecureType == WiFiSecureType.WPA2)) {
            // Unlike checkFormData, this checks the trimmed password. Example: "abcdefg " has 8
            // characters and enables Next, but trims to 7 and is stopped here.
            if (pwd.length() < 8) {
                ToastUtil.showViewToastShort(this, getString(R.string.configlib_smartlink_sec_activity_12));
                return;
            }
        }

        // Both stay empty for an open network; otherwise they are derived from the router's
        // capabilities string.
        String auth = "", encry = "";
        if (mRouterSecureType != WiFiSecureType.OPEN) {
            try {
                auth = ConfigUtil.getDeviceAuth(mRouterCapabilities);
                encry = ConfigUtil.getDeviceEncry(mAppContext, mRouterCapabilities, pwd);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                // If the capabilities cannot be parsed, WPA2PSK with AES is sent instead of
                // stopping the flow.
                auth = DEFAULT_ROUTER_AUTH;
                encry = DEFAULT_ROUTER_ENCRY;
            }
        } else {
            // An open network always sends an empty password, even if text was left in the field.
            pwd = "";
        }

        String loggerSSID = ConfigUtil.getSSIDFromSn(mLoggerSn);
        // Without a logger scan entry the logger is assumed to use WPAWPA2.
        WiFiSecureType loggerWifiSecureType = mLoggerCapabilities != null ? rxWifi.getSecureTypeFromScanResult(mLoggerCapabilities) : WiFiSecureType.WPAWPA2;

        // 1.设置配置参数信息
        ConfigParam configParam = new ConfigParam();
        configParam.setLoggerSn(mLoggerSn);                                 // 采集器SN
        configParam.setLoggerSSID(loggerSSID);
        configParam.setLoggerWifiSecureType(loggerWifiSecureType);          // 采集器支持的加密类型
        configParam.setRouterSSID(ssid);                                    // 路由器SSID
        configParam.setRouterBSSID(mRouterBssid);                           // 路由器BSSID
        configParam.setRouterAuth(auth);                                    // 路由器加密方式
        configParam.setRouterEncry(encry);                                  // 路由器加密算法
        configParam.setRouterPwd(pwd);                                      // 路由器密码
        configParam.setRouterSecureType(mRouterSecureType);                 // 路由器加密类型
        configParam.setLoggerChipType(mLoggerChipType);                     // 采集器芯片类型
        configParam.setConfigType(mConfigType);
        // The config screen is opened without extras, so the parameters reach it only through this
        // shared instance, which must be set before navigating.
        ParamInstance.getInstance().setConfigParam(configParam);

        // 2.前往配置界面
        ARouter.getInstance().build("/com/draradex/rrgf/activity/ConfigActivity", "main")
                .navigation();

    }

    // 检查当前手机状态一一检查wifi连接情况
    private void checkWifiStatus() {
        // Gets the current connection, scans for the connected BSSID and updates the form on a
        // match. If no network is joined, the not-connected tip dialog and settings flow run
        // first, and the scan starts once a network is joined.
        new WiFiHelper(ApModeWiFiFormDataActivity.this)
                .getWiFiInfo(false)
                .flatMap(new Func1<WifiInfo, Observable<ScanResult>>() {
                    @Override
                    public Observable<ScanResult> call(WifiInfo connectedWifiInfo) {
                        // Decides which branch runs; both branches store the BSSID and unquoted
                        // SSID and then scan for that BSSID.
                        boolean isConnectedSomeRouter = WiFiUtil.isConnectToSomeWiFi(connectedWifiInfo);
                        // 没有连上WIFI
                        if (!isConnectedSomeRouter) {
                            etSSID.setHint(getString(R.string.configlib_smartlink_sec_activity_9));
                            // The inner chain emits only once the phone has joined some network,
                            // so this branch waits for user action before scanning.
                            return showConnWifiTipDialog().flatMap(new Func1<WifiInfo, Observable<ScanResult>>() {
                                @Override
                                public Observable<ScanResult> call(WifiInfo connectedWifiInfo) {
                                    mRouterBssid = connectedWifiInfo.getBSSID();
                                    mRouterSsid = Util.convertToNoQuotedString(connectedWifiInfo.getSSID());

                                    etSSID.setText(Util.convertToNoQuotedString(connectedWifiInfo.getSSID()));
                                    WiFiLoggerDataInstance.getInstance().setRouterMac(mRouterBssid);
                                    WiFiLoggerDataInstance.getInstance().setRouterSSID(mRouterSsid);
                                    return scanWifi(mRouterBssid);
                                }
                            });
                        }

                        // 已连上WIFI
                        mRouterBssid = connectedWifiInfo.getBSSID();
                        mRouterSsid = Util.convertToNoQuotedString(connectedWifiInfo.getSSID());
                        etSSID.setText(Util.convertToNoQuotedString(connectedWifiInfo.getSSID()));
                        WiFiLoggerDataInstance.getInstance().setRouterMac(mRouterBssid);
                        WiFiLoggerDataInstance.getInstance().setRouterSSID(mRouterSsid);
                        // The SSID field shows the connected name; the scan then fills in signal,
                        // band and security for that BSSID.
                        return scanWifi(mRouterBssid);
                    }
                }).subscribe(new Action1<ScanResult>() {
            @Override
            public void call(ScanResult scanResult) {
                // Runs only when the scan matched the BSSID; a scan that completes without a match
                // leaves the form as it was.
                updateUiWithScanResult();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A refused location permission closes the screen, since scanning depends on it.
                if (throwable instanceof GPSRefusedException) {
                    ActivityUtils.finish_(mPActivity);
                } else if (!(throwable instanceof ObservIsConnectedSomeSSIDTimeoutException)) {
                    // A polling timeout is ignored; any other error (e.g. the scan timeout) falls
                    // back to guessing from the current connection.
                    updateUiWhenScanError();
                }
            }
        });
    }

    // 更新扫描到的路由器信息
    private void updateUiWithScanResult() {
        // After a real scan the security is known, so the manual open-network switch is hidden and
        // reset to on.
        lySwitch.setVisibility(View.GONE);
        swShowPwd.setOn(true, false, false);

        // 5G路由器
        if (mIsRouter5G) {
            // A 5 GHz router clears the SSID and asks the user to change network; the password
            // field is left as is.
            showWifiNotSatisfiedTipDialog();
        }
        // 2.4G路由器
        else {
            // OPEN from the scan locks the password field empty and hides the eye toggle; any
            // other type enables typing with the normal hint.
            if (mRouterSecureType == WiFiSecureType.OPEN) {
                WiFiLoggerHelper.addLog(mAppContext, 1003, 1, "");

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

        // Recomputes Next from the scan results, e.g. disabling it for 5 GHz or enabling it at
        // once for OPEN.
        checkFormData(etPwd.getText().toString(), mRouterSecureType, mIsRouter5G);
    }

    // 扫描失败时进行的UI处理
    private void updateUiWhenScanError() {
        // Fallback when the scan failed: it reads the current connection directly and applies
        // defaults, because no scan result is available.
        WifiInfo connectedWifiInfo = rxWifi.getCurrentWifiInfo();

        boolean isEnable = rxWifi.isWiFiEnable();
        boolean isConnectWifi = WiFiUtil.isConnectToSomeWiFi(connectedWifiInfo);
        // 有开启wifi且有连上wifi
        if (isEnable && isConnectWifi) {

            // 判断是不是5G路由器
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && WiFiUtil.is5GHz(connectedWifiInfo.getFrequency())) {
                // WifiInfo.getFrequency needs API 21, so older devices skip the 5 GHz check and
                // take the default branch.
                mIsRouter5G = true;
                showWifiNotSatisfiedTipDialog();
            } else {
                // 更新WIFI状态
                mRouterRssi = UNKNOW_RSSI;
                mIsRouter5G = false;
                // Security is unknown here, so WPAWPA2 is assumed and the capabilities are
                // cleared; navToNext then falls back to the default auth and cipher.
                mRouterSecureType = DEFAULT_ROUTER_WIFI_SECURETYPE;
                mRouterCapabilities = null;
                mLoggerCapabilities = null;

                // UI更新
                etPwd.setEnabled(true);
                btnEye.setVisibility(View.VISIBLE);
                // The manual switch is shown only on this path, letting the user declare an open
                // network the scan could not report.
                lySwitch.setVisibility(View.VISIBLE);
                swShowPwd.setOn(true, false, false);
            }
        }

        // 其它情况走默认，不作任何UI更新了
    }

    /**
     * Emits 1, 2, … n, one per second on the main thread, then completes. Example: for n = 3 it
     * emits 1 after 1 s, 2 after 2 s and 3 after 3 s.
     */
    private Observable<Long> intervalUntil(int n) {
        return Observable
                .interval(1, TimeUnit.SECONDS)
                .take(n)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long aLong) {
                        // interval starts at 0, so adding 1 makes each value the number of seconds
                        // elapsed.
                        return aLong + 1;
                    }
                });
    }

    // 检测信号强度
    private void doWifiSignalTest() {
        // Shows a progress dialog and either rescans (when no RSSI is known) or waits 3 s, then
        // judges the stored signal level; cancel unsubscribes and stops the flow.
        WiFiLoggerHelper.addLog(mAppContext, 1013, 3, "");
        final WiFiSignalTestDialog wifiSignalTestDialog = new WiFiSignalTestDialog();
        wifiSignalTestDialog.singletonShow(mPActivity.getSupportFragmentManager(), "FragmentDialog");

        Observable<?> timerObservable;
        // 如果之前没扫到路由器信息那么重新扫描，否则3s后进入到下一步
        if (mRouterRssi == UNKNOW_RSSI) {
            // With no level recorded, a fresh scan is needed; its doOnNext stores mRouterRssi
            // before the subscriber below reads it.
            timerObservable = scanWifi(mRouterBssid);
        } else {
            // With a level already known, the 3 s timer only keeps the progress dialog visible
            // before the verdict.
            timerObservable = Observable
                    .timer(3, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        // A good signal goes straight to the speed test; a weak one offers it through the result
        // dialog's Ignore button. An error here (e.g. scan timeout) skips the signal verdict and
        // goes straight to it.
        final Subscription subscribe = timerObservable.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (wifiSignalTestDialog != null) {
                    wifiSignalTestDialog.dismissAllowingStateLoss();
                }

                // 不满足需求
                if (WiFiUtil.calculateSignalLevel(mRouterRssi, 100) < 25) {
                    // Below 25 out of 100 counts as weak. Example: a level of 20 shows this
                    // dialog, while 40 goes straight to the speed test.
                    final WiFiSignalResultDialog signalResultDialog = new WiFiSignalResultDialog();
                    // 取消按钮
                    signalResultDialog.setOnCancelClicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (signalResultDialog != null) {
                                signalResultDialog.dismissAllowingStateLoss();
                            }
                        }
                    });
                    // 忽略按钮
                    signalResultDialog.setOnIgnoreClicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            doWifiSpeedTest();
                        }
                    });
                    signalResultDialog.singletonShow(mPActivity.getSupportFragmentManager(), "FragmentDialog");

                    // 忽略按钮3s倒计时
                    intervalUntil(3).subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            // Ticks 1 and 2 show the countdown text with 2 and 1 seconds left and
                            // pass false; tick 3 shows the final label and passes true.
                            int nowtime = aLong.intValue();
                            if (nowtime < 3) {
                                signalResultDialog.updateIgnoreButton(String.format(getString(R.string.configlib_growatt_config_sec_dialog_32), 3 - nowtime), false);
                            } else {
                                signalResultDialog.updateIgnoreButton(getString(R.string.configlib_configresultactivity_14), true);
                            }
                        }
                    });
                } else {
                    WiFiLoggerHelper.addLog(mAppContext, 1011, 3, "");
                    // A good signal skips the result dialog and the countdown.
                    doWifiSpeedTest();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                if (wifiSignalTestDialog != null) {
                    wifiSignalTestDialog.dismissAllowingStateLoss();
                }
                // Any failure, such as the scan timeout, still continues to the speed test.
                doWifiSpeedTest();
            }
        });

        // 取消按钮
        wifiSignalTestDialog.setOnCancelClicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (wifiSignalTestDialog != null) {
                    wifiSignalTestDialog.dismissAllowingStateLoss();
                }
                // Unsubscribing stops the pending scan or timer, so neither the verdict nor the
                // speed test runs after cancel.
                if (subscribe != null && !subscribe.isUnsubscribed()) {
                    subscribe.unsubscribe();
                }
            }
        });
    }

    // 检测网速
    private void doWifiSpeedTest() {
        // Checks that the network is online on an IO thread, limited to SCAN_WIFI_TIMEOUT seconds.
        // Online goes to navToNext; offline shows a result dialog whose Ignore button unlocks
        // after 3 s; an error or timeout also goes to navToNext.
        WiFiLoggerHelper.addLog(mAppContext, 1014, 3, "");
        final WiFiSpeedTestDialog wifiSpeedTestDialog = new WiFiSpeedTestDialog();
        wifiSpeedTestDialog.singletonShow(mPActivity.getSupportFragmentManager(), "FragmentDialog");

        final Subscription subscribe = Observable
                .create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        // The check blocks, which is why the chain subscribes on Schedulers.io and
                        // observes on the main thread before touching dialogs.
                        boolean isHasNet = NetUtils.isNetworkOnline("connectivity-check.example");
                        subscriber.onNext(isHasNet);
                        subscriber.onCompleted();
                    }
                })
                .timeout(SCAN_WIFI_TIMEOUT, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (wifiSpeedTestDialog != null) {
                            wifiSpeedTestDialog.dismissAllowingStateLoss();
                        }

                        // 不满足
                        if (!aBoolean) {
                            // Offline: the user can cancel or, after the countdown, ignore and go
                            // on anyway.
                            final WiFiSpeedResultDialog speedResultDialog = new WiFiSpeedResultDialog();
                            // 取消按钮
                            speedResultDialog.setOnCancelClicked(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (speedResultDialog != null) {
                                        speedResultDialog.dismissAllowingStateLoss();
                                    }
                                }
                            });
                            // 忽略按钮
                            speedResultDialog.setOnIgnoreClicked(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Ignore goes straight to building the parameters and leaving
                                    // this screen.
                                    navToNext();
                                }
                            });
                            speedResultDialog.singletonShow(mPActivity.getSupportFragmentManager(), "FragmentDialog");

                            // 忽略按钮3s倒计时
                            intervalUntil(3).subscribe(new Action1<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    int nowtime = aLong.intValue();
                                    if (nowtime < 3) {
                                        speedResultDialog.updateIgnoreButton(String.format(getString(R.string.configlib_growatt_config_sec_dialog_32), 3 - nowtime), false);
                                    } else {
                                        speedResultDialog.updateIgnoreButton(getString(R.string.configlib_configresultactivity_14), true);
                                    }
                                }
                            });
                        } else {
                            WiFiLoggerHelper.addLog(mAppContext, 1012, 3, "");
                            navToNext();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        if (wifiSpeedTestDialog != null) {
                            wifiSpeedTestDialog.dismissAllowingStateLoss();
                        }
                        // A timeout or failure in the check does not block configuration; the flow
                        // goes on as if online.
                        navToNext();
                    }
                });

        // 取消按钮
        wifiSpeedTestDialog.setOnCancelClicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (wifiSpeedTestDialog != null) {
                    wifiSpeedTestDialog.dismissAllowingStateLoss();
                }
                // Unsubscribing drops the result, so neither dialog nor navigation follows a
                // cancel.
                if (subscribe != null && !subscribe.isUnsubscribed()) {
                    subscribe.unsubscribe();
                }
            }
        });
    }

    // 扫描wifi
    private Observable<ScanResult> scanWifi(final String BSSID) {
        // Scans once and records the logger's capabilities from that same list. It then emits only
        // entries whose BSSID equals the given one and stores the router's RSSI, band, secure type
        // and capabilities. If no scan list arrives within SCAN_WIFI_TIMEOUT seconds, it fails
        // with a timeout; a list with no matching entry completes without emitting. The chain
        // ends when the activity is destroyed.
        return new WiFiHelper(this)
                .scanWiFiObservable()
                .first()
                .flatMap(new Func1<List<ScanResult>, Observable<ScanResult>>() {
                    @Override
                    public Observable<ScanResult> call(List<ScanResult> list) {
                        // 从扫描到的周围设备信息中找出加密方式
                        String ssid = ConfigUtil.getSSIDFromSn(mLoggerSn);
                        // The logger's capabilities come from the same scan list, before filtering
                        // for the router, so one scan serves both networks.
                        mLoggerCapabilities = parseLoggerWifiCapabilities(list, ssid);

                        // The list is flattened into single entries so the filter can pick the
                        // router's BSSID.
                        return Observable.from(list);
                    }
                })
                .filter(new Func1<ScanResult, Boolean>() {
                    @Override
                    public Boolean call(ScanResult scanResult) {
                        // A null BSSID argument never matches, so the scan then completes without
                        // emitting.
                        return scanResult != null && scanResult.BSSID != null && scanResult.BSSID.equals(BSSID);
                    }
                })
                .distinctUntilChanged(new Func2<ScanResult, ScanResult, Boolean>() {
                    @Override
                    public Boolean call(ScanResult scanResult, ScanResult scanResult2) {
                        // Consecutive entries with the same SSID emit only once, so the fields
                        // below are written once per run of identical names.
                        return scanResult.SSID.equals(scanResult2.SSID);
                    }
                })
                .timeout(SCAN_WIFI_TIMEOUT, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(new ProgressClosedByTerminateTf<ScanResult>(this))
                .compose(mPActivity.<ScanResult>bindUntilEvent(ActivityEvent.DESTROY))
                .doOnNext(new Action1<ScanResult>() {
                    @Override
                    public void call(ScanResult scanResult) {
                        if (scanResult != null) {
                            // doOnNext runs after observeOn, so these shared fields are written on
                            // the main thread before subscribers read them.
                            mRouterRssi = scanResult.level;
                            mIsRouter5G = WiFiUtil.is5GHz(scanResult.frequency);
                            mRouterSecureType = rxWifi.getSecureTypeFromScanResult(scanResult);
                            mRouterCapabilities = scanResult.capabilities;

                            WiFiLoggerDataInstance.getInstance().setIsConnectedWiFi("connected");
                            // The shared logger record gets the connected state and a 0–99 signal
                            // level computed from the same RSSI.
                            WiFiLoggerDataInstance.getInstance().setWifiSignal(WiFiUtil.calculateSignalLevel(scanResult.level, 100) + "");
                        }
                    }
                });
    }

    /**
     * Shows the 5 GHz tip at most once while it is held: it clears the router SSID and BSSID to
     * empty strings, then lets the user open WiFi settings or leave the screen.
     */
    private void showWifiNotSatisfiedTipDialog() {
        WiFiLoggerHelper.addLog(mAppContext, 1007, 1, "");
        // A dialog still held means the tip is already up, so a second call neither clears the
        // fields again nor stacks another dialog.
        if (mWiFi5GTipDialog == null) {
            etSSID.setHint(getString(R.string.configlib_smartlink_sec_activity_9));
            mRouterBssid = "";
            mRouterSsid = "";
            etSSID.setText("");
            WiFiLoggerDataInstance.getInstance().setRouterMac(mRouterBssid);
            WiFiLoggerDataInstance.getInstance().setRouterSSID(mRouterSsid);
            mWiFi5GTipDialog = new WiFi5GTipDialog();
            mWiFi5GTipDialog.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideWifiNotSatisfiedTipDialog();
                    navToWifiSetting();
                }
            });

            mWiFi5GTipDialog.setOnCancelClicked(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideWifiNotSatisfiedTipDialog();
                    // Cancelling the tip closes the screen, since a 5 GHz router cannot be used.
                    finish();
                }
            });

            mWiFi5GTipDialog.singletonShow(mPActivity.getSupportFragmentManager(), "FragmentDialog");
        }
    }

    /**
     * The field is cleared only when the dialog reports it is showing; otherwise it stays set and
     * later calls to showWifiNotSatisfiedTipDialog do nothing.
     */
    private void hideWifiNotSatisfiedTipDialog() {
        if (mWiFi5GTipDialog != null && mWiFi5GTipDialog.isShowingDialog()) {
            mWiFi5GTipDialog.dismiss();
            mWiFi5GTipDialog = null;
        }
    }

    /**
     * Chains the not-connected tip, the system settings screen and polling for a joined network,
     * emitting the new WifiInfo on the main thread. retry() resubscribes on any error, so errors
     * such as a polling timeout restart the chain from the tip dialog and do not reach
     * checkWifiStatus.
     */
    private Observable<WifiInfo> showConnWifiTipDialog() {
        return HaveNotConnectWiFiTipDialog
                .showRxConnectToApTipDialog(this)
                .flatMap(new Func1<Boolean, Observable<WifiInfo>>() {
                    @Override
                    public Observable<WifiInfo> call(Boolean aBoolean) {
                        // The Boolean from the tip dialog is not inspected; any emission opens the
                        // settings.
                        return new WiFiHelper(mPActivity)
                                .changeWiFiBySettingObservable()
                                .flatMap(new Func1<Result<AbstractActivity>, Observable<WifiInfo>>() {
                                    @Override
                                    public Observable<WifiInfo> call(Result<AbstractActivity> activityResult) {
                                        // Polling starts only after returning from settings, and
                                        // the transformer closes the progress on the first result
                                        // or on termination.
                                        return new WiFiHelper(mPActivity)
                                                .observeWiFiIsConnectedSomeSSIDByPolling(POLLING_CHECK_WIFI_CONN_STATUS_TIMEOUT)
                                                .compose(new ProgressClosedByNextAndTerminateTf<WifiInfo>(mPActivity));
                                    }
                                });
                    }
                }).retry().observeOn(AndroidSchedulers.mainThread());
    }

    // 跳转之wifi设置
    private void navToWifiSetting() {
        WiFiLoggerHelper.addLog(mAppContext, 1008, 1, "");
        // The request code must match the one checked in onActivityResult.
        startActivityForResult(CompatUtil.openWiFiSettings(), Constant.REQUEST_CODE_WIFI_SETTING);
    }

    /**
     * Maps a secure type to a minimum password length. Example: WEP accepts "abcde" (5), WPA types
     * need 8, OPEN accepts anything including empty; null and any other type throw.
     */
    private boolean checkPassword(String pwd, WiFiSecureType securityModel) throws UnknowWiFiSecureTypeException {
        if (null == securityModel) {
            throw new UnknowWiFiSecureTypeException();
        } else if (securityModel == WiFiSecureType.WEP) {
            return pwd != null && pwd.length() >= 5;
        } else if (securityModel == WiFiSecureType.WPA || securityModel == WiFiSecureType.WPA2 || securityModel == WiFiSecureType.WPAWPA2) {
            return pwd != null && pwd.length() >= 8;    // WPA至少8位
        } else if (securityModel == WiFiSecureType.OPEN) {
            return true;
        } else {
            throw new UnknowWiFiSecureTypeException();
        }
    }

    /**
     * Returns the capabilities of the first entry whose unquoted SSID equals the logger SSID, or
     * null when none matches or the list is empty.
     */
    private String parseLoggerWifiCapabilities(List<ScanResult> scanResults, String loggerSSID) {
        for (ScanResult result : scanResults) {
            if (result != null && result.SSID != null && Util.convertToNoQuotedString(result.SSID).equals(loggerSSID)) {
                return result.capabilities;
            }
        }
        return null;
    }
}
