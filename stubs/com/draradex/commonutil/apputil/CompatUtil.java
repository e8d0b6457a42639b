// Stand-in for the maker's commonutil library (not published): system settings intents.
package com.draradex.commonutil.apputil;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class CompatUtil {
    /** Opens the system's Wi-Fi settings. */
    public static Intent openWiFiSettings() {
        return new Intent(Settings.ACTION_WIFI_SETTINGS);
    }

    /** Opens the system's settings page of the app packageName, where its permissions are. */
    public static Intent openApplicationSettings(String packageName) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
    }
}
