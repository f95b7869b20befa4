package com.evvolin.kiosoft2;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the program (not a test): the stand-in server, then the launcher activity, followed to the screen that a
 * new user reaches, whose text is printed. Run: mvn -B test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false
 */
public class LaunchApp extends AppTestBase {
    @Test
    public void launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = nextStarted(splash);
        Activity screen = open(next);
        System.out.println("=== " + screen.getClass().getSimpleName() + " ===\n" + screenText(screen));
    }
}
