// Stand-in for the maker's rxnetaction library (not published): Wi-Fi name helpers.
package com.draradex.rxnetaction.wifi;

public class Util {
    /** The name without the surrounding quotes Android puts around a Wi-Fi name: "\"Home\"" gives Home. */
    public static String convertToNoQuotedString(String string) {
        if (string != null && string.length() > 1 && string.startsWith("\"") && string.endsWith("\"")) {
            return string.substring(1, string.length() - 1);
        }
        return string;
    }
}
