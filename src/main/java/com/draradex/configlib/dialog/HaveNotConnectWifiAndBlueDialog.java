/*
 * Shows a full-screen, non-dismissable checklist with a Bluetooth section and a Wi-Fi section,
 * each displaying either an animated setup tip with a button into system settings or a
 * confirmation, the Wi-Fi one with the current SSID. Initial states come from the fragment
 * arguments blueState, wifiState and currentWifiSSID; a state of -1 is replaced by a live system
 * query the first time it is checked and then kept. notifyUiChanged redraws both sections from the
 * stored values, and the setters only store, so the host calls them and then notifyUiChanged. The
 * back key is swallowed; only the back button reports, through ActionListener.
 */
package com.draradex.configlib.dialog;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draradex.basecomponent.constant.SharedPreKey;
import com.draradex.commonutil.apputil.CompatUtil;
import com.draradex.commonutil.apputil.SharedPrefUtil;
import com.draradex.commonutil.viewutil.MeasureUtils;
import com.draradex.commonutil.viewutil.SizeUtils;
import com.draradex.commonwidget.Dialog.BaseFragmentDialog;
import com.draradex.commonwidget.widget.SubButton;
import com.draradex.commonwidget.widget.SubImageButton;
import com.draradex.configlib.R;

import pl.droidsonroids.gif.GifImageView;

public class HaveNotConnectWifiAndBlueDialog extends BaseFragmentDialog {
    private LinearLayout mlyWifiGifTip;
    private LinearLayout mlyWifiConfirmTip;
    private SubButton mBtnNextWifi;
    private SubButton mBtnNextBle;
    private LinearLayout mlyBleGifTip;
    private SubImageButton mBtnBack;
    private TextView mTvWiFiSSID;
    /**
     * -1 means unknown and triggers a system query in checkBleIsOpen or checkWifiIsOpen; any other
     * value is used as is.
     */
    private int mBlueState = -1;
    private int mWifiState = -1;

    private String mCurrentWifiSSID;
    private GifImageView mGifImageviewWifi;
    private TextView mTvWifiTitle;
    private GifImageView mGifImageviewBle;
    private TextView mTvBleTitle;
    private ActionListener mActionListener;
    private Context mCtx;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        configDialog();
        mCtx = getContext();
        View view = inflater.inflate(R.layout.configlib_smartblelink_tip_activity, null);
        int screenWidth = MeasureUtils.getScreenWidth(mCtx);
        view.setMinimumWidth(screenWidth - 2 * SizeUtils.dip2px(getContext(), 30));
        mGifImageviewWifi = (GifImageView) view.findViewById(R.id.gifImageviewWifi);
        mTvWifiTitle = (TextView) view.findViewById(R.id.tvWifiTitle);
        mlyWifiGifTip = (LinearLayout) view.findViewById(R.id.lyWifiGifTip);
        mlyWifiConfirmTip = (LinearLayout) view.findViewById(R.id.lyWifiConfirmTip);
        mBtnNextWifi = (SubButton) view.findViewById(R.id.btnNextWifi);
        mTvWiFiSSID = (TextView) view.findViewById(R.id.tvWifiConnected);
        mGifImageviewBle = (GifImageView) view.findViewById(R.id.gifImageviewBle);
        mTvBleTitle = (TextView) view.findViewById(R.id.tvBleTitle);
        mlyBleGifTip = (LinearLayout) view.findViewById(R.id.lyBleGifTip);
        mBtnNextBle = (SubButton) view.findViewById(R.id.btnNextBle);
        mBtnBack = (SubImageButton) view.findViewById(R.id.btnBack);

        mBtnNextWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens system settings on top while the dialog stays open; the dialog does not
                // refresh itself on return.
                Intent wifiSettingsIntent = CompatUtil.openWiFiSettings();
                startActivity(wifiSettingsIntent);
            }
        });

        mBtnNextBle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent bleSettingsIntent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivity(bleSettingsIntent);
            }
        });

        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionListener != null) {
                    mActionListener.onBackClicked();
                }

            }
        });

        // Returning true for back consumes it, so back never closes the dialog; other keys pass
        // through.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });


        // Bundle.getInt returns 0 for a missing key, not -1, so absent arguments skip the system
        // query; getArguments must be non-null here.
        mBlueState = getArguments().getInt("blueState");
        mWifiState = getArguments().getInt("wifiState");
        mCurrentWifiSSID = getArguments().getString("currentWifiSSID");
        // Runs after every view field is bound, since the show methods write into them.
        notifyUiChanged();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // requestFeature must precede super.onActivityCreated, where the dialog's content view
        // gets set; after that the call throws.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // MATCH_PARENT in both directions makes the window cover the screen.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void configDialog() {
        setCanCancelByBackKey(false);
        setCanCancelonTouchOutSide(false);
    }

    public void setBlueState(int blueState) {
        this.mBlueState = blueState;
    }

    public void setWifiState(int wifiState) {
        this.mWifiState = wifiState;
    }

    public void setCurrentWifiSSID(String currentWifiSSID) {
        this.mCurrentWifiSSID = currentWifiSSID;
    }

    /**
     * Each section is decided on its own: state off shows the GIF tip, on shows the confirmation.
     * Example: wifiState WIFI_STATE_ENABLED with blueState STATE_OFF gives the Bluetooth GIF tip
     * and the Wi-Fi confirmation with the stored SSID.
     */
    public void notifyUiChanged() {
        if (checkBleIsOpen() && checkWifiIsOpen()) {
            showBleConfirm();
            showWifiConfirm(getCurrentWifiSSID());
        } else {
            if (!checkBleIsOpen()) {
                showBleGifTip();
            } else {
                showBleConfirm();
            }
            if (!checkWifiIsOpen()) {
                showWifiGifTip();
            } else {
                showWifiConfirm(getCurrentWifiSSID());
            }
        }
    }

    private void showWifiGifTip() {
        mTvWifiTitle.setText(getString(R.string.configlib_smartblelink_3));
        mlyWifiGifTip.setVisibility(View.VISIBLE);
        mlyWifiConfirmTip.setVisibility(View.GONE);
        showWifiGif();
    }


    /**
     * A null or empty SSID is shown as a blank line.
     */
    private void showWifiConfirm(String wifiSSID) {
        mTvWifiTitle.setText(getString(R.string.configlib_smartblelink_7));
        mlyWifiGifTip.setVisibility(View.GONE);
        mlyWifiConfirmTip.setVisibility(View.VISIBLE);
        mTvWiFiSSID.setText(TextUtils.isEmpty(wifiSSID) ? "" : wifiSSID);
    }

    private void showBleGifTip() {
        mTvBleTitle.setText(getString(R.string.configlib_smartblelink_5));
        mlyBleGifTip.setVisibility(View.VISIBLE);
        showBleGif();
    }

    /**
     * Bluetooth has no confirmation block; hiding the GIF tip and changing the title is the whole
     * confirmed state.
     */
    private void showBleConfirm() {
        mTvBleTitle.setText(getString(R.string.configlib_smartblelink_8));
        mlyBleGifTip.setVisibility(View.GONE);
    }

    /**
     * A stored value of 1 selects the _zh drawables in the GIF methods and any other value the _en
     * ones; before onCreateView sets mCtx it returns 2, which takes the _en branch.
     */
    private int getLanguage() {
        if (mCtx != null) {
            return SharedPrefUtil.getInt(mCtx, SharedPreKey.LAN);
        }
        return 2;
    }

    private void showBleGif() {
        if (getLanguage() == 1) {
            mGifImageviewBle.setImageResource(R.drawable.ic_bleconfig_blue_setting_tip_zh);
        } else {
            mGifImageviewBle.setImageResource(R.drawable.ic_bleconfig_blue_setting_tip_en);
        }
    }

    private void showWifiGif() {
        if (getLanguage() == 1) {
            mGifImageviewWifi.setImageResource(R.drawable.ic_bleconfig_wifi_setting_tip_zh);
        } else {
            mGifImageviewWifi.setImageResource(R.drawable.ic_bleconfig_wifi_setting_tip_en);
        }
    }

    private String getCurrentWifiSSID() {
        return mCurrentWifiSSID;
    }

    /**
     * Only WIFI_STATE_ENABLED counts as open, so enabling or unknown states show the tip; the
     * first query result is cached in mWifiState until setWifiState replaces it.
     */
    private boolean checkWifiIsOpen() {
        if (mWifiState == -1) {
            WifiManager wm = (WifiManager) mCtx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            mWifiState = wm.getWifiState();
        }
        return mWifiState == WifiManager.WIFI_STATE_ENABLED;
    }

    private boolean checkBleIsOpen() {
        if (mBlueState == -1) {
            // A device without Bluetooth has no adapter; its Bluetooth counts as off.
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            mBlueState = adapter != null ? adapter.getState() : BluetoothAdapter.STATE_OFF;
        }
        // Only STATE_ON counts; STATE_TURNING_ON still shows the tip.
        return mBlueState == BluetoothAdapter.STATE_ON;
    }

    public void setActionListener(ActionListener actionListener) {
        this.mActionListener = actionListener;
    }

    /**
     * Sole callback; the dialog does not dismiss itself on back, so the host decides what happens.
     */
    public interface ActionListener {
        void onBackClicked();
    }
}
