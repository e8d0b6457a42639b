/*
 * Checks the weather lookups under a plain Application, which only needs resources. A combined
 * code such as "sunny-cloudy" resolves to the cloudy icon and the "Cloudy" text, an unknown code
 * gives icon -1, and a null code gives "Unknown".
 */
package com.draradex.rrgf.module.mpchart;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sunbeat.home.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WeatherHelperTest {

    @Test
    public void weatherTextPicksIconAndDescriptionInFixedOrder() {
        Context context = RuntimeEnvironment.getApplication();
        // Both words appear in the code, yet cloudy wins, so the lookup tests its cases in a fixed
        // order rather than taking the first word.
        assertEquals(R.mipmap.ico_weather_cloudy, WeatherHelper.getWeatherIcon("sunny-cloudy"));
        assertEquals("Cloudy", WeatherHelper.getWeatherDesc(context, "sunny-cloudy"));
        assertEquals(-1, WeatherHelper.getWeatherIcon("windy"));
        assertEquals("Unknown", WeatherHelper.getWeatherDesc(context, null));
    }
}
