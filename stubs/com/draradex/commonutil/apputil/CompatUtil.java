// Stand-in for the maker's commonutil library (not published): system settings intents.
package com.draradex.commonutil.apputil;

import android.content.Intent;
import android.provider.Settings;

public class CompatUtil {
    /** Opens the system's Wi-Fi settings. */
    public static Intent openWiFiSettings() {
        return new Intent(Settings.ACTION_WIFI_SETTINGS);
    }
}
