/*
 * Builds the About screen from the about_pref XML resource when the fragment is created.
 */
package com.zennorel.dev.pro.preferences;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.zennorel.dev.pro.R;

/**
 * The About screen of TVLauncherPreferences, shown from its header in preference_main.
 */
public class AboutPreferenceFragment extends PreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.about_pref);
	}
}
