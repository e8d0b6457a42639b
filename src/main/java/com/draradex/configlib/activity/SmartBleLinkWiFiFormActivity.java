/*
 * Collects the router's Wi-Fi name and password for configuring a logger identified by its serial
 * number, then checks signal strength and internet reachability before passing a ConfigParam to
 * the final configuration screen. While the activity is started it polls the Bluetooth and Wi-Fi
 * adapter states and shows a status dialog until both are on. Once they are, it reads the current
 * WifiInfo and scans to learn the router's RSSI, band, security type and capabilities, plus the
 * logger hotspot's capabilities. These router fields are shared by the scan callbacks, the form
 * check (checkFormData and checkPassword) and navToNext, and a 5 GHz router keeps Next disabled
 * and opens a tip dialog. Pressing Next runs doWifiSignalTest, then doWifiSpeedTest, then
 * navToNext; each warning dialog's ignore button becomes enabled after a three-second countdown.
 */
package com.draradex.configlib.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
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
import com.draradex.configlib.dialog.HaveNotConnectWifiAndBlueDialog;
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
 * Screen state lives in instance fields that the Rx callbacks write on the main thread and the UI
 * handlers read, so the order in which scans and dialogs finish decides what navToNext sends.
 */
public class SmartBleLinkWiFiFormActivity extends AbstractActivity {

    //获取wifi信息重试次数
    private final int maxWifiInfoRetryCount = 2;
    //wifi retry间隔时间1s
    private final int wifiInfoRetryIntervalSec = 1;
    //wifi扫描5s超时
    private final int SCAN_WIFI_TIMEOUT = 5;

    /**
     * Passed as the timeout argument to observeWiFiIsConnectedSomeSSIDByPolling after the user
     * comes back from Wi-Fi settings in showConnWifiTipDialog.
     */
    private final int POLLING_CHECK_WIFI_CONN_STATUS_TIMEOUT = 4;

    /**
     * Read from the "loggerSn" extra; the logger's SSID is derived from it through
     * ConfigUtil.getSSIDFromSn each time it is needed rather than being stored separately.
     */
    private String mLoggerSn;
    private String mConfigType;

    /**
     * Capabilities string of the scan entry whose SSID equals the logger SSID, or null when the
     * logger was not in the last scan; navToNext then falls back to DEFAULT_ROUTER_WIFI_SECURETYPE
     * for the logger.
     */
    private String mLoggerCapabilities;
    /**
     * Capabilities of the connected router's scan entry, handed to ConfigUtil.getDeviceAuth and
     * getDeviceEncry in navToNext; cleared whenever the network is marked open or the scan fails.
     */
    private String mRouterCapabilities;
    /**
     * SSID without surrounding quotes and BSSID of the connected network; the BSSID is the key
     * scanWifi uses to pick the router out of a scan list.
     */
    private String mRouterSsid;
    private String mRouterBssid;
    private Type.LoggerChipType mLoggerChipType;
    private boolean isRecommendSmartlink;

    /**
     * Sentinel meaning no scan has matched the router yet; doWifiSignalTest rescans instead of
     * just waiting when it still sees this value.
     */
    private final int UNKNOW_RSSI = -999;
    private int mRouterRssi = UNKNOW_RSSI;
    /**
     * When true, checkFormData keeps Next disabled whatever the password is, and the 5 GHz tip
     * dialog is shown.
     */
    private boolean mIsRouter5G = false;

    /**
     * Created at the end of init; used to read the current WifiInfo and to map scan entries or
     * capability strings to a WiFiSecureType.
     */
    private RxWifi rxWifi;

    /**
     * Assumed for the router when the password switch is turned on or a scan fails, and for the
     * logger when its capabilities are unknown.
     */
    private final WiFiSecureType DEFAULT_ROUTER_WIFI_SECURETYPE = WiFiSecureType.WPAWPA2;
    /**
     * Null until a scan matches or the switch sets it; with null, checkPassword throws and
     * checkFormData only shows a toast, leaving Next as it was.
     */
    private WiFiSecureType mRouterSecureType = null;

    /**
     * Fallback auth and encryption strings used in navToNext when ConfigUtil throws
     * IllegalArgumentException for the router capabilities.
     */
    private final String DEFAULT_ROUTER_AUTH = "WPA2PSK";
    private final String DEFAULT_ROUTER_ENCRY = "AES";

    /**
     * Both dialog fields are non-null while a dialog is held; the hide methods null them, so the
     * matching show method builds a fresh dialog next time instead of updating the old one.
     */
    private HaveNotConnectWifiAndBlueDialog mWifiAndBlueDialog;
    private WiFi5GTipDialog mWiFi5GTipDialog;

    /**
     * Subscription of the adapter-state poll started in onStart; cancelled in onStop, onDestroy
     * and before a new poll starts so at most one runs from here.
     */
    private Subscription mPullingSubscription;

    private SubImageButton btnBack;
    private SubEditText etSSID;
    private ToggleButton btnEye;
    private EditText etPwd;
    private LinearLayout lySwitch;
    private LinearLayout lyMore;
    private TextView tvChangeRouter;
    private Button btnNext;
    private TextView tvTitle;
    private LinearLayout lyPwd;
    private ShSwitchView swShowPwd;
    private LinearLayout lyTextHelp;
    private LinearLayout lyVedioHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configlib_ap_mode_wifi_form_data_activity);
        ARouter.getInstance().inject(this);
        // All setup lives in init so onNewIntent can rerun it with the new extras; it rebinds
        // every view and listener and recreates rxWifi.
        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new extras replace the old ones; an intent without them keeps the logger as it was.
        getIntent().putExtras(intent);
        // Rerunning init also clears the shared logger data and re-derives the logger SSID from
        // the new serial number.
        init();
    }

    private void init() {
        // Records an entry event through WiFiLoggerHelper, as the other addLog calls in this class
        // record each user action.
        WiFiLoggerHelper.addLog(mAppContext, 4002, 1, "");
        Intent intent = getIntent();
        mLoggerSn = intent.getStringExtra("loggerSn");
        mConfigType = intent.getStringExtra("configType");
        isRecommendSmartlink = intent.getBooleanExtra("isRecommendSmartlink", false);
        // Shared logger data is reset before the logger SSID is stored, so router details from an
        // earlier logger do not carry over.
        WiFiLoggerDataInstance.getInstance().resetWifiInfo();
        String loggerSSID = ConfigUtil.getSSIDFromSn(mLoggerSn);
        WiFiLoggerDataInstance.getInstance().setLoggerSSID(loggerSSID);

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
        // The password switch starts on, meaning the router is treated as password protected until
        // a scan or the user says otherwise.
        swShowPwd.setOn(true, false, false);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackKey();
            }
        });
        // The password starts in visible form; btnEye switches between visible and masked input
        // types without touching the text.
        etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        btnEye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    WiFiLoggerHelper.addLog(mAppContext, 4006, 1, "");
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    WiFiLoggerHelper.addLog(mAppContext, 4005, 1, "");
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Revalidates on every keystroke with the current security type and band, so Next
                // follows the password length live.
                checkFormData(etPwd.getText().toString(), mRouterSecureType, mIsRouter5G);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tvChangeRouter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WiFiLoggerHelper.addLog(mAppContext, 4007, 1, "");
                // Opens system Wi-Fi settings; a cancelled return is handled in onActivityResult,
                // which clears the router state and detects again.
                navToWifiSetting();
            }
        });
        lyMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WiFiLoggerHelper.addLog(mAppContext, 4011, 1, "");
                String loggerSSID = ConfigUtil.getSSIDFromSn(mLoggerSn);
                // Only the serial number, logger SSID and config type are set here; ParamInstance
                // is the singleton through which the next activity reads its parameters.
                ConfigParam configParam = new ConfigParam();
                configParam.setLoggerSn(mLoggerSn);
                configParam.setLoggerSSID(loggerSSID);
                configParam.setConfigType(mConfigType);
                ParamInstance.getInstance().setConfigParam(configParam);
                ARouter.getInstance().build("/com/draradex/configlib/activity/SmartBleLinkReloadActivity", "configlib")
                        .navigation();
            }
        });
        swShowPwd.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                // Turning the switch on assumes WPA/WPA2 and shows the password row; turning it
                // off asks for confirmation first.
                if (isOn) {
                    mRouterSecureType = DEFAULT_ROUTER_WIFI_SECURETYPE;
                    lyPwd.setVisibility(View.VISIBLE);
                    checkFormData(etPwd.getText().toString(), mRouterSecureType, mIsRouter5G);
                } else {
                    SpannableStringBuilder message = new SpanUtils(mPActivity)
                            .appendLine(getResources().getString(R.string.configlib_growatt_config_sec_dialog_61))
                            .setForegroundColor(Color.parseColor("#707888"))
                            .setFontSize(15, true)
                            .setLineHeight(SizeUtils.dip2px(mAppContext, 15))
                            .create();
                    new CustomAlertDialog.Builder(mPActivity)
                            .setMessage(message)
                            .setPositiveButton(mAppContext.getString(R.string.configlib_growatt_config_sec_dialog_60), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming marks the router open, empties the password and
                                    // its capabilities and hides the row; checkPassword then
                                    // reports OPEN as legal, so Next is enabled unless the router
                                    // is 5 GHz.
                                    mRouterSecureType = WiFiSecureType.OPEN;
                                    etPwd.setText("");
                                    mRouterCapabilities = null;
                                    lyPwd.setVisibility(View.GONE);
                                    checkFormData(etPwd.getText().toString(), mRouterSecureType, mIsRouter5G);
                                }
                            })
                            .setNegativeButton(mAppContext.getString(R.string.configlib_wifihelper_3), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining puts the switch back on so its state keeps
                                    // matching the visible password row.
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
            public void onClick(View v) {
                WiFiLoggerHelper.addLog(mAppContext, 4010, 1, "");
                // A router SSID matching "AP_" followed by one or more letters or digits is
                // refused with a toast, so "AP_ABC123" stops here while "Home_AP" or "AP_A-1" go
                // on to the signal test.
                if (!TextUtils.isEmpty(mRouterSsid)) {
                    Pattern pattern = Pattern.compile("^AP_[0-9a-zA-Z]+$");
                    if (pattern.matcher(mRouterSsid).matches()) {
                        WiFiLoggerHelper.addLog(mAppContext, 4012, 3, "");
                        ToastUtil.showViewToastShort(mAppContext, getString(R.string.configlib_configresultactivity_15));
                        return;
                    }
                }
                // Starts the chain signal test, then speed test, then navToNext.
                doWifiSignalTest();
            }
        });
        lyTextHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WiFiLoggerHelper.addLog(mAppContext, 4008, 1, "");
                // Help links come from shared preferences and are opened only when present; an
                // empty value makes the tap do nothing apart from the log entry.
                String doc = SharedPrefUtil.getString(mAppContext, "bluetoothManual_DOC");
                if (!TextUtils.isEmpty(doc)) {
                    Uri uri = Uri.parse(doc);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });
        lyVedioHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WiFiLoggerHelper.addLog(mAppContext, 4009, 1, "");
                String video = SharedPrefUtil.getString(mAppContext, "bluetoothManual_VIDEO");
                if (!TextUtils.isEmpty(video)) {
                    Uri uri = Uri.parse(video);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });
        // The help rows are shown only when their preference holds a value, matching the checks in
        // the click handlers above.
        String doc = SharedPrefUtil.getString(mAppContext, "bluetoothManual_DOC");
        if (!TextUtils.isEmpty(doc)) {
            lyTextHelp.setVisibility(View.VISIBLE);
        } else {
            lyTextHelp.setVisibility(View.GONE);
        }
        String video = SharedPrefUtil.getString(mAppContext, "bluetoothManual_VIDEO");
        if (!TextUtils.isEmpty(video)) {
            lyVedioHelp.setVisibility(View.VISIBLE);
        } else {
            lyVedioHelp.setVisibility(View.GONE);
        }
        // rxWifi must exist before onStart starts the poll, because that path leads to
        // checkWifiStatus, scanWifi and updateUiWhenScanError, which all use it.
        rxWifi = new RxWifi(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CODE_WIFI_SETTING is the request code used by navToWifiSetting. On a cancelled
        // result all router state is cleared back to the unknown values before the connection is
        // checked again.
        if (requestCode == Constant.REQUEST_CODE_WIFI_SETTING && resultCode == RESULT_CANCELED) {
            etSSID.setHint(getString(R.string.configlib_smartlink_sec_activity_9));
            mIsRouter5G = false;
            mRouterSecureType = null;
            mRouterRssi = UNKNOW_RSSI;
            mRouterCapabilities = null;
            mLoggerCapabilities = null;
            mRouterBssid = null;
            mRouterSsid = null;
            etSSID.setText("");
            // The shared logger data is given the cleared values too, so it does not keep the old
            // router.
            WiFiLoggerDataInstance.getInstance().setRouterMac(mRouterBssid);
            WiFiLoggerDataInstance.getInstance().setRouterSSID(mRouterSsid);
            // Detection restarts from scratch with every router field back at its unknown value.
            checkWifiStatus();
        }
    }

    /**
     * Next is enabled only for a non-5 GHz router whose password suits its security type, for
     * example WPA2 with "1234567" gives false and "12345678" gives true; an unknown or null type
     * shows a toast and leaves the button unchanged.
     */
    private void checkFormData(String pwd, WiFiSecureType wiFiSecureType, boolean is5G) {
        if (!is5G) {
            try {
                boolean isLegal = checkPassword(pwd, wiFiSecureType);
                btnNext.setEnabled(isLegal);
            } catch (UnknowWiFiSecureTypeException e) {
                ToastUtil.showViewToastShort(this, "Unknown encryption");
            }
        } else {
            btnNext.setEnabled(false);
        }
    }

    /**
     * Builds the final ConfigParam from the form and the detected router and logger state, then
     * opens the final configuration screen; both text fields are trimmed first.
     */
    protected void navToNext() {

        String routerSSID = etSSID.getText().toString().trim();
        String routerPwd = etPwd.getText().toString().trim();

        if (!swShowPwd.isOn()) {
            // With the switch off the router is sent as open even if a scan reported it as
            // secured.
            mRouterSecureType = WiFiSecureType.OPEN;
        }

        if (TextUtils.isEmpty(routerSSID)) {
            ToastUtil.showViewToastShort(this, getString(R.string.configlib_configinputrouterparamactivity_14));
            return;
        }
        //校验密码位数
        if (mRouterSecureType != null) {
            // Only the WPA family needs at least eight characters after trimming; WEP, OPEN and a
            // null type pass this check, so a null type reaches the capability branch below.
            if (mRouterSecureType == WiFiSecureType.WPA
                    || mRouterSecureType == WiFiSecureType.WPA2
                    || mRouterSecureType == WiFiSecureType.WPAWPA2) {
                if (routerPwd.length() < 8) {
                    ToastUtil.showViewToastShort(this, getString(R.string.configlib_smartlink_sec_activity_12));
                    return;
                }
            }
        }

        String routerAuth = "";
        String routerEncry = "";

        // Open routers send an empty password with empty auth and encryption; every other case,
        // null included, derives them from the router capabilities, with the password passed in
        // for the encryption choice.
        if (mRouterSecureType != WiFiSecureType.OPEN) {
            try {
                routerAuth = ConfigUtil.getDeviceAuth(mRouterCapabilities);
                routerEncry = ConfigUtil.getDeviceEncry(mAppContext, mRouterCapabilities, routerPwd);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                //取不到加密方式时使用默认值
                routerAuth = DEFAULT_ROUTER_AUTH;
                routerEncry = DEFAULT_ROUTER_ENCRY;
            }
        } else {
            routerPwd = "";
        }

        String loggerSSIDFromSn = ConfigUtil.getSSIDFromSn(mLoggerSn);
        // The logger's security comes from its own scan entry when one was found, otherwise
        // WPA/WPA2 is assumed.
        WiFiSecureType wiFiSecureType = mLoggerCapabilities != null
                ? rxWifi.getSecureTypeFromScanResult(mLoggerCapabilities) : DEFAULT_ROUTER_WIFI_SECURETYPE;

        ConfigParam configParam = new ConfigParam();
        configParam.setLoggerSn(mLoggerSn);
        configParam.setLoggerSSID(loggerSSIDFromSn);
        configParam.setLoggerWifiSecureType(wiFiSecureType);
        configParam.setRouterSSID(routerSSID);
        configParam.setRouterBSSID(mRouterBssid);
        configParam.setRouterAuth(routerAuth);
        configParam.setRouterEncry(routerEncry);
        configParam.setRouterPwd(routerPwd);
        configParam.setRouterSecureType(mRouterSecureType);
        configParam.setLoggerChipType(mLoggerChipType);
        configParam.setConfigType(mConfigType);
        // Stored in the singleton before navigating, since the next screen reads its parameters
        // from ParamInstance.
        ParamInstance.getInstance().setConfigParam(configParam);

        ARouter.getInstance().build("/com/draradex/rrgf/activity/SmartBleLinkConfigFinalActivity", "main").navigation();
    }

    /**
     * Reads the current WifiInfo with retries; if not connected, it shows the connect tip and
     * waits for a connection through settings, and in both cases it stores the network's SSID and
     * BSSID and scans for that router. A matching scan entry refreshes the form, a refused
     * location permission closes the page, a connection wait timeout is ignored and any other
     * error falls back to defaults.
     */
    private void checkWifiStatus() {
        new WiFiHelper(this)
                .getWifiInfoWithRetry(true, true, maxWifiInfoRetryCount, wifiInfoRetryIntervalSec)
                .flatMap(new Func1<WifiInfo, Observable<ScanResult>>() {
                    @Override
                    public Observable<ScanResult> call(WifiInfo wifiInfo) {
                        if (!WiFiUtil.isConnectToSomeWiFi(wifiInfo)) {
                            //复位现有的wifi信息
                            etSSID.setHint(getString(R.string.configlib_smartlink_sec_activity_9));
                            return showConnWifiTipDialog().flatMap(new Func1<WifiInfo, Observable<ScanResult>>() {
                                @Override
                                public Observable<ScanResult> call(WifiInfo wifiInfo) {
                                    // Same bookkeeping as the connected branch, using the WifiInfo
                                    // that arrived once the user connected.
                                    mRouterBssid = wifiInfo.getBSSID();
                                    mRouterSsid = Util.convertToNoQuotedString(wifiInfo.getSSID());
                                    etSSID.setText(Util.convertToNoQuotedString(wifiInfo.getSSID()));
                                    WiFiLoggerDataInstance.getInstance().setRouterMac(mRouterBssid);
                                    WiFiLoggerDataInstance.getInstance().setRouterSSID(mRouterSsid);
                                    return scanWifi(mRouterBssid);
                                }
                            });
                        } else {
                            mRouterBssid = wifiInfo.getBSSID();
                            mRouterSsid = Util.convertToNoQuotedString(wifiInfo.getSSID());
                            etSSID.setText(Util.convertToNoQuotedString(wifiInfo.getSSID()));
                            WiFiLoggerDataInstance.getInstance().setRouterMac(mRouterBssid);
                            WiFiLoggerDataInstance.getInstance().setRouterSSID(mRouterSsid);
                            // The SSID field and shared logger data are filled before the scan, so
                            // they show the network even if the scan later fails.
                            return scanWifi(mRouterBssid);
                        }
                    }
                })
                .subscribe(new Action1<ScanResult>() {
                    @Override
                    public void call(ScanResult scanResult) {
                        updateUiWithScanResult();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (throwable instanceof GPSRefusedException) {
                            //关闭页面
                            ActivityUtils.finish_(mPActivity);
                        } else if (throwable instanceof ObservIsConnectedSomeSSIDTimeoutException) {
                            //等待连接wifi超时，不处理
                        } else {
                            // Covers scan failures such as the TimeoutException from scanWifi when
                            // the router is not found in time.
                            updateUiWhenScanError();
                        }
                    }
                });
    }

    private void updateUiWithScanResult() {
        // The manual open/secured switch is hidden because the scan has already given the security
        // type.
        lySwitch.setVisibility(View.GONE);
        swShowPwd.setOn(true, false, false);

        //如果路由器是5G的话
        if (mIsRouter5G) {
            //弹框，不让其执行后面的操作
            hideWifiBlueStatusDialog();
            showWifiNotSatisfiedTipDialog();
        } else {
            //判断路由器是否支持加密，刷新密码框显示状态
            if (mRouterSecureType == WiFiSecureType.OPEN) {
                // An open router disables and empties the password field and hides the eye button,
                // with a black hint telling the user why.
                WiFiLoggerHelper.addLog(mAppContext, 4003, 1, "");
                btnEye.setVisibility(View.GONE);
                etPwd.setText("");
                etPwd.setEnabled(false);
                etPwd.setHint(getString(R.string.configlib_smartlink_sec_activity_8));
                etPwd.setHintTextColor(getResources().getColor(R.color.black));
            } else {
                // Secured routers re-enable the field that an earlier open result may have
                // disabled.
                btnEye.setVisibility(View.VISIBLE);
                etPwd.setEnabled(true);
                etPwd.setHintTextColor(getResources().getColor(R.color.gray));
                etPwd.setHint(getString(R.string.configlib_smartlink_sec_activity_4));
            }
        }
        //刷新完后校验
        checkFormData(etPwd.getText().toString(), mRouterSecureType, mIsRouter5G);
    }

    /**
     * Acts only while Wi-Fi is enabled and connected; otherwise nothing changes and the adapter
     * poll or a later scan updates the form.
     */
    private void updateUiWhenScanError() {
        WifiInfo wifiInfo = rxWifi.getCurrentWifiInfo();
        //只有当前连上wifi才允许刷新操作
        if (rxWifi.isWiFiEnable() && WiFiUtil.isConnectToSomeWiFi(wifiInfo)) {
            //读取wifi频段
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && WiFiUtil.is5GHz(wifiInfo.getFrequency())) {
                mIsRouter5G = true;
                //弹框，不让其执行后面的操作
                hideWifiBlueStatusDialog();
                showWifiNotSatisfiedTipDialog();
            } else {
                // 扫描wifi失败的情况下回退到默认的状态
                mRouterRssi = UNKNOW_RSSI;
                mIsRouter5G = false;
                mRouterSecureType = DEFAULT_ROUTER_WIFI_SECURETYPE;
                mRouterCapabilities = null;
                mLoggerCapabilities = null;//说明logger的wifi cap是没获取到的，用路由器WiFi密码取加密protocol cipher就行
                etPwd.setEnabled(true);
                btnEye.setVisibility(View.VISIBLE);
                lySwitch.setVisibility(View.VISIBLE);
                swShowPwd.setOn(true, false, false);
            }
        }
    }

    /**
     * Emits 1, 2 … up to sec, one per second, on the main thread; the +1 turns the interval's
     * 0-based count into elapsed seconds. With sec 3 the countdown handlers below show 2, then 1,
     * then enable the ignore button at 3.
     */
    private Observable<Long> intervalUntil(int sec) {
        return Observable.interval(1L, TimeUnit.SECONDS)
                .take(sec).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long aLong) {
                        return aLong + 1;
                    }
                });
    }

    /**
     * Shows a progress dialog, then either rescans when the RSSI is unknown or waits three seconds
     * when it is known, and judges signal strength from mRouterRssi. A weak signal shows a warning
     * dialog whose ignore button leads on to the speed test; a strong one goes straight on.
     */
    private void doWifiSignalTest() {
        final WiFiSignalTestDialog signalTestDialog = new WiFiSignalTestDialog();
        signalTestDialog.singletonShow(mPActivity.getSupportFragmentManager(), "FragmentDialog");
        Observable<?> timerObservable = null;
        if (mRouterRssi == UNKNOW_RSSI) {
            //重新拉取
            timerObservable = scanWifi(mRouterBssid);
        } else {
            timerObservable = Observable.timer(3, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
        final Subscription subscribe = timerObservable.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (signalTestDialog != null) {
                    signalTestDialog.dismissAllowingStateLoss();
                }
                //检测信号
                int signalValue = WiFiUtil.calculateSignalLevel(mRouterRssi, 100);
                if (signalValue < 25) {
                    WiFiLoggerHelper.addLog(mAppContext, 4016, 3, "");
                    //弹框，信号不稳定
                    final WiFiSignalResultDialog signalResultDialog = new WiFiSignalResultDialog();
                    signalResultDialog.setOnCancelClicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (signalResultDialog != null) {
                                signalResultDialog.dismissAllowingStateLoss();
                            }
                        }
                    });
                    signalResultDialog.setOnIgnoreClicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doWifiSpeedTest();
                        }
                    });
                    signalResultDialog.singletonShow(mPActivity.getSupportFragmentManager(), "FragmentDialog");
                    // The countdown is not tied to the dialog; it only relabels the ignore button,
                    // which is enabled after three seconds.
                    intervalUntil(3).subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            int sec = aLong.intValue();
                            if (sec < 3) {
                                signalResultDialog.updateIgnoreButton(String.format(getString(R.string.configlib_growatt_config_sec_dialog_32), 3 - sec), false);
                            } else {
                                signalResultDialog.updateIgnoreButton(getString(R.string.configlib_configresultactivity_14), true);
                            }
                        }
                    });
                } else {
                    WiFiLoggerHelper.addLog(mAppContext, 4014, 3, "");
                    doWifiSpeedTest();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                if (signalTestDialog != null) {
                    signalTestDialog.dismissAllowingStateLoss();
                }
                //wifi扫描失败直接跳过
                doWifiSpeedTest();
            }
        });
        // Cancelling dismisses the progress dialog and unsubscribes, so neither the signal verdict
        // nor the speed test runs.
        signalTestDialog.setOnCancelClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (signalTestDialog != null) {
                    signalTestDialog.dismissAllowingStateLoss();
                }
                if (subscribe != null && !subscribe.isUnsubscribed()) {
                    subscribe.unsubscribe();
                }
            }
        });
    }

    /**
     * Checks on an IO thread whether a fixed host is reachable, with a five-second timeout.
     * Reachable goes straight to navToNext, unreachable shows a warning whose ignore button
     * becomes enabled after a three-second countdown, and an error or timeout also goes to
     * navToNext.
     */
    private void doWifiSpeedTest() {
        final WiFiSpeedTestDialog wifiSpeedTestDialog = new WiFiSpeedTestDialog();
        wifiSpeedTestDialog.singletonShow(mPActivity.getSupportFragmentManager(), "FragmentDialog");
        final Subscription subscribe = Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // NetUtils.isNetworkOnline blocks, which is why this runs under
                // subscribeOn(Schedulers.io()) with results delivered on the main thread.
                subscriber.onNext(NetUtils.isNetworkOnline("api.vendor.example"));
                subscriber.onCompleted();
            }
        }).timeout(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isConnected) {
                        if (wifiSpeedTestDialog != null) {
                            wifiSpeedTestDialog.dismissAllowingStateLoss();
                        }
                        if (isConnected) {
                            WiFiLoggerHelper.addLog(mAppContext, 4015, 3, "");
                            navToNext();
                        } else {
                            WiFiLoggerHelper.addLog(mAppContext, 4017, 3, "");
                            //弹框，网络不通
                            final WiFiSpeedResultDialog speedResultDialog = new WiFiSpeedResultDialog();
                            speedResultDialog.setOnCancelClicked(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (speedResultDialog != null) {
                                        speedResultDialog.dismissAllowingStateLoss();
                                    }
                                }
                            });
                            speedResultDialog.setOnIgnoreClicked(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Ignoring the warning proceeds with the same parameters as a
                                    // successful check.
                                    navToNext();
                                }
                            });
                            speedResultDialog.singletonShow(mPActivity.getSupportFragmentManager(), "FragmentDialog");
                            intervalUntil(3).subscribe(new Action1<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    int second = aLong.intValue();
                                    if (second < 3) {
                                        speedResultDialog.updateIgnoreButton(String.format(getString(R.string.configlib_growatt_config_sec_dialog_32), 3 - second), false);
                                    } else {
                                        speedResultDialog.updateIgnoreButton(getString(R.string.configlib_configresultactivity_14), true);
                                    }
                                }
                            });
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        if (wifiSpeedTestDialog != null) {
                            wifiSpeedTestDialog.dismissAllowingStateLoss();
                        }
                        //wifi未连上外网也直接跳过
                        navToNext();
                    }
                });
        // Cancelling unsubscribes before the reachability result arrives, so navToNext is not
        // called from this test.
        wifiSpeedTestDialog.setOnCancelClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wifiSpeedTestDialog != null) {
                    wifiSpeedTestDialog.dismissAllowingStateLoss();
                }
                if (subscribe != null && !subscribe.isUnsubscribed()) {
                    subscribe.unsubscribe();
                }
            }
        });
    }

    /**
     * 扫描wifi
     *
     * @return 扫描失败抛出异常java.util.concurrent.TimeoutException
     */
    private Observable<ScanResult> scanWifi(final String BSSID) {
        // Takes only the first scan list, records the logger's capabilities from it, then emits
        // the entries whose BSSID equals the given one. If no match arrives within
        // SCAN_WIFI_TIMEOUT seconds of subscribing the stream fails, and a null BSSID never
        // matches, so it always ends that way; the stream also stops when the activity is
        // destroyed.
        return new WiFiHelper(this)
                .scanWiFiObservable()
                .first()
                .flatMap(new Func1<List<ScanResult>, Observable<ScanResult>>() {
                    @Override
                    public Observable<ScanResult> call(List<ScanResult> scanResults) {
                        //解析logger的wifi加密能力
                        String loggerSSIDFromSn = ConfigUtil.getSSIDFromSn(mLoggerSn);
                        // The logger's capabilities are updated from this list even when the
                        // router itself is not in it.
                        mLoggerCapabilities = parseLoggerWifiCapabilities(scanResults, loggerSSIDFromSn);
                        return Observable.from(scanResults);
                    }
                })
                .filter(new Func1<ScanResult, Boolean>() {
                    @Override
                    public Boolean call(ScanResult scanResult) {
                        return scanResult != null && (scanResult.BSSID != null && scanResult.BSSID.equals(BSSID));
                    }
                })
                .distinctUntilChanged(new Func2<ScanResult, ScanResult, Boolean>() {
                    @Override
                    public Boolean call(ScanResult scanResult, ScanResult scanResult2) {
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
                        // A matching entry overwrites RSSI, band, security and capabilities.
                        if (scanResult != null) {
                            mRouterRssi = scanResult.level;
                            mIsRouter5G = WiFiUtil.is5GHz(scanResult.frequency);
                            mRouterSecureType = rxWifi.getSecureTypeFromScanResult(scanResult);
                            mRouterCapabilities = scanResult.capabilities;
                            WiFiLoggerDataInstance.getInstance().setIsConnectedWiFi("connected");
                            WiFiLoggerDataInstance.getInstance().setWifiSignal("" + WiFiUtil.calculateSignalLevel(scanResult.level, 100));
                        }
                    }
                });
    }

    /**
     * Runs only when no tip dialog is held, so repeated 5 GHz detections do not stack dialogs; it
     * blanks the router SSID and BSSID to empty strings, and the user can either pick another
     * network in settings or leave the page.
     */
    private void showWifiNotSatisfiedTipDialog() {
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
                public void onClick(View v) {
                    hideWifiNotSatisfiedTipDialog();
                    finish();
                }
            });
            mWiFi5GTipDialog.singletonShow(mPActivity.getSupportFragmentManager(), "FragmentDialog");
        }
    }

    /**
     * Dismisses and forgets the dialog only when it is showing; a held dialog that is not showing
     * stays in the field, and showWifiNotSatisfiedTipDialog then does nothing.
     */
    private void hideWifiNotSatisfiedTipDialog() {
        if (mWiFi5GTipDialog != null && mWiFi5GTipDialog.isShowingDialog()) {
            mWiFi5GTipDialog.dismiss();
            mWiFi5GTipDialog = null;
        }
    }

    /**
     * The first call builds the dialog with the states and SSID as arguments; later calls while it
     * is held push the new values into the same dialog and refresh it. Its back action closes this
     * activity.
     */
    private void showWifiBlueStatusDialog(int mBlueStatus, int mWifiStatus, String ssid) {
        WiFiLoggerHelper.addLog(mAppContext, 4001, 1, "");

        if (mWifiAndBlueDialog == null) {
            mWifiAndBlueDialog = new HaveNotConnectWifiAndBlueDialog();
            mWifiAndBlueDialog.setActionListener(new HaveNotConnectWifiAndBlueDialog.ActionListener() {
                @Override
                public void onBackClicked() {
                    hideWifiBlueStatusDialog();
                    finish();
                }
            });
            Bundle bundle = new Bundle();
            bundle.putInt("wifiState", mWifiStatus);
            bundle.putInt("blueState", mBlueStatus);
            bundle.putString("currentWifiSSID", ssid);
            mWifiAndBlueDialog.setArguments(bundle);
            mWifiAndBlueDialog.singletonShow(getSupportFragmentManager(), "");
        } else {
            mWifiAndBlueDialog.setBlueState(mBlueStatus);
            mWifiAndBlueDialog.setWifiState(mWifiStatus);
            mWifiAndBlueDialog.setCurrentWifiSSID(ssid);
            mWifiAndBlueDialog.notifyUiChanged();
        }
    }

    private void hideWifiBlueStatusDialog() {
        if (mWifiAndBlueDialog != null && mWifiAndBlueDialog.isShowingDialog()) {
            mWifiAndBlueDialog.dismiss();
            mWifiAndBlueDialog = null;
        }
    }

    /**
     * 告诉用户当前未连接wifi，跳转wifi设置并等待连接
     */
    private Observable<WifiInfo> showConnWifiTipDialog() {
        return HaveNotConnectWiFiTipDialog
                .showRxConnectToApTipDialog(SmartBleLinkWiFiFormActivity.this)
                .flatMap(new Func1<Boolean, Observable<WifiInfo>>() {
                    @Override
                    public Observable<WifiInfo> call(Boolean aBoolean) {
                        return (new WiFiHelper(mPActivity)).changeWiFiBySettingObservable()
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
     * The result arrives in onActivityResult under request code REQUEST_CODE_WIFI_SETTING.
     */
    private void navToWifiSetting() {
        startActivityForResult(CompatUtil.openWiFiSettings(), Constant.REQUEST_CODE_WIFI_SETTING);
    }

    private void navToBlueSetting() {
        startActivityForResult(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS), Constant.REQUEST_CODE_BLUE_SETTING);
    }

    /**
     * Emits a "bluetoothState wifiState" string, for example "12 3" when Bluetooth is STATE_ON and
     * Wi-Fi is WIFI_STATE_ENABLED, immediately and every pollIntervalMill milliseconds. It emits
     * only when the pair changes and only when both adapters are fully on or off.
     */
    private Observable<String> observablePullingWifiBlueState(Long pollIntervalMill) {

        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        final WifiManager wifiManager = (WifiManager) mAppContext.getSystemService(Context.WIFI_SERVICE);

        // The immediate 0 tick makes the first check run at once instead of after one interval;
        // onBackpressureLatest drops ticks that pile up behind the main thread.
        return Observable.merge(Observable.interval(pollIntervalMill, TimeUnit.MILLISECONDS), Observable.just(0L))
                .onBackpressureLatest().observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<Long, Observable<String>>() {
                    @Override
                    public Observable<String> call(Long triger) {
                        StringBuilder stringBuilder = new StringBuilder();
                        String stateSplit = " ";
                        String state = stringBuilder
                                .append(bluetoothAdapter.getState())
                                .append(stateSplit)
                                .append(wifiManager.getWifiState())
                                .toString();
                        return Observable.just(state);
                    }
                })
                .distinctUntilChanged().filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String wifiBlueStateChange) {
                        // The filter reads the adapters again instead of parsing the string, so it
                        // checks the states as they are at that moment.
                        int blueState = bluetoothAdapter.getState();
                        int wifiState = wifiManager.getWifiState();
                        // 只在蓝牙和wifi处于开或关的稳定状态时放行
                        if ((blueState == BluetoothAdapter.STATE_ON || blueState == BluetoothAdapter.STATE_OFF) && (wifiState == WifiManager.WIFI_STATE_ENABLED || wifiState == WifiManager.WIFI_STATE_DISABLED)) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
    }

    /**
     * Stops any earlier poll first, then on each stable state change fetches WifiInfo when Wi-Fi
     * is enabled. With both adapters on it hides the status dialog and reruns checkWifiStatus;
     * otherwise it hides the 5 GHz tip and shows or updates the status dialog.
     */
    private void startWifiBluePullingRequest() {
        clearPullingObservable();
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        final WifiManager wifiManager = (WifiManager) mAppContext.getSystemService(Context.WIFI_SERVICE);
        Observable<WifiInfo> wifiInfoObservable = observablePullingWifiBlueState(500L)
                .flatMap(new Func1<String, Observable<WifiInfo>>() {
                    @Override
                    public Observable<WifiInfo> call(String s) {
                        WifiManager wifiManager = (WifiManager) mAppContext.getSystemService(Context.WIFI_SERVICE);
                        int wifiState = wifiManager.getWifiState();
                        if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                            return Observable.just(1).observeOn(AndroidSchedulers.mainThread())
                                    .flatMap(new Func1<Integer, Observable<WifiInfo>>() {
                                        @Override
                                        public Observable<WifiInfo> call(Integer integer) {
                                            return new WiFiHelper(mPActivity).getWifiInfoWithRetry(true, true, maxWifiInfoRetryCount, wifiInfoRetryIntervalSec);
                                        }
                                    });
                        } else {
                            // With Wi-Fi off there is no WifiInfo to fetch, so null is emitted and
                            // the subscriber reports "unknow ssid".
                            return Observable.just(null);
                        }
                    }
                });
        mPullingSubscription = wifiInfoObservable
                .subscribe(new Action1<WifiInfo>() {
                    @Override
                    public void call(WifiInfo wifiInfo) {
                        int mBlueStatus = bluetoothAdapter.getState();
                        int mWifiStatus = wifiManager.getWifiState();
                        String ssid = "unknow ssid";
                        if (wifiInfo != null && wifiInfo.getSSID() != null) {
                            ssid = Util.convertToNoQuotedString(wifiInfo.getSSID());
                        }
                        if (mBlueStatus == BluetoothAdapter.STATE_ON && mWifiStatus == WifiManager.WIFI_STATE_ENABLED) {
                            hideWifiBlueStatusDialog();
                            if (mWifiStatus == WifiManager.WIFI_STATE_ENABLED) {
                                // Because the poll emits only on changes, detection reruns each
                                // time the adapters return to both on, for example after Bluetooth
                                // is turned off and on again.
                                checkWifiStatus();
                            }
                        } else {
                            hideWifiNotSatisfiedTipDialog();
                            showWifiBlueStatusDialog(mBlueStatus, mWifiStatus, ssid);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error ends this poll's subscription, so after this one update the
                        // states are not polled again until startWifiBluePullingRequest runs in
                        // the next onStart.
                        int mBlueStatus = bluetoothAdapter.getState();
                        int mWifiStatus = wifiManager.getWifiState();
                        String ssid = "unknow ssid";
                        if (mBlueStatus == BluetoothAdapter.STATE_ON && mWifiStatus == WifiManager.WIFI_STATE_ENABLED) {
                            hideWifiBlueStatusDialog();
                            if (mWifiStatus == WifiManager.WIFI_STATE_ENABLED) {
                                checkWifiStatus();
                            }
                        } else {
                            hideWifiNotSatisfiedTipDialog();
                            showWifiBlueStatusDialog(mBlueStatus, mWifiStatus, ssid);
                        }
                    }
                });
    }

    private void clearPullingObservable() {
        if (mPullingSubscription != null && !mPullingSubscription.isUnsubscribed()) {
            mPullingSubscription.unsubscribe();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The poll runs only between onStart and onStop, so adapter changes made in settings are
        // picked up when the user returns.
        startWifiBluePullingRequest();
    }

    @Override
    protected void onStop() {
        super.onStop();
        clearPullingObservable();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearPullingObservable();
    }

    /**
     * WEP needs at least 5 characters, WPA, WPA2 and WPAWPA2 at least 8, OPEN accepts anything,
     * and a null or any other type throws; for example "abcde" is legal for WEP but not for WPA2.
     */
    private boolean checkPassword(String pwd, WiFiSecureType wiFiSecureType) throws UnknowWiFiSecureTypeException {

        if (wiFiSecureType == null) {
            throw new UnknowWiFiSecureTypeException();
        }

        boolean isPwdLegalClient = false;
        if (wiFiSecureType == WiFiSecureType.WEP) {
            isPwdLegalClient = pwd != null && pwd.length() >= 5;
        } else if (wiFiSecureType == WiFiSecureType.WPA
                || wiFiSecureType == WiFiSecureType.WPA2
                || wiFiSecureType == WiFiSecureType.WPAWPA2) {
            isPwdLegalClient = pwd != null && pwd.length() >= 8;
        } else if (wiFiSecureType == WiFiSecureType.OPEN) {
            isPwdLegalClient = true;
        } else {
            throw new UnknowWiFiSecureTypeException();
        }
        return isPwdLegalClient;
    }

    /**
     * Returns the capabilities of the first non-null entry whose SSID, with quotes removed, equals
     * the logger SSID, or null when none matches or the list is empty.
     */
    private String parseLoggerWifiCapabilities(List<ScanResult> scanResultList, String loggerSSID) {

        for (ScanResult scanResult : scanResultList) {
            if (scanResult != null) {
                if (scanResult.SSID != null && Util.convertToNoQuotedString(scanResult.SSID).equals(loggerSSID)) {
                    return scanResult.capabilities;
                }
            }
        }
        return null;
    }
}
