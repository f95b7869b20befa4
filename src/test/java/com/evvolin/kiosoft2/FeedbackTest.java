/*
 * Drives the feedback screen from the drawer. An empty submit is refused with a dialog. A typed
 * message updates the counter and is posted with the user's id and location code, and the screen
 * then hides its form and starts home.
 */
package com.evvolin.kiosoft2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evvolin.kiosoft2.activity.BaseActivityV8;
import com.evvolin.kiosoft2.activity.MainActivityV8;
import com.evvolin.kiosoft2.config.AppConfig;

import org.junit.Test;

import java.util.Map;

/** Job 23: feedback from the drawer reaches the server, then the screen goes home. */
public class FeedbackTest extends AppTestBase {
    @Test
    public void feedbackIsSentThenHome() {
        BaseActivityV8 home = (BaseActivityV8) signIn("RIVER", "1001");
        home.mNavigationView.getMenu().performIdentifierAction(R.id.nav_feedback, 0);
        FeedbackActivity screen = open(nextStarted(home));

        screen.submitView.performClick();
        dialogWith(screen.getString(R.string.enter_description));

        screen.contentEditText.setText("The dryer in the basement squeaks");
        // The counter counts characters, not words: "The dryer in the basement squeaks" has 33
        // characters against a limit of 400.
        assertEquals("(33/400)", screen.wordCountView.getText().toString());
        screen.submitView.performClick();
        // The reply comes back asynchronously, so the test waits for the message view before
        // checking that the form is hidden.
        waitFor(() -> screen.messageView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.contentLayout.getVisibility());
        assertEquals(MainActivityV8.class.getName(), nextStarted(screen).getComponent().getClassName());
        // SERVER keeps every feedback post it receives, so the last entry is the one this test
        // sent.
        Map<String, String> sent = SERVER.feedback.get(SERVER.feedback.size() - 1);
        assertEquals("The dryer in the basement squeaks", sent.get("feedback"));
        assertEquals(AppConfig.USER_ID, sent.get("user_id"));
        assertEquals("1001", sent.get("uln"));
    }
}
