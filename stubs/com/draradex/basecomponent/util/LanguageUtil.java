// Stand-in for the maker's basecomponent library (not published): language helpers.
package com.draradex.basecomponent.util;

import android.content.Context;
import android.content.res.Resources;

import java.util.Locale;

public class LanguageUtil {
    /** The user's first language in the device settings, whatever the app has applied. */
    public static Locale getSystemPreferredLanguage(Context context) {
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }
}
