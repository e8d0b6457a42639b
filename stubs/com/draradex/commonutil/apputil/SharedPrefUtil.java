// Stand-in for the maker's commonutil library (not published): SharedPreferences helpers.
package com.draradex.commonutil.apputil;

import android.content.Context;
import android.content.SharedPreferences;

/** Values live in the preferences file "config" unless a file is named. */
public class SharedPrefUtil {
    private static final String FILE = "config";

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context, FILE).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return prefs(context, FILE).getInt(key, 0);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context, FILE).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context, FILE).getLong(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        putString(context, FILE, key, value);
    }

    public static void putString(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    /** "" when the key holds no value. */
    public static String getString(Context context, String key) {
        return getString(context, FILE, key, "");
    }

    public static String getString(Context context, String file, String key, String defValue) {
        return prefs(context, file).getString(key, defValue);
    }
}
