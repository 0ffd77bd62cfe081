/*
 * Lists every activity that answers a launcher MAIN intent and starts the one clicked.
 * onCreateView inflates the grid and sets the click listener once. onResume, which the fragment
 * lifecycle runs after it, queries the package manager, sorts the result and installs a fresh
 * adapter. Both the list and the Theme settings are therefore read again on every return to the
 * page. The click listener reads the adapter's ResolveInfo back by position to build the launch
 * intent.
 */
package com.zennorel.dev.pro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

/**
 * Page 2: every launcher activity in a grid, sorted by label, each with its icon and label. The
 * icon size, label font and font size follow the Theme settings. A click starts the app.
 */
public class AllApps extends Fragment {

	/**
	 * Keys in the default shared preferences. Each value is a digit stored as a string, parsed in
	 * onResume and used either as an index into the tables below or as a choice in getTypeface.
	 */
	private static final String KEY_ICONFONT_PREFERENCE = "icon_fontface";
	private static final String KEY_ICONSIZE_PREFERENCE = "icon_size";
	private static final String KEY_ICONFONTSIZE_PREFERENCE = "icon_fontsize";
	/** Icon sizes in dp and label sizes in sp for the values "0" to "2": small, normal, large. */
	private static final int[] ICON_SIZES = { 48, 72, 96 };
	private static final int[] FONT_SIZES = { 12, 16, 20 };

	GridView mGrid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.allapps, container, false);
		mGrid = (GridView) v.findViewById(R.id.all_apps);
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ActivityInfo activity = ((ResolveInfo) parent.getItemAtPosition(position)).activityInfo;
				Intent launch = new Intent(Intent.ACTION_MAIN);
				launch.addCategory(Intent.CATEGORY_LAUNCHER);
				launch.setClassName(activity.applicationInfo.packageName, activity.name);
				// NEW_TASK puts the app in a task of its own rather than this launcher's.
				// RESET_TASK_IF_NEEDED lets an already running task of that app be reset as it is
				// brought forward.
				launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				startActivity(launch);
			}
		});
		return v;
	}

	/** Lists the apps and reads the Theme settings anew, as either may change while away. */
	@Override
	public void onResume() {
		super.onResume();
		final PackageManager pm = getActivity().getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
		// Sorted by the label the package manager loads, for example Alpha, TV Launcher, Zeta.
		// This launcher matches the same query, so it is listed too.
		Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// The default index "1" gives 72 dp. applyDimension scales by the display density and the
		// cast drops the fraction, so 72 dp at density 1.5 is 108 px. A value that is not a digit
		// from 0 to 2 throws here.
		final int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				ICON_SIZES[Integer.parseInt(prefs.getString(KEY_ICONSIZE_PREFERENCE, "1"))],
				getResources().getDisplayMetrics());
		// Kept in sp and applied with COMPLEX_UNIT_SP, so the label also follows the user's font
		// scale; "0" gives 12 sp.
		final int fontSize = FONT_SIZES[Integer.parseInt(prefs.getString(
				KEY_ICONFONTSIZE_PREFERENCE, "1"))];
		final Typeface typeface = getTypeface(prefs.getString(KEY_ICONFONT_PREFERENCE, "0"));

		mGrid.setAdapter(new ArrayAdapter<ResolveInfo>(getActivity(), R.layout.application, apps) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row is reused when the grid offers one, so every field below must be
				// set on each call to overwrite the previous app's values.
				View item = convertView != null ? convertView : getActivity().getLayoutInflater()
						.inflate(R.layout.application, parent, false);
				ResolveInfo app = getItem(position);
				ImageView icon = (ImageView) item.findViewById(R.id.icon_label);
				icon.setImageDrawable(app.loadIcon(pm));
				icon.getLayoutParams().width = iconSize;
				icon.getLayoutParams().height = iconSize;
				TextView label = (TextView) item.findViewById(R.id.label);
				label.setText(app.loadLabel(pm));
				label.setTypeface(typeface);
				label.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
				return item;
			}
		});
	}

	/** "0" sans, "1" sans bold, "2" serif, "3" the MyriadPro-Regular.ttf asset. */
	private Typeface getTypeface(String fontface) {
		if (fontface.equals("1")) {
			return Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
		} else if (fontface.equals("2")) {
			return Typeface.SERIF;
		} else if (fontface.equals("3")) {
			return Typeface.createFromAsset(getActivity().getAssets(), "MyriadPro-Regular.ttf");
		}
		return Typeface.SANS_SERIF;
	}
}
