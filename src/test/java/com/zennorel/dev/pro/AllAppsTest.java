/*
 * Checks the all-apps page. It must list the installed launcher activities sorted by label and
 * start the one clicked. A change to the Theme settings must show after the next resume.
 */
package com.zennorel.dev.pro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class AllAppsTest extends LauncherTestCase {

    private static TextView label(GridView grid, int position) {
        return (TextView) grid.getChildAt(position).findViewById(R.id.label);
    }

    @Test
    public void pageTwoListsEveryLauncherAppByNameAndAClickStartsIt() {
        installApp("com.example.zeta", "Zeta");
        installApp("com.example.alpha", "Alpha");
        MainActivity activity = startLauncher().get();
        select(activity, R.id.menu_apps);
        GridView grid = (GridView) activity.findViewById(R.id.all_apps);
        // Two installed apps plus this launcher itself, which also answers the launcher query.
        assertEquals(3, grid.getChildCount());
        assertEquals("Alpha", label(grid, 0).getText().toString());
        assertEquals("TV Launcher", label(grid, 1).getText().toString());
        assertEquals("Zeta", label(grid, 2).getText().toString());

        // After sorting, position 2 is Zeta, and installApp names its activity
        // com.example.zeta.Main.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals("com.example.zeta.Main", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void iconSizeFontAndFontSizeFollowTheThemeSettings() {
        ActivityController<MainActivity> controller = startLauncher();
        select(controller.get(), R.id.menu_apps);
        GridView grid = (GridView) controller.get().findViewById(R.id.all_apps);
        // The default size index "1" is 72 dp, which is 72 px at this configuration's density of
        // 1.
        assertEquals(72, grid.getChildAt(0).findViewById(R.id.icon_label).getLayoutParams().width);
        assertEquals(Typeface.SANS_SERIF, label(grid, 0).getTypeface());

        prefs().edit().putString("icon_size", "2").putString("icon_fontface", "2").putString("icon_fontsize", "0").commit();
        // Pausing and resuming reruns AllApps.onResume, which reads the settings and builds a new
        // adapter; frames then lays out the new rows.
        controller.pause().resume();
        frames(controller.get());
        View item = grid.getChildAt(0);
        assertEquals(96, item.findViewById(R.id.icon_label).getLayoutParams().width);
        assertEquals(Typeface.SERIF, label(grid, 0).getTypeface());
        // getTextSize is in pixels, and 12 sp is 12 px at density 1 and font scale 1.
        assertEquals(12f, label(grid, 0).getTextSize(), 0.01f);
    }
}
