/*
 * Lets JavaScript drive native screens: it starts activities by class name, opens routed screens
 * for scanning, web pages and device configuration, sets the app language, and reads back an
 * intent extra. Each language-setting entry point goes through setApplicationLanguage, which
 * applies the language and also stores its index. startConfig first resets and refills per-scene
 * manual URLs in shared preferences, then fills the WiFiLoggerDataInstance singleton, and only
 * then routes, so those values are written before the configuration screen is launched.
 */
package com.draradex.rrgf.module.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.draradex.basecomponent.constant.SharedPreKey;
import com.draradex.commonutil.apputil.SharedPrefUtil;
import com.draradex.configlib.help.WiFiLoggerDataInstance;
import com.draradex.configlib.utils.SystemUtils;
import com.draradex.rrgf.utils.LanguageUtils;

/**
 * Native navigation module exposed to JS.
 */
public class NavigationModule extends ReactContextBaseJavaModule {

	/**
	 * Holds the React application context, used here for shared preferences, language changes and
	 * manifest metadata rather than for starting activities.
	 */
	private Context context;

	public NavigationModule(ReactApplicationContext reactContext) {
		super(reactContext);
		context = reactContext;
	}

	@ReactMethod
	public void startActivityFromJS(String actName, String params) {
		try {
			// Starting a screen needs a live activity; with none attached the call is dropped
			// without any error reaching JS.
			Activity currentActivity = getCurrentActivity();
			if (currentActivity == null) {
				return;
			}
			// actName must be a fully qualified class name; an unknown name throws
			// ClassNotFoundException, which the catch rethrows to JS with the cause message
			// appended.
			Class toActivity = Class.forName(actName);
			Intent intent = new Intent(currentActivity, toActivity);
			// The params string is handed over unparsed under the extra key "params".
			intent.putExtra("params", params);
			currentActivity.startActivity(intent);
		} catch (Exception e) {
			throw new JSApplicationIllegalArgumentException("\u4e0d\u80fd\u6253\u5f00Activity : " + e.getMessage());
		}
	}

	@ReactMethod
	public void setLanguage(String language) {
		setApplicationLanguage(language);
	}

	@ReactMethod
	public void startLocalModle(String language) {
		setApplicationLanguage(language);
		// The language is applied before navigating so the scan screen opens in it.
		ARouter.getInstance().build("/com/draradex/rrgf/activity/scanActivity", "main").navigation();
	}

	@ReactMethod
	public void startConfig(String loggerSn, String brand, String model, String productVersion, String firmwareVersion, String language, String uid, ReadableArray files) {
		// store manual document/video urls per scene before configuring
		SharedPrefUtil.putString(context,"wifiAP_DOC","");
		SharedPrefUtil.putString(context,"wifiAP_VIDEO","");
		SharedPrefUtil.putString(context,"bluetoothManual_DOC","");
		SharedPrefUtil.putString(context,"bluetoothManual_VIDEO","");
		// Resetting the four known keys first means a scene missing from files ends up empty
		// instead of keeping an earlier URL. Keys are scene plus "_DOC" or "_VIDEO", so scene
		// "wifiAP" with type "DOC" writes wifiAP_DOC; entries lacking any of the three keys, or
		// with another type, are skipped.
		for (int i = 0; i < files.size(); i++) {
			ReadableMap item = files.getMap(i);
			if (item.hasKey("type") && item.hasKey("fileUrl") && item.hasKey("scene")) {
				String type = item.getString("type");
				String fileUrl = item.getString("fileUrl");
				String scene = item.getString("scene");
				if ("DOC".equals(type)) {
					SharedPrefUtil.putString(context,scene+"_DOC",fileUrl);
				} else if ("VIDEO".equals(type)) {
					SharedPrefUtil.putString(context,scene+"_VIDEO",fileUrl);
				}
			}
		}

		setApplicationLanguage(language);
		WiFiLoggerDataInstance.getInstance().setDeviceType("\u91c7\u96c6\u5668");
		// A null model or version is stored as an empty string. loggerSn and uid are stored as given.
		WiFiLoggerDataInstance.getInstance().setDeviceModel( null == model ? "" : model);
		WiFiLoggerDataInstance.getInstance().setDeviceHardwareVersion( null == productVersion ? "" : productVersion);
		WiFiLoggerDataInstance.getInstance().setFirmwareVersion( null == firmwareVersion ? "" : firmwareVersion);
		WiFiLoggerDataInstance.getInstance().setDeviceSn(loggerSn);
		WiFiLoggerDataInstance.getInstance().setUid(uid);
		// The app market value is read from the TD_CHANNEL_ID entry of the application's manifest
		// metadata.
		WiFiLoggerDataInstance.getInstance().setAppMarket(SystemUtils.getStringMetaFromApplication(context, "TD_CHANNEL_ID"));

		// pick the configuration flow by brand
		if (null != brand && brand.equals("Growatt")) {
			ARouter.getInstance().build("/com/draradex/configlib/activity/GrowattConfigFirstActivity", "configlib").withString("loggerSn", loggerSn).navigation();
		} else if (null != brand && brand.equals("LSW")) {
			// Only this branch sets isRecommendSmartlink to true.
			ARouter.getInstance().build("/com/draradex/configlib/activity/ApModeWiFiFormDataActivity", "configlib")
					.withString("loggerSn", loggerSn)
					.withBoolean("isRecommendSmartlink",true)
					.withString("configType","ap")
					.navigation();
		} else if (null != brand && brand.equals("smartblelink")) {
			ARouter.getInstance().build("/com/draradex/configlib/activity/SmartBleLinkWiFiFormActivity", "configlib").withString("configType","smartblelink").withString("loggerSn", loggerSn).navigation();
		}else {
			// A null brand, or any brand not matching exactly with case, lands here: the same AP
			// form as the second branch but without isRecommendSmartlink.
			ARouter.getInstance().build("/com/draradex/configlib/activity/ApModeWiFiFormDataActivity", "configlib")
					.withString("loggerSn", loggerSn)
					.withString("configType","ap")
					.navigation();
		}
	}

	@ReactMethod
	public void navToWebView(ReadableMap data) {

		String url = null;
		// Without a url key, url stays null and the web view screen is still opened with a null
		// url extra.
		if (data.hasKey("url")) {
			url = data.getString("url");
		}
		ARouter.getInstance().build("/com/draradex/rrgf/activity/WebViewActivity", "main").withString("url", url).navigation();
	}

	/**
	 * Converts the code to an index, applies it to the context and stores that same index under
	 * SharedPreKey.LAN; being public but not a ReactMethod, it is callable only from native code.
	 */
	public void setApplicationLanguage(String language) {
		int lanCode = LanguageUtils.convertLanguageCodeToLanguageIndex(language);
		LanguageUtils.setApplicationLanguage(context, lanCode);
		SharedPrefUtil.putInt(context, SharedPreKey.LAN, lanCode);
	}

	/**
	 * Passes the current activity's "data" extra back to JS.
	 */
	@ReactMethod
	public void dataToJS(Callback successCallback, Callback errorCallback) {
		try {
			// With no current activity this throws, and the catch passes the message to
			// errorCallback; a null or empty extra sends a fixed placeholder through
			// successCallback.
			String data = getCurrentActivity().getIntent().getStringExtra("data");
			successCallback.invoke(TextUtils.isEmpty(data) ? "\u6ca1\u6709\u6570\u636e" : data);
		} catch (Exception e) {
			errorCallback.invoke(e.getMessage());
		}

	}

	@Override
	public String getName() {
		// JS looks the module up by this exact name, spelling included, so changing it breaks
		// every caller.
		return "NativeNavigateMoudle";
	}
}
