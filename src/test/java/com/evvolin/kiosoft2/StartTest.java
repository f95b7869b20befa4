package com.evvolin.kiosoft2;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.evvolin.kiosoft2.activity.SrcActivityV8;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 1: the app's start, from the launcher to the screen a user reaches. */
public class StartTest extends AppTestBase {
    @Test
    public void newUserReachesLocationEntry() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = nextStarted(splash);
        assertEquals(SrcActivityV8.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signedInUserReachesHome() {
        android.app.Activity home = signIn("RIVER", "1001");
        assertEquals(com.evvolin.kiosoft2.activity.MainActivityV8.class, home.getClass());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(com.evvolin.kiosoft2.activity.MainActivityV8.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void serviceOnlyUserReachesServiceRequest() {
        signIn("PINE", "3003"); // Pine Court is service only, with the plain report page (no full request flow)
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = nextStarted(splash);
        assertEquals(ServiceOnlyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SERVICE_ONLY", next.getStringExtra("PAGETYPE"));
    }
}
