/*
 * Gives Robolectric test classes a shared base. A WeatherFeedStub is started once per class, and
 * its URL is published as a system property under WeatherDataModel.KEY_WEATHER_URL before any test
 * builds MainActivity; it is stopped after the class. Helpers set up MainActivity, drain or
 * advance the main looper, draw frames, read the action bar menu by reflection and register
 * launchable apps with the shadow package manager. The menu helpers read a static field of
 * MainActivity, so startLauncher must run first.
 */
package com.zennorel.dev.pro;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;

import com.zennorel.dev.pro.weather.model.WeatherDataModel;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import weatherfeed.WeatherFeedStub;

/** Starts the weather stand-in for a test class, points the launcher at it, and drives the host. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public abstract class LauncherTestCase {

    /**
     * Shared by every test in a class: set in startFeed, stopped in stopFeed.
     */
    static WeatherFeedStub feed;

    @BeforeClass
    public static void startFeed() throws Exception {
        feed = new WeatherFeedStub();
        // Must happen before startLauncher, so the weather model is built against the feed's URL.
        System.setProperty(WeatherDataModel.KEY_WEATHER_URL, feed.getUrl());
    }

    @AfterClass
    public static void stopFeed() {
        feed.stop();
    }

    /** Starts MainActivity as its host does and runs what its start queued (weather, menu). */
    static ActivityController<MainActivity> startLauncher() {
        // setup() drives the activity through create, start, resume and visible; idle then runs
        // the work those steps posted.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Draws a second of frames, as the device does, so that scrolls and animations run. */
    static void frames(MainActivity activity) {
        // Views draw into an offscreen bitmap, so their draw passes run without a display.
        Canvas canvas = new Canvas(Bitmap.createBitmap(960, 720, Bitmap.Config.ARGB_8888));
        // Fifty steps of 20 ms advance the clock by 1000 ms, with one draw per step.
        for (int i = 0; i < 50; i++) {
            idleFor(Duration.ofMillis(20));
            activity.getWindow().getDecorView().draw(canvas);
        }
        // Runs anything the last draw posted.
        idle();
    }

    /** The action bar's menu, as MainActivity last built it. */
    static Menu menu() {
        // Reads the private mMenu of the static MainActivity.search, which only exists after a
        // launcher has been started.
        return ReflectionHelpers.getField(MainActivity.search, "mMenu");
    }

    /** Presses an action bar item. */
    static void select(MainActivity activity, int id) {
        menu().performIdentifierAction(id, 0);
        // Lets scrolls or animations started by the item finish before the test checks the result.
        frames(activity);
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Installs an app with a launcher activity named packageName.Main. */
    static void installApp(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.installPackage(info);
        ComponentName activity = new ComponentName(packageName, packageName + ".Main");
        // Without the activity and its MAIN/LAUNCHER filter, the package would be installed but
        // would not show up in queries for launchable activities.
        packageManager.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(activity, filter);
    }
}
