/*
 * Builds the Weather screen from the weather_pref XML resource when the fragment is created.
 */
package com.zennorel.dev.pro.preferences;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.zennorel.dev.pro.R;

/**
 * The Weather screen of TVLauncherPreferences, shown from its header in preference_main.
 */
public class WeatherPreferenceFragment extends PreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.weather_pref);
	}
}
