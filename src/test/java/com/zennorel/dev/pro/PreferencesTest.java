/*
 * Drives each screen of the launcher's settings through Robolectric and checks what the launcher
 * shows for the stored values. openScreen builds the settings activity twice. The first build only
 * reads the headers; the second opens on the chosen header's fragment, which is handed back so a
 * test can set its preferences directly. The launcher is then started, or handed an activity
 * result, and must show the new formats, menu items or weather. The other tests watch the theme
 * list icons, the About text and the up arrow.
 */
package com.zennorel.dev.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.widget.TextView;

import com.zennorel.dev.pro.preferences.TVLauncherPreferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class PreferencesTest extends LauncherTestCase {

    /** Opens the settings on the screen of header number index of preference_main. */
    private static PreferenceFragment openScreen(int index) {
        List<PreferenceActivity.Header> headers = new ArrayList<>();
        TVLauncherPreferences settings = Robolectric.buildActivity(TVLauncherPreferences.class).setup().get();
        settings.onBuildHeaders(headers);
        // onBuildHeaders fills the given list, and the count of four pins the index order the
        // tests use: 0 general, 1 theme, 2 weather, 3 about.
        assertEquals(4, headers.size());
        // EXTRA_SHOW_FRAGMENT makes PreferenceActivity open straight on that header's fragment
        // class instead of its header list.
        Intent intent = new Intent().putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, headers.get(index).fragment);
        Activity screen = Robolectric.buildActivity(TVLauncherPreferences.class, intent).setup().get();
        idle();
        // The fragment container id "prefs" belongs to the framework and is not in android.R.id,
        // so it is looked up by name at run time.
        return (PreferenceFragment) screen.getFragmentManager()
                .findFragmentById(Resources.getSystem().getIdentifier("prefs", "id", "android"));
    }

    private static int iconOf(Preference preference) {
        // Icons are compared by the resource id Robolectric's drawable shadow recorded when the
        // drawable was loaded, not by pixels.
        return shadowOf(preference.getIcon()).getCreatedFromResId();
    }

    @Test
    public void generalScreenSetsTimeAndDateFormatsAndActionBarItems() {
        PreferenceFragment general = openScreen(0);
        ((ListPreference) general.findPreference(MainActivity.KEY_TIMEFORMAT)).setValue("2");
        ((ListPreference) general.findPreference(MainActivity.KEY_DATEFORMAT)).setValue("4");
        ((CheckBoxPreference) general.findPreference(MainActivity.KEY_AB_EDIT_PREFERENCE)).setChecked(false);

        // The launcher starts only after the edits, so the values it shows come from what these
        // setters stored.
        MainActivity launcher = startLauncher().get();
        // The test expects time format "2" to show hours, minutes and seconds, and date format "4"
        // a word, a day, another word and a four-digit year.
        assertTrue(((TextView) launcher.findViewById(R.id.digitalTimeText)).getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        assertTrue(((TextView) launcher.findViewById(R.id.digitalDateText)).getText().toString().matches("\\w+, \\d+ \\w+ \\d{4}"));
        // Only the edit item follows the unchecked box; the apps item must stay visible.
        assertFalse(menu().findItem(R.id.menu_edit).isVisible());
        assertTrue(menu().findItem(R.id.menu_apps).isVisible());
    }

    @Test
    public void themeScreenListsShowTheIconOfTheirValue() {
        PreferenceFragment theme = openScreen(1);
        ListPreference font = (ListPreference) theme.findPreference("icon_fontface");
        ListPreference size = (ListPreference) theme.findPreference("icon_size");
        ListPreference fontSize = (ListPreference) theme.findPreference("icon_fontsize");
        // Before any change each icon matches its list's default value.
        assertEquals(R.drawable.pref_sans, iconOf(font));
        assertEquals(R.drawable.pref_icon_normal, iconOf(size));
        assertEquals(R.drawable.pref_font_normal, iconOf(fontSize));

        // setValue stores the value without calling OnPreferenceChangeListener, as a pick in the
        // dialog would, so this checks that each icon follows the saved value.
        font.setValue("3");
        size.setValue("2");
        fontSize.setValue("0");
        assertEquals(R.drawable.pref_myraid, iconOf(font));
        assertEquals(R.drawable.pref_icon_large, iconOf(size));
        assertEquals(R.drawable.pref_font_small, iconOf(fontSize));
    }

    @Test
    public void weatherScreenChangesShowWhenTheLauncherGetsBackFromSettings() {
        PreferenceFragment weather = openScreen(2);
        EditTextPreference location = (EditTextPreference) weather.findPreference(MainActivity.KEY_LOCATION_NUM);
        assertEquals(MainActivity.DEFAULT_LOCATION, location.getText());
        // The default update interval is "180", which WeatherTest relies on when it waits three
        // hours for a scheduled refresh.
        assertEquals("180", ((ListPreference) weather.findPreference(MainActivity.KEY_TIME_UPDATE)).getValue());

        MainActivity launcher = startLauncher().get();
        select(launcher, R.id.menu_preferences);
        // Selecting the settings item must start an activity for result; its intent is kept so the
        // result can be handed back below.
        IntentForResult settings = shadowOf(launcher).getNextStartedActivityForResult();
        // These edits happen while the launcher waits for the settings result, as a user's edits
        // on the weather screen would.
        location.setText("44418");
        ((ListPreference) weather.findPreference(MainActivity.KEY_TEMP_FMT)).setValue("1");
        // After RESULT_OK the launcher must fetch again with the new location and unit; idle lets
        // that fetch finish before the views are read.
        shadowOf(launcher).receiveResult(settings.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals("London", ((TextView) launcher.findViewById(R.id.location)).getText().toString());
        // The feed gives 12°C for 44418, and 12 × 9 / 5 + 32 = 53.6, which rounds to 54°F.
        assertEquals("54°F", ((TextView) launcher.findViewById(R.id.temperature)).getText().toString());
    }

    @Test
    public void aboutScreenShowsTheAppsNameAndVersion() {
        Preference about = openScreen(3).getPreferenceScreen().getPreference(0);
        assertEquals("TV Launcher", about.getTitle().toString());
        assertEquals("Version 1.0", about.getSummary().toString());
    }

    @Test
    public void theUpArrowClosesTheSettings() {
        TVLauncherPreferences settings = Robolectric.buildActivity(TVLauncherPreferences.class).setup().get();
        // clickMenuItem returns true only if the activity handled the home item, and handling it
        // must leave the activity finishing.
        assertTrue(shadowOf(settings).clickMenuItem(android.R.id.home));
        assertTrue(settings.isFinishing());
    }
}
