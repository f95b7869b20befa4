/*
 * Robolectric tests of two ways to report a problem. One is the multi-page service request reached
 * from the home drawer. The other is the report page that a service-only site lands on after
 * sign-in. Each test clicks views by id and polls until the next page's views exist. It then reads
 * the fake server's serviceRequests from the size counted just before submitting, so entries left
 * by other tests are never examined. Refusals and results are read as the text of the most
 * recently shown dialog.
 */
package com.evvolin.kiosoft2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evvolin.kiosoft2.activity.MainActivityV8;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Jobs 27 and 28: the five-page service request, and the service-only problem report with a scanned label. */
public class ServiceRequestTest extends AppTestBase {

    @Test
    public void otherProblemIsSubmittedAndClosesToHome() {
        Activity home = signIn("RIVER", "1001");
        ActivityController<MyServiceRequestActivity> screen =
                Robolectric.buildActivity(MyServiceRequestActivity.class, fromDrawer(home, R.id.nav_service_request)).setup();
        // The page's buttons are not present right after setup, so each step waits until the view
        // it needs exists.
        waitFor(() -> screen.get().findViewById(R.id.btn_other) != null);
        screen.get().findViewById(R.id.btn_other).performClick();
        waitFor(() -> screen.get().findViewById(R.id.btn_submit) != null);
        MyServiceRequestActivity sr = screen.recreate().get(); // the phone turns: the page stays, over page 1 alone
        // Two back-stack entries mean the chosen page still sits over page 1 after recreation, and
        // the menu button now reads as going back one page.
        assertEquals(2, sr.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(sr.getString(R.string.accessibility_back_last_page), sr.mMenuBtn.getContentDescription());
        sr.findViewById(R.id.btn_submit).performClick();
        // Submitting with an empty description is refused, and the refusal is the activity's
        // static dialog, which must be dismissed before the real submit.
        assertEquals(sr.getString(R.string.enter_description), BleMachineTest.dialogMessage());

        MyServiceRequestActivity.dialog.dismiss();
        ((EditText) sr.findViewById(R.id.et_message)).setText("Change machine is empty");
        // Requests are appended, so the one made here is at this index and earlier entries do not
        // matter.
        int before = SERVER.serviceRequests.size();
        sr.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> sr.findViewById(R.id.btn_close) != null);
        Map<String, String> request = SERVER.serviceRequests.get(before);
        // The Other path chooses no machine, so the server receives "none" as the appliance type.
        assertEquals("none", request.get("appliance_type"));
        assertEquals("Change machine is empty", request.get("description"));
        // Only the prefix of the address is checked.
        assertTrue(request.get("email").startsWith("user"));
        sr.findViewById(R.id.btn_close).performClick();
        // Close starts the home screen, which is read from the next started intent.
        assertEquals(MainActivityV8.class.getName(), nextStarted(sr).getComponent().getClassName());
    }

    /** PINE is a service-only site: sign-in lands on the report, which first asks what has the problem. */
    static ServiceOnlyActivity reportPage() {
        // Camera permission is granted before sign-in so the label scanner can use the camera when
        // it opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ServiceOnlyActivity page = (ServiceOnlyActivity) signIn("PINE", "3003");
        waitFor(() -> page.findViewById(R.id.btn_machine) != null);
        return page;
    }

    @Test
    public void serviceOnlyReportOfAWasherWithScannedLabel() {
        ServiceOnlyActivity page = reportPage();
        page.findViewById(R.id.btn_machine).performClick();
        // The first list entry is taken, and the later check shows it is sent as "Washer".
        QrPayTest.pickFromList(0); // Washer
        waitFor(() -> page.findViewById(R.id.start_btn) != null);
        page.findViewById(R.id.start_btn).performClick();
        // The label arrives as if scanned, and the intro text then quotes it.
        scanned(page, "300311");
        assertEquals(page.getString(R.string.service_only_intro, "300311"), ((TextView) page.findViewById(R.id.tv_intro)).getText().toString());
        ((EditText) page.findViewById(R.id.et_content)).setText("Drum does not spin");
        int before = SERVER.serviceRequests.size();
        page.findViewById(R.id.submit).performClick();
        // After a successful submit the page returns to its first question and shows sr_done.
        waitFor(() -> page.findViewById(R.id.btn_machine) != null);
        assertEquals(page.getString(R.string.sr_done), latestMessage());
        Map<String, String> request = SERVER.serviceRequests.get(before);
        // The label, the machine-problem text and the appliance type all come from the choices
        // made above.
        assertEquals("300311", request.get("label_id"));
        assertEquals(page.getString(R.string.sr_machine_problem), request.get("problem"));
        assertEquals("Washer", request.get("appliance_type"));
        assertEquals("Drum does not spin", request.get("description"));
    }

    @Test
    public void blankLabelAndMissingDescriptionAreRefused() {
        ServiceOnlyActivity page = reportPage();
        page.findViewById(R.id.btn_other).performClick();
        waitFor(() -> page.findViewById(R.id.submit) != null);
        int before = SERVER.serviceRequests.size();
        // With no label and no description, submit is refused with submit_issue.
        page.findViewById(R.id.submit).performClick();
        assertEquals(page.getString(R.string.submit_issue), latestMessage());

        page.findViewById(R.id.manual_btn).performClick();
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming an empty manual entry gives enter_found_number instead of storing a label.
        ok(input);
        assertEquals(page.getString(R.string.enter_found_number), latestMessage());

        page.findViewById(R.id.manual_btn).performClick();
        input = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.item_input_src)).setText("300312");
        // A label is now entered, but the description is still blank.
        ok(input);
        page.findViewById(R.id.submit).performClick();
        // Submit is still refused, and the size check below shows that none of the three refusals
        // reached the server.
        assertEquals(page.getString(R.string.submit_issue), latestMessage());
        assertEquals(before, SERVER.serviceRequests.size());
    }

    /** The user leaves the report while it is being sent, and the request then fails: the page's work is skipped. */
    @Test
    public void reportLeftWhileSendingFails() throws ReflectiveOperationException {
        ServiceOnlyActivity page = reportPage();
        page.findViewById(R.id.btn_other).performClick();
        waitFor(() -> page.findViewById(R.id.submit) != null);
        ((EditText) page.findViewById(R.id.et_content)).setText("Lint filter is torn");
        // If this is still the latest dialog at the end, no error dialog was shown after the page
        // was left.
        Dialog before = ShadowDialog.getLatestDialog();
        synchronized (SERVER) { // the server answers nothing meanwhile
            page.findViewById(R.id.submit).performClick();
            page.onBackPressed();
            // The requests are ended while the lock is still held, so the pending submit ends by
            // failing rather than by a reply.
            endRequests();
        }
        // After going back, the first question is showing again.
        assertTrue(page.findViewById(R.id.btn_machine) != null);
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    /** A dialog button's listener runs from the looper. */
    static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Without idling the main looper, the listener has not run yet and the next assertion
        // would see stale state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String latestMessage() {
        // With no dialog shown yet, d is null and the next line throws a NullPointerException.
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }
}
