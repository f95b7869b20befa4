/*
 * Checks that choosing French in Settings relabels the open screen and sets
 * AppConfig.CURRENT_LANGUAGE to "fr", and that choosing English brings the texts back. Settings is
 * built from the intent the drawer's language item starts.
 */
package com.evvolin.kiosoft2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvolin.kiosoft2.activity.BaseActivityV8;
import com.evvolin.kiosoft2.config.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 22: picking a language in Settings turns the screen's texts into it. */
public class SettingsLanguageTest extends AppTestBase {

    @Test
    public void frenchChangesTheScreenTexts() {
        BaseActivityV8 home = (BaseActivityV8) signIn("RIVER", "1001");
        home.mNavigationView.getMenu().performIdentifierAction(R.id.nav_language, 0);
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, nextStarted(home)).setup();
        // Each check pairs a header with the value shown under it, so both must have switched
        // together.
        assertTrue(screenText(settings.get()).contains("Language\nFollow system\n"));
        settings.get().findViewById(R.id.ll_fr_lang).performClick();
        waitFor(() -> screenText(settings.get()).contains("Langue\nLangue du système\n"));
        assertEquals("fr", AppConfig.CURRENT_LANGUAGE);
        // The French row's check mark is visible once French is chosen.
        assertEquals(android.view.View.VISIBLE, settings.get().findViewById(R.id.ig_fr).getVisibility());
        settings.get().findViewById(R.id.ll_en_lang).performClick();
        waitFor(() -> screenText(settings.get()).contains("Language\nFollow system\n"));
    }
}
