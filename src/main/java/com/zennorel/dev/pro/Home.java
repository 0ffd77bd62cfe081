/*
 * Shows a 2×3 grid of favourite-app tiles and keeps every choice in the default SharedPreferences,
 * so the layout is rebuilt from stored keys each time the screen is drawn. Each slot has three
 * keys: the package name to launch, the name of a built-in drawable, and the path of a cropped
 * gallery image. A long press or edit tap opens a context menu; onCreateContextMenu first points
 * the static slot fields at that tile's keys and view. onContextItemSelected and onActivityResult
 * then write through those fields. all_big_fav repaints all six tiles, and the seek bar sets a
 * shared opacity.
 */
package com.zennorel.dev.pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
 * Fragment page for the favourites grid; its state lives in preferences, and its fields only cache
 * views and the slot chosen for the current edit.
 */
public class Home extends Fragment {

	/**
	 * Only SELECT_PICTURE is checked in onActivityResult; this code does not branch on this
	 * constant.
	 */
	public static final int REQUEST_PICK_WALLPAPER = 10;
	public static final String TAG = "ActivityHome";
	/**
	 * Request code passed to startActivityForResult in selectImage and matched again in
	 * onActivityResult.
	 */
	public static final int SELECT_PICTURE = 1;
	/**
	 * The keys come in groups of three per slot: *_APP_PREFERENCE holds a package name,
	 * *_IMG_PREFERENCE holds an image file path, and KEY_BIG_FAV_* holds a drawable field name
	 * from R.drawable.
	 */
	public static final String KEY_BIG_TOPLEFT_APP_PREFERENCE = "fav_bigleft_app";
	public static final String KEY_BIG_TOPLEFT_IMG_PREFERENCE = "fav_bigleft_img";
	public static final String KEY_BIG_FAV_TOPLEFT_PREFERENCE = "pref_3_left_fav";
	public static final String KEY_BIG_TOPMIDDLE_APP_PREFERENCE = "fav_bigmiddle_app";
	public static final String KEY_BIG_TOPMIDDLE_IMG_PREFERENCE = "fav_bigmiddle_img";
	public static final String KEY_BIG_FAV_TOPMIDDLE_PREFERENCE = "pref_3_middle_fav";
	public static final String KEY_BIG_TOPRIGHT_APP_PREFERENCE = "fav_bigright_app";
	public static final String KEY_BIG_TOPRIGHT_IMG_PREFERENCE = "fav_bigright_img";
	public static final String KEY_BIG_FAV_TOPRIGHT_PREFERENCE = "pref_3_right_fav";
	/**
	 * Boolean written by the label switch in onCreateView.
	 */
	public static final String KEY_LABEL_PREFERENCE = "fav_labels";
	public static final String KEY_BIG_BOTTOMLEFT_APP_PREFERENCE = "fav_bigbleft_app";
	public static final String KEY_BIG_BOTTOMLEFT_IMG_PREFERENCE = "fav_bigbleft_img";
	public static final String KEY_BIG_FAV_BOTTOMLEFT_PREFERENCE = "pref_3_bleft_fav";
	public static final String KEY_BIG_BOTTOMMIDDLE_APP_PREFERENCE = "fav_bigbmiddle_app";
	public static final String KEY_BIG_BOTTOMMIDDLE_IMG_PREFERENCE = "fav_bigbmiddle_img";
	public static final String KEY_BIG_FAV_BOTTOMMIDDLE_PREFERENCE = "pref_3_bmiddle_fav";
	public static final String KEY_BIG_BOTTOMRIGHT_APP_PREFERENCE = "fav_bigbright_app";
	public static final String KEY_BIG_BOTTOMRIGHT_IMG_PREFERENCE = "fav_bigbright_img";
	public static final String KEY_BIG_FAV_BOTTOMRIGHT_PREFERENCE = "pref_3_bright_fav";
	/**
	 * Float key for tile opacity, from 0.0 to 1.0 in steps of 0.1, with a default of 1.0 when it
	 * is absent.
	 */
	public static final String TransIcon = "fav_trans_app";
	/**
	 * Last seek-bar step, from 0 to 10, before it is divided by 10 and stored under TransIcon.
	 */
	public int n;

	/**
	 * File that the crop result is written to; it is set by getTempFile and read back in
	 * onActivityResult.
	 */
	public Uri muri;

	ImageView TOPLEFT_ICON_CO;
	ImageView TOPMIDDLE_ICON_CO;
	ImageView TOPRIGHT_ICON_CO;
	ImageView BOTTOMLEFT_ICON_CO;
	ImageView BOTTOMMIDDLE_ICON_CO;
	ImageView BOTTOMRIGHT_ICON_CO;
	/**
	 * Set by onCreateContextMenu to the ImageView of the slot being edited.
	 */
	static ImageView imageView = null;

	public float anim;
	/**
	 * Root of the inflated layout. It is static, so the helpers that call findViewById on it see
	 * the view from the latest onCreateView.
	 */
	static View v;
	/**
	 * Pixel size of the big_asphalt drawable decoded at default density, used as the crop output
	 * size.
	 */
	int finalWidth, finalHeight;

	/**
	 * These three static fields hold the preference keys of the slot whose context menu opened
	 * last. Every write in onContextItemSelected and onActivityResult depends on them, so a menu
	 * must be created before an item is handled.
	 */
	static String AppForIcon;
	static String ImageForIcon;
	static String CustomImage;

	public String mTOPLeftBigFav, mTOPLeftBigFavIMG, mTOPMiddleBigFav,
			mTOPMiddleBigFavIMG, mTOPRightBigFav, mTOPRightBigFavIMG,
			mBOTTOMLeftBigFav, mBOTTOMLeftBigFavIMG, mBOTTOMMiddleBigFav,
			mBOTTOMMiddleBigFavIMG, mBOTTOMRightBigFav, mBOTTOMRightBigFavIMG;

	/**
	 * Package names, index-aligned with the label list last returned by getInstalledComponentList;
	 * the app-chooser dialog maps the tapped position back through this list.
	 */
	static List<String> packcomponentList;

	/**
	 * Builds the view, wires the opacity bar, the tile listeners and the label switch, and
	 * measures the crop size; tiles are painted later in onResume.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in the static v before anything else, because getAnim and
		// initializeFavoritesOnClick look up children through it.
		v = inflater.inflate(R.layout.home, null);
		// Restores the crop target file so that a result arriving after recreation can still find
		// the image path.
		if (savedInstanceState != null) {
			muri = savedInstanceState.getParcelable("muri");
		}
		TOPLEFT_ICON_CO = (ImageView) v.findViewById(R.id.fav_TOPLEFT_BIG);
		TOPMIDDLE_ICON_CO = (ImageView) v.findViewById(R.id.fav_TOPMIDDLE_BIG);
		TOPRIGHT_ICON_CO = (ImageView) v.findViewById(R.id.fav_TOPRIGHT_BIG);
		BOTTOMLEFT_ICON_CO = (ImageView) v
				.findViewById(R.id.fav_BOTTOMLEFT_BIG);
		BOTTOMMIDDLE_ICON_CO = (ImageView) v
				.findViewById(R.id.fav_BOTTOMMIDDLE_BIG);
		BOTTOMRIGHT_ICON_CO = (ImageView) v
				.findViewById(R.id.fav_BOTTOMRIGHT_BIG);
		// transparency
		getAnim();
		// The bar's progress is turned into a 0.0–1.0 opacity and stored, and the grid is
		// repainted at once.
		SeekBar seekBarSM = (SeekBar) v.findViewById(R.id.seekBar1);
		seekBarSM.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBarSM) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBarSM) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBarSM, int progress,
					boolean fromUser) {

				// At the maximum position n is forced to 10, so the top of the bar always stores
				// full opacity whatever the bar's max is.
				if (seekBarSM.getProgress() == seekBarSM.getMax()) {
					n = 10;
				} else {
					n = seekBarSM.getProgress();
				}
				// For example, progress 7 gives n = 7 and n1 = 0.7; dividing by 10.0 keeps the
				// fraction, where integer division would give 0.
				float n1 = (float) (n / 10.0);
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(getActivity());
				SharedPreferences.Editor editor = prefs.edit();
				editor.putFloat(TransIcon, n1);
				editor.commit();

				// all_big_fav reads TransIcon back from preferences, which is why the commit above
				// must happen first.
				all_big_fav();
			}
		});
		// Requires v to be set, since the listeners are attached to children of v.
		initializeFavoritesOnClick();
		// size of the cropped image picked from the gallery
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Decodes at DENSITY_DEFAULT, so the measured size is the drawable's size at that base
		// density and does not change with the screen's density.
		o.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;
		Bitmap bmp = BitmapFactory.decodeResource(getActivity().getResources(),
				R.drawable.big_asphalt, o);
		// These values become outputX and outputY in selectImage, so the cropped image comes out
		// the same size as this drawable.
		finalWidth = bmp.getWidth();
		finalHeight = bmp.getHeight();
		Switch app_name_switch = (Switch) v.findViewById(R.id.app_name_switch);
		// Persists the switch state under KEY_LABEL_PREFERENCE; this class reads it nowhere else.
		app_name_switch.setOnCheckedChangeListener(new 

		 CompoundButton.OnCheckedChangeListener() {

			        SharedPreferences prefs = PreferenceManager
						       .getDefaultSharedPreferences(getActivity());
			        @Override

			        public void onCheckedChanged(CompoundButton buttonView,

			        boolean isChecked) {

			            // The two separate checks cover both states, so every toggle writes true
			            // or false.
			            if (buttonView.isChecked()) {

			            	SharedPreferences.Editor editor = prefs.edit();
			        		editor.putBoolean(KEY_LABEL_PREFERENCE, true);
			        		editor.commit();

			            } 
			            if (!buttonView.isChecked()) {

			            	SharedPreferences.Editor editor = prefs.edit();
			        		editor.putBoolean(KEY_LABEL_PREFERENCE, false);
			        		editor.commit();
			            }

			        }
		        } );


		return v;
	}

	/**
	 * Set menu
	 * 
	 * @param menu
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Each tile is matched by any of three ids (launch button, image, edit view), and the
		// chosen slot's keys and ImageView are stored in the static fields for the menu handlers
		// that follow. An id outside the six groups leaves the fields as they were, so a later
		// item writes to the slot chosen before.
		super.onCreateContextMenu(menu, v, menuInfo);

		// The same menu resource serves every tile; which slot it affects depends only on the
		// fields set below.
		getActivity().getMenuInflater().inflate(R.menu.context_menu, menu);


		if ((v.getId() == R.id.fav_TOPLEFT_BIG_BUTTON)
				|| (v.getId() == R.id.fav_TOPLEFT_BIG)
				|| (v.getId() == R.id.CBIGTOPLEFT_E)) {

			ImageForIcon = KEY_BIG_FAV_TOPLEFT_PREFERENCE;
			AppForIcon = KEY_BIG_TOPLEFT_APP_PREFERENCE;
			imageView = TOPLEFT_ICON_CO;
			CustomImage = KEY_BIG_TOPLEFT_IMG_PREFERENCE;

		} else if ((v.getId() == R.id.fav_TOPMIDDLE_BIG_BUTTON)
				|| (v.getId() == R.id.fav_TOPMIDDLE_BIG)
				|| (v.getId() == R.id.CBIGTOPMIDDLE_E)) {

			ImageForIcon = KEY_BIG_FAV_TOPMIDDLE_PREFERENCE;
			AppForIcon = KEY_BIG_TOPMIDDLE_APP_PREFERENCE;
			imageView = TOPMIDDLE_ICON_CO;
			CustomImage = KEY_BIG_TOPMIDDLE_IMG_PREFERENCE;

		} else if ((v.getId() == R.id.fav_TOPRIGHT_BIG_BUTTON)
				|| (v.getId() == R.id.fav_TOPRIGHT_BIG)
				|| (v.getId() == R.id.CBIGTOPRIGHT_E)) {

			ImageForIcon = KEY_BIG_FAV_TOPRIGHT_PREFERENCE;
			AppForIcon = KEY_BIG_TOPRIGHT_APP_PREFERENCE;
			imageView = TOPRIGHT_ICON_CO;
			CustomImage = KEY_BIG_TOPRIGHT_IMG_PREFERENCE;

		} else if ((v.getId() == R.id.fav_BOTTOMLEFT_BIG_BUTTON)
				|| (v.getId() == R.id.fav_BOTTOMLEFT_BIG)
				|| (v.getId() == R.id.CBIGBOTTOMLEFT_E)) {

			ImageForIcon = KEY_BIG_FAV_BOTTOMLEFT_PREFERENCE;
			AppForIcon = KEY_BIG_BOTTOMLEFT_APP_PREFERENCE;
			imageView = BOTTOMLEFT_ICON_CO;
			CustomImage = KEY_BIG_BOTTOMLEFT_IMG_PREFERENCE;

		} else if ((v.getId() == R.id.fav_BOTTOMMIDDLE_BIG_BUTTON)
				|| (v.getId() == R.id.fav_BOTTOMMIDDLE_BIG)
				|| (v.getId() == R.id.CBIGBOTTOMMIDDLE_E)) {

			ImageForIcon = KEY_BIG_FAV_BOTTOMMIDDLE_PREFERENCE;
			AppForIcon = KEY_BIG_BOTTOMMIDDLE_APP_PREFERENCE;
			imageView = BOTTOMMIDDLE_ICON_CO;
			CustomImage = KEY_BIG_BOTTOMMIDDLE_IMG_PREFERENCE;

		} else if ((v.getId() == R.id.fav_BOTTOMRIGHT_BIG_BUTTON)
				|| (v.getId() == R.id.fav_BOTTOMRIGHT_BIG)
				|| (v.getId() == R.id.CBIGBOTTOMRIGHT_E)) {

			ImageForIcon = KEY_BIG_FAV_BOTTOMRIGHT_PREFERENCE;
			AppForIcon = KEY_BIG_BOTTOMRIGHT_APP_PREFERENCE;
			imageView = BOTTOMRIGHT_ICON_CO;
			CustomImage = KEY_BIG_BOTTOMRIGHT_IMG_PREFERENCE;

		}
	}

	/**
	 * Returns the labels of the installed launcher applications and fills
	 * packcomponentList with their package names in the same order.
	 **/
	public List<String> getInstalledComponentList()
			throws PackageManager.NameNotFoundException {
		// Matches every activity that handles ACTION_MAIN with CATEGORY_LAUNCHER, that is, the
		// entries an app drawer shows. An app with several launcher activities therefore appears
		// once per activity.
		final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		PackageManager pm = getActivity().getPackageManager();
		List<ResolveInfo> ril = pm.queryIntentActivities(mainIntent, 0);
		List<String> componentList = new ArrayList<String>();

		// The static list is replaced, not cleared, on each call, so it always matches the labels
		// from the most recent call.
		packcomponentList = new ArrayList<String>();

		// Sorting before the loop gives both lists the same display-name order.
		Collections.sort(ril, new ResolveInfo.DisplayNameComparator(pm));

		for (ResolveInfo ri : ril) {
			// Entries without activityInfo are skipped in both lists, so the indexes stay aligned.
			if (ri.activityInfo != null) {

				Resources res = pm.getResourcesForApplication(ri.activityInfo.applicationInfo);
				String name = null;

				// Prefers the activity's own label resource and falls back to the application
				// label when the activity has none (labelRes 0).
				if (ri.activityInfo.labelRes != 0) {
					name = res.getString(ri.activityInfo.labelRes);
				} else {
					name = ri.activityInfo.applicationInfo.loadLabel(pm).toString();
				}

				// package names are used later to build the launch intent
				String packname = ri.activityInfo.applicationInfo.packageName.toString();

				// Both lists are appended in the same step; any filter added here must skip both
				// or neither.
				packcomponentList.add(packname);
				componentList.add(name);
			}
		}
		return componentList;
	}

	/**
	 * Handles the context menu selection
	 **/
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The activity offers the item to each page in turn; only the page shown owns the menu.
		if (!getUserVisibleHint()) {
			return false;
		}

		// Stays true for the three items handled here; other items go to the superclass.
		boolean result = true;

		switch (item.getItemId()) {
		case R.id.comenu_application:
			// choose the application to launch
			AlertDialog.Builder app_dialog = new AlertDialog.Builder(
					getActivity());

			try {

				// The second call rebuilds packcomponentList as well. Both lists come from the
				// same sorted loop, so position i in appLabels and in packcomponentList describe the
				// same app.
				CharSequence[] appLabels = getInstalledComponentList().toArray(
						new CharSequence[getInstalledComponentList().size()]);
				app_dialog.setTitle("Choose an application");
				// `which` is the tapped position in appLabels and is used as the index into
				// packcomponentList.
				app_dialog.setItems(appLabels,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								SharedPreferences prefs = PreferenceManager
										.getDefaultSharedPreferences(getActivity());
								SharedPreferences.Editor editor = prefs.edit();
								// Stores a package name under the current slot's app key; the
								// launch buttons later read it back with
								// getLaunchIntentForPackage.
								editor.putString(AppForIcon,
										packcomponentList.get(which));
								editor.commit();
								// Only the label texts change here; the tile image does not depend
								// on the chosen app.
								updateIconText();
							}
						});
				app_dialog.show();

			} catch (Exception e) {

			}
			break;

		case R.id.comenu_dialog:
			// choose a built-in image for the icon
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("Choose an image");
			builder.setItems(
					R.array.pref_3_entries_images,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The entries array supplies the visible names and the values array
							// supplies drawable field names. Both are looked up by the same
							// position, so the two arrays must have the same order and length.
							String[] tempArray = (getActivity()
									.getResources()
									.getStringArray(R.array.pref_3_values_images));
							String WhichImage = tempArray[which];
							SharedPreferences prefs = PreferenceManager
									.getDefaultSharedPreferences(getActivity());
							SharedPreferences.Editor editor = prefs.edit();
							// all_big_fav checks the custom image key first, so it is blanked here
							// to let the built-in drawable show.
							editor.putString(ImageForIcon, WhichImage);
							editor.putString(CustomImage, "");
							editor.commit();
							all_big_fav();
						}
					});
			builder.show();
			break;

		case R.id.comenu_gallery:
			// pick an image for the icon from the gallery
			selectImage();
			break;

		default:
			result = super.onContextItemSelected(item);
			break;
		}
		return result;
	}

	// ---------------------------------------pick and crop an image
	public void selectImage() {
		// Asks for image content with crop extras. Whether a picker honours the crop, scale and
		// output extras depends on the app that handles the request.
		Intent intent = new Intent();

		intent.setType("image/*");
		intent.putExtra("setWallpaper", false);
		intent.putExtra("crop", "true");
		intent.putExtra("scale", "true");
		// Crop ratio passed as fixed width and height extras.
		intent.putExtra("aspectX", 260);
		intent.putExtra("aspectY", 133);
		intent.putExtra("outputX", finalWidth);
		intent.putExtra("outputY", finalHeight);
		// getTempFile also sets muri, and onActivityResult reads the path from muri, not from the
		// returned data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempFile());
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		// Wrapping in a chooser shows every app that can supply an image; the fragment form of
		// startActivityForResult sends the result back to this fragment's onActivityResult.
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(
				Intent.createChooser(intent, "Select Picture"),
				SELECT_PICTURE);
	}

	// ---------------------------------------get temp file
	public Uri getTempFile() {

		// A new name from the current time in milliseconds on each call, so earlier crops are not
		// overwritten; nothing here deletes the files.
		muri = Uri.fromFile(new File(Environment
				.getExternalStorageDirectory(),
				"Image_"
						+ String.valueOf(System.currentTimeMillis())
						+ ".jpg"));

		return muri;

	}

	// The crop output file outlives a recreation of the activity while the picker is open.
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stored under the same "muri" key that onCreateView reads back.
		super.onSaveInstanceState(outState);
		outState.putParcelable("muri", muri);
	}

	// ---------------------------------------read data from Image activity
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a cancelled picker, match no case and change
		// nothing.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case SELECT_PICTURE:
				// The path comes from muri, the crop output file chosen in selectImage, not from
				// the returned intent. getTempFile must therefore have run before this result
				// arrives; onSaveInstanceState keeps muri across a recreation of the activity.
				String filePath = muri.getPath();
				SharedPreferences shre = PreferenceManager
						.getDefaultSharedPreferences(getActivity());
				SharedPreferences.Editor edit = shre.edit();
				System.out.println(filePath);
				// The file path goes under the current slot's image key, which all_big_fav decodes
				// in preference to the drawable name.
				edit.putString(CustomImage, filePath);
				// Clearing the drawable-name key keeps the two image sources exclusive for this
				// slot.
				edit.putString(ImageForIcon, "");
				edit.commit();
				all_big_fav();

				break;
			default:
				Log.w(TAG, "Not handle request code:" + requestCode);
				break;

			}
			break;
		}
	}

	/**
	 * Writes the app name of each slot's stored package into its text label; an unset slot shows
	 * "(unknown)".
	 */
	public void updateIconText() {

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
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

		// Looked up through the static v, so this updates the most recently inflated layout.
		TextView TTL = (TextView) v.findViewById(R.id.CBIGTOPLEFT_T);
		TextView TTM = (TextView) v.findViewById(R.id.CBIGTOPMIDDLE_T);
		TextView TTR = (TextView) v.findViewById(R.id.CBIGTOPRIGHT_T);
		TextView TBL = (TextView) v.findViewById(R.id.CBIGBOTTOMLEFT_T);
		TextView TBM = (TextView) v.findViewById(R.id.CBIGBOTTOMMIDDLE_T);
		TextView TBR = (TextView) v.findViewById(R.id.CBIGBOTTOMRIGHT_T);

		TTL.setText(getApplicationName(BIG_TOPLEFT_APPNAME.toString()));
		TTM.setText(getApplicationName(BIG_TOPMIDDLE_APPNAME.toString()));
		TTR.setText(getApplicationName(BIG_TOPRIGHT_APPNAME.toString()));
		TBL.setText(getApplicationName(BIG_BOTTOMLEFT_APPNAME.toString()));
		TBM.setText(getApplicationName(BIG_BOTTOMMIDDLE_APPNAME.toString()));
		TBR.setText(getApplicationName(BIG_BOTTOMRIGHT_APPNAME.toString()));

	}

	/**
	 * Turns a package name into its user-visible label, or "(unknown)" when getApplicationInfo
	 * throws NameNotFoundException, which includes a blank or uninstalled package.
	 */
	private String getApplicationName(String packageName) {
		android.content.pm.ApplicationInfo LABEL = null;
		PackageManager PM = getActivity().getApplicationContext().getPackageManager();
		try {
			LABEL = PM.getApplicationInfo(packageName, 0);

		} catch (final PackageManager.NameNotFoundException e)

		{

		}
		// The cast relies on the label being a String instance; the ternary yields a String only
		// for the fallback.
		String applicationName = (String) (LABEL != null ? PM.getApplicationLabel(LABEL)
				: "(unknown)");
		return applicationName;
	}

	/**
	 * Runs after onCreateView and again on each return to the page, so changes made while away,
	 * such as preference edits, are painted again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		getAnim();
		all_big_fav();
	}

	// --------------
	public void getAnim() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		// Default 1.0 means fully opaque tiles and a full bar until the user moves it.
		anim = prefs.getFloat(TransIcon, 1.0f);
		SeekBar seekBarSM = (SeekBar) v.findViewById(R.id.seekBar1);

		// Reverses the division in the seek-bar listener: 0.7 gives progress 7. Setting progress
		// can fire onProgressChanged, which writes the same value back and repaints.
		seekBarSM.setProgress((int) (anim * 10));
	}

	// --------------------------------------------------------------
	public void all_big_fav() {
		// for restoring
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());

		// For each slot, a non-empty image path wins; otherwise a non-empty drawable name is
		// resolved. With both blank the tile keeps whatever image it had.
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

		// The values are also kept in public fields; within this class they are used only by the
		// decode and lookup calls below.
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

		// TopLeft ------------------------------------------------------------
		if (!TOPLEFT_BIG_IMG.toString().equals("")) {
			// Decodes the full file each time; if the file cannot be decoded, decodeFile returns
			// null and the view shows no bitmap.
			Bitmap selectedImage = BitmapFactory.decodeFile(mTOPLeftBigFavIMG);
			TOPLEFT_ICON_CO.setImageBitmap(selectedImage);

		} else if (!TOPLEFT_BIG_FAV.toString().equals("")) {
			// The drawable id is found by reflection on the R.drawable field of that name, so the
			// stored value must exactly match a resource name; a wrong name throws and is logged.
			try {
				Class<R.drawable> res = R.drawable.class;
				Field field = res.getField(mTOPLeftBigFav);
				int drawableId = field.getInt(null);
				TOPLEFT_ICON_CO.setImageResource(drawableId);

			} catch (Exception e) {
				Log.e("MyTag", "Failure to get drawable id. TL ", e);
			}
		}
		// TopMiddle ------------------------------------------------------------------
		if (!TOPMIDDLE_BIG_IMG.toString().equals("")) {
			Bitmap selectedImage = BitmapFactory
					.decodeFile(mTOPMiddleBigFavIMG);
			TOPMIDDLE_ICON_CO.setImageBitmap(selectedImage);

		} else if (!TOPMIDDLE_BIG_FAV.toString().equals("")) {
			try {
				Class<R.drawable> res = R.drawable.class;
				Field field = res.getField(mTOPMiddleBigFav);
				int drawableId = field.getInt(null);
				TOPMIDDLE_ICON_CO.setImageResource(drawableId);

			} catch (Exception e) {
				Log.e("MyTag", "Failure to get drawable id. TM ", e);
			}
		}
		// TopRight ------------------------------------------------------------
		if (!TOPRIGHT_BIG_IMG.toString().equals("")) {
			Bitmap selectedImage = BitmapFactory.decodeFile(mTOPRightBigFavIMG);
			TOPRIGHT_ICON_CO.setImageBitmap(selectedImage);

		} else if (!TOPRIGHT_BIG_FAV.toString().equals("")) {
			try {
				Class<R.drawable> res = R.drawable.class;
				Field field = res.getField(mTOPRightBigFav);
				int drawableId = field.getInt(null);
				TOPRIGHT_ICON_CO.setImageResource(drawableId);

			} catch (Exception e) {
				Log.e("MyTag", "Failure to get drawable id. TR ", e);
			}
		}
		// BottomLeft ---------------------------------------------------------------------
		if (!BOTTOMLEFT_BIG_IMG.toString().equals("")) {
			Bitmap selectedImage = BitmapFactory
					.decodeFile(mBOTTOMLeftBigFavIMG);
			BOTTOMLEFT_ICON_CO.setImageBitmap(selectedImage);

		} else if (!BOTTOMLEFT_BIG_FAV.toString().equals("")) {
			try {
				Class<R.drawable> res = R.drawable.class;
				Field field = res.getField(mBOTTOMLeftBigFav);
				int drawableId = field.getInt(null);
				BOTTOMLEFT_ICON_CO.setImageResource(drawableId);

			} catch (Exception e) {
				Log.e("MyTag", "Failure to get drawable id. BL ", e);
			}
		}
		// BottomMiddle --------------------------------------------------------------------
		if (!BOTTOMMIDDLE_BIG_IMG.toString().equals("")) {
			Bitmap selectedImage = BitmapFactory
					.decodeFile(mBOTTOMMiddleBigFavIMG);
			BOTTOMMIDDLE_ICON_CO.setImageBitmap(selectedImage);

		} else if (!BOTTOMMIDDLE_BIG_FAV.toString().equals("")) {
			try {
				Class<R.drawable> res = R.drawable.class;
				Field field = res.getField(mBOTTOMMiddleBigFav);
				int drawableId = field.getInt(null);
				BOTTOMMIDDLE_ICON_CO.setImageResource(drawableId);

			} catch (Exception e) {
				Log.e("MyTag", "Failure to get drawable id. BM ", e);
			}
		}
		// BottomRight ---------------------------------------------------------------
		if (!BOTTOMRIGHT_BIG_IMG.toString().equals("")) {
			Bitmap selectedImage = BitmapFactory
					.decodeFile(mBOTTOMRightBigFavIMG);
			BOTTOMRIGHT_ICON_CO.setImageBitmap(selectedImage);

		} else if (!BOTTOMRIGHT_BIG_FAV.toString().equals("")) {
			try {
				Class<R.drawable> res = R.drawable.class;
				Field field = res.getField(mBOTTOMRightBigFav);
				int drawableId = field.getInt(null);
				BOTTOMRIGHT_ICON_CO.setImageResource(drawableId);

			} catch (Exception e) {
				Log.e("MyTag", "Failure to get drawable id. BR ", e);
			}
		}
		// ---------------------------------------------------------------------------
		anim = preferences.getFloat(TransIcon, 1.0f);

		// Start and end alpha are the same value, so the animation only holds the views at that
		// opacity; for example 0.3 shows every tile at 30%. One animation object is shared by all
		// six views.
		AlphaAnimation alpha = new AlphaAnimation(anim, anim);
		alpha.setDuration(0); // Make animation instant
		alpha.setFillAfter(true); // Tell it to persist after the animation ends
		TOPLEFT_ICON_CO.setAnimation(alpha);
		TOPMIDDLE_ICON_CO.setAnimation(alpha);
		TOPRIGHT_ICON_CO.setAnimation(alpha);
		BOTTOMLEFT_ICON_CO.setAnimation(alpha);
		BOTTOMMIDDLE_ICON_CO.setAnimation(alpha);
		BOTTOMRIGHT_ICON_CO.setAnimation(alpha);

	}

	/**
	 * Needs v to be set; it attaches one shared listener to the six launch buttons and six edit
	 * views and registers only the launch buttons for long-press menus.
	 */
	public void initializeFavoritesOnClick() {
		// Dispatches on the clicked view's id: launch buttons start the saved app, and edit views
		// open the context menu.
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Inside this listener v is the clicked view, not the static root.
				switch (v.getId()) {
				case R.id.fav_TOPLEFT_BIG_BUTTON:
					// With no saved package the key reads as "", and the lookup or startActivity
					// failure is caught and shown as a toast instead of crashing.
					try {
						SharedPreferences preferences = PreferenceManager
								.getDefaultSharedPreferences(getActivity());
						String packageName = preferences.getString(
								KEY_BIG_TOPLEFT_APP_PREFERENCE, "");
						// getLaunchIntentForPackage resolves the package's launcher entry; a
						// missing or uninstalled package makes it return null, which startActivity
						// rejects.
						Intent application = getActivity().getPackageManager()
								.getLaunchIntentForPackage(packageName);
						startActivity(application);
					} catch (Exception e) {
						ToastText("Couldn't find application or you havent set an application");
					}
					break;

				case R.id.CBIGTOPLEFT_E:
					// Show the context menu
					ImageView EditTL = (ImageView) v.findViewById(R.id.CBIGTOPLEFT_E);
					// Opening the menu this way still goes through onCreateContextMenu, where the
					// _E ids choose the slot before any item is handled.
					EditTL.showContextMenu();
					break;
				case R.id.fav_TOPMIDDLE_BIG_BUTTON:
					try {
						SharedPreferences preferences = PreferenceManager
								.getDefaultSharedPreferences(getActivity());
						String packageName = preferences.getString(
								KEY_BIG_TOPMIDDLE_APP_PREFERENCE, "");
						Intent application = getActivity().getPackageManager()
								.getLaunchIntentForPackage(packageName);
						startActivity(application);
					} catch (Exception e) {
						ToastText("Couldn't find application or you havent set an application");
					}
					break;

				case R.id.CBIGTOPMIDDLE_E:
					// Show the context menu
					ImageView EditTM = (ImageView) v.findViewById(R.id.CBIGTOPMIDDLE_E);
					EditTM.showContextMenu();
					break;
				case R.id.fav_TOPRIGHT_BIG_BUTTON:
					try {
						SharedPreferences preferences = PreferenceManager
								.getDefaultSharedPreferences(getActivity());
						String packageName = preferences.getString(
								KEY_BIG_TOPRIGHT_APP_PREFERENCE, "");
						Intent application = getActivity().getPackageManager()
								.getLaunchIntentForPackage(packageName);
						startActivity(application);
					} catch (Exception e) {
						ToastText("Couldn't find application or you havent set an application");
					}
					break;

				case R.id.CBIGTOPRIGHT_E:
					// Show the context menu
					ImageView EditTR = (ImageView) v.findViewById(R.id.CBIGTOPRIGHT_E);
					EditTR.showContextMenu();
					break;
				case R.id.fav_BOTTOMLEFT_BIG_BUTTON:
					try {
						SharedPreferences preferences = PreferenceManager
								.getDefaultSharedPreferences(getActivity());
						String packageName = preferences.getString(
								KEY_BIG_BOTTOMLEFT_APP_PREFERENCE, "");
						Intent application = getActivity().getPackageManager()
								.getLaunchIntentForPackage(packageName);
						startActivity(application);
					} catch (Exception e) {
						ToastText("Couldn't find application or you havent set an application");
					}
					break;

				case R.id.CBIGBOTTOMLEFT_E:
					// Show the context menu
					ImageView EditBL = (ImageView) v.findViewById(R.id.CBIGBOTTOMLEFT_E);
					EditBL.showContextMenu();
					break;

				case R.id.fav_BOTTOMMIDDLE_BIG_BUTTON:
					try {
						SharedPreferences preferences = PreferenceManager
								.getDefaultSharedPreferences(getActivity());
						String packageName = preferences.getString(
								KEY_BIG_BOTTOMMIDDLE_APP_PREFERENCE, "");
						Intent application = getActivity().getPackageManager()
								.getLaunchIntentForPackage(packageName);
						startActivity(application);
					} catch (Exception e) {
						ToastText("Couldn't find application or you havent set an application");
					}
					break;

				case R.id.CBIGBOTTOMMIDDLE_E:
					// Show the context menu
					ImageView EditBM = (ImageView) v.findViewById(R.id.CBIGBOTTOMMIDDLE_E);
					EditBM.showContextMenu();
					break;
				case R.id.fav_BOTTOMRIGHT_BIG_BUTTON:
					try {
						SharedPreferences preferences = PreferenceManager
								.getDefaultSharedPreferences(getActivity());
						String packageName = preferences.getString(
								KEY_BIG_BOTTOMRIGHT_APP_PREFERENCE, "");
						Intent application = getActivity().getPackageManager()
								.getLaunchIntentForPackage(packageName);
						startActivity(application);
					} catch (Exception e) {
						ToastText("Couldn't find application or you havent set an application");
					}
					break;

				case R.id.CBIGBOTTOMRIGHT_E:
					// Show the context menu
					ImageView EditBR = (ImageView) v.findViewById(R.id.CBIGBOTTOMRIGHT_E);
					EditBR.showContextMenu();
					break;
				}
			}
		};
		// The same listener is on all twelve views; the switch on the id tells them apart.
		v.findViewById(R.id.fav_TOPLEFT_BIG_BUTTON).setOnClickListener(
				clickListener);
		v.findViewById(R.id.fav_TOPMIDDLE_BIG_BUTTON).setOnClickListener(
				clickListener);
		v.findViewById(R.id.fav_TOPRIGHT_BIG_BUTTON).setOnClickListener(
				clickListener);
		v.findViewById(R.id.fav_BOTTOMLEFT_BIG_BUTTON).setOnClickListener(
				clickListener);
		v.findViewById(R.id.fav_BOTTOMMIDDLE_BIG_BUTTON).setOnClickListener(
				clickListener);
		v.findViewById(R.id.fav_BOTTOMRIGHT_BIG_BUTTON).setOnClickListener(
				clickListener);
		v.findViewById(R.id.CBIGTOPLEFT_E).setOnClickListener(clickListener);
		v.findViewById(R.id.CBIGTOPMIDDLE_E).setOnClickListener(clickListener);
		v.findViewById(R.id.CBIGTOPRIGHT_E).setOnClickListener(clickListener);
		v.findViewById(R.id.CBIGBOTTOMLEFT_E)
				.setOnClickListener(clickListener);
		v.findViewById(R.id.CBIGBOTTOMMIDDLE_E).setOnClickListener(
				clickListener);
		v.findViewById(R.id.CBIGBOTTOMRIGHT_E).setOnClickListener(clickListener);
		// Register the context menus
		registerForContextMenu(v.findViewById(R.id.fav_TOPLEFT_BIG_BUTTON));
		// A long press on a launch button opens the same menu as the edit view for that slot.
		registerForContextMenu(v.findViewById(R.id.fav_TOPMIDDLE_BIG_BUTTON));
		registerForContextMenu(v.findViewById(R.id.fav_TOPRIGHT_BIG_BUTTON));
		registerForContextMenu(v.findViewById(R.id.fav_BOTTOMLEFT_BIG_BUTTON));
		registerForContextMenu(v.findViewById(R.id.fav_BOTTOMMIDDLE_BIG_BUTTON));
		registerForContextMenu(v.findViewById(R.id.fav_BOTTOMRIGHT_BIG_BUTTON));

	}

	// --------------------------------------------------------------
	public void ToastText(String string) {
		// Uses the activity's base context, so calling this while detached from the activity would
		// fail at getActivity.
		Toast toast = Toast.makeText(getActivity().getBaseContext(), string,
				Toast.LENGTH_SHORT);
		toast.show();
	}

}
