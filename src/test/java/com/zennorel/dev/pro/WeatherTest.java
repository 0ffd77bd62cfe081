/*
 * Tests the launcher's weather panel against the local feed set up by LauncherTestCase. It covers
 * fetches made at start, from the weather menu item, on the update timer and after a failed
 * request. It then checks how condition codes map to icons. The expected values come from the
 * feed's place table: the default location gives Springfield at 21°C with icon a30, 44418 gives
 * London at 12°C with a26, and 615702 gives Paris at -3°C with a32.
 */
package com.zennorel.dev.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennorel.dev.pro.weather.model.WeatherDataModel;

import java.time.Duration;

import org.junit.Test;

import weatherfeed.WeatherFeedStub;

public class WeatherTest extends LauncherTestCase {

    /**
     * All four checks run together, so a half-applied update fails; a GONE overlay shows the fetch
     * has finished.
     */
    private static void assertWeather(MainActivity activity, String city, String temperature, int icon) {
        assertEquals(city, ((TextView) activity.findViewById(R.id.location)).getText().toString());
        assertEquals(temperature, ((TextView) activity.findViewById(R.id.temperature)).getText().toString());
        ImageView weatherIcon = (ImageView) activity.findViewById(R.id.weather_icon);
        assertEquals(icon, shadowOf(weatherIcon.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, activity.findViewById(R.id.overlay).getVisibility());
    }

    @Test
    public void startAndWeatherItemFetchTheLocationBehindTheOverlay() {
        MainActivity activity = startLauncher().get();
        assertWeather(activity, "Springfield", "21°C", R.drawable.a30);

        // The new location only reaches the stored preferences; nothing is shown until the menu
        // item asks for a fetch.
        prefs().edit().putString(MainActivity.KEY_LOCATION_NUM, "44418").commit();
        menu().performIdentifierAction(R.id.menu_weather, 0);
        // Running a single main-looper task lets the test see the overlay while the fetch is still
        // pending; idle then completes it.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.overlay).getVisibility());
        idle();
        assertWeather(activity, "London", "12°C", R.drawable.a26);
    }

    @Test
    public void fahrenheitWhenTheUnitIsNotCelsius() {
        prefs().edit().putString(MainActivity.KEY_TEMP_FMT, "1").commit();
        MainActivity activity = startLauncher().get();
        // The feed converts 21°C to 21 × 9 / 5 + 32 = 69.8, which rounds to 70°F.
        assertWeather(activity, "Springfield", "70°F", R.drawable.a30);
    }

    @Test
    public void refreshesEveryUpdateInterval() {
        // With "60", nothing changes after 59 minutes, and the new location shows at the 60th
        // minute.
        prefs().edit().putString(MainActivity.KEY_TIME_UPDATE, "60").commit();
        MainActivity activity = startLauncher().get();
        // The location changes after start, so only a scheduled refresh can pick it up.
        prefs().edit().putString(MainActivity.KEY_LOCATION_NUM, "615702").commit();
        idleFor(Duration.ofMinutes(59));
        assertWeather(activity, "Springfield", "21°C", R.drawable.a30);
        idleFor(Duration.ofMinutes(1));
        assertWeather(activity, "Paris", "-3°C", R.drawable.a32);
    }

    @Test
    public void aFailedFetchKeepsTheWeatherShownAndTheCycleGoesOn() throws Exception {
        MainActivity activity = startLauncher().get();
        // After fetching location "1" the display must still show Springfield, so a reply without
        // weather leaves the shown weather as it was.
        prefs().edit().putString(MainActivity.KEY_LOCATION_NUM, "1").commit();
        select(activity, R.id.menu_weather);
        assertWeather(activity, "Springfield", "21°C", R.drawable.a30);

        // A feed started and stopped at once gives a URL where nothing listens, so the request
        // fails at connection rather than getting an error reply.
        WeatherFeedStub gone = new WeatherFeedStub();
        gone.stop();
        System.setProperty(WeatherDataModel.KEY_WEATHER_URL, gone.getUrl());
        try {
            prefs().edit().putString(MainActivity.KEY_LOCATION_NUM, "44418").commit();
            select(activity, R.id.menu_weather);
            assertWeather(activity, "Springfield", "21°C", R.drawable.a30);
        } finally {
            // Restoring the shared feed's URL in finally keeps other tests working even when an
            // assertion above fails.
            System.setProperty(WeatherDataModel.KEY_WEATHER_URL, feed.getUrl());
        }
        // 180 minutes is the default interval; London appearing proves the failed fetch did not
        // stop the refresh cycle.
        idleFor(Duration.ofMinutes(180));
        assertWeather(activity, "London", "12°C", R.drawable.a26);
    }

    @Test
    public void everyConditionCodeHasTheIconOfItsNearestCondition() {
        MainActivity activity = startLauncher().get();
        assertEquals(R.drawable.a32, activity.getImageByCode("36"));
        assertEquals(R.drawable.a45, activity.getImageByCode("4"));
        assertEquals(R.drawable.a3200, activity.getImageByCode("3200"));
        // Codes 2 to 47 must never fall back to the a0 icon.
        for (int code = 2; code <= 47; code++) {
            assertNotEquals(R.drawable.a0, activity.getImageByCode(String.valueOf(code)));
        }
    }
}
