/*
 * Turns a language choice into a Locale applied to the application's resources.
 * convertLanguageCodeToLanguageIndex maps a two-letter code to the numeric index that
 * setApplicationLanguage expects, so its result can be passed straight on. Both use one table: 0
 * system, 1 Chinese, 2 English, 6 Spanish, 7 French, 10 Portuguese, 13 Polish, 14 Korean and 15
 * Vietnamese.
 */
package com.draradex.rrgf.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import com.draradex.basecomponent.util.LanguageUtil;

import java.util.Locale;

public class LanguageUtils {

    /**
     * Any index outside that table falls to English. The locale goes into the legacy field and
     * setLocale. On API 24 and later it also goes into a LocaleList that becomes the process
     * default, together with Locale.setDefault, so later locale-sensitive formatting follows it
     * too.
     */
    public static void setApplicationLanguage(Context context, int currAppLangCode) {
        Resources resources = context.getApplicationContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        Locale locale = Locale.getDefault();

        // Index 0 follows the system: on API 24 and later it uses the helper's preferred system
        // language, otherwise the JVM default.
        if (currAppLangCode == 0) { // System
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = LanguageUtil.getSystemPreferredLanguage(context);
            } else {
                locale = Locale.getDefault();
            }

        } else if (currAppLangCode == 1) { // Chinese
            locale = Locale.SIMPLIFIED_CHINESE;

        } else if (currAppLangCode == 2) { // English
            locale = Locale.ENGLISH;

        } else if (currAppLangCode == 10) { // 葡萄牙语
            locale = new Locale("pt");

        } else if (currAppLangCode == 6) { // 西班牙语
            locale = new Locale("es");

        } else if (currAppLangCode == 13) { // 波兰语
            locale = new Locale("pl");

        } else if (currAppLangCode == 15) { // 越南语
            locale = new Locale("vi");

        } else if (currAppLangCode == 14) { // 韩语
            locale = new Locale("ko");
        } else if (currAppLangCode == 7) { // 法语
            locale = new Locale("FR");
        } else {
            locale = Locale.ENGLISH;
        }

        config.locale = locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
            context.getApplicationContext().createConfigurationContext(config);
            Locale.setDefault(locale);
        }

        // updateConfiguration applies the change to the application Resources with its current
        // display metrics, so strings loaded from them afterwards use the new locale.
        resources.updateConfiguration(config, dm);
    }


    /**
     * Unlisted codes, including case variants like "EN", keep 0 and so follow the system language.
     */
    public static int convertLanguageCodeToLanguageIndex(String classicAppLangCode) {
        int currAppLangCode = 0; // 0: System(系统语言)  1: Chinese(中文)   2: English(英语)
        switch (classicAppLangCode) {
            case "en":  // English
                currAppLangCode = 2;
                break;
            case "zh":  // Chinese
                currAppLangCode = 1;
                break;
            case "pt":  // 葡萄牙语
                currAppLangCode = 10;
                break;
            case "es":  // 西语
                currAppLangCode = 6;
                break;
            case "vi":  // 越南语
                currAppLangCode = 15;
                break;
            case "pl":  // 波兰语
                currAppLangCode = 13;
                break;
            case "ko":  // 韩语
                currAppLangCode = 14;
                break;
            case "fr":  // 法语
                currAppLangCode = 7;
                break;
        }

        return currAppLangCode;
    }
}
