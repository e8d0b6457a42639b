/*
 * Maps a weather keyword string to an icon resource id and to a localized description. Both
 * methods test the same substrings in the same order, so the icon and the text for a given input
 * come from matching branches.
 */
package com.draradex.rrgf.module.mpchart;

import android.content.Context;

import com.sunbeat.home.R;

public class WeatherHelper {

    /**
     * Returns -1 when weather is null or matches no keyword, so callers must check for it before
     * using the result as a resource id.
     */
    public static int getWeatherIcon(String weather) {
        int icon = -1;
        if (weather != null) {
            // The first substring match wins; for example, "cloudy-thunder" yields the cloudy icon
            // because "cloudy" is tested first.
            if (weather.contains("cloudy")) {
                icon = R.mipmap.ico_weather_cloudy;
            } else if (weather.contains("sunny")) {
                icon = R.mipmap.ico_weather_sunny;
            } else if (weather.contains("foggy")) {
                icon = R.mipmap.ico_weather_foggy;
            } else if (weather.contains("snow-s")) {
                icon = R.mipmap.ico_weather_snow_s;
            } else if (weather.contains("rainy-s")) {
                icon = R.mipmap.ico_weather_rainy_s;
            } else if (weather.contains("rainy-l")) {
                icon = R.mipmap.ico_weather_rainy_l;
            } else if (weather.contains("thunder")) {
                icon = R.mipmap.ico_weather_thunder;
            }
        }
        return icon;
    }

    public static String getWeatherDesc(Context context, String weather) {
        // The weather_helper_text1 string is the result for null input and, through the final
        // else, for unmatched input; context is dereferenced before the null check, so it must be
        // non-null.
        String desc = context.getString(R.string.weather_helper_text1);
        if (weather == null) {
            return desc;
        }
        // Where getWeatherIcon returns -1 for unmatched text, this method still returns the
        // weather_helper_text1 string.
        if(weather.contains("cloudy")) {
            desc = context.getString(R.string.weather_helper_text2);
        } else if(weather.contains("sunny")) {
            desc = context.getString(R.string.weather_helper_text3);
        } else if(weather.contains("foggy")) {
            desc = context.getString(R.string.weather_helper_text4);
        } else if(weather.contains("snow-s")) {
            desc = context.getString(R.string.weather_helper_text5);
        } else if(weather.contains("rainy-s")) {
            desc = context.getString(R.string.weather_helper_text6);
        } else if(weather.contains("rainy-l")) {
            desc = context.getString(R.string.weather_helper_text7);
        } else if(weather.contains("thunder")) {
            desc = context.getString(R.string.weather_helper_text8);
        } else {
            desc = context.getString(R.string.weather_helper_text1);
        }
        return desc;
    }
}
