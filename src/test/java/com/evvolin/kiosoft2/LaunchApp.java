/*
 * Runs the app as a JUnit method. The splash is set up, the activity it starts is opened, and that
 * screen's class name and text are printed. Under native graphics, the screen is also drawn to a
 * PNG.
 */
package com.evvolin.kiosoft2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the program (not a test): the stand-in server, then the launcher activity, followed to the screen that a
 * new user reaches, whose text is printed (and drawn to target/launch.png with -Drobolectric.graphicsMode=NATIVE, on x86).
 * Run: mvn -B test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false
 */
public class LaunchApp extends AppTestBase {
    @Test
    public void launch() throws IOException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash picks the first screen itself, so the method follows whatever intent it
        // started rather than naming a screen.
        Intent next = nextStarted(splash);
        Activity screen = open(next);
        System.out.println("=== " + screen.getClass().getSimpleName() + " ===\n" + screenText(screen));
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) savePng(screen, new File("target/launch.png"));
    }

    /** Draws the screen into a PNG (only Robolectric's native graphics can draw). */
    static void savePng(Activity screen, File file) throws IOException {
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; Bitmap.createBitmap throws if either
        // dimension is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
    }
}
