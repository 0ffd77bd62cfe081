/*
 * Runs a launcher-style home screen. It shows a three-page ViewPager of fragments and an action
 * bar whose items switch pages, change media volume, toggle an icon edit mode, open settings and
 * search installed apps. It also keeps a live clock, a date line and a weather readout that
 * refreshes on a timer. Weather flows through a main-thread Handler: a start message reads the
 * location and interval preferences, asks the weather model for data and queues a finish message,
 * which draws the result and schedules the next refresh. Two repeating jobs, the one-second clock
 * tick and the weather timer, are started and stopped by the lifecycle callbacks through mActive,
 * the static killMe flag and removeCallbacks. Many views, the search item and the weather handler
 * sit in static fields, so onCreate must run initializeData before drawWeatherScreen, and
 * onCreateOptionsMenu must have run before key presses or most menu actions touch the search item.
 */
package com.zennorel.dev.pro;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.zennorel.dev.pro.preferences.TVLauncherPreferences;
import com.zennorel.dev.pro.weather.model.WeatherDataModel;
import com.zennorel.dev.pro.weather.model.WeatherInfo;
import com.zennorel.dev.pro.weather.model.YahooWeatherHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Activity state shared by the callbacks below: currentPage mirrors the selected pager page,
 * mIsInEditMode records whether the edit overlays are showing, and mHasRootBeenChecked with
 * mIsDeviceRooted cache the result of isRooted. The static fields are reached from static helpers
 * such as requestUpdateWeather, so they hold whatever the most recently created instance assigned.
 */
public class MainActivity extends FragmentActivity {
    public static GestureDetector tapGestureDetector;
    /**
     * Reassigned from the system service on every volume menu action, so it is null until the
     * first volume press.
     */
    public AudioManager audio;
    /**
     * Request code passed with the wallpaper chooser; onActivityResult has no case for it, so its
     * result only reaches the logging default branch.
     */
    public static final int REQUEST_PICK_WALLPAPER = 10;
    /**
     * Assigned in onCreateOptionsMenu from the search item's action view; onKeyDown and
     * setupSearchView both write to it, so it must be set before either runs.
     */
    static SearchView mSearchView;
    /**
     * Default shared preferences, assigned in onCreate before initializeData; the weather handler
     * reads the location and interval keys through this field.
     */
    SharedPreferences prefs;
    AlertDialog m_Alert;
    AlertDialog m_Dialog;
    /**
     * apps_home is re-fetched in every onPrepareOptionsMenu call, while search is set once per
     * onCreateOptionsMenu; both are static and so outlive a single menu instance.
     */
    static MenuItem apps_home;
    static MenuItem search;
    /**
     * These hold string resource ids chosen from the time and date preferences, not the patterns
     * themselves; getString turns them into SimpleDateFormat patterns.
     */
    public static int time_format;
    public static int date_format;
    /**
     * Time pattern cached by startClock so the one-second tick does not read preferences on every
     * run; a changed time format shows up only after the next onResume.
     */
    public String mTimePattern;
    public TextView mTime;
    public TextView mDate;
    /**
     * Gate for the clock runnable: while true each tick redraws the time and posts the next tick.
     */
    public boolean mActive;
    /**
     * Cache pair for isRooted: once mHasRootBeenChecked is true, isRooted returns mIsDeviceRooted
     * without probing again.
     */
    public boolean mHasRootBeenChecked = false;
    public boolean mIsDeviceRooted = false;
    /**
     * True while the edit overlays, seek bars and label switches are visible; it drives the edit
     * icon in onPrepareOptionsMenu and is cleared only by fromOKtoEditAB.
     */
    public boolean mIsInEditMode = false;
    /**
     * Keys for booleans that decide whether each action bar item may be shown;
     * onPrepareOptionsMenu reads them with a default of true.
     */
    public static final String KEY_AB_APPS_PREFERENCE = "ab_apps";
    public static final String KEY_AB_VOLUME_PREFERENCE = "ab_volume";
    public static final String KEY_AB_HIDEBAR_PREFERENCE = "ab_hidebar";
    public static final String KEY_AB_EDIT_PREFERENCE = "ab_edit";
    public static final String KEY_AB_SEARCH_PREFERENCE = "ab_search";
    /**
     * Each key stores a package name for one of the six big slots of the first icon grid;
     * updateIconText resolves these names to application labels.
     */
    public static final String KEY_BIG_TOPLEFT_APP_PREFERENCE = "fav_bigleft_app";
    public static final String KEY_BIG_TOPMIDDLE_APP_PREFERENCE = "fav_bigmiddle_app";
    public static final String KEY_BIG_TOPRIGHT_APP_PREFERENCE = "fav_bigright_app";
    public static final String KEY_BIG_BOTTOMLEFT_APP_PREFERENCE = "fav_bigbleft_app";
    public static final String KEY_BIG_BOTTOMMIDDLE_APP_PREFERENCE = "fav_bigbmiddle_app";
    public static final String KEY_BIG_BOTTOMRIGHT_APP_PREFERENCE = "fav_bigbright_app";
    /**
     * Same six slots for the second grid, whose views use the ids prefixed with s.
     */
    public static final String KEY_SBIG_TOPLEFT_APP_PREFERENCE = "sfav_bigleft_app";
    public static final String KEY_SBIG_TOPMIDDLE_APP_PREFERENCE = "sfav_bigmiddle_app";
    public static final String KEY_SBIG_TOPRIGHT_APP_PREFERENCE = "sfav_bigright_app";
    public static final String KEY_SBIG_BOTTOMLEFT_APP_PREFERENCE = "sfav_bigbleft_app";
    public static final String KEY_SBIG_BOTTOMMIDDLE_APP_PREFERENCE = "sfav_bigbmiddle_app";
    public static final String KEY_SBIG_BOTTOMRIGHT_APP_PREFERENCE = "sfav_bigbright_app";
    /**
     * Booleans, read with a default of false, that decide whether slot labels stay visible once
     * edit mode ends.
     */
    public static final String KEY_LABEL_PREFERENCE = "fav_labels";
    public static final String KEY_SLABEL_PREFERENCE = "sfav_labels";
    /**
     * Stores the string "0" or "1"; the hide-bar menu action reads it to pick a branch and then
     * writes the other value.
     */
    public static final String KEY_HIDEACTIONBAR_PREFERENCE = "hideactionbar";
    /**
     * Both keys hold string indexes into the choices of timeTextFormat and dateTextFormat, with
     * "0" as the default.
     */
    public static final String KEY_TIMEFORMAT = "timeformat";
    public static final String KEY_DATEFORMAT = "dateformat";
    /**
     * Page count reported by the adapter; getItem gives positions 0, 1 and 2 their own fragments.
     */
    private static final int NUM_ITEMS = 3;
    SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * Placeholder page that shows its section number as centred text. It needs an arguments bundle
     * holding ARG_SECTION_NUMBER, which getItem always sets, because getArguments would otherwise
     * return null.
     */
    public static class DummySectionFragment extends Fragment {
        public DummySectionFragment() {
        }

        public static final String ARG_SECTION_NUMBER = "section_number";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView textView = new TextView(getActivity());
            textView.setGravity(Gravity.CENTER);
            textView.setText(Integer.toString(getArguments().getInt(ARG_SECTION_NUMBER)));
            return textView;
        }
    }

    /**
     * Inner (non-static) adapter, so it can read NUM_ITEMS and is tied to this activity instance.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        public SectionsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = new SecondHome();
                    break;
                case 1:
                    fragment = new Home();
                    break;
                case 2:
                    fragment = new AllApps();
                    break;
                default:
                    fragment = new DummySectionFragment();
                    break;
            }
            // Every fragment gets a one-based section number; for example position 2 gets 3. Only
            // the placeholder reads this argument in the shown code.
            Bundle args = new Bundle();
            args.putInt(DummySectionFragment.ARG_SECTION_NUMBER, position + 1);
            fragment.setArguments(args);
            return fragment;
        }
    }

    /**
     * Alias for the activity, used wherever a Context is needed: preferences, toasts, assets and
     * the layout inflater.
     */
    public Context context = this;

    /**
     * Static so the static helpers and the menu handler can move between pages; it is the same
     * pager that onCreate looks up again as workspace.
     */
    static ViewPager mViewPager;
    /**
     * One minute in milliseconds (1 * 1000 * 60 = 60000), multiplied by the interval in minutes to
     * get a Handler delay.
     */
    public static final int ONE_MINUTE = 1 * 1000 * 60;
    /**
     * Location value used when the weather location preference is missing.
     */
    public static final String DEFAULT_LOCATION = "22751333";
    /**
     * Request code for the preferences screen; onActivityResult matches it to refresh the weather
     * whatever result code comes back.
     */
    public static final int REG_CHANGELOCATION = 2;
    public static final String KEY_LOCATION_NUM = "weather_location_num";
    public static final String KEY_TEMP_FMT = "temp_fmt";
    /**
     * Refresh interval in minutes, stored as a string and parsed by the start handler with a
     * default of "180".
     */
    public static final String KEY_TIME_UPDATE = "time_update";
    /**
     * Built from Home's simple name, so this activity's log lines appear under that tag.
     */
    public static String TAG = Home.class.getSimpleName();
    static int currentapiVersion;
    /**
     * Weather message handler created in initializeHandleRequest; it is static so
     * requestUpdateWeather can reach it, and it is null until initializeData succeeds.
     */
    static Handler m_HandleRequest;
    /**
     * Overlay shown while a weather request is running and hidden when the finish message has been
     * handled.
     */
    static FrameLayout mFrameOverlay;
    /**
     * Message codes for m_HandleRequest; handleMessage has cases only for START and FINISH, and
     * any other code reaches its logging default branch.
     */
    public static final int REG_GET_WEATHER_START = 100;
    public static final int REG_GET_WEATHER_FINISH = 101;
    public static final int REG_GET_WEATHER_STOP = 102;
    public static final int REG_GET_WEATHER_RESUME = 103;
    /**
     * Weather views found in onCreate and written by updateWeatherInfo; the pager listener also
     * hides and shows them by page.
     */
    public static TextView m_TextLocation;
    public static TextView m_Temperature;
    public static ImageView m_WeatherIcon;
    /**
     * m_DataModel comes from WeatherDataModel.getInstance in initializeData; m_WeatherInfo holds
     * the latest fetch result, written by the start message and read by the finish message.
     */
    public WeatherDataModel m_DataModel;
    public WeatherInfo m_WeatherInfo;
    /**
     * Body of the weather timer: when it fires it sends a new start message unless killMe is set.
     */
    Runnable m_Runnable;
    /**
     * autoUpdateInt is the parsed refresh interval in minutes, updateInt its raw preference
     * string, and bIsC_int the raw temperature unit preference.
     */
    static int autoUpdateInt;
    static String updateInt;
    static String bIsC_int;
    /**
     * Static stop flag for the weather timer: killRunnable sets it in onStop and onDestroy, and
     * killNotRunnable clears it in onResume.
     */
    static boolean killMe = false;
    /**
     * Starts at 1 to match setCurrentItem(1) in initializeViewPager, because the page listener is
     * attached after that call and onPageSelected may not report the first page.
     */
    static int currentPage = 1;

    /**
     * Coarse platform band from getAndroidVersion; showSystembar only checks for HC and treats
     * every other value the same way.
     */
    public static enum AndroidVersion {
        HC, ICS, JB, UNKNOWN,
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The pager listener uses mDate, mTime and the weather views assigned below; this is fine
        // because it fires only when the user scrolls, after onCreate has finished.
        initializeViewPager();

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Passing false applies each XML file's default values only if defaults have never been
        // applied, so stored user choices are kept on later launches.
        PreferenceManager.setDefaultValues(context, R.xml.general_pref, false);
        PreferenceManager.setDefaultValues(context, R.xml.theme_pref, false);
        PreferenceManager.setDefaultValues(context, R.xml.weather_pref, false);
        PreferenceManager.setDefaultValues(context, R.xml.about_pref, false);
        // These lookups search the activity layout, not the fragments, and the results go into
        // static fields that the handlers share.
        m_TextLocation = (TextView) findViewById(R.id.location);
        m_Temperature = (TextView) findViewById(R.id.temperature);
        m_WeatherIcon = (ImageView) findViewById(R.id.weather_icon);
        mTime = (TextView) findViewById(R.id.digitalTimeText);
        mDate = (TextView) findViewById(R.id.digitalDateText);

        // A single typeface loaded from the app assets is applied to all four text views;
        // createFromAsset throws if the asset cannot be found.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "MyriadPro-Regular.ttf");
        m_TextLocation.setTypeface(tf);
        m_Temperature.setTypeface(tf);
        mDate.setTypeface(tf);
        mTime.setTypeface(tf);

        // Must run before drawWeatherScreen, because it creates m_HandleRequest; the first weather
        // message is sent to that handler.
        initializeData();
        drawWeatherScreen();

        // Same pager as mViewPager. A long press opens the wallpaper chooser, and returning false
        // reports the long click as not consumed.
        ViewPager workspace = (ViewPager) findViewById(R.id.pager);
        workspace.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                startWallpaper();
                return false;
            }
        });
    }

    /**
     * Builds the adapter, opens the middle page and installs the page listener whose state the
     * options menu relies on.
     */
    public void initializeViewPager() {
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Position 1 is the Home fragment, so the app opens on the centre page with SecondHome to
        // its left and AllApps to its right.
        mViewPager.setCurrentItem(1, true);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Only place currentPage follows the pager; onPageScrolled, onPrepareOptionsMenu and
            // the apps menu action all read it.
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                invalidateOptionsMenu();
                if (currentPage == 2) {
                    mDate.setVisibility(View.GONE);
                    mTime.setVisibility(View.GONE);
                    m_TextLocation.setVisibility(View.GONE);
                    m_Temperature.setVisibility(View.GONE);
                    m_WeatherIcon.setVisibility(View.GONE);
                }
                if (currentPage == 1) {
                    mDate.setVisibility(View.VISIBLE);
                    mTime.setVisibility(View.VISIBLE);
                    m_TextLocation.setVisibility(View.VISIBLE);
                    m_Temperature.setVisibility(View.VISIBLE);
                    m_WeatherIcon.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Scroll state values come from ViewPager: 0 for idle, 1 while dragging and 2
                // while settling.
                Log.d(TAG, "onPageScrollStateChanged: " + state);
            }
        });
        // With a limit of 2 on each side and only three pages, all three fragments stay attached
        // whichever page is current, so swiping never rebuilds them.
        mViewPager.setOffscreenPageLimit(2);
        // Always show the overflow menu in the action bar
        try {
            // The reflection sets the private flag on this ViewConfiguration to false. If the
            // field does not exist, getDeclaredField throws NoSuchFieldException instead of
            // returning null; the empty catch swallows it and the menu keeps the platform
            // behaviour.
            final ViewConfiguration config = ViewConfiguration.get(this);
            final Field menuKeyField = ViewConfiguration.class
                    .getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Letter keys open the search action view and put that letter in the query without submitting
     * it; for example KEYCODE_Q expands search and shows "Q". Any other key passes through
     * untouched.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_A:
                search.expandActionView();
                mSearchView.setQuery("A", false);
                break;
            case KeyEvent.KEYCODE_B:
                search.expandActionView();
                mSearchView.setQuery("B", false);
                break;
            case KeyEvent.KEYCODE_C:
                search.expandActionView();
                mSearchView.setQuery("C", false);
                break;
            case KeyEvent.KEYCODE_D:
                search.expandActionView();
                mSearchView.setQuery("D", false);
                break;

            case KeyEvent.KEYCODE_E:
                search.expandActionView();
                mSearchView.setQuery("E", false);
                break;

            case KeyEvent.KEYCODE_F:
                search.expandActionView();
                mSearchView.setQuery("F", false);
                break;
            case KeyEvent.KEYCODE_G:
                search.expandActionView();
                mSearchView.setQuery("G", false);
                break;
            case KeyEvent.KEYCODE_H:
                search.expandActionView();
                mSearchView.setQuery("H", false);
                break;
            case KeyEvent.KEYCODE_I:
                search.expandActionView();
                mSearchView.setQuery("I", false);
                break;
            case KeyEvent.KEYCODE_J:
                search.expandActionView();
                mSearchView.setQuery("J", false);
                break;
            case KeyEvent.KEYCODE_K:
                search.expandActionView();
                mSearchView.setQuery("K", false);
                break;
            case KeyEvent.KEYCODE_L:
                search.expandActionView();
                mSearchView.setQuery("L", false);
                break;
            case KeyEvent.KEYCODE_M:
                search.expandActionView();
                mSearchView.setQuery("M", false);
                break;
            case KeyEvent.KEYCODE_N:
                search.expandActionView();
                mSearchView.setQuery("N", false);
                break;
            case KeyEvent.KEYCODE_O:
                search.expandActionView();
                mSearchView.setQuery("O", false);
                break;
            case KeyEvent.KEYCODE_P:
                search.expandActionView();
                mSearchView.setQuery("P", false);
                break;
            case KeyEvent.KEYCODE_Q:
                search.expandActionView();
                mSearchView.setQuery("Q", false);
                break;
            case KeyEvent.KEYCODE_R:
                search.expandActionView();
                mSearchView.setQuery("R", false);
                break;
            case KeyEvent.KEYCODE_S:
                search.expandActionView();
                mSearchView.setQuery("S", false);
                break;
            case KeyEvent.KEYCODE_T:
                search.expandActionView();
                mSearchView.setQuery("T", false);
                break;
            case KeyEvent.KEYCODE_U:
                search.expandActionView();
                mSearchView.setQuery("U", false);
                break;
            case KeyEvent.KEYCODE_V:
                search.expandActionView();
                mSearchView.setQuery("V", false);
                break;
            case KeyEvent.KEYCODE_W:
                search.expandActionView();
                mSearchView.setQuery("W", false);
                break;
            case KeyEvent.KEYCODE_Y:
                search.expandActionView();
                mSearchView.setQuery("Y", false);
                break;
            case KeyEvent.KEYCODE_X:
                search.expandActionView();
                mSearchView.setQuery("X", false);
                break;
            case KeyEvent.KEYCODE_Z:
                search.expandActionView();
                mSearchView.setQuery("Z", false);
                break;
        }
        // Returns false for every key, so the framework treats each event as unhandled and keeps
        // dispatching it.
        return false;
    }

    /**
     * onStop removed the pending weather refresh; coming back after a stop schedules it again.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        m_HandleRequest.postDelayed(m_Runnable, ONE_MINUTE * autoUpdateInt);
    }

    /**
     * Invalidates the menu, redraws the date once, restarts the one-second clock and clears killMe
     * so the weather timer may request again; onStop undoes the last two.
     */
    public void onResume() {
        super.onResume();
        invalidateOptionsMenu();
        // The date is set only here, once per resume, so it does not roll over while the activity
        // stays in the foreground.
        dateTextFormat();
        startClock();
        killNotRunnable();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings, menu);
        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        Drawable dr = getResources().getDrawable(R.drawable.actionbar_bg);
        actionBar.setBackgroundDrawable(dr);
        search = menu.findItem(R.id.menu_search);
        mSearchView = (SearchView) search.getActionView();
        mSearchView.setQueryHint("Search applictaions");
        // Both callbacks return true so expanding and collapsing go ahead; each also sets the
        // standard navigation mode.
        search.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                final ActionBar actionBar = getActionBar();
                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                SearchView searchView = (SearchView) search.getActionView();
                searchView.setIconifiedByDefault(true);
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Expanding search while editing first leaves edit mode, so overlays and the edit
                // icon never stay active behind the search field.
                if (mIsInEditMode == true) {
                    fromOKtoEditAB();
                }

                final ActionBar actionBar = getActionBar();
                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                SearchView searchView = (SearchView) search.getActionView();
                // Not iconified, so the field opens ready for typing; setupSearchView then points
                // it at an app search provider.
                searchView.setIconifiedByDefault(false);
                setupSearchView(search);
                return true;
            }
        });
        return true;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
        /** VOLUME **/
            case R.id.menu_volume_more:
                // Changes the music stream by one step up or down and shows the system volume
                // panel.
                audio = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI);
                return true;
            case R.id.menu_volume_less:
                audio = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI);
                return true;

            case R.id.menu_hidebar:
                if (search.isActionViewExpanded()) {
                    search.collapseActionView();
                }
                // A local prefs variable that hides the field of the same name inside this method.
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                final String hidebar = prefs.getString(KEY_HIDEACTIONBAR_PREFERENCE, "0");

                // isRooted returns its cached answer after the first probe, so a device found
                // unrooted keeps that answer for the life of this activity.
                if (!mIsDeviceRooted) {
                    isRooted(); // See if the device is already rooted.
                }
                if (mIsDeviceRooted) {
                    // The stored value picks the branch, and each branch writes the other value.
                    // With the default "0", the first press takes the else branch, shows the bar
                    // and stores "1"; the next press takes this branch and stores "0".
                    if (hidebar.equals("1")) {
                        showSystembar(true);
                        // Progress wheel as action view
                        LayoutInflater inflater = (LayoutInflater) context
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View abprogress = inflater.inflate(R.layout.progress_wheel, null);

                        // A progress wheel replaces the hide-bar icon for 3000 ms, then the posted
                        // runnable restores the item's normal view.
                        item.setActionView(abprogress);
                        showSystembar(false);
                        // Remove the action view.
                        getWindow().getDecorView().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                item.setActionView(null);
                            }
                        }, 3000);

                        // commit writes synchronously, so the new value is stored before the toast
                        // appears.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString(KEY_HIDEACTIONBAR_PREFERENCE, "0");
                        editor.commit();
                        ToastText("Hide statusbar");

                    } else {
                        showSystembar(true);
                        // Clears the activity's own system UI flags as well as running the root
                        // show command.
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString(KEY_HIDEACTIONBAR_PREFERENCE, "1");
                        editor.commit();
                        ToastText("Show statusbar");
                    }

                } else {
                    // Nothing is run and the stored value is left as it is.
                    ToastText("You are not rooted");
                }
                return true;

            case R.id.menu_edit:
                if (search.isActionViewExpanded()) {
                    search.collapseActionView();
                }

                // The views of both icon grids are looked up each time, because they live in the
                // fragment layouts rather than fields.
                final ImageView TL = (ImageView) findViewById(R.id.CBIGTOPLEFT_E);
                final ImageView TM = (ImageView) findViewById(R.id.CBIGTOPMIDDLE_E);
                final ImageView TR = (ImageView) findViewById(R.id.CBIGTOPRIGHT_E);
                final ImageView BL = (ImageView) findViewById(R.id.CBIGBOTTOMLEFT_E);
                final ImageView BM = (ImageView) findViewById(R.id.CBIGBOTTOMMIDDLE_E);
                final ImageView BR = (ImageView) findViewById(R.id.CBIGBOTTOMRIGHT_E);
                final TextView TTL = (TextView) findViewById(R.id.CBIGTOPLEFT_T);
                final TextView TTM = (TextView) findViewById(R.id.CBIGTOPMIDDLE_T);
                final TextView TTR = (TextView) findViewById(R.id.CBIGTOPRIGHT_T);
                final TextView TBL = (TextView) findViewById(R.id.CBIGBOTTOMLEFT_T);
                final TextView TBM = (TextView) findViewById(R.id.CBIGBOTTOMMIDDLE_T);
                final TextView TBR = (TextView) findViewById(R.id.CBIGBOTTOMRIGHT_T);
                final SeekBar seekTrans = (SeekBar) findViewById(R.id.seekBar1);
                final TextView textTrans = (TextView) findViewById(R.id.textView1);
                final Switch app_name_label = (Switch) findViewById(R.id.app_name_switch);

                final ImageView sTL = (ImageView) findViewById(R.id.sCBIGTOPLEFT_E);
                final ImageView sTM = (ImageView) findViewById(R.id.sCBIGTOPMIDDLE_E);
                final ImageView sTR = (ImageView) findViewById(R.id.sCBIGTOPRIGHT_E);
                final ImageView sBL = (ImageView) findViewById(R.id.sCBIGBOTTOMLEFT_E);
                final ImageView sBM = (ImageView) findViewById(R.id.sCBIGBOTTOMMIDDLE_E);
                final ImageView sBR = (ImageView) findViewById(R.id.sCBIGBOTTOMRIGHT_E);
                final TextView sTTL = (TextView) findViewById(R.id.sCBIGTOPLEFT_T);
                final TextView sTTM = (TextView) findViewById(R.id.sCBIGTOPMIDDLE_T);
                final TextView sTTR = (TextView) findViewById(R.id.sCBIGTOPRIGHT_T);
                final TextView sTBL = (TextView) findViewById(R.id.sCBIGBOTTOMLEFT_T);
                final TextView sTBM = (TextView) findViewById(R.id.sCBIGBOTTOMMIDDLE_T);
                final TextView sTBR = (TextView) findViewById(R.id.sCBIGBOTTOMRIGHT_T);
                final SeekBar sseekTrans = (SeekBar) findViewById(R.id.sseekBar1);
                final TextView stextTrans = (TextView) findViewById(R.id.stextView1);
                final Switch sapp_name_label = (Switch) findViewById(R.id.sapp_name_switch);

                // Entry needs the flag clear and both first-slot overlays gone; exit needs the
                // flag set and both visible. Any other mix, such as one grid's views missing from
                // the layout, leaves the state alone.
                if (mIsInEditMode == false && TL.getVisibility() == View.GONE
                        &&  sTL.getVisibility() == View.GONE) {
                    mIsInEditMode = true;
                    TL.setVisibility(View.VISIBLE);
                    TM.setVisibility(View.VISIBLE);
                    TR.setVisibility(View.VISIBLE);
                    BL.setVisibility(View.VISIBLE);
                    BM.setVisibility(View.VISIBLE);
                    BR.setVisibility(View.VISIBLE);
                    TTL.setVisibility(View.VISIBLE);
                    TTM.setVisibility(View.VISIBLE);
                    TTR.setVisibility(View.VISIBLE);
                    TBL.setVisibility(View.VISIBLE);
                    TBM.setVisibility(View.VISIBLE);
                    TBR.setVisibility(View.VISIBLE);

                    app_name_label.setVisibility(View.VISIBLE);
                    seekTrans.setVisibility(View.VISIBLE);
                    textTrans.setVisibility(View.VISIBLE);

                    sTL.setVisibility(View.VISIBLE);
                    sTM.setVisibility(View.VISIBLE);
                    sTR.setVisibility(View.VISIBLE);
                    sBL.setVisibility(View.VISIBLE);
                    sBM.setVisibility(View.VISIBLE);
                    sBR.setVisibility(View.VISIBLE);
                    sTTL.setVisibility(View.VISIBLE);
                    sTTM.setVisibility(View.VISIBLE);
                    sTTR.setVisibility(View.VISIBLE);
                    sTBL.setVisibility(View.VISIBLE);
                    sTBM.setVisibility(View.VISIBLE);
                    sTBR.setVisibility(View.VISIBLE);

                    sapp_name_label.setVisibility(View.VISIBLE);
                    sseekTrans.setVisibility(View.VISIBLE);
                    stextTrans.setVisibility(View.VISIBLE);

                    // The flag is already true when updateIconText runs, which it needs, because
                    // it does nothing outside edit mode.
                    invalidateOptionsMenu();
                    updateIconText();
                } else if (mIsInEditMode == true
                        && TL.getVisibility() == View.VISIBLE && sTL.getVisibility() == View.VISIBLE) {
                    // Leaving edit mode from the edit button goes through the same routine as
                    // opening search.
                    fromOKtoEditAB();
                }
                return true;

            // home or apps button
            case R.id.menu_apps:
                if (search.isActionViewExpanded()) {
                    search.collapseActionView();
                }
                // Toggles between home and the app list: from page 0 or page 1 it goes to page 2
                // (0 + 2 and 1 + 1), and from page 2 it goes back to page 1.
                if (currentPage == 0) {
                    mViewPager.setCurrentItem(currentPage + 2, true);
                } else if (currentPage == 1) {
                    mViewPager.setCurrentItem(currentPage + 1, true);
                } else if (currentPage == 2) {
                    mViewPager.setCurrentItem(currentPage - 1, true);
                }
                return true;

            // redraw weather
            case R.id.menu_weather:
                // Queues a new start message; the interval timer is reset when that request
                // finishes.
                updateDataOfCurrentLocation();
                return true;

            // choose wallpaper
            case R.id.menu_wallpaper:
                if (search.isActionViewExpanded()) {
                    search.collapseActionView();
                }
                startWallpaper();
                return true;

            // preferences
            case R.id.menu_preferences:
                if (search.isActionViewExpanded()) {
                    search.collapseActionView();
                }

                // Launched for a result with REG_CHANGELOCATION, so returning from preferences
                // always triggers a weather refresh in onActivityResult.
                Intent i = new Intent();
                i.setClassName(this, TVLauncherPreferences.class.getName());
                startActivityForResult(i, REG_CHANGELOCATION);
                return true;

            // android settings
            case R.id.menu_settings:
                if (search.isActionViewExpanded()) {
                    search.collapseActionView();
                }

                // Opens the system settings in its own task, reusing and resetting an existing
                // settings task if needed.
                Intent settings = new Intent(android.provider.Settings.ACTION_SETTINGS);
                settings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivity(settings);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Runs after every invalidateOptionsMenu, including once per scroll frame. Page rules are
     * applied first and the user's visibility preferences second, so a preference can hide an item
     * a page rule showed but never show one a page rule hid.
     */
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem menuEdit = menu.findItem(R.id.menu_edit);
        MenuItem menuHide = menu.findItem(R.id.menu_hidebar);
        MenuItem menuVolU = menu.findItem(R.id.menu_volume_more);
        MenuItem menuVolD = menu.findItem(R.id.menu_volume_less);
        apps_home = menu.findItem(R.id.menu_apps);

        // The edit item shows an OK icon while editing and the edit icon otherwise.
        if (mIsInEditMode) {
            menuEdit.setIcon(R.drawable.menu_ok);

        } else if (!mIsInEditMode) {
            menuEdit.setIcon(R.drawable.ic_menu_edit_ab);
        }

        // On the app list page the apps item becomes a home icon and search, edit, volume and
        // hide-bar are hidden; the other pages show those four again.
        if (currentPage == 2) {
            search.setVisible(false);
            apps_home.setIcon(R.drawable.ic_menu_home);
            menuEdit.setVisible(false);
            menuVolD.setVisible(false);
            menuVolU.setVisible(false);
            menuHide.setVisible(false);

        } else {
            apps_home.setIcon(R.drawable.ic_menu);
            menuEdit.setVisible(true);
            menuVolD.setVisible(true);
            menuVolU.setVisible(true);
            menuHide.setVisible(true);
        }

        final SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        // True means the item is shown; only an explicit false hides it.
        Boolean showVolume = preferences.getBoolean(MainActivity.KEY_AB_VOLUME_PREFERENCE, true);
        Boolean showHidebar = preferences.getBoolean(MainActivity.KEY_AB_HIDEBAR_PREFERENCE, true);
        Boolean showEdit = preferences.getBoolean(MainActivity.KEY_AB_EDIT_PREFERENCE, true);
        Boolean showSearch = preferences.getBoolean(MainActivity.KEY_AB_SEARCH_PREFERENCE, true);
        Boolean showApps = preferences.getBoolean(MainActivity.KEY_AB_APPS_PREFERENCE, true);

        // Only an explicit false hides an item; nothing in this block sets an item visible again.
        if (!showVolume) {
            menuVolD.setVisible(false);
            menuVolU.setVisible(false);
        }
        if (!showHidebar) {
            menuHide.setVisible(false);
        }
        if (!showEdit) {
            menuEdit.setVisible(false);
        }
        if (!showApps) {
            apps_home.setVisible(false);
        }
        if (!showSearch) {
            search.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Ends edit mode for both grids: the edit overlays, seek bars and label switches are hidden,
     * and each grid's labels are kept or hidden according to its label preference (default false).
     * It then clears mIsInEditMode and refreshes the menu so the icon goes back to edit.
     */
    private void fromOKtoEditAB() {
        final ImageView sTL = (ImageView) findViewById(R.id.sCBIGTOPLEFT_E);
        final ImageView sTM = (ImageView) findViewById(R.id.sCBIGTOPMIDDLE_E);
        final ImageView sTR = (ImageView) findViewById(R.id.sCBIGTOPRIGHT_E);
        final ImageView sBL = (ImageView) findViewById(R.id.sCBIGBOTTOMLEFT_E);
        final ImageView sBM = (ImageView) findViewById(R.id.sCBIGBOTTOMMIDDLE_E);
        final ImageView sBR = (ImageView) findViewById(R.id.sCBIGBOTTOMRIGHT_E);

        final TextView sTTL = (TextView) findViewById(R.id.sCBIGTOPLEFT_T);
        final TextView sTTM = (TextView) findViewById(R.id.sCBIGTOPMIDDLE_T);
        final TextView sTTR = (TextView) findViewById(R.id.sCBIGTOPRIGHT_T);
        final TextView sTBL = (TextView) findViewById(R.id.sCBIGBOTTOMLEFT_T);
        final TextView sTBM = (TextView) findViewById(R.id.sCBIGBOTTOMMIDDLE_T);
        final TextView sTBR = (TextView) findViewById(R.id.sCBIGBOTTOMRIGHT_T);
        final SeekBar sseekTrans = (SeekBar) findViewById(R.id.sseekBar1);
        final TextView stextTrans = (TextView) findViewById(R.id.stextView1);

        sTL.setVisibility(View.GONE);
        sTM.setVisibility(View.GONE);
        sTR.setVisibility(View.GONE);
        sBL.setVisibility(View.GONE);
        sBM.setVisibility(View.GONE);
        sBR.setVisibility(View.GONE);

        final Switch sapp_name_label = (Switch) findViewById(R.id.sapp_name_switch);

        final SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        // Read once from default preferences and reused below for the first grid's label
        // preference.
        Boolean sapp_name_bool = preferences.getBoolean(MainActivity.KEY_SLABEL_PREFERENCE, false);
        if (sapp_name_bool == true) {
            sTTL.setVisibility(View.VISIBLE);
            sTTM.setVisibility(View.VISIBLE);
            sTTR.setVisibility(View.VISIBLE);
            sTBL.setVisibility(View.VISIBLE);
            sTBM.setVisibility(View.VISIBLE);
            sTBR.setVisibility(View.VISIBLE);
        } else {
            sTTL.setVisibility(View.GONE);
            sTTM.setVisibility(View.GONE);
            sTTR.setVisibility(View.GONE);
            sTBL.setVisibility(View.GONE);
            sTBM.setVisibility(View.GONE);
            sTBR.setVisibility(View.GONE);
        }

        sapp_name_label.setVisibility(View.GONE);
        sseekTrans.setVisibility(View.GONE);
        stextTrans.setVisibility(View.GONE);

        final ImageView TL = (ImageView) findViewById(R.id.CBIGTOPLEFT_E);
        final ImageView TM = (ImageView) findViewById(R.id.CBIGTOPMIDDLE_E);
        final ImageView TR = (ImageView) findViewById(R.id.CBIGTOPRIGHT_E);
        final ImageView BL = (ImageView) findViewById(R.id.CBIGBOTTOMLEFT_E);
        final ImageView BM = (ImageView) findViewById(R.id.CBIGBOTTOMMIDDLE_E);
        final ImageView BR = (ImageView) findViewById(R.id.CBIGBOTTOMRIGHT_E);

        final TextView TTL = (TextView) findViewById(R.id.CBIGTOPLEFT_T);
        final TextView TTM = (TextView) findViewById(R.id.CBIGTOPMIDDLE_T);
        final TextView TTR = (TextView) findViewById(R.id.CBIGTOPRIGHT_T);
        final TextView TBL = (TextView) findViewById(R.id.CBIGBOTTOMLEFT_T);
        final TextView TBM = (TextView) findViewById(R.id.CBIGBOTTOMMIDDLE_T);
        final TextView TBR = (TextView) findViewById(R.id.CBIGBOTTOMRIGHT_T);
        final SeekBar seekTrans = (SeekBar) findViewById(R.id.seekBar1);
        final TextView textTrans = (TextView) findViewById(R.id.textView1);

        TL.setVisibility(View.GONE);
        TM.setVisibility(View.GONE);
        TR.setVisibility(View.GONE);
        BL.setVisibility(View.GONE);
        BM.setVisibility(View.GONE);
        BR.setVisibility(View.GONE);

        final Switch app_name_label = (Switch) findViewById(R.id.app_name_switch);

        Boolean app_name_bool = preferences.getBoolean(MainActivity.KEY_LABEL_PREFERENCE, false);
        if (app_name_bool == true) {
            TTL.setVisibility(View.VISIBLE);
            TTM.setVisibility(View.VISIBLE);
            TTR.setVisibility(View.VISIBLE);
            TBL.setVisibility(View.VISIBLE);
            TBM.setVisibility(View.VISIBLE);
            TBR.setVisibility(View.VISIBLE);
        } else {
            TTL.setVisibility(View.GONE);
            TTM.setVisibility(View.GONE);
            TTR.setVisibility(View.GONE);
            TBL.setVisibility(View.GONE);
            TBM.setVisibility(View.GONE);
            TBR.setVisibility(View.GONE);
        }

        app_name_label.setVisibility(View.GONE);
        seekTrans.setVisibility(View.GONE);
        textTrans.setVisibility(View.GONE);

        mIsInEditMode = false;
        invalidateOptionsMenu();
    }

    /**
     * Sets the SearchView's searchable info. It starts from this activity's own searchable info
     * and replaces it with any global-search provider whose suggest authority starts with
     * "applications".
     */
    private void setupSearchView(MenuItem searchItem) {

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        if (searchManager != null) {
            List<SearchableInfo> searchables = searchManager.getSearchablesInGlobalSearch();
            // Try to use the "applications" global search provider
            SearchableInfo info = searchManager.getSearchableInfo(getComponentName());
            // Every match overwrites info, so when several providers match, the last one in the
            // list wins.
            for (SearchableInfo inf : searchables) {
                if (inf.getSuggestAuthority() != null
                        && inf.getSuggestAuthority().startsWith("applications")) {
                    info = inf;
                }
            }
            mSearchView.setSearchableInfo(info);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REG_CHANGELOCATION:
                updateDataOfCurrentLocation();
                break;
            default:
                Log.w(TAG, "Not handle request code:" + requestCode);
                break;
        }
    }

    /**
     * Fills the twelve slot labels of both grids with application labels while in edit mode. Each
     * slot's stored package name is resolved through PackageManager, and a name that cannot be
     * found shows "(unknown)". Outside edit mode it does nothing.
     */
    public void updateIconText() {
        if (mIsInEditMode) {

            final SharedPreferences preferences = PreferenceManager
                    .getDefaultSharedPreferences(this);
            // Unset slots read as an empty string rather than null, so the lookups below never
            // receive null.
            final String BIG_TOPLEFT_APPNAME = preferences.getString(
                    MainActivity.KEY_BIG_TOPLEFT_APP_PREFERENCE,
                    "");

            final String BIG_TOPMIDDLE_APPNAME = preferences.getString(
                    MainActivity.KEY_BIG_TOPMIDDLE_APP_PREFERENCE,
                    "");

            final String BIG_TOPRIGHT_APPNAME = preferences.getString(
                    MainActivity.KEY_BIG_TOPRIGHT_APP_PREFERENCE,
                    "");

            final String BIG_BOTTOMLEFT_APPNAME = preferences.getString(
                    MainActivity.KEY_BIG_BOTTOMLEFT_APP_PREFERENCE,
                    "");

            final String BIG_BOTTOMMIDDLE_APPNAME = preferences.getString(
                    MainActivity.KEY_BIG_BOTTOMMIDDLE_APP_PREFERENCE,
                    "");

            final String BIG_BOTTOMRIGHT_APPNAME = preferences.getString(
                    MainActivity.KEY_BIG_BOTTOMRIGHT_APP_PREFERENCE,
                    "");

            final TextView TTL = (TextView) findViewById(R.id.CBIGTOPLEFT_T);
            final TextView TTM = (TextView) findViewById(R.id.CBIGTOPMIDDLE_T);
            final TextView TTR = (TextView) findViewById(R.id.CBIGTOPRIGHT_T);
            final TextView TBL = (TextView) findViewById(R.id.CBIGBOTTOMLEFT_T);
            final TextView TBM = (TextView) findViewById(R.id.CBIGBOTTOMMIDDLE_T);
            final TextView TBR = (TextView) findViewById(R.id.CBIGBOTTOMRIGHT_T);

            final String sBIG_TOPLEFT_APPNAME = preferences.getString(
                    MainActivity.KEY_SBIG_TOPLEFT_APP_PREFERENCE,
                    "");

            final String sBIG_TOPMIDDLE_APPNAME = preferences.getString(
                    MainActivity.KEY_SBIG_TOPMIDDLE_APP_PREFERENCE,
                    "");

            final String sBIG_TOPRIGHT_APPNAME = preferences.getString(
                    MainActivity.KEY_SBIG_TOPRIGHT_APP_PREFERENCE,
                    "");

            final String sBIG_BOTTOMLEFT_APPNAME = preferences.getString(
                    MainActivity.KEY_SBIG_BOTTOMLEFT_APP_PREFERENCE,
                    "");

            final String sBIG_BOTTOMMIDDLE_APPNAME = preferences.getString(
                    MainActivity.KEY_SBIG_BOTTOMMIDDLE_APP_PREFERENCE,
                    "");

            final String sBIG_BOTTOMRIGHT_APPNAME = preferences.getString(
                    MainActivity.KEY_SBIG_BOTTOMRIGHT_APP_PREFERENCE,
                    "");

            final TextView sTTL = (TextView) findViewById(R.id.sCBIGTOPLEFT_T);
            final TextView sTTM = (TextView) findViewById(R.id.sCBIGTOPMIDDLE_T);
            final TextView sTTR = (TextView) findViewById(R.id.sCBIGTOPRIGHT_T);
            final TextView sTBL = (TextView) findViewById(R.id.sCBIGBOTTOMLEFT_T);
            final TextView sTBM = (TextView) findViewById(R.id.sCBIGBOTTOMMIDDLE_T);
            final TextView sTBR = (TextView) findViewById(R.id.sCBIGBOTTOMRIGHT_T);

            // One PackageManager from the application context serves all twelve lookups.
            PackageManager PM = getApplicationContext().getPackageManager();

            // Flag 0 asks for basic ApplicationInfo only; NameNotFoundException is turned into
            // null so the label falls back to "(unknown)" instead of failing the whole update.
            ApplicationInfo LABEL_TTL;
            try {
                LABEL_TTL = PM
                        .getApplicationInfo(BIG_TOPLEFT_APPNAME.toString(), 0);
            } catch (final NameNotFoundException e) {
                LABEL_TTL = null;
            }
            final String applicationNameTL = (String) (LABEL_TTL != null ? PM
                    .getApplicationLabel(LABEL_TTL) : "(unknown)");
            TTL.setText(applicationNameTL);

            ApplicationInfo LABEL_TTM;
            try {
                LABEL_TTM = PM
                        .getApplicationInfo(BIG_TOPMIDDLE_APPNAME.toString(), 0);
            } catch (final NameNotFoundException e) {
                LABEL_TTM = null;
            }
            final String applicationNameTM = (String) (LABEL_TTM != null ? PM
                    .getApplicationLabel(LABEL_TTM) : "(unknown)");
            TTM.setText(applicationNameTM);

            ApplicationInfo LABEL_TTR;
            try {
                LABEL_TTR = PM
                        .getApplicationInfo(BIG_TOPRIGHT_APPNAME.toString(), 0);
            } catch (final NameNotFoundException e) {
                LABEL_TTR = null;
            }
            final String applicationNameTR = (String) (LABEL_TTR != null ? PM
                    .getApplicationLabel(LABEL_TTR) : "(unknown)");
            TTR.setText(applicationNameTR);

            ApplicationInfo LABEL_TBL;
            try {
                LABEL_TBL = PM
                        .getApplicationInfo(BIG_BOTTOMLEFT_APPNAME.toString(), 0);
            } catch (final NameNotFoundException e) {
                LABEL_TBL = null;
            }
            final String applicationNameBL = (String) (LABEL_TBL != null ? PM
                    .getApplicationLabel(LABEL_TBL) : "(unknown)");
            TBL.setText(applicationNameBL);

            ApplicationInfo LABEL_TBM;
            try {
                LABEL_TBM = PM
                        .getApplicationInfo(BIG_BOTTOMMIDDLE_APPNAME.toString(), 0);
            } catch (final NameNotFoundException e) {
                LABEL_TBM = null;
            }
            final String applicationNameBM = (String) (LABEL_TBM != null ? PM
                    .getApplicationLabel(LABEL_TBM) : "(unknown)");
            TBM.setText(applicationNameBM);

            ApplicationInfo LABEL_TBR;
            try {
                LABEL_TBR = PM
                        .getApplicationInfo(BIG_BOTTOMRIGHT_APPNAME.toString(), 0);
            } catch (final NameNotFoundException e) {
                LABEL_TBR = null;
            }
            final String applicationNameBR = (String) (LABEL_TBR != null ? PM
                    .getApplicationLabel(LABEL_TBR) : "(unknown)");
            TBR.setText(applicationNameBR);

            ApplicationInfo sLABEL_TTL;
            try {
                sLABEL_TTL = PM
                        .getApplicationInfo(sBIG_TOPLEFT_APPNAME.toString(), 0);
            } catch (final NameNotFoundException e) {
                sLABEL_TTL = null;
            }
            final String sapplicationNameTL = (String) (sLABEL_TTL != null ? PM
                    .getApplicationLabel(sLABEL_TTL) : "(unknown)");
            sTTL.setText(sapplicationNameTL);

            ApplicationInfo sLABEL_TTM;
            try {
                sLABEL_TTM = PM
                        .getApplicationInfo(sBIG_TOPMIDDLE_APPNAME.toString(), 0);
            } catch (final NameNotFoundException e) {
                sLABEL_TTM = null;
            }
            final String sapplicationNameTM = (String) (sLABEL_TTM != null ? PM
                    .getApplicationLabel(sLABEL_TTM) : "(unknown)");
            sTTM.setText(sapplicationNameTM);

            ApplicationInfo sLABEL_TTR;
            try {
                sLABEL_TTR = PM
                        .getApplicationInfo(sBIG_TOPRIGHT_APPNAME.toString(), 0);
            } catch (final NameNotFoundException e) {
                sLABEL_TTR = null;
            }
            final String sapplicationNameTR = (String) (sLABEL_TTR != null ? PM
                    .getApplicationLabel(sLABEL_TTR) : "(unknown)");
            sTTR.setText(sapplicationNameTR);

            ApplicationInfo sLABEL_TBL;
            try {
                sLABEL_TBL = PM
                        .getApplicationInfo(sBIG_BOTTOMLEFT_APPNAME.toString(), 0);
            } catch (final NameNotFoundException e) {
                sLABEL_TBL = null;
            }
            final String sapplicationNameBL = (String) (sLABEL_TBL != null ? PM
                    .getApplicationLabel(sLABEL_TBL) : "(unknown)");
            sTBL.setText(sapplicationNameBL);

            ApplicationInfo sLABEL_TBM;
            try {
                sLABEL_TBM = PM
                        .getApplicationInfo(sBIG_BOTTOMMIDDLE_APPNAME.toString(), 0);
            } catch (final NameNotFoundException e) {
                sLABEL_TBM = null;
            }
            final String sapplicationNameBM = (String) (sLABEL_TBM != null ? PM
                    .getApplicationLabel(sLABEL_TBM) : "(unknown)");
            sTBM.setText(sapplicationNameBM);

            ApplicationInfo sLABEL_TBR;
            try {
                sLABEL_TBR = PM
                        .getApplicationInfo(sBIG_BOTTOMRIGHT_APPNAME.toString(), 0);
            } catch (final NameNotFoundException e) {
                sLABEL_TBR = null;
            }
            final String sapplicationNameBR = (String) (sLABEL_TBR != null ? PM
                    .getApplicationLabel(sLABEL_TBR) : "(unknown)");
            sTBR.setText(sapplicationNameBR);

        }
    }

    /**
     * Short toast on the activity context, used by the hide-bar action for its status messages.
     */
    public void ToastText(String string) {
        Toast toast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Tries three probes in order and stops at the first positive one: a file under /system/app,
     * the su binary under /system/xbin, then a "which su" shell probe. Every path that returns
     * sets the cache pair, so later calls skip the probes. Exceptions from one probe are printed
     * and the next probe still runs.
     */
    public boolean isRooted() {
        Log.v(TAG, "isRooted called");
        if (mHasRootBeenChecked) {
            Log.v(TAG, "Result for isRooted is cached: " + mIsDeviceRooted);
            return mIsDeviceRooted;
        } else {
            Log.v(TAG, "Checking if device is rooted by checking if Superuser is available");
            try {
                File file = new File("/system/app/Superuser.apk");
                if (file.exists()) {
                    Log.v(TAG, "Device seems rooted");
                    mHasRootBeenChecked = true;
                    mIsDeviceRooted = true;
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.v(TAG,
                    "Checking if device is rooted by checking usual position of su");
            try {
                File file = new File("/system/xbin/su");
                if (file.exists()) {
                    Log.v(TAG, "Device seems rooted");
                    mHasRootBeenChecked = true;
                    mIsDeviceRooted = true;
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.v(TAG, "Checking if device is rooted by checking if su is available");
            try {
                // The child process gets a copy of this process's environment, so which searches
                // the same PATH.
                ArrayList<String> envlist = new ArrayList<String>();
                Map<String, String> env = System.getenv();
                for (String envName : env.keySet()) {
                    envlist.add(envName + "=" + env.get(envName));
                }
                String[] envp = envlist.toArray(new String[0]);
                java.lang.Process proc = Runtime.getRuntime().exec(
                        new String[] {
                                "which", "su"
                        }, envp);
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        proc.getInputStream()));
                // Any single line of output counts as root being present; the content of the line
                // is not checked. Destroying the probe also closes its streams.
                String line = in.readLine();
                proc.destroy();
                // A null line means which printed nothing, and the code falls through to record
                // the device as not rooted.
                if (line != null) {
                    Log.v(TAG, "Device seems rooted");
                    mHasRootBeenChecked = true;
                    mIsDeviceRooted = true;
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A negative result is cached too, so the probes run at most once per activity
            // instance.
            mHasRootBeenChecked = true;
            mIsDeviceRooted = false;
            return false;
        }
    }

    /**
     * Maps SDK_INT to a band: API 11 to 13 is HC, 14 to 15 is ICS, 16 to 17 is JB, and anything
     * lower or higher is UNKNOWN.
     */
    public AndroidVersion getAndroidVersion() {
        Log.v(TAG, "getAndroidVersion called");
        AndroidVersion version;
        int sdk = android.os.Build.VERSION.SDK_INT;
        if (Build.VERSION_CODES.HONEYCOMB <= sdk
                && sdk <= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Log.v(TAG, "We are running on HoneyComb");
            version = AndroidVersion.HC;
        } else if (Build.VERSION_CODES.ICE_CREAM_SANDWICH <= sdk
                && sdk <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            Log.v(TAG, "We are running on IceCreamSandwich");
            version = AndroidVersion.ICS;
        } else if (Build.VERSION_CODES.JELLY_BEAN <= sdk
                && sdk <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Log.v(TAG, "We are running on JellyBean");
            version = AndroidVersion.JB;
        } else {
            Log.v(TAG, "We don't know what we are running on");
            version = AndroidVersion.UNKNOWN;
        }
        return version;
    }

    /**
     * Runs a root shell command to show or hide the system bar; the command depends on whether
     * getAndroidVersion reports HC. exec starts the process and returns without waiting, and any
     * exception, such as a missing su binary, is only printed.
     */
    public void showSystembar(boolean makeVisible) {
        try {
            // The environment is copied so the su shell runs with the app's variables; each
            // command also sets LD_LIBRARY_PATH itself before calling the system tools.
            ArrayList<String> envlist = new ArrayList<String>();
            Map<String, String> env = System.getenv();
            for (String envName : env.keySet()) {
                envlist.add(envName + "=" + env.get(envName));
            }
            String[] envp = envlist.toArray(new String[0]);
            if (makeVisible) {
                Log.v(TAG, "showBar will show systembar");
                String command;
                if (getAndroidVersion() == AndroidVersion.HC) {
                    command = "LD_LIBRARY_PATH=/vendor/lib:/system/lib am startservice -n com.android.systemui/.SystemUIService";

                } else {
                    // Removing the lock file ends the loop that the hide command leaves running;
                    // the five second sleep comes before the system UI service is started again.
                    command = "rm /sdcard/hidebar-lock\nsleep 5\nLD_LIBRARY_PATH=/vendor/lib:/system/lib am startservice -n com.android.systemui/.SystemUIService";
                }
                Runtime.getRuntime().exec(new String[] {
                        "su", "-c", command
                }, envp);
            } else {
                Log.v(TAG, "showBar will hide the systembar");
                String command;
                if (getAndroidVersion() == AndroidVersion.HC) {
                    command = "LD_LIBRARY_PATH=/vendor/lib:/system/lib service call activity 79 s16 com.android.systemui";
                } else {
                    // The hide script creates a lock file and then kills the system UI process
                    // once a second for as long as that file exists. When the show command deletes
                    // the file, the loop ends and the script restarts the service itself.
                    command = "touch /sdcard/hidebar-lock\nwhile [ -f /sdcard/hidebar-lock ]\ndo\nkillall com.android.systemui\nsleep 1\ndone\nLD_LIBRARY_PATH=/vendor/lib:/system/lib am startservice -n com.android.systemui/.SystemUIService";
                }
                Runtime.getRuntime().exec(new String[] {
                        "su", "-c", command
                }, envp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Get date format
    @SuppressLint("SimpleDateFormat")
    public void dateTextFormat() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String dateformat = prefs.getString(MainActivity.KEY_DATEFORMAT, "0");

        if (dateformat.equals("0")) {
            date_format = R.string.pref_date_day;
        } else if (dateformat.equals("1")) {
            date_format = R.string.pref_date_month;
        } else if (dateformat.equals("2")) {
            date_format = R.string.pref_date_year;
        } else if (dateformat.equals("3")) {
            date_format = R.string.pref_date_nlong;
        } else {
            date_format = R.string.pref_date_long;
        }
        // The pattern comes from a string resource; SimpleDateFormat throws
        // IllegalArgumentException if that resource is not a valid pattern.
        SimpleDateFormat df = new SimpleDateFormat(getString(date_format));
        mDate.setText(df.format(new Date()));
    }

    // Get time format
    public String timeTextFormat() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String timeformat = prefs.getString(MainActivity.KEY_TIMEFORMAT, "0");

        if (timeformat.equals("0")) {
            time_format = R.string.pref_time_normal;
        } else if (timeformat.equals("1")) {
            time_format = R.string.pref_time_ampm;
        } else {
            time_format = R.string.pref_time_sec;
        }
        return getString(time_format);
    }

    // Live clock update
    public void startClock() {
        mTimePattern = timeTextFormat();
        mActive = true;
        mHandler.post(mRunnable);
    }

    /**
     * Created with the activity, so it is bound to the looper of the thread that builds the
     * activity, and the clock runs on that thread.
     */
    public Handler mHandler = new Handler();

    /**
     * Each tick formats the current time with the cached pattern; the null check lets the chain
     * keep going even before mTime is assigned.
     */
    public final Runnable mRunnable = new Runnable() {

        @SuppressLint("SimpleDateFormat")
        public void run() {
            if (mActive) {
                if (mTime != null) {
                    SimpleDateFormat tf = new SimpleDateFormat(mTimePattern);
                    mTime.setText(tf.format(new Date(System.currentTimeMillis())));
                }
                // Reposts itself 1000 ms later; the chain ends only when mActive is false or when
                // the pending callback is removed.
                mHandler.postDelayed(mRunnable, 1000);
            }
        }
    };

    // Wallpaper picker with a chooser
    public void startWallpaper() {
        final Intent pickWallpaper = new Intent(Intent.ACTION_SET_WALLPAPER);
        Intent chooser = Intent.createChooser(pickWallpaper,
                getText(R.string.chooser_wallpaper));
        startActivityForResult(chooser, REQUEST_PICK_WALLPAPER);
    }

    /** WEATHER **/
    static void updateDataOfCurrentLocation() {
        requestUpdateWeather();
    }

    /**
     * Called once from onCreate to queue the first weather request, after initializeData has
     * created the handler.
     */
    private void drawWeatherScreen() {
        updateDataOfCurrentLocation();
    }

    /**
     * sendMessage only queues the message; handleMessage runs it later on the handler's thread, so
     * this returns before any data is fetched.
     */
    public static void requestUpdateWeather() {
        Message msgFetchData = new Message();

        msgFetchData.what = REG_GET_WEATHER_START;

        m_HandleRequest.sendMessage(msgFetchData);
    }

    @SuppressLint("HandlerLeak")
    public void initializeHandleRequest() {
        m_Runnable = new Runnable() {
            @Override
            public void run() {
                // Checked when the timer fires, so a refresh already posted when killMe was set
                // does not start a fetch.
                if (killMe == false) {
                    requestUpdateWeather();
                }
            }
        };
        // The no-argument Handler binds to the looper of the thread calling
        // initializeHandleRequest, here the main thread from onCreate, so both messages touch
        // views safely.
        m_HandleRequest = new Handler() {

            @Override
            public void handleMessage(Message message) {
                int nRequest = message.what;
                switch (nRequest) {
                    case REG_GET_WEATHER_START:
                        // The overlay is looked up again on each request and kept in the static
                        // field so FINISH can hide it.
                        mFrameOverlay = (FrameLayout) findViewById(R.id.overlay);
                        mFrameOverlay.setVisibility(View.VISIBLE);
                        // getString returns DEFAULT_LOCATION when the key is missing, so the null
                        // branch below is taken only if null was stored under this key.
                        String strWOEID = prefs.getString(KEY_LOCATION_NUM, DEFAULT_LOCATION);

                        updateInt = prefs.getString(KEY_TIME_UPDATE, "180");
                        // Integer.parseInt throws NumberFormatException for a non-numeric interval
                        // string; with the default "180" it gives 180 minutes.
                        autoUpdateInt = Integer.parseInt(updateInt);

                        // On this path no FINISH message is sent, so the overlay stays visible and
                        // no new timer is posted.
                        if (null == strWOEID) {
                            Log.e(TAG, "Can not get WOEID");
                            displayNotification(R.string.strFetchFailed);
                            break;
                        }
                        // The fetch runs inside handleMessage on the handler's thread; the result
                        // is kept in the field because FINISH reads it from there.
                        m_WeatherInfo = m_DataModel.getWeatherData(strWOEID);

                        // FINISH goes through the queue rather than a direct call, so any messages
                        // already waiting are handled before the drawing step.
                        Message msgRegSearch = new Message();
                        msgRegSearch.what = REG_GET_WEATHER_FINISH;
                        sendMessage(msgRegSearch);
                        break;

                    case REG_GET_WEATHER_FINISH:
                        // A null result skips the UI update, but the timer is still rescheduled
                        // and the overlay hidden, so a failed fetch is retried after the normal
                        // interval.
                        if (null != m_WeatherInfo) {
                            updateWeatherInfo(m_WeatherInfo);
                        }
                        // The delay is in milliseconds and uses int arithmetic. For example, the
                        // default of 180 gives 60000 * 180 = 10,800,000 ms, which is 3 hours.
                        // Intervals above 35791 minutes overflow int. Any refresh still pending is
                        // dropped first, so that only one cycle runs.
                        m_HandleRequest.removeCallbacks(m_Runnable);
                        m_HandleRequest.postDelayed(m_Runnable, ONE_MINUTE * autoUpdateInt);
                        mFrameOverlay.setVisibility(View.GONE);
                        break;

                    default:
                        Log.e(TAG, "Can not handle this message");
                        break;
                }
            }

        };
    }

    /**
     * Long toast for a string resource; the weather handler uses it when no location is available.
     */
    public void displayNotification(int nResID) {
        Toast.makeText(context, getString(nResID), Toast.LENGTH_LONG).show();
    }

    /**
     * Gets the weather model and, only when it is non-null, builds the handler. The boolean result
     * tells whether the model was found, but onCreate ignores it.
     */
    public boolean initializeData() {
        boolean bOK = true;
        m_DataModel = WeatherDataModel.getInstance();

        if (null == m_DataModel) {
            Log.e(TAG, "Can not get data model");
            bOK = false;
        } else {
            initializeHandleRequest();
        }
        return bOK;
    }

    /**
     * Sets the icon from the condition code, then formats the temperature in the unit chosen by
     * KEY_TEMP_FMT and shows it next to the city. A null argument is only logged.
     */
    public void updateWeatherInfo(final WeatherInfo weatherInfo) {
        if (null == weatherInfo) {
            Log.e(TAG, "Weather is null");
        } else {

            String strCode = weatherInfo.getCode();

            int nCode = getImageByCode(strCode);

            m_WeatherIcon.setImageResource(nCode);
            try {
                // getString throws ClassCastException if a non-string value is stored under the
                // key; the catch then falls back to "0", which means Celsius.
                bIsC_int = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_TEMP_FMT, "0");
            } catch (Exception e) {
                bIsC_int = "0";
            }
            boolean bIsC = false;

            // "0" selects the Celsius format; any other value selects Fahrenheit and runs the
            // temperature string through WeatherDataModel.convertC2F first.
            if (bIsC_int.equals("0")) {
                bIsC = true;
            } else {
                bIsC = false;
            }

            String strFmt;
            String strTemp = weatherInfo.getTemperature(1);

            if (false == bIsC) {
                strFmt = getString(R.string.str_temperature_fmt_f);
                strTemp = WeatherDataModel.convertC2F(strTemp);
            } else {
                strFmt = getString(R.string.str_temperature_fmt);
            }

            // The unit-specific format resource receives the temperature string as its single
            // argument.
            String strTemperature = String.format(strFmt, strTemp);

            m_TextLocation.setText(weatherInfo.getCity());
            m_Temperature.setText(strTemperature);
        }
    }

    /**
     * Looks the numeric code up in the weather helper's image table, where column 1 holds the code
     * and column 0 the drawable; the first matching row wins. No match or a null code returns
     * R.drawable.a0, and a non-numeric code makes Integer.parseInt throw NumberFormatException.
     */
    public int getImageByCode(String strCode) {
        int nImageCode = R.drawable.a0;

        if (null != strCode) {
            int nCode = Integer.parseInt(strCode);
            int nNumber = YahooWeatherHelper.m_ImageArr.length;
            for (int i = 0; i < nNumber; i++) {

                if (nCode == YahooWeatherHelper.m_ImageArr[i][1]) {
                    nImageCode = YahooWeatherHelper.m_ImageArr[i][0];
                    break;
                }
            }
        } else {
            Log.e(TAG, "Code is null");
        }
        return nImageCode;
    }

    /*** Exit ***/
    public void onStop() {
        super.onStop();
        killRunnable();
        m_HandleRequest.removeCallbacks(m_Runnable);
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * Repeats the onStop cleanup so no runnable that refers to this activity stays queued after
     * destruction.
     */
    public void onDestroy() {
        super.onDestroy();
        killRunnable();
        m_HandleRequest.removeCallbacks(m_Runnable);
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * Sets the static stop flag that m_Runnable checks before sending a new weather request.
     */
    private void killRunnable() {
        killMe = true;
    }

    /**
     * Clears the stop flag so the weather timer can send requests again after a resume.
     */
    private void killNotRunnable() {
        killMe = false;
    }

}
