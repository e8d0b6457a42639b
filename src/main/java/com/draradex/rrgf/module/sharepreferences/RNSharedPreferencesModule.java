package com.draradex.rrgf.module.sharepreferences;

import com.draradex.commonutil.apputil.SharedPrefUtil;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * Lets JS write and read string values in the preferences file "rn", where native code reads them
 * (AddTokenInterceptor reads "token").
 */
public class RNSharedPreferencesModule extends ReactContextBaseJavaModule {
    private static final String FILE = "rn";

    public RNSharedPreferencesModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SharedPreferences";
    }

    @ReactMethod
    public void setItem(String key, String value) {
        SharedPrefUtil.putString(getReactApplicationContext(), FILE, key, value);
    }

    /** Calls back with the stored value, or null when there is none. */
    @ReactMethod
    public void getItem(String key, Callback callback) {
        callback.invoke(SharedPrefUtil.getString(getReactApplicationContext(), FILE, key, null));
    }
}
