/*
 * Reads the launcher's time, date, city and temperature views and renders its whole decor view
 * into a bitmap, so a person can look at the running launcher beyond what the other tests assert.
 */
package com.zennorel.dev.pro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn test -Dtest=StartLauncher), left out of the plain test run:
 * starts the launcher in its host against the weather stand-in, lets it run a few seconds, prints
 * what it shows and writes a screenshot to target/launcher.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLauncher extends LauncherTestCase {

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = startLauncher().get();
        // Each of the three steps waits a real second and then moves the main looper on by one
        // second of its clock, so both kinds of time advance together.
        for (int second = 0; second < 3; second++) {
            Thread.sleep(1000);
            idleFor(Duration.ofSeconds(1));
        }
        frames(activity);
        System.out.println("Time: " + text(activity, R.id.digitalTimeText));
        System.out.println("Date: " + text(activity, R.id.digitalDateText));
        System.out.println("City: " + text(activity, R.id.location));
        System.out.println("Temperature: " + text(activity, R.id.temperature));

        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; NATIVE graphics mode is what lets
        // window.draw put real pixels into it.
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screenshot));
        // The path is relative to the working directory, the project root under Maven. PNG is
        // lossless, so the quality of 100 does not change the output.
        try (OutputStream out = new FileOutputStream("target/launcher.png")) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/launcher.png");
    }
}
