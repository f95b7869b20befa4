/*
 * Sends the notification-click broadcast with cycle extras. It checks that the receiver starts
 * home in a new task carrying the same three extras, then opens that intent and expects home to
 * show the title and content in a dialog.
 */
package com.evvolin.kiosoft2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evvolin.kiosoft2.activity.MainActivityV8;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 29: a tap on a notification opens home with the notification's extras. */
public class NotificationTest extends AppTestBase {
    @Test
    public void tapOpensHomeWithItsExtras() {
        signIn("RIVER", "1001");
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, NotificationClickReceiver.class).putExtra("fromWhat", "cycle")
                .putExtra("title", "Washer 100111").putExtra("content", "Your cycle is done"));
        // The broadcast is delivered on the main looper, which must run before the started
        // activity can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivityV8.class.getName(), next.getComponent().getClassName());
        // The start comes from the application context rather than an activity, which Android
        // allows only with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("cycle", next.getStringExtra("fromWhat"));
        assertEquals("Washer 100111", next.getStringExtra("title"));
        assertEquals("Your cycle is done", next.getStringExtra("content"));
        open(next);
        // Home shows the title and content joined by a newline.
        dialogWith("Washer 100111\nYour cycle is done");
    }
}
