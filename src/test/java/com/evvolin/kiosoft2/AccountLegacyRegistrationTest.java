/*
 * Robolectric tests of the two-step registration screen and of the sign-in screen's phone prompt,
 * run against the shared SERVER, which also supplies the SMS code it issued. Each test enters a
 * location, submits its form, and types the issued code into the code page. It then checks that
 * MainActivityV8 starts and that AppConfig holds the new user. Dialogs are taken in turn with
 * nextDialog and answered with their positive button. Each phone number is made from the clock, so
 * runs do not collide with users already registered.
 */
package com.evvolin.kiosoft2;

import static com.evvolin.kiosoft2.AccountPasswordTest.startedClass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.evvolin.kiosoft2.activity.MainActivityV8;
import com.evvolin.kiosoft2.activity.SignInActivityV8;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.fragment.RegistrationSMSCodeFragment;
import com.evvolin.kiosoft2.utils.customview.VerificationCodeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

/** Job 5: the older two-step registration (form, then SMS code) and the sign-in screen's phone prompt. */
public class AccountLegacyRegistrationTest extends AppTestBase {

    private static String newPhone() {
        // For a non-negative nanoTime, the remainder plus 1000000 falls within 1000000..9999999,
        // so with "555" the number has ten digits.
        return "555" + (System.nanoTime() % 9000000 + 1000000);
    }

    /**
     * Presses the positive button as a user would, which runs its listener and closes the dialog.
     */
    private static void ok(Dialog d) {
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** On the code page: types the code the server sent, continues, confirms the success message. */
    private static void confirmCode(RegistrationV2Activity page, String phone) {
        // Waits until the server has issued a code for this phone and the code view exists, since
        // either can arrive after the click that started them.
        waitFor(() -> SERVER.lastCode(phone) != null && page.findViewById(R.id.vcv_bonus_code) != null);
        ((VerificationCodeView) page.findViewById(R.id.vcv_bonus_code)).updateContent(SERVER.lastCode(phone));
        page.findViewById(R.id.tv_continue).performClick();
        Dialog done = nextDialog(null);
        // The dialog text doubles as the assertion message, so a failure shows what appeared
        // instead.
        assertTrue(dialogText(done), dialogText(done).contains(page.getString(R.string.reg_success_title)));
        ok(done);
    }

    /** Types a number into the phone prompt and confirms it; returns the prompt. */
    private static Dialog typePhone(Dialog prompt, String phone) {
        ((VerificationCodeView) prompt.findViewById(R.id.et_phone_input)).updateContent(phone);
        ok(prompt);
        return prompt;
    }

    @Test
    public void twoStepFormRegistersAndSignsIn() {
        enterLocation("RIVER");
        String email = "v2" + System.nanoTime() + "@example.com", phone = newPhone();
        ActivityController<RegistrationV2Activity> form = Robolectric.buildActivity(RegistrationV2Activity.class).setup();
        RegistrationV2Activity reg = form.get();
        waitFor(() -> true); // the country spinner's first selection clears the phone field
        ((EditText) reg.findViewById(R.id.reg_email)).setText(email);
        ((EditText) reg.findViewById(R.id.reg_email_confirm)).setText(email);
        ((EditText) reg.findViewById(R.id.reg_pwrd)).setText("secret12");
        ((EditText) reg.findViewById(R.id.reg_pwrd_confirm)).setText("secret12");
        EditText phoneBox = reg.findViewById(R.id.reg_phone); // this portal's form reads the field beside the country
        assertTrue(phoneBox.isShown());
        phoneBox.setText(phone);
        ((CheckBox) reg.findViewById(R.id.cb_note2)).setChecked(true);
        reg.findViewById(R.id.tv_submit).performClick();
        confirmCode(reg, phone);
        // A finished registration must start MainActivityV8 and leave the new email and phone in
        // AppConfig as the signed-in user.
        assertEquals(MainActivityV8.class.getName(), startedClass(reg));
        assertEquals(email, AppConfig.USER_NAME);
        assertEquals(phone, AppConfig.USER_PHONE);

        // A sign-in refusal that arrives after the user has left the code page is dropped.
        RegistrationSMSCodeFragment codePage = (RegistrationSMSCodeFragment) reg.getSupportFragmentManager()
                .findFragmentById(R.id.reg_fragment_container);
        // The activity is destroyed before the late reply arrives. The call below must then return
        // without throwing, since no assertion follows.
        form.pause().stop().destroy();
        // The Call argument is null and the response is a built 400 error carrying a JSON message,
        // so no network is involved.
        codePage.signinCallback.onResponse(null, Response.error(400,
                ResponseBody.create("{\"message\":\"The email or password is incorrect.\"}", MediaType.get("application/json"))));
    }

    @Test
    public void phonePromptRejectsBadNumbersThenRegisters() {
        enterLocation("RIVER");
        String taken = newPhone(), phone = newPhone(), email = "prompt" + System.nanoTime() + "@example.com";
        // An account is registered under the taken number first, so the server refuses the
        // prompt's second attempt as already registered.
        SERVER.addUser("other" + System.nanoTime() + "@example.com", "secret123", taken, "1001");
        SignInActivityV8 signIn = Robolectric.buildActivity(SignInActivityV8.class).setup().get();
        ((EditText) signIn.findViewById(R.id.signin_email)).setText(email);
        ((EditText) signIn.findViewById(R.id.signin_password)).setText("secret12");
        // The register button on the sign-in screen opens the phone prompt, which nextDialog(null)
        // picks up below.
        signIn.findViewById(R.id.signin_reg_btn).performClick();

        // Nine digits bring the 10-digit message. typePhone returns its prompt so that nextDialog
        // can look past it.
        Dialog tooShort = nextDialog(typePhone(nextDialog(null), "555123456"));
        assertTrue(dialogText(tooShort).contains(signIn.getString(R.string.number_10_digits)));
        ok(tooShort);
        // Closing the error brings up a new prompt, and the taken number gets the server's
        // already-registered text.
        Dialog refused = nextDialog(typePhone(nextDialog(tooShort), taken));
        assertTrue(dialogText(refused).contains("already registered"));
        ok(refused);
        // A free number is accepted, and the code page opens as a new activity instead of another
        // dialog.
        typePhone(nextDialog(refused), phone);

        // open turns the started intent into the running code page so that confirmCode can type
        // into it.
        RegistrationV2Activity codePage = open(nextStarted(signIn));
        confirmCode(codePage, phone);
        assertEquals(MainActivityV8.class.getName(), startedClass(codePage));
        assertEquals(email, AppConfig.USER_NAME);
    }
}
