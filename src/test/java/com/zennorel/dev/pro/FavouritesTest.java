/*
 * Drives the favourite tiles of both home pages. The cases cover launching an app from a tile,
 * choosing a tile's app or image from its menus, and cropping a gallery image into a file. They
 * also cover a crop still pending when the activity is recreated, the transparency bars and the
 * label switches. Each case repeats its steps on a tile of each page, so the two pages' keys and
 * views are checked separately. The private helpers show a page without animation, open a tile's
 * long-press menu and pick an item from the latest dialog.
 */
package com.zennorel.dev.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Home is page 1 and SecondHome page 0; each case runs on a tile of both. */
public class FavouritesTest extends LauncherTestCase {

    /** Shows the page, long-presses the tile and picks an item of its tile menu. */
    private static void tileMenu(MainActivity activity, int page, int tile, int item) {
        showPage(activity, page);
        activity.findViewById(tile).performLongClick();
        pick(item);
    }

    private static void showPage(MainActivity activity, int page) {
        // mViewPager is static on MainActivity. Passing false switches pages without a smooth
        // scroll, and frames then lays out the new page.
        MainActivity.mViewPager.setCurrentItem(page, false);
        frames(activity);
    }

    private static void pick(int item) {
        // Idles once so the dialog that the long press posted is shown, then again so the result
        // of the click, often another dialog, is shown too.
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    private static List<String> items(AlertDialog dialog) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
            // Collects the toString of every adapter item, in list order.
            items.add(dialog.getListView().getAdapter().getItem(i).toString());
        }
        return items;
    }

    private static int imageOf(Activity activity, int id) {
        // Identifies a tile's picture by the resource id its drawable was created from, as
        // Robolectric records it.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aTileClickStartsItsAppAndAnEmptyTileSaysSo() {
        installApp("com.example.movies", "Movies");
        // Stored before start, so the launcher reads the choice when it builds page 1.
        prefs().edit().putString(Home.KEY_BIG_TOPLEFT_APP_PREFERENCE, "com.example.movies").commit();
        MainActivity activity = startLauncher().get();
        activity.findViewById(R.id.fav_TOPLEFT_BIG_BUTTON).performClick();
        assertEquals("com.example.movies", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        // The matching tile of page 0 has no app set, so it must show a toast and start nothing.
        activity.findViewById(R.id.sfav_TOPLEFT_BIG_BUTTON).performClick();
        assertEquals("Couldn't find application or you havent set an application", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void chooseApplicationListsLauncherAppsByNameAndStoresTheChoice() {
        installApp("com.example.zeta", "Zeta");
        installApp("com.example.alpha", "Alpha");
        MainActivity activity = startLauncher().get();
        select(activity, R.id.menu_edit);
        // Page 1 by a long press on the tile, page 0 by its edit icon.
        int[][] pages = {{1, R.id.fav_TOPLEFT_BIG_BUTTON, R.id.CBIGTOPLEFT_T}, {0, R.id.sCBIGBOTTOMRIGHT_E, R.id.sCBIGBOTTOMRIGHT_T}};
        for (int[] page : pages) {
            showPage(activity, page[0]);
            if (page[0] == 1) {
                activity.findViewById(page[1]).performLongClick();
            } else {
                activity.findViewById(page[1]).performClick();
            }
            // Item 0 of the tile menu opens the list of launcher apps.
            pick(0);
            List<String> apps = items(ShadowAlertDialog.getLatestAlertDialog());
            // The same order as the all-apps grid, with this launcher included.
            assertEquals(List.of("Alpha", "TV Launcher", "Zeta"), apps);
            // Choosing Alpha must update the tile's label at once, not only the stored setting.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            assertEquals("Alpha", ((TextView) activity.findViewById(page[2])).getText().toString());
        }
        // Each page stores its choice under its own key.
        assertEquals("com.example.alpha", prefs().getString(Home.KEY_BIG_TOPLEFT_APP_PREFERENCE, null));
        assertEquals("com.example.alpha", prefs().getString(SecondHome.KEY_BIG_BOTTOMRIGHT_APP_PREFERENCE, null));
    }

    @Test
    public void anImageChosenInOnePagesTileMenuShowsOnThatTileOnly() {
        MainActivity activity = startLauncher().get();
        // Item 1 of the tile menu opens the image list.
        tileMenu(activity, 0, R.id.sfav_TOPLEFT_BIG_BUTTON, 1);
        AlertDialog images = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Netflix", items(images).get(3));
        shadowOf(images).clickOnItem(3);
        assertEquals(R.drawable.big_netflix, imageOf(activity, R.id.sfav_TOPLEFT_BIG));
        // The tile in the same position on page 1 keeps its default image, so the choice touched
        // page 0 only.
        assertEquals(R.drawable.big_ins1, imageOf(activity, R.id.fav_TOPLEFT_BIG));

        tileMenu(activity, 1, R.id.fav_TOPLEFT_BIG_BUTTON, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(20);
        assertEquals(R.drawable.big_hulu, imageOf(activity, R.id.fav_TOPLEFT_BIG));
        assertEquals(R.drawable.big_netflix, imageOf(activity, R.id.sfav_TOPLEFT_BIG));
        // The settings store each drawable's resource name, not its id, under each page's own key.
        assertEquals("big_netflix", prefs().getString(SecondHome.KEY_BIG_FAV_TOPLEFT_PREFERENCE, null));
        assertEquals("big_hulu", prefs().getString(Home.KEY_BIG_FAV_TOPLEFT_PREFERENCE, null));
        // A choice must not leave an entry under a null key in the settings.
        assertFalse(prefs().getAll().containsKey(null));
    }

    @Test
    public void aGalleryImageIsCroppedToANewFileThatTheTileShows() throws Exception {
        MainActivity activity = startLauncher().get();
        int[][] pages = {{1, R.id.fav_BOTTOMLEFT_BIG_BUTTON, R.id.fav_BOTTOMLEFT_BIG}, {0, R.id.sfav_TOPMIDDLE_BIG_BUTTON, R.id.sfav_TOPMIDDLE_BIG}};
        for (int[] page : pages) {
            // Item 2 of the tile menu asks for a gallery image. The started intent is a chooser
            // that wraps the GET_CONTENT request.
            tileMenu(activity, page[0], page[1], 2);
            IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
            Intent crop = request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_GET_CONTENT, crop.getAction());
            assertEquals("image/*", crop.getType());
            assertEquals("true", crop.getStringExtra("crop"));
            // Aspect and output size are both 260 by 133, so the crop is requested at exactly that
            // size.
            assertEquals(260, crop.getIntExtra("aspectX", 0));
            assertEquals(133, crop.getIntExtra("aspectY", 0));
            assertEquals(260, crop.getIntExtra("outputX", 0));
            assertEquals(133, crop.getIntExtra("outputY", 0));
            File file = new File(((Uri) crop.getParcelableExtra("output")).getPath());
            // The output file must not exist before the crop writes it.
            assertFalse(file.exists());

            file.getParentFile().mkdirs();
            // Writes the image the cropping app would leave, then returns an empty result Intent.
            // The tile must therefore load its picture from the file, which its 26 px width shows.
            ImageIO.write(new BufferedImage(26, 13, BufferedImage.TYPE_INT_RGB), "png", file);
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
            idle();
            ImageView tile = (ImageView) activity.findViewById(page[2]);
            assertEquals(26, ((BitmapDrawable) tile.getDrawable()).getBitmap().getWidth());
            // The file's path must appear among the stored setting values.
            assertTrue(prefs().getAll().containsValue(file.getPath()));
        }
    }

    @Test
    public void aGalleryImagePickedWhileTheLauncherIsRecreatedStillReachesItsTile() throws Exception {
        ActivityController<MainActivity> controller = startLauncher();
        int[][] pages = {{1, R.id.fav_TOPRIGHT_BIG_BUTTON, R.id.fav_TOPRIGHT_BIG}, {0, R.id.sfav_BOTTOMLEFT_BIG_BUTTON, R.id.sfav_BOTTOMLEFT_BIG}};
        for (int[] page : pages) {
            tileMenu(controller.get(), page[0], page[1], 2);
            IntentForResult request = shadowOf(controller.get()).getNextStartedActivityForResult();
            File file = new File(((Uri) request.intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra("output")).getPath());
            file.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(30, 15, BufferedImage.TYPE_INT_RGB), "png", file);

            // The result reaches a new instance carrying only the request code and an empty
            // Intent, yet the image must still reach the tile that asked for it.
            controller.recreate();
            idle();
            controller.get().onActivityResult(request.requestCode, Activity.RESULT_OK, new Intent());
            idle();
            assertEquals(30, ((BitmapDrawable) ((ImageView) controller.get().findViewById(page[2])).getDrawable()).getBitmap().getWidth());
        }
    }

    @Test
    public void theTransparencyBarSetsTheTilesOpacityAndIsKeptAcrossStarts() {
        MainActivity activity = startLauncher().get();
        ((SeekBar) activity.findViewById(R.id.seekBar1)).setProgress(4);
        Transformation alpha = new Transformation();
        // The tile's opacity is set through an animation, and its transformation at time 0 gives
        // the alpha: progress 4 gives 0.4.
        activity.findViewById(R.id.fav_TOPRIGHT_BIG).getAnimation().getTransformation(0, alpha);
        assertEquals(0.4f, alpha.getAlpha(), 0.001f);
        ((SeekBar) activity.findViewById(R.id.sseekBar1)).setProgress(7);
        activity.findViewById(R.id.sfav_TOPRIGHT_BIG).getAnimation().getTransformation(0, alpha);
        assertEquals(0.7f, alpha.getAlpha(), 0.001f);

        // Both bars come back at 7, the last value set on either, so the two pages share one
        // stored transparency.
        MainActivity restarted = startLauncher().get();
        assertEquals(7, ((SeekBar) restarted.findViewById(R.id.seekBar1)).getProgress());
        assertEquals(7, ((SeekBar) restarted.findViewById(R.id.sseekBar1)).getProgress());
    }

    @Test
    public void theLabelSwitchesStoreWhetherLabelsShow() {
        MainActivity activity = startLauncher().get();
        // Each click flips the stored boolean, so the third click turns the page 1 value back off.
        activity.findViewById(R.id.app_name_switch).performClick();
        assertTrue(prefs().getBoolean(MainActivity.KEY_LABEL_PREFERENCE, false));
        activity.findViewById(R.id.sapp_name_switch).performClick();
        assertTrue(prefs().getBoolean(MainActivity.KEY_SLABEL_PREFERENCE, false));
        activity.findViewById(R.id.app_name_switch).performClick();
        assertFalse(prefs().getBoolean(MainActivity.KEY_LABEL_PREFERENCE, true));
    }
}
