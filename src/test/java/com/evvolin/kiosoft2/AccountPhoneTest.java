/*
 * Covers accounts that lack a phone. After sign-in, such an account lands on EmailActivityV8.
 * There a phone is added with a code when the location has SMS and directly when it has none, and
 * a refused session ends the loading spinner. The last test finishes a sign-up that starts from a
 * third-party identity map. Utils.lastClickTime is reset before each commit tap so the app's
 * double-tap guard does not swallow it.
 */
package com.evvolin.kiosoft2;

import static com.evvolin.kiosoft2.AccountPasswordTest.enterCode;
import static com.evvolin.kiosoft2.AccountPasswordTest.signInAs;
import static com.evvolin.kiosoft2.AccountPasswordTest.startedClass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.evvolin.kiosoft2.activity.EmailActivityV8;
import com.evvolin.kiosoft2.activity.MainActivityV8;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.utils.ProgressDialogLoading;
import com.evvolin.kiosoft2.utils.Utils;
import com.evvolin.kiosoft2.utils.customview.VerificationCodeView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;

/** Job 8: add a phone to an account that has none; finish a third-party sign-up. */
public class AccountPhoneTest extends AppTestBase {

    @Test
    public void accountWithoutPhoneAddsOne() {
        // Uses the same ten-digit 555 scheme as AccountPasswordTest.newUser, and the server
        // account below gets an empty phone so sign-in routes to the add-phone screen.
        String email = "nophone" + System.nanoTime() + "@example.com", phone = "555" + (System.nanoTime() % 9000000 + 1000000);
        SERVER.addUser(email, "secret123", "", "1001");
        // The cast holds only because the account has no phone; an account with one would reach
        // MainActivityV8.
        EmailActivityV8 addPhone = (EmailActivityV8) signInAs(email, "secret123");
        ((EditText) addPhone.findViewById(R.id.tv_edt_signin_phone)).setText(phone);
        Utils.lastClickTime = 0; // earlier tests' taps in this process don't count
        addPhone.findViewById(R.id.tv_forget_commit).performClick();
        // A wrong code brings a refusal dialog after the code dialog, and the screen stays open
        // for another try.
        Dialog wrong = nextDialog(enterCode(addPhone, () -> "0000"));
        assertTrue(dialogText(wrong).contains("incorrect"));
        wrong.findViewById(R.id.btn_tip_left).performClick();

        Utils.lastClickTime = 0; // the user took longer than the 2 s double-tap guard
        addPhone.findViewById(R.id.tv_forget_commit).performClick();
        enterCode(addPhone, () -> SERVER.lastCode(phone));
        assertEquals(MainActivityV8.class.getName(), startedClass(addPhone));
        // The account now has the phone: the next sign-in goes straight home.
        assertEquals(MainActivityV8.class, signInAs(email, "secret123").getClass());
        // The phone stored for the session is the one just added.
        assertEquals(phone, AppConfig.USER_PHONE);
    }

    @Test
    public void withoutSmsThePhoneIsAddedWithNoCode() {
        String email = "oak" + System.nanoTime() + "@example.com", phone = "555" + (System.nanoTime() % 9000000 + 1000000);
        SERVER.addUser(email, "secret123", "", "2002");
        EmailActivityV8 addPhone = (EmailActivityV8) signInAs("OAK", email, "secret123");
        ((EditText) addPhone.findViewById(R.id.tv_edt_signin_phone)).setText(phone);
        Utils.lastClickTime = 0;
        // OAK reports SMS_Ability 0, so the commit adds the phone and goes home with no code
        // dialog in between.
        addPhone.findViewById(R.id.tv_forget_commit).performClick();
        assertEquals(MainActivityV8.class.getName(), startedClass(addPhone));
        // Signing in again goes straight home, which shows that the phone was stored.
        assertEquals(MainActivityV8.class, signInAs("OAK", email, "secret123").getClass());
    }

    @Test
    public void shellKeyRefusedAfterTheBindEndsTheLoading() {
        String email = "oakkey" + System.nanoTime() + "@example.com", phone = "555" + (System.nanoTime() % 9000000 + 1000000);
        SERVER.addUser(email, "secret123", "", "2002");
        EmailActivityV8 addPhone = (EmailActivityV8) signInAs("OAK", email, "secret123");
        AppConfig.USER_TOKEN = "expired"; // the server has ended this session since the sign-in
        ((EditText) addPhone.findViewById(R.id.tv_edt_signin_phone)).setText(phone);
        Utils.lastClickTime = 0;
        addPhone.findViewById(R.id.tv_forget_commit).performClick();
        // The expired token brings the session message, and the static loading dialog is null
        // afterwards, so the spinner did not stay up behind the message.
        dialogWith("Your session has expired");
        assertNull(ProgressDialogLoading.dialog);
    }

    @Test
    public void thirdPartySignUpRegistersWithEmailAndPhone() {
        // Only the effect of choosing RIVER is wanted; the sign-in screen it returns is never
        // opened.
        enterLocation("RIVER");
        String email = "fb" + System.nanoTime() + "@example.com", phone = "555" + (System.nanoTime() % 9000000 + 1000000);
        HashMap<String, String> identity = new HashMap<>();
        // The nanosecond suffix keeps the third-party id new on each run.
        identity.put("facebook_id", "fb-" + System.nanoTime());
        // The identity map is passed under the 3rdData extra.
        EmailActivity signUp = Robolectric.buildActivity(EmailActivity.class,
                new Intent().putExtra("3rdData", identity)).setup().get();
        waitFor(() -> true); // the country spinner's first selection clears the phone field
        Utils.lastClickTime = 0;
        ((EditText) signUp.findViewById(R.id.et_email)).setText(email);
        ((EditText) signUp.findViewById(R.id.reg_phone)).setText(phone);
        signUp.findViewById(R.id.btn_submit).performClick();
        RegistrationV2Activity codePage = open(nextStarted(signUp));
        // The code may reach the server only after the page opens, so the test waits for it to be
        // recorded before filling the boxes.
        waitFor(() -> SERVER.lastCode(phone) != null);
        ((VerificationCodeView) codePage.findViewById(R.id.vcv_bonus_code)).updateContent(SERVER.lastCode(phone));
        codePage.findViewById(R.id.tv_continue).performClick();
        // Continuing restarts at the splash screen with the new user's email and phone stored.
        assertEquals(SplashActivity.class.getName(), startedClass(codePage));
        assertEquals(email, AppConfig.USER_NAME);
        assertEquals(phone, AppConfig.USER_PHONE);
    }
}
