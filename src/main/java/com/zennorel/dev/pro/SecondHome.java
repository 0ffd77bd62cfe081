/*
 * Shows six large favourite tiles and lets each one be bound to an installed app, a bundled
 * drawable or a cropped gallery picture, with all choices kept in the default SharedPreferences.
 * Each tile owns three keys: a drawable name, a custom image path and a package name. all_big_fav
 * reads these back and paints the tiles, and a custom path takes precedence over a drawable name.
 * Editing goes through a context menu: onCreateContextMenu first records which tile's keys are
 * being edited in static fields, and then onContextItemSelected, the picker dialogs and
 * onActivityResult write to those keys. A seek bar stores one opacity that all_big_fav applies to
 * all six tiles, and a switch stores a label flag.
 */
package com.zennorel.dev.pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The static fields are shared by every instance in the process, so the tile chosen for editing
 * and the package list outlive any single instance of this fragment.
 */
public class SecondHome extends Fragment {

	public static final String TAG = "ActivityHome";
	public static final int SELECT_PICTURE = 1;

	/**
	 * Uri of the file the crop picker is told to write into. getTempFile sets it, onCreateView
	 * restores it from saved state, and onActivityResult reads it to find the chosen picture.
	 */
	public Uri muri;
	/**
	 * Preference keys of the tile being edited, set together by onCreateContextMenu: AppForIcon
	 * takes a package name, ImageForIcon a drawable name and CustomImage a file path. Every
	 * editing path writes through these, so a menu item acts on whichever tile last opened the
	 * menu.
	 */
	static String AppForIcon;
	static String ImageForIcon;
	static String CustomImage;
	/**
	 * Key of the shared opacity. It is stored as a float from 0.0 to 1.0 in steps of 0.1 and read
	 * with a default of 1, which is fully opaque.
	 */
	public static final String TransIcon = "fav_trans_app";
	public float anim;
	/**
	 * Package names parallel to the labels returned by getInstalledComponentList: entry i is the
	 * package of label i. This is how the index chosen in the app dialog becomes a package name.
	 */
	static List<String> packcomponentList;
	/**
	 * Each tile has three keys: FAV holds a drawable name, IMG a picture file path and APP a
	 * package name. The six tiles appear in the same order in every method below.
	 */
	public static final String KEY_BIG_FAV_TOPLEFT_PREFERENCE = "pref_3s_left_fav";
	public static final String KEY_BIG_TOPLEFT_IMG_PREFERENCE = "sfav_bigleft_img";
	public static final String KEY_BIG_TOPLEFT_APP_PREFERENCE = "sfav_bigleft_app";
	public static final String KEY_BIG_FAV_TOPMIDDLE_PREFERENCE = "pref_3s_middle_fav";
	public static final String KEY_BIG_TOPMIDDLE_IMG_PREFERENCE = "sfav_bigmiddle_img";
	public static final String KEY_BIG_TOPMIDDLE_APP_PREFERENCE = "sfav_bigmiddle_app";
	public static final String KEY_BIG_FAV_TOPRIGHT_PREFERENCE = "pref_3s_right_fav";
	public static final String KEY_BIG_TOPRIGHT_IMG_PREFERENCE = "sfav_bigright_img";
	public static final String KEY_BIG_TOPRIGHT_APP_PREFERENCE = "sfav_bigright_app";
	public static final String KEY_BIG_FAV_BOTTOMLEFT_PREFERENCE = "pref_3s_bleft_fav";
	public static final String KEY_BIG_BOTTOMLEFT_IMG_PREFERENCE = "sfav_bigbleft_img";
	public static final String KEY_BIG_BOTTOMLEFT_APP_PREFERENCE = "sfav_bigbleft_app";
	public static final String KEY_BIG_FAV_BOTTOMMIDDLE_PREFERENCE = "pref_3s_bmiddle_fav";
	public static final String KEY_BIG_BOTTOMMIDDLE_IMG_PREFERENCE = "sfav_bigbmiddle_img";
	public static final String KEY_BIG_BOTTOMMIDDLE_APP_PREFERENCE = "sfav_bigbmiddle_app";
	public static final String KEY_BIG_FAV_BOTTOMRIGHT_PREFERENCE = "pref_3s_bright_fav";
	public static final String KEY_BIG_BOTTOMRIGHT_IMG_PREFERENCE = "sfav_bigbright_img";
	public static final String KEY_BIG_BOTTOMRIGHT_APP_PREFERENCE = "sfav_bigbright_app";
	/**
	 * Boolean written by the label switch; this class writes it but never reads it.
	 */
	public static final String KEY_LABEL_PREFERENCE = "sfav_labels";

	/**
	 * Copies of the tile values last read by all_big_fav. The FAV strings are looked up as
	 * R.drawable field names and the IMG strings are decoded as files.
	 */
	public String mTOPLeftBigFav;
	public String mTOPLeftBigFavIMG;

	public String mTOPMiddleBigFav;
	public String mTOPMiddleBigFavIMG;

	public String mTOPRightBigFav;
	public String mTOPRightBigFavIMG;

	public String mBOTTOMLeftBigFav;
	public String mBOTTOMLeftBigFavIMG;

	public String mBOTTOMMiddleBigFav;
	public String mBOTTOMMiddleBigFavIMG;

	public String mBOTTOMRightBigFav;
	public String mBOTTOMRightBigFavIMG;
	public static final int REQUEST_PICK_WALLPAPER = 10;

	/**
	 * Opacity step taken from the seek bar, 0 to 10, which is divided by 10 before saving.
	 */
	public int n;

	static ImageView imageView = null;
	/**
	 * Root view inflated in onCreateView. getAnim, updateIconText and initializeFavoritesOnClick
	 * all search it, so onCreateView must run before any of them.
	 */
	static View v;

	/**
	 * The six tile image views, painted by all_big_fav and faded by its alpha animation.
	 */
	ImageView TOPLEFT_ICON_CO;
	ImageView TOPMIDDLE_ICON_CO;
	ImageView TOPRIGHT_ICON_CO;

	ImageView BOTTOMLEFT_ICON_CO;
	ImageView BOTTOMMIDDLE_ICON_CO;
	ImageView BOTTOMRIGHT_ICON_CO;

	/**
	 * Size of the big_asphalt drawable decoded at the default density. selectImage passes it to
	 * the crop picker as the requested output size.
	 */
	int finalWidth, finalHeight;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// muri is restored because the picker can return after the fragment has been recreated,
		// and onActivityResult needs it to know where the crop was written.
		v = inflater.inflate(R.layout.second_home, null);
		if (savedInstanceState != null) {
			muri = savedInstanceState.getParcelable("muri");
		}

		// get views
		TOPLEFT_ICON_CO = ((ImageView) v
				.findViewById(R.id.sfav_TOPLEFT_BIG));
		TOPMIDDLE_ICON_CO = ((ImageView) v
				.findViewById(R.id.sfav_TOPMIDDLE_BIG));
		TOPRIGHT_ICON_CO = ((ImageView) v
				.findViewById(R.id.sfav_TOPRIGHT_BIG));

		BOTTOMLEFT_ICON_CO = ((ImageView) v
				.findViewById(R.id.sfav_BOTTOMLEFT_BIG));
		BOTTOMMIDDLE_ICON_CO = ((ImageView) v
				.findViewById(R.id.sfav_BOTTOMMIDDLE_BIG));
		BOTTOMRIGHT_ICON_CO = ((ImageView) v
				.findViewById(R.id.sfav_BOTTOMRIGHT_BIG));

		// load the saved transparency into the seek bar
		getAnim();

		// The listener is attached only after getAnim has moved the bar to the saved position, so
		// that restore does not trigger a save and repaint.
		SeekBar seekBarSM = (SeekBar) v.findViewById(R.id.sseekBar1);
		seekBarSM
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBarSM, int progress,
							boolean fromUser) {

						// A bar at its maximum always maps to 10; otherwise the raw progress is
						// the step. For example, progress 5 gives n = 5 and a saved opacity of
						// 0.5. This also runs for programmatic moves, such as getAnim in onResume,
						// and then saves back the value it was given.
						if (seekBarSM.getProgress() == seekBarSM.getMax())
							n = 10;
						else
							n = seekBarSM.getProgress();

						float value = (float) (n / 10.0);

						// Save preference
						SharedPreferences prefs = PreferenceManager
								.getDefaultSharedPreferences(getActivity());
						SharedPreferences.Editor editor = prefs.edit();
						editor.putFloat(TransIcon, value);
						// commit writes synchronously, so all_big_fav, which rereads the
						// preference, sees the new opacity straight away.
						editor.commit();

						all_big_fav();
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBarSM) {
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBarSM) {
					}
				});

		// Wires clicks and context menus on the tiles; it relies on v having been set above.
		initializeFavoritesOnClick();

		// Setting inTargetDensity to DENSITY_DEFAULT makes decodeResource scale the drawable to
		// the baseline density, so finalWidth and finalHeight do not depend on the screen.
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;
		Bitmap bmp = BitmapFactory.decodeResource(getActivity().getResources(),
				R.drawable.big_asphalt, o);
		finalWidth = bmp.getWidth();
		finalHeight = bmp.getHeight();
		
		
		Switch app_name_switch = (Switch) v.findViewById(R.id.sapp_name_switch);
		app_name_switch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					// prefs is fetched once, when the listener is built inside onCreateView, while
					// getActivity() is attached.
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							// The checked state is stored as true and the unchecked state as
							// false, each committed synchronously.
							if(buttonView.isChecked()){
								 	SharedPreferences.Editor editor = prefs.edit();
							 		editor.putBoolean(KEY_LABEL_PREFERENCE, true);
							 		editor.commit();
							 }
							 if(!buttonView.isChecked()){
								 	SharedPreferences.Editor editor = prefs.edit();
							 		editor.putBoolean(KEY_LABEL_PREFERENCE, false);
							 		editor.commit();
							 }
							
					}
				});

		return v;
	}

	/**
	 * Decides which tile the menu edits. A tile's button, its image and its edit icon all map to
	 * that tile's keys, which go into the static fields that later handlers write to. A view
	 * matching no tile leaves the previously chosen tile in place.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Every tile inflates the same menu; only the static keys set below tell the tiles apart.
		getActivity().getMenuInflater().inflate(R.menu.context_menu, menu);
		if (v.getId() == R.id.sfav_TOPLEFT_BIG_BUTTON
				|| v.getId() == R.id.sfav_TOPLEFT_BIG
				|| v.getId() == R.id.sCBIGTOPLEFT_E) {
			ImageForIcon = KEY_BIG_FAV_TOPLEFT_PREFERENCE;
			AppForIcon = KEY_BIG_TOPLEFT_APP_PREFERENCE;
			imageView = TOPLEFT_ICON_CO;
			CustomImage = KEY_BIG_TOPLEFT_IMG_PREFERENCE;
		} else if (v.getId() == R.id.sfav_TOPMIDDLE_BIG_BUTTON
				|| v.getId() == R.id.sfav_TOPMIDDLE_BIG
				|| v.getId() == R.id.sCBIGTOPMIDDLE_E) {
			ImageForIcon = KEY_BIG_FAV_TOPMIDDLE_PREFERENCE;
			AppForIcon = KEY_BIG_TOPMIDDLE_APP_PREFERENCE;
			imageView = TOPMIDDLE_ICON_CO;
			CustomImage = KEY_BIG_TOPMIDDLE_IMG_PREFERENCE;
		} else if (v.getId() == R.id.sfav_TOPRIGHT_BIG_BUTTON
				|| v.getId() == R.id.sfav_TOPRIGHT_BIG
				|| v.getId() == R.id.sCBIGTOPRIGHT_E) {
			ImageForIcon = KEY_BIG_FAV_TOPRIGHT_PREFERENCE;
			AppForIcon = KEY_BIG_TOPRIGHT_APP_PREFERENCE;
			imageView = TOPRIGHT_ICON_CO;
			CustomImage = KEY_BIG_TOPRIGHT_IMG_PREFERENCE;
		} else if (v.getId() == R.id.sfav_BOTTOMLEFT_BIG_BUTTON
				|| v.getId() == R.id.sfav_BOTTOMLEFT_BIG
				|| v.getId() == R.id.sCBIGBOTTOMLEFT_E) {
			ImageForIcon = KEY_BIG_FAV_BOTTOMLEFT_PREFERENCE;
			AppForIcon = KEY_BIG_BOTTOMLEFT_APP_PREFERENCE;
			imageView = BOTTOMLEFT_ICON_CO;
			CustomImage = KEY_BIG_BOTTOMLEFT_IMG_PREFERENCE;
		} else if (v.getId() == R.id.sfav_BOTTOMMIDDLE_BIG_BUTTON
				|| v.getId() == R.id.sfav_BOTTOMMIDDLE_BIG
				|| v.getId() == R.id.sCBIGBOTTOMMIDDLE_E) {
			ImageForIcon = KEY_BIG_FAV_BOTTOMMIDDLE_PREFERENCE;
			AppForIcon = KEY_BIG_BOTTOMMIDDLE_APP_PREFERENCE;
			imageView = BOTTOMMIDDLE_ICON_CO;
			CustomImage = KEY_BIG_BOTTOMMIDDLE_IMG_PREFERENCE;
		} else if (v.getId() == R.id.sfav_BOTTOMRIGHT_BIG_BUTTON
				|| v.getId() == R.id.sfav_BOTTOMRIGHT_BIG
				|| v.getId() == R.id.sCBIGBOTTOMRIGHT_E) {
			ImageForIcon = KEY_BIG_FAV_BOTTOMRIGHT_PREFERENCE;
			AppForIcon = KEY_BIG_BOTTOMRIGHT_APP_PREFERENCE;
			imageView = BOTTOMRIGHT_ICON_CO;
			CustomImage = KEY_BIG_BOTTOMRIGHT_IMG_PREFERENCE;

		}
	}

	/**
	 * Builds the app picker's data from every activity that answers MAIN with the LAUNCHER
	 * category, sorted by display name. It returns the labels and, as a side effect, replaces
	 * packcomponentList with the package names in the same order. An app with several launcher
	 * activities appears once per activity. Throws NameNotFoundException if an app's resources
	 * cannot be loaded.
	 */
	public List<String> getInstalledComponentList()
			throws PackageManager.NameNotFoundException {
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		PackageManager pm = getActivity().getPackageManager();
		List<ResolveInfo> ril = pm.queryIntentActivities(mainIntent, 0);

		List<String> componentList = new ArrayList<String>();
		// A fresh list is made on each call, and the dialog reads whichever list the most recent
		// call built.
		packcomponentList = new ArrayList<String>();

		// Sorting happens before either list is filled, which keeps labels and packages aligned
		// index for index.
		Collections.sort(ril, new ResolveInfo.DisplayNameComparator(pm));

		for (ResolveInfo ri : ril) {
			if (ri.activityInfo != null) {
				Resources res = pm
						.getResourcesForApplication(ri.activityInfo.applicationInfo);
				String name = "";
				// The activity's own label resource, resolved from that app's resources, is
				// preferred. When the resource id is 0, the application label is used instead.
				if (ri.activityInfo.labelRes != 0) {
					name = res.getString(ri.activityInfo.labelRes);
				} else {
					name = ri.activityInfo.applicationInfo.loadLabel(pm)
							.toString();
				}
				String packname = ri.activityInfo.applicationInfo.packageName
						.toString();
				packcomponentList.add(packname);
				componentList.add(name);
			}
		}
		return componentList;
	}

	public boolean onContextItemSelected(MenuItem item) {
		// The activity offers the item to each page in turn; only the page shown owns the menu.
		if (!getUserVisibleHint()) {
			return false;
		}
		switch (item.getItemId()) {
		// Starts the crop picker; its result arrives in onActivityResult under SELECT_PICTURE.
		case R.id.comenu_gallery: {
			selectImage();
			return true;
		}
		case R.id.comenu_dialog: {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("Choose an image");
			builder.setItems(R.array.pref_3_entries_images,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The entries and values arrays are parallel: the dialog shows the
							// entries, and the index picked selects the value, a drawable name
							// that all_big_fav looks up in R.drawable.
							String[] tempArray = getActivity().getResources()
									.getStringArray(
											R.array.pref_3_values_images);
							String WhichImage = tempArray[which];
							// Save preference
							SharedPreferences prefs = PreferenceManager
									.getDefaultSharedPreferences(getActivity());
							SharedPreferences.Editor editor = prefs.edit();
							editor.putString(ImageForIcon, WhichImage);
							// The custom path must be cleared because all_big_fav prefers a
							// non-empty path over the drawable name. Without this, an earlier
							// picture would keep showing.
							editor.putString(CustomImage, "");
							editor.commit();
							all_big_fav();
						}
					});
			builder.show();

			return true;

		}
		case R.id.comenu_application: {
			final AlertDialog.Builder app_dialog = new AlertDialog.Builder(
					getActivity());
			// Any failure while building the list ends with no dialog shown, and the item still
			// counts as handled.
			try {
				// getInstalledComponentList runs twice here, once for the contents and once for
				// the array size. Each run rebuilds packcomponentList, and the click handler
				// indexes the list left by the later run.
				CharSequence appLabels[] = getInstalledComponentList().toArray(
						new CharSequence[getInstalledComponentList().size()]);
				app_dialog.setTitle("Choose an application");
				app_dialog.setItems(appLabels,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								SharedPreferences prefs = PreferenceManager
										.getDefaultSharedPreferences(getActivity());
								SharedPreferences.Editor editor = prefs.edit();
								// which is the index in appLabels and also in packcomponentList,
								// so the saved value is the package of the chosen label.
								// Afterwards only the label texts are refreshed; the tile image
								// stays as it was.
								editor.putString(AppForIcon,
										packcomponentList.get(which));
								editor.commit();
								updateIconText();
							}
						});
				app_dialog.show();
			} catch (Exception e) {
			}
			return true;
		}
		default:
			return super.onContextItemSelected(item);
		}
	}

	/**
	 * Requests any image through ACTION_GET_CONTENT wrapped in a chooser. The crop extras ask for
	 * an aspect of 260:133 and an output the size of big_asphalt, written as JPEG to a new file
	 * from getTempFile. The app that answers reads these extras; this code only supplies them.
	 */
	public void selectImage() {
		Intent crop = new Intent();
		crop.setType("image/*");
		crop.putExtra("setWallpaper", false);
		crop.putExtra("crop", "true");
		crop.putExtra("scale", "true");
		crop.putExtra("aspectX", 260);
		crop.putExtra("aspectY", 133);
		crop.putExtra("outputX", finalWidth);
		crop.putExtra("outputY", finalHeight);
		// getTempFile also stores the Uri in muri, where onActivityResult reads it back.
		crop.putExtra(MediaStore.EXTRA_OUTPUT, getTempFile());
		crop.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		crop.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(crop, "Select Picture"),
				SELECT_PICTURE);
	}

	/**
	 * Names a new file in the external storage root, made unique by the current time in
	 * milliseconds, in the form Image_<millis>.jpg. Only the Uri is built here; no file is
	 * created.
	 */
	public Uri getTempFile() {
		muri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
				"Image_"
						+ String.valueOf(System.currentTimeMillis()) + ".jpg"));
		return muri;
	}

	// The crop output file outlives a recreation of the activity while the picker is open.
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("muri", muri);
	}

	/**
	 * Only a successful SELECT_PICTURE result is used. The returned Intent is not read, because
	 * the picture is expected at muri. Other request codes are logged, and results that are not
	 * RESULT_OK are ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK)
			switch (requestCode) {
			
			case SELECT_PICTURE:
				// The path is stored as the custom image of whichever tile onCreateContextMenu
				// last chose. Its drawable name is cleared so that all_big_fav shows the picture.
				String filePath = muri.getPath();
				SharedPreferences shre = PreferenceManager.getDefaultSharedPreferences(getActivity());
				SharedPreferences.Editor edit = shre.edit();

				System.out.println(filePath);
				edit.putString(CustomImage,filePath);
				edit.putString(ImageForIcon, "");

				edit.commit();

				all_big_fav();
			 
				break;
			default:
				Log.w(TAG, "Not handle request code:" + requestCode);

			}

	}

	/**
	 * Sets all six label texts from the saved package names through getApplicationName. It is
	 * called after an app is chosen and rereads all six keys, not only the edited one.
	 */
	public void updateIconText() {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());

		// get text
		String BIG_TOPLEFT_APPNAME = preferences.getString(
				KEY_BIG_TOPLEFT_APP_PREFERENCE, "");

		String BIG_TOPMIDDLE_APPNAME = preferences.getString(
				KEY_BIG_TOPMIDDLE_APP_PREFERENCE, "");

		String BIG_TOPRIGHT_APPNAME = preferences.getString(
				KEY_BIG_TOPRIGHT_APP_PREFERENCE, "");

		String BIG_BOTTOMLEFT_APPNAME = preferences.getString(
				KEY_BIG_BOTTOMLEFT_APP_PREFERENCE, "");

		String BIG_BOTTOMMIDDLE_APPNAME = preferences.getString(
				KEY_BIG_BOTTOMMIDDLE_APP_PREFERENCE, "");

		String BIG_BOTTOMRIGHT_APPNAME = preferences.getString(
				KEY_BIG_BOTTOMRIGHT_APP_PREFERENCE, "");

		TextView TTL, TTM, TTR, TBL, TBM, TBR;

		TTL = (TextView) v.findViewById(R.id.sCBIGTOPLEFT_T);
		TTM = (TextView) v.findViewById(R.id.sCBIGTOPMIDDLE_T);
		TTR = (TextView) v.findViewById(R.id.sCBIGTOPRIGHT_T);

		TBL = (TextView) v.findViewById(R.id.sCBIGBOTTOMLEFT_T);
		TBM = (TextView) v.findViewById(R.id.sCBIGBOTTOMMIDDLE_T);
		TBR = (TextView) v.findViewById(R.id.sCBIGBOTTOMRIGHT_T);
		TTL.setText(getApplicationName(BIG_TOPLEFT_APPNAME.toString()));
		TTM.setText(getApplicationName(BIG_TOPMIDDLE_APPNAME.toString()));
		TTR.setText(getApplicationName(BIG_TOPRIGHT_APPNAME.toString()));
		
		TBL.setText(getApplicationName(BIG_BOTTOMLEFT_APPNAME.toString()));
		TBM.setText(getApplicationName(BIG_BOTTOMMIDDLE_APPNAME.toString()));
		TBR.setText(getApplicationName(BIG_BOTTOMRIGHT_APPNAME.toString()));

	}

	/**
	 * Turns a package name into its app label. Any package the package manager cannot find gives
	 * "(unknown)".
	 */
	private String getApplicationName(String packageName) {

		final PackageManager PM = this.getActivity().getApplicationContext()
				.getPackageManager();

		ApplicationInfo LABEL = null;
		try {
			LABEL = PM.getApplicationInfo(packageName, 0);
		} catch (final PackageManager.NameNotFoundException e) {
		}
		final String applicationName = (String) (LABEL != null ? PM
				.getApplicationLabel(LABEL) : "(unknown)");

		return applicationName;
	}

	/**
	 * On each resume, the seek bar and the tiles are reloaded from preferences, which picks up
	 * changes made while the page was away.
	 */
	public void onResume() {
		super.onResume();
		getAnim();
		all_big_fav();

	}

	/**
	 * Reads the saved opacity into anim, defaulting to 1.0, and moves the bar to anim × 10: 0.5
	 * becomes 5, and the default becomes 10. Once the listener is attached, a changed position
	 * fires onProgressChanged, which saves the value again.
	 */
	public void getAnim() {

		anim = PreferenceManager.getDefaultSharedPreferences(getActivity())
				.getFloat(TransIcon, 1F);
		SeekBar seekBarSM = (SeekBar) v.findViewById(R.id.sseekBar1);

		seekBarSM.setProgress((int) (anim * 10));

	}

	/**
	 * Repaints every tile from preferences. For each tile, a non-empty picture path wins and is
	 * decoded from disk; otherwise a non-empty drawable name is resolved through R.drawable. If
	 * both are empty, the view keeps whatever it already shows. Finally, one zero-length
	 * AlphaAnimation holds all six views at the saved opacity.
	 */
	public void all_big_fav() {

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());

		// get drawables for name of images
		String TOPLEFT_BIG_FAV = preferences.getString(
				KEY_BIG_FAV_TOPLEFT_PREFERENCE, "");
		String TOPLEFT_BIG_IMG = preferences.getString(
				KEY_BIG_TOPLEFT_IMG_PREFERENCE, "");

		String TOPMIDDLE_BIG_FAV = preferences.getString(
				KEY_BIG_FAV_TOPMIDDLE_PREFERENCE, "");
		String TOPMIDDLE_BIG_IMG = preferences.getString(
				KEY_BIG_TOPMIDDLE_IMG_PREFERENCE, "");

		String TOPRIGHT_BIG_FAV = preferences.getString(
				KEY_BIG_FAV_TOPRIGHT_PREFERENCE, "");
		String TOPRIGHT_BIG_IMG = preferences.getString(
				KEY_BIG_TOPRIGHT_IMG_PREFERENCE, "");

		String BOTTOMLEFT_BIG_FAV = preferences.getString(
				KEY_BIG_FAV_BOTTOMLEFT_PREFERENCE, "");
		String BOTTOMLEFT_BIG_IMG = preferences.getString(
				KEY_BIG_BOTTOMLEFT_IMG_PREFERENCE, "");

		String BOTTOMMIDDLE_BIG_FAV = preferences.getString(
				KEY_BIG_FAV_BOTTOMMIDDLE_PREFERENCE, "");
		String BOTTOMMIDDLE_BIG_IMG = preferences.getString(
				KEY_BIG_BOTTOMMIDDLE_IMG_PREFERENCE, "");

		String BOTTOMRIGHT_BIG_FAV = preferences.getString(
				KEY_BIG_FAV_BOTTOMRIGHT_PREFERENCE, "");
		String BOTTOMRIGHT_BIG_IMG = preferences.getString(
				KEY_BIG_BOTTOMRIGHT_IMG_PREFERENCE, "");

		// Convert to string
		mTOPLeftBigFav = TOPLEFT_BIG_FAV.toString();
		mTOPLeftBigFavIMG = TOPLEFT_BIG_IMG.toString();

		mTOPMiddleBigFav = TOPMIDDLE_BIG_FAV.toString();
		mTOPMiddleBigFavIMG = TOPMIDDLE_BIG_IMG.toString();

		mTOPRightBigFav = TOPRIGHT_BIG_FAV.toString();
		mTOPRightBigFavIMG = TOPRIGHT_BIG_IMG.toString();

		mBOTTOMLeftBigFav = BOTTOMLEFT_BIG_FAV.toString();
		mBOTTOMLeftBigFavIMG = BOTTOMLEFT_BIG_IMG.toString();

		mBOTTOMMiddleBigFav = BOTTOMMIDDLE_BIG_FAV.toString();
		mBOTTOMMiddleBigFavIMG = BOTTOMMIDDLE_BIG_IMG.toString();

		mBOTTOMRightBigFav = BOTTOMRIGHT_BIG_FAV.toString();
		mBOTTOMRightBigFavIMG = BOTTOMRIGHT_BIG_IMG.toString();

		// a custom image file wins; otherwise look up R.drawable.ID_NAME by its name
		// set imageview to image
		if (!TOPLEFT_BIG_IMG.toString().equals("")) {
			// decodeFile returns null when the file cannot be read or decoded, which leaves the
			// view with no image.
			Bitmap selectedImage = BitmapFactory
					.decodeFile(mTOPLeftBigFavIMG);
			TOPLEFT_ICON_CO.setImageBitmap(selectedImage);
		}

		else if (!TOPLEFT_BIG_FAV.toString().equals("")) {
			try {
				// getField looks up a public static field named exactly as the stored string. An
				// unknown name throws, is only logged, and leaves the previous image in place.
				Class res = R.drawable.class;
				Field field = res.getField(mTOPLeftBigFav);
				int drawableId = field.getInt(null);

				TOPLEFT_ICON_CO.setImageResource(drawableId);
			} catch (Exception e) {
				Log.e("MyTag", "Failure to get drawable id. TL ", e);
			}

		}

		if (!TOPMIDDLE_BIG_IMG.toString().equals("")) {
			Bitmap selectedImage = BitmapFactory
					.decodeFile(mTOPMiddleBigFavIMG);
			TOPMIDDLE_ICON_CO.setImageBitmap(selectedImage);
		} else if (!TOPMIDDLE_BIG_FAV.toString().equals("")) {
			try {
				Class res = R.drawable.class;
				Field field = res.getField(mTOPMiddleBigFav);
				int drawableId = field.getInt(null);

				TOPMIDDLE_ICON_CO.setImageResource(drawableId);
			} catch (Exception e) {
				Log.e("MyTag", "Failure to get drawable id. TM ", e);
			}

		}

		if (!TOPRIGHT_BIG_IMG.toString().equals("")) {
			Bitmap selectedImage = BitmapFactory
					.decodeFile(mTOPRightBigFavIMG);
			TOPRIGHT_ICON_CO.setImageBitmap(selectedImage);
		} else if (!TOPRIGHT_BIG_FAV.toString().equals("")) {
			try {
				Class res = R.drawable.class;
				Field field = res.getField(mTOPRightBigFav);
				int drawableId = field.getInt(null);

				TOPRIGHT_ICON_CO.setImageResource(drawableId);
			} catch (Exception e) {
				Log.e("MyTag", "Failure to get drawable id. TR ", e);
			}

		}

		if (!BOTTOMLEFT_BIG_IMG.toString().equals("")) {
			Bitmap selectedImage = BitmapFactory
					.decodeFile(mBOTTOMLeftBigFavIMG);
			BOTTOMLEFT_ICON_CO.setImageBitmap(selectedImage);
		} else if (!BOTTOMLEFT_BIG_FAV.toString().equals("")) {
			try {
				Class res = R.drawable.class;
				Field field = res.getField(mBOTTOMLeftBigFav);
				int drawableId = field.getInt(null);

				BOTTOMLEFT_ICON_CO.setImageResource(drawableId);
			} catch (Exception e) {
				Log.e("MyTag", "Failure to get drawable id. BL ", e);
			}

		}
		if (!BOTTOMMIDDLE_BIG_IMG.toString().equals("")) {
			Bitmap selectedImage = BitmapFactory
					.decodeFile(mBOTTOMMiddleBigFavIMG);
			BOTTOMMIDDLE_ICON_CO.setImageBitmap(selectedImage);
		} else if (!BOTTOMMIDDLE_BIG_FAV.toString().equals("")) {
			try {
				Class res = R.drawable.class;
				Field field = res.getField(mBOTTOMMiddleBigFav);
				int drawableId = field.getInt(null);

				BOTTOMMIDDLE_ICON_CO.setImageResource(drawableId);
			} catch (Exception e) {
				Log.e("MyTag", "Failure to get drawable id. BM ", e);
			}

		}

		if (!BOTTOMRIGHT_BIG_IMG.toString().equals("")) {
			Bitmap selectedImage = BitmapFactory
					.decodeFile(mBOTTOMRightBigFavIMG);
			BOTTOMRIGHT_ICON_CO.setImageBitmap(selectedImage);
		} else if (!BOTTOMRIGHT_BIG_FAV.toString().equals("")) {
			try {
				Class res = R.drawable.class;
				Field field = res.getField(mBOTTOMRightBigFav);
				int drawableId = field.getInt(null);

				BOTTOMRIGHT_ICON_CO.setImageResource(drawableId);
			} catch (Exception e) {
				Log.e("MyTag", "Failure to get drawable id. BR ", e);
			}

		}

		// The opacity is reread from preferences rather than taken from the bar, so a value just
		// committed by onProgressChanged is already in effect.
		anim = preferences.getFloat(TransIcon, 1F);

		// From and to are the same value, so the animation only holds that alpha, and fillAfter
		// keeps it once the zero duration ends. For example, a saved 0.3 leaves every tile at 30%
		// opacity.
		AlphaAnimation alpha = new AlphaAnimation(anim, anim);
		alpha.setDuration(0); // Make animation instant
		alpha.setFillAfter(true);

		// All six views share this one Animation object.
		TOPLEFT_ICON_CO.setAnimation(alpha);
		TOPMIDDLE_ICON_CO.setAnimation(alpha);
		TOPRIGHT_ICON_CO.setAnimation(alpha);

		BOTTOMLEFT_ICON_CO.setAnimation(alpha);
		BOTTOMMIDDLE_ICON_CO.setAnimation(alpha);
		BOTTOMRIGHT_ICON_CO.setAnimation(alpha);

	}

	/**
	 * Connects twelve controls to one listener: each of the six tile buttons launches its saved
	 * app, and each of the six edit icons opens the context menu. Only the six buttons are
	 * registered for context menus, so a long press on a button also reaches onCreateContextMenu.
	 * Must run after v is inflated.
	 */
	public void initializeFavoritesOnClick() {
		// Handle favorite clicks
		View.OnClickListener clickListener = new View.OnClickListener() {
			// This parameter v shadows the static root view; inside the method it is the control
			// that was clicked.
			public void onClick(View v) {
				switch (v.getId()) {
				// Reads the tile's package from preferences and launches it.
				// getLaunchIntentForPackage gives null when the package has no launcher entry, and
				// any exception during the launch is caught and shown as a toast.
				case R.id.sfav_TOPLEFT_BIG_BUTTON: {
					String packageName = "";
					try {
						SharedPreferences preferences = PreferenceManager
								.getDefaultSharedPreferences(getActivity());
						packageName = preferences.getString(
								KEY_BIG_TOPLEFT_APP_PREFERENCE, "");

						Intent LaunchApp = getActivity().getPackageManager()
								.getLaunchIntentForPackage(packageName);
						startActivity(LaunchApp);
					} catch (Exception e) {
						ToastText("Couldn't find application or you havent set an application");
					}
					break;
				}
				case R.id.sCBIGTOPLEFT_E: {
					// findViewById on the clicked view returns that view itself, because its id
					// matches, so this is the edit icon that was tapped.
					ImageView EditTL = (ImageView) v
							.findViewById(R.id.sCBIGTOPLEFT_E);
					EditTL.showContextMenu();
					break;
				}
				case R.id.sfav_TOPMIDDLE_BIG_BUTTON: {
					String packageName = "";
					try {
						SharedPreferences preferences = PreferenceManager
								.getDefaultSharedPreferences(getActivity());
						packageName = preferences.getString(
								KEY_BIG_TOPMIDDLE_APP_PREFERENCE, "");

						Intent LaunchApp = getActivity().getPackageManager()
								.getLaunchIntentForPackage(packageName);
						startActivity(LaunchApp);
					} catch (Exception e) {
						ToastText("Couldn't find application or you havent set an application");
					}
					break;
				}
				case R.id.sCBIGTOPMIDDLE_E: {
					ImageView EditTM = (ImageView) v
							.findViewById(R.id.sCBIGTOPMIDDLE_E);
					EditTM.showContextMenu();
					break;
				}
				case R.id.sfav_TOPRIGHT_BIG_BUTTON: {
					String packageName = "";
					try {
						SharedPreferences preferences = PreferenceManager
								.getDefaultSharedPreferences(getActivity());
						packageName = preferences.getString(
								KEY_BIG_TOPRIGHT_APP_PREFERENCE, "");

						Intent LaunchApp = getActivity().getPackageManager()
								.getLaunchIntentForPackage(packageName);
						startActivity(LaunchApp);
					} catch (Exception e) {
						ToastText("Couldn't find application or you havent set an application");
					}
					break;
				}
				case R.id.sCBIGTOPRIGHT_E: {
					ImageView EditTR = (ImageView) v
							.findViewById(R.id.sCBIGTOPRIGHT_E);
					EditTR.showContextMenu();
					break;
				}
				case R.id.sfav_BOTTOMLEFT_BIG_BUTTON: {
					String packageName = "";
					try {
						SharedPreferences preferences = PreferenceManager
								.getDefaultSharedPreferences(getActivity());
						packageName = preferences.getString(
								KEY_BIG_BOTTOMLEFT_APP_PREFERENCE, "");

						Intent LaunchApp = getActivity().getPackageManager()
								.getLaunchIntentForPackage(packageName);
						startActivity(LaunchApp);
					} catch (Exception e) {
						ToastText("Couldn't find application or you havent set an application");
					}
					
					break;
				}
				case R.id.sCBIGBOTTOMLEFT_E: {
					ImageView EditBL = (ImageView) v
							.findViewById(R.id.sCBIGBOTTOMLEFT_E);
					EditBL.showContextMenu();
					break;
				}
				case R.id.sfav_BOTTOMMIDDLE_BIG_BUTTON: {
					String packageName = "";
					try {
						SharedPreferences preferences = PreferenceManager
								.getDefaultSharedPreferences(getActivity());
						packageName = preferences.getString(
								KEY_BIG_BOTTOMMIDDLE_APP_PREFERENCE, "");

						Intent LaunchApp = getActivity().getPackageManager()
								.getLaunchIntentForPackage(packageName);
						startActivity(LaunchApp);
					} catch (Exception e) {
						ToastText("Couldn't find application or you havent set an application");
					}
					
					break;
				}
				case R.id.sCBIGBOTTOMMIDDLE_E: {
					ImageView EditBM = (ImageView) v
							.findViewById(R.id.sCBIGBOTTOMMIDDLE_E);
					EditBM.showContextMenu();
					break;
				}
				case R.id.sfav_BOTTOMRIGHT_BIG_BUTTON: {
					String packageName = "";
					try {
						SharedPreferences preferences = PreferenceManager
								.getDefaultSharedPreferences(getActivity());
						packageName = preferences.getString(
								KEY_BIG_BOTTOMRIGHT_APP_PREFERENCE, "");

						Intent LaunchApp = getActivity().getPackageManager()
								.getLaunchIntentForPackage(packageName);
						startActivity(LaunchApp);
					} catch (Exception e) {
						ToastText("Couldn't find application or you havent set an application");
					}
					
					break;
				}
				case R.id.sCBIGBOTTOMRIGHT_E: {
					ImageView EditBR = (ImageView) v
							.findViewById(R.id.sCBIGBOTTOMRIGHT_E);
					EditBR.showContextMenu();
					break;
				}
				}

			}
		};

		// Buttons and edit icons share clickListener, whose switch tells them apart by id.
		v.findViewById(R.id.sfav_TOPLEFT_BIG_BUTTON).setOnClickListener(
				clickListener);
		v.findViewById(R.id.sfav_TOPMIDDLE_BIG_BUTTON).setOnClickListener(
				clickListener);
		v.findViewById(R.id.sfav_TOPRIGHT_BIG_BUTTON).setOnClickListener(
				clickListener);

		v.findViewById(R.id.sfav_BOTTOMLEFT_BIG_BUTTON).setOnClickListener(
				clickListener);
		v.findViewById(R.id.sfav_BOTTOMMIDDLE_BIG_BUTTON).setOnClickListener(
				clickListener);
		v.findViewById(R.id.sfav_BOTTOMRIGHT_BIG_BUTTON).setOnClickListener(
				clickListener);

		v.findViewById(R.id.sCBIGTOPLEFT_E).setOnClickListener(clickListener);
		v.findViewById(R.id.sCBIGTOPMIDDLE_E).setOnClickListener(clickListener);
		v.findViewById(R.id.sCBIGTOPRIGHT_E).setOnClickListener(clickListener);

		v.findViewById(R.id.sCBIGBOTTOMLEFT_E).setOnClickListener(clickListener);
		v.findViewById(R.id.sCBIGBOTTOMMIDDLE_E).setOnClickListener(clickListener);
		v.findViewById(R.id.sCBIGBOTTOMRIGHT_E).setOnClickListener(clickListener);

		// context menu
		registerForContextMenu(v.findViewById(R.id.sfav_TOPLEFT_BIG_BUTTON));
		registerForContextMenu(v.findViewById(R.id.sfav_TOPMIDDLE_BIG_BUTTON));
		registerForContextMenu(v.findViewById(R.id.sfav_TOPRIGHT_BIG_BUTTON));
		registerForContextMenu(v.findViewById(R.id.sfav_BOTTOMLEFT_BIG_BUTTON));
		registerForContextMenu(v.findViewById(R.id.sfav_BOTTOMMIDDLE_BIG_BUTTON));
		registerForContextMenu(v.findViewById(R.id.sfav_BOTTOMRIGHT_BIG_BUTTON));

	}

	/**
	 * Shows a short toast through the activity's base context, so getActivity() must be attached
	 * when this is called.
	 */
	public void ToastText(String string) {
		Toast toast = Toast.makeText(getActivity().getBaseContext(), string,
				Toast.LENGTH_SHORT);

		toast.show();

	}


}
