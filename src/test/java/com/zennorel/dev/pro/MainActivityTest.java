/*
 * Exercises MainActivity end to end. It checks the pages, clock, date and weather shown at start
 * and the action bar items with the settings that hide them. It also checks volume, the status bar
 * item, edit mode, search, the wallpaper and settings launches, and the stopping and restarting of
 * the clock and weather cycle. Each case starts a fresh launcher and reads views, the action bar
 * menu, toasts, started intents and the shared settings. Several cases set MainActivity's fields
 * or static views directly to reach a state before acting.
 */
package com.zennorel.dev.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ISearchManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.zennorel.dev.pro.preferences.TVLauncherPreferences;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MainActivityTest extends LauncherTestCase {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startsOnHomeWithThreePagesMenuClockDateAndWeather() {
        MainActivity activity = startLauncher().get();
        // Page 1 of three is shown first, with page 0 on one side and the all-apps page 2 on the
        // other.
        assertEquals(1, MainActivity.mViewPager.getCurrentItem());
        assertEquals(3, MainActivity.mViewPager.getAdapter().getCount());
        assertEquals(10, menu().size());
        // The default time pattern gives two-digit hours and minutes, and the default date reads
        // day.month.year.
        assertTrue(text(activity, R.id.digitalTimeText).matches("\\d\\d:\\d\\d"));
        assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(new Date()), text(activity, R.id.digitalDateText));
        // The city comes from the feed answer fetched at start.
        assertEquals("Springfield", text(activity, R.id.location));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fav_TOPLEFT_BIG).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sfav_TOPLEFT_BIG).getVisibility());
    }

    @Test
    public void clockTicksEverySecondInTheChosenPatternAndDateIsRedrawnOnResume() {
        ActivityController<MainActivity> controller = startLauncher();
        // Time format "1" adds AM or PM, and date format "3" gives the weekday, day and month
        // name; both are read again on resume.
        prefs().edit().putString(MainActivity.KEY_TIMEFORMAT, "1").putString(MainActivity.KEY_DATEFORMAT, "3").commit();
        controller.pause().resume();
        idle();
        assertTrue(text(controller.get(), R.id.digitalTimeText).matches("\\d\\d:\\d\\d (AM|PM)"));
        assertEquals(new SimpleDateFormat("EEEE, d MMMM").format(new Date()), text(controller.get(), R.id.digitalDateText));

        // Clearing the text and letting one second pass shows that the clock rewrites it every
        // second in the new pattern.
        controller.get().mTime.setText("");
        idleFor(Duration.ofSeconds(1));
        assertTrue(text(controller.get(), R.id.digitalTimeText).matches("\\d\\d:\\d\\d (AM|PM)"));
    }

    @Test
    public void appsItemMovesBetweenPagesAndPageTwoHidesClockWeatherAndItems() {
        MainActivity activity = startLauncher().get();
        // From page 1 the apps item moves to page 2 and hides the clock, date, weather and the
        // items that only serve the home pages.
        select(activity, R.id.menu_apps);
        assertEquals(2, MainActivity.mViewPager.getCurrentItem());
        for (int id : new int[] {R.id.digitalTimeText, R.id.digitalDateText, R.id.location, R.id.temperature, R.id.weather_icon}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        for (int id : new int[] {R.id.menu_search, R.id.menu_edit, R.id.menu_volume_more, R.id.menu_volume_less, R.id.menu_hidebar}) {
            assertFalse(menu().findItem(id).isVisible());
        }

        select(activity, R.id.menu_apps);
        assertEquals(1, MainActivity.mViewPager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.digitalTimeText).getVisibility());
        assertTrue(menu().findItem(R.id.menu_edit).isVisible());

        // From page 0 the item also goes to page 2, so only page 2 sends it back to page 1.
        MainActivity.mViewPager.setCurrentItem(0, false);
        select(activity, R.id.menu_apps);
        assertEquals(2, MainActivity.mViewPager.getCurrentItem());
    }

    @Test
    public void actionBarSettingsHideTheirItems() {
        MainActivity activity = startLauncher().get();
        prefs().edit().putBoolean(MainActivity.KEY_AB_VOLUME_PREFERENCE, false)
                .putBoolean(MainActivity.KEY_AB_HIDEBAR_PREFERENCE, false)
                .putBoolean(MainActivity.KEY_AB_EDIT_PREFERENCE, false)
                .putBoolean(MainActivity.KEY_AB_SEARCH_PREFERENCE, false)
                .putBoolean(MainActivity.KEY_AB_APPS_PREFERENCE, false).commit();
        // Rebuilding the menu applies the settings; the weather item must stay visible.
        activity.invalidateOptionsMenu();
        idle();
        Menu menu = menu();
        for (int id : new int[] {R.id.menu_volume_more, R.id.menu_volume_less, R.id.menu_hidebar, R.id.menu_edit, R.id.menu_search, R.id.menu_apps}) {
            assertFalse(menu.findItem(id).isVisible());
        }
        assertTrue(menu.findItem(R.id.menu_weather).isVisible());
    }

    @Test
    public void volumeItemsRaiseAndLowerTheMusicVolume() {
        MainActivity activity = startLauncher().get();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Starting at 3, one raise gives 4 and two lowers give 2.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        select(activity, R.id.menu_volume_more);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        select(activity, R.id.menu_volume_less);
        select(activity, R.id.menu_volume_less);
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void statusBarItemNeedsRootAndThenAlternatesShowAndHide() {
        MainActivity activity = startLauncher().get();
        // Sets the result of the root check directly, so no real check runs.
        activity.mHasRootBeenChecked = true;
        activity.mIsDeviceRooted = false;
        select(activity, R.id.menu_hidebar);
        assertEquals("You are not rooted", ShadowToast.getTextOfLatestToast());

        activity.mIsDeviceRooted = true;
        select(activity, R.id.menu_hidebar);
        // On a rooted device the first press stores "1" and the toast offers the opposite action.
        assertEquals("Show statusbar", ShadowToast.getTextOfLatestToast());
        assertEquals("1", prefs().getString(MainActivity.KEY_HIDEACTIONBAR_PREFERENCE, null));

        // Called without frames, so the action view is still present when checked; it must be gone
        // after three seconds.
        menu().performIdentifierAction(R.id.menu_hidebar, 0);
        assertEquals("Hide statusbar", ShadowToast.getTextOfLatestToast());
        assertEquals("0", prefs().getString(MainActivity.KEY_HIDEACTIONBAR_PREFERENCE, null));
        assertNotNull(menu().findItem(R.id.menu_hidebar).getActionView());
        idleFor(Duration.ofSeconds(3));
        assertNull(menu().findItem(R.id.menu_hidebar).getActionView());
    }

    @Test
    public void editItemShowsEditControlsOfBothPagesAndOkHidesThemLeavingLabelsAsSwitched() {
        MainActivity activity = startLauncher().get();
        select(activity, R.id.menu_edit);
        assertTrue(activity.mIsInEditMode);
        for (int id : new int[] {R.id.CBIGTOPLEFT_E, R.id.CBIGBOTTOMRIGHT_E, R.id.sCBIGTOPLEFT_E, R.id.sCBIGBOTTOMRIGHT_E,
                R.id.seekBar1, R.id.sseekBar1, R.id.textView1, R.id.stextView1, R.id.app_name_switch, R.id.sapp_name_switch}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        // In edit mode, tiles with no app show "(unknown)" as their label.
        assertEquals("(unknown)", text(activity, R.id.CBIGTOPLEFT_T));
        assertEquals("(unknown)", text(activity, R.id.sCBIGBOTTOMRIGHT_T));
        assertEquals(R.drawable.menu_ok, shadowOf(menu().findItem(R.id.menu_edit).getIcon()).getCreatedFromResId());

        // Turns page 0's labels on before leaving edit mode, so after OK only page 0 keeps its
        // labels shown.
        activity.findViewById(R.id.sapp_name_switch).performClick();
        select(activity, R.id.menu_edit);
        assertFalse(activity.mIsInEditMode);
        assertEquals(View.GONE, activity.findViewById(R.id.CBIGTOPLEFT_E).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sseekBar1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.CBIGTOPLEFT_T).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sCBIGTOPLEFT_T).getVisibility());
        assertEquals(R.drawable.ic_menu_edit_ab, shadowOf(menu().findItem(R.id.menu_edit).getIcon()).getCreatedFromResId());
    }

    @Test
    public void searchItemAndLetterKeysOpenTheSearchView() {
        MainActivity activity = startLauncher().get();
        // The host's search service, which lists no global search provider here.
        SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
        ReflectionHelpers.setField(searchManager, "mService", Proxy.newProxyInstance(
                ISearchManager.class.getClassLoader(), new Class<?>[] {ISearchManager.class},
                (proxy, method, args) -> method.getReturnType() == List.class ? new ArrayList<>() : null));
        select(activity, R.id.menu_search);
        assertTrue(MainActivity.search.isActionViewExpanded());
        MainActivity.search.collapseActionView();

        // A letter key pressed outside the search view opens it with that letter as the query.
        activity.onKeyDown(KeyEvent.KEYCODE_N, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_N));
        assertTrue(MainActivity.search.isActionViewExpanded());
        assertEquals("N", MainActivity.mSearchView.getQuery().toString());
    }

    @Test
    public void wallpaperItemAndLongPressOnThePagerOpenTheWallpaperChooser() {
        MainActivity activity = startLauncher().get();
        select(activity, R.id.menu_wallpaper);
        MainActivity.mViewPager.performLongClick();
        // One request comes from the menu item and one from the long press, each a chooser around
        // ACTION_SET_WALLPAPER.
        for (int i = 0; i < 2; i++) {
            IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(MainActivity.REQUEST_PICK_WALLPAPER, started.requestCode);
            assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
            Intent target = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SET_WALLPAPER, target.getAction());
        }
    }

    @Test
    public void settingsItemOpensTheLauncherSettings() {
        MainActivity activity = startLauncher().get();
        select(activity, R.id.menu_preferences);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The settings screen is started for a result under REG_CHANGELOCATION.
        assertEquals(MainActivity.REG_CHANGELOCATION, started.requestCode);
        assertEquals(TVLauncherPreferences.class.getName(), started.intent.getComponent().getClassName());
    }

    @Test
    public void androidSettingsItemOpensTheSystemSettings() {
        MainActivity activity = startLauncher().get();
        select(activity, R.id.menu_settings);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_SETTINGS, started.getAction());
        // NEW_TASK is set, so the system settings run in a task of their own.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void stopHaltsTheClockAndWeatherCycleAndRestartStartsThemAgain() {
        ActivityController<MainActivity> controller = startLauncher();
        controller.pause().stop();
        // A new location is stored while the activity is stopped. Since neither the clock text nor
        // the city changes over 181 minutes, both cycles must be halted.
        prefs().edit().putString(MainActivity.KEY_LOCATION_NUM, "44418").commit();
        controller.get().mTime.setText("stopped");
        idleFor(Duration.ofMinutes(181));
        assertEquals("stopped", text(controller.get(), R.id.digitalTimeText));
        assertEquals("Springfield", text(controller.get(), R.id.location));

        // After restart the clock writes again at once. Within 181 minutes the weather is fetched
        // again for the stored WOEID, and the city for 44418 appears.
        controller.restart().resume();
        idle();
        assertTrue(text(controller.get(), R.id.digitalTimeText).matches("\\d\\d:\\d\\d"));
        idleFor(Duration.ofMinutes(181));
        assertEquals("London", text(controller.get(), R.id.location));
    }
}
