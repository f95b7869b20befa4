/*
 * Drives the forgot-password and reset-password screens end to end under Robolectric against the
 * test SERVER, which stores accounts and records each code it sends so a test can read it back.
 * Each test makes a fresh account with newUser. It then reaches a screen by tapping through
 * sign-in or by building the activity directly. Each tip dialog is answered by its left button,
 * and the test checks which activity that tap started. signInAs, enterCode and startedClass are
 * static so AccountPhoneTest reuses them.
 */
package com.evvolin.kiosoft2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.evvolin.kiosoft2.activity.AccountResetConfirmActivityV8;
import com.evvolin.kiosoft2.activity.AccountResetPasswordActivityV8;
import com.evvolin.kiosoft2.activity.ForgerActivityV8;
import com.evvolin.kiosoft2.activity.MainActivityV8;
import com.evvolin.kiosoft2.activity.MyAccountActivityV8;
import com.evvolin.kiosoft2.activity.ResetActivityV8;
import com.evvolin.kiosoft2.activity.SignInActivityV8;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.utils.EnterVerfyCodeDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.function.Supplier;

/** Jobs 6 and 7: forgot password (email, phone code) and reset password from My Account. */
public class AccountPasswordTest extends AppTestBase {
    /**
     * Counter that, together with the nanosecond clock, keeps each email from newUser distinct
     * even when two are made in the same run.
     */
    private static int n;

    /** A new account at RIVER with a 10-digit phone; returns {email, phone, user id}. */
    static String[] newUser() {
        String email = "pw" + (++n) + "_" + System.nanoTime() + "@example.com";
        // The remainder lies in 0 to 8999999, so adding 1000000 gives seven digits and a ten-digit
        // number; for a remainder of 42 the phone is 5551000042.
        String phone = "555" + (System.nanoTime() % 9000000 + 1000000);
        // The fourth argument is the location code that the RIVER tests sign in under; the
        // returned id is later compared with AppConfig.USER_ID.
        return new String[]{email, phone, SERVER.addUser(email, "secret123", phone, "1001")};
    }

    /** Location code, then email and password on the sign-in screen; returns the screen reached. */
    static Activity signInAs(String email, String password) {
        return signInAs("RIVER", email, password);
    }

    static Activity signInAs(String src, String email, String password) {
        SignInActivityV8 signIn = open(enterLocation(src));
        ((EditText) signIn.findViewById(R.id.signin_email)).setText(email);
        ((EditText) signIn.findViewById(R.id.signin_password)).setText(password);
        signIn.findViewById(R.id.signin_signin_btn).performClick();
        // The screen reached depends on the account: one with no phone lands on EmailActivityV8
        // and one with a phone on MainActivityV8, so callers cast or compare the class.
        return open(nextStarted(signIn));
    }

    private static ForgerActivityV8 openForgot() {
        SignInActivityV8 signIn = open(enterLocation("RIVER"));
        signIn.findViewById(R.id.signin_forget).performClick();
        return open(nextStarted(signIn));
    }

    /** Types a code (read once the code dialog shows) into that dialog and confirms it; returns its window. */
    static Dialog enterCode(AppCompatActivity screen, Supplier<String> code) {
        // A one-element array lets the waitFor lambda hand the found fragment back, since a lambda
        // cannot assign a local variable.
        EnterVerfyCodeDialog[] d = new EnterVerfyCodeDialog[1];
        // Waits for both the fragment and its inputView, because the fragment can be registered
        // before its views exist and setText would then throw.
        waitFor(() -> (d[0] = (EnterVerfyCodeDialog) screen.getSupportFragmentManager().findFragmentByTag(EnterVerfyCodeDialog.TAG)) != null
                && d[0].inputView != null);
        // The supplier is called only here, after the dialog shows, so SERVER.lastCode reads the
        // code that the commit tap asked for.
        d[0].inputView.setText(code.get());
        d[0].okButton.performClick();
        // Returns the code dialog's window so a caller can pass it to nextDialog as the earlier
        // dialog.
        return d[0].getDialog();
    }

    static String startedClass(Activity from) {
        // Gives the class name of the next intent started from the activity, for comparison with a
        // screen class's getName().
        return nextStarted(from).getComponent().getClassName();
    }

    private static void setPassword(Activity reset, String password, String confirm) {
        ((EditText) reset.findViewById(R.id.edt_reset_pass)).setText(password);
        ((EditText) reset.findViewById(R.id.edt_reset_confirm)).setText(confirm);
        reset.findViewById(R.id.tv_reset_commit).performClick();
    }

    @Test
    public void forgotPasswordByEmailAndSignInByPhoneCode() {
        String[] u = newUser();
        ForgerActivityV8 forgot = openForgot();
        ((EditText) forgot.findViewById(R.id.edt_email)).setText("nobody" + u[0]);
        forgot.findViewById(R.id.tv_forget_commit).performClick();
        Dialog unknown = nextDialog(null);
        assertTrue(dialogText(unknown).contains("No account uses this email"));
        // Dismissing the refusal leaves the forgot screen open for the second try.
        unknown.findViewById(R.id.btn_tip_left).performClick();
        ((EditText) forgot.findViewById(R.id.edt_email)).setText(u[0]);
        forgot.findViewById(R.id.tv_forget_commit).performClick();
        Dialog tip = nextDialog(unknown);
        assertTrue(dialogText(tip).contains(forgot.getString(R.string.forget_email_success_title)));
        // The server holds a code for the email, so the reset mail was really sent and not only
        // the tip shown.
        assertNotNull(SERVER.lastCode(u[0]));
        tip.findViewById(R.id.btn_tip_left).performClick();
        assertEquals(SignInActivityV8.class.getName(), startedClass(forgot));

        // Signed out, a code sent to the phone signs the user in.
        forgot = openForgot();
        // Switches the screen from email to phone input before the number is typed.
        forgot.findViewById(R.id.tv_forget_phone).performClick();
        ((EditText) forgot.findViewById(R.id.tv_edt_signin_phone)).setText(u[1]);
        forgot.findViewById(R.id.tv_forget_commit).performClick();
        enterCode(forgot, () -> SERVER.lastCode(u[1]));
        assertEquals(MainActivityV8.class.getName(), startedClass(forgot));
        // The phone-code sign-in stores the session under the id the server gave this account.
        assertEquals(u[2], AppConfig.USER_ID);
    }

    @Test
    public void phoneCodeWithAUserSetsANewPassword() {
        String[] u = newUser();
        signInAs(u[0], "secret123");
        // Built directly while signed in, rather than reached from the sign-in screen as in the
        // first test.
        ForgerActivityV8 forgot = Robolectric.buildActivity(ForgerActivityV8.class).setup().get();
        forgot.findViewById(R.id.tv_forget_phone).performClick();
        ((EditText) forgot.findViewById(R.id.tv_edt_signin_phone)).setText(u[1]);
        forgot.findViewById(R.id.tv_forget_commit).performClick();
        // 0000 is entered as a wrong code; passing the code dialog's window makes the refusal the
        // next dialog after it.
        Dialog wrong = nextDialog(enterCode(forgot, () -> "0000"));
        assertTrue(dialogText(wrong).contains("incorrect"));
        wrong.findViewById(R.id.btn_tip_left).performClick();

        // A second commit asks for a fresh code, which the supplier then reads.
        forgot.findViewById(R.id.tv_forget_commit).performClick();
        enterCode(forgot, () -> SERVER.lastCode(u[1]));
        Intent next = nextStarted(forgot);
        assertEquals(ResetActivityV8.class.getName(), next.getComponent().getClassName());
        ResetActivityV8 reset = open(next);
        // The two fields differ only in the last digit, which the screen refuses with the matching
        // tip.
        setPassword(reset, "New#pass123", "New#pass124");
        Dialog mismatch = nextDialog(wrong);
        assertTrue(dialogText(mismatch).contains(reset.getString(R.string.register_tips_pass_maching)));
        mismatch.findViewById(R.id.btn_tip_left).performClick();
        setPassword(reset, "New#pass123", "New#pass123");
        Dialog done = nextDialog(mismatch);
        assertTrue(dialogText(done).contains(reset.getString(R.string.reset_success_title)));
        done.findViewById(R.id.btn_tip_left).performClick();
        assertEquals(SignInActivityV8.class.getName(), startedClass(reset));
        // Concatenating the two fields checks in one assertion that both the user id and the token
        // are empty.
        assertEquals("", AppConfig.USER_ID + AppConfig.USER_TOKEN); // the old session ended
        // The new password works at sign-in, so the reset reached the server.
        assertEquals(MainActivityV8.class, signInAs(u[0], "New#pass123").getClass());
    }

    @Test
    public void resetPasswordFromMyAccount() {
        String[] u = newUser();
        Activity home = signInAs(u[0], "secret123");
        MyAccountActivityV8 account = open(fromDrawer(home, R.id.nav_my_account));
        // Waits until the account details, including the phone, are on screen before tapping
        // reset.
        waitFor(() -> screenText(account).contains(u[1]));
        account.findViewById(R.id.tv_account_reset).performClick();
        AccountResetPasswordActivityV8 reset = open(nextStarted(account));
        reset.findViewById(R.id.tv_forget_phone).performClick();
        // No number is typed here; the code is read from the server under the account's own phone,
        // u[1].
        reset.findViewById(R.id.tv_forget_commit).performClick();
        enterCode(reset, () -> SERVER.lastCode(u[1]));
        AccountResetConfirmActivityV8 confirm = open(nextStarted(reset));
        setPassword(confirm, "Changed#456", "Changed#456");
        // Only one tip dialog shows in this flow, so null is passed as the earlier dialog.
        nextDialog(null).findViewById(R.id.btn_tip_left).performClick();
        assertEquals(MainActivityV8.class.getName(), startedClass(confirm));
        assertEquals(MainActivityV8.class, signInAs(u[0], "Changed#456").getClass());
    }

    @Test
    public void accountResetRefusesAnotherEmailOrPhone() {
        String[] u = newUser();
        signInAs(u[0], "secret123");
        // The extras carry the signed-in account's own email and phone, against which the screen
        // checks what is typed.
        AccountResetPasswordActivityV8 reset = Robolectric.buildActivity(AccountResetPasswordActivityV8.class, new Intent()
                .putExtra("countryCode", 1).putExtra("userCountry", "US").putExtra("userMobile", u[1]).putExtra("email", u[0])).setup().get();
        ((EditText) reset.findViewById(R.id.edt_email)).setText("other" + u[0]);
        reset.findViewById(R.id.tv_forget_commit).performClick();
        Dialog email = nextDialog(null);
        assertTrue(dialogText(email).contains(reset.getString(R.string.account_reset_password_incorrect_email)));
        email.findViewById(R.id.btn_tip_left).performClick();
        reset.findViewById(R.id.tv_forget_phone).performClick();
        ((EditText) reset.findViewById(R.id.tv_edt_signin_phone)).setText("5550000000");
        reset.findViewById(R.id.tv_forget_commit).performClick();
        assertTrue(dialogText(nextDialog(email)).contains(reset.getString(R.string.account_reset_password_incorrect_phone)));
        // No code was recorded for the other number, so the refusal came before any code was sent.
        assertNull(SERVER.lastCode("5550000000"));
    }
}
