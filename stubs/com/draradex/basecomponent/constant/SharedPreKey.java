// Stand-in for the maker's basecomponent library (not published): preference keys.
package com.draradex.basecomponent.constant;

public class SharedPreKey {
    /** The language code the user chose (LanguageUtils' codes, 0 = system). */
    public static final String LAN = "LAN";
    /** The language code that matches the device's language. */
    public static final String LAN_DEFAULT = "LAN_DEFAULT";
}
