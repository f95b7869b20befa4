/*
 * Exercises the single-screen registration. Each test picks a location through the sign-in screen,
 * fills the form with fill, taps commit and answers the code dialog. That dialog's code goes out
 * by SMS at RIVER and by email at OAK. Codes are read back from the test SERVER, and the dialog is
 * found by its fragment tag and driven through view ids. Biometric tests turn on Robolectric's
 * biometric shadows before registering, then complete or fail the prompt. The last test follows
 * the terms and privacy links to the pages they load.
 */
package com.evvolin.kiosoft2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evvolin.kiosoft2.activity.MainActivityV8;
import com.evvolin.kiosoft2.activity.RegistrationActivityV8;
import com.evvolin.kiosoft2.activity.SignInActivityV8;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.utils.EnterVerfyCodeDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;

/** Job 4: the one-screen registration with its email and SMS code checks, and the terms and privacy pages. */
public class AccountRegisterTest extends AppTestBase {

    @Test
    public void registerWithSmsCodeReachesHome() {
        RegistrationActivityV8 reg = openRegistration("RIVER");
        String email = "new" + System.nanoTime() + "@example.com", phone = newPhone();
        // The password has a special character, which the screen requires, as
        // weakPasswordAndWrongSmsCodeAreRefused shows.
        fill(reg, email, phone, "secret12!");
        reg.findViewById(R.id.tv_register_commit).performClick();
        DialogFragment sms = codeDialog(reg);
        // RIVER sends the code by SMS, so it is read under the phone number.
        enterCode(sms, SERVER.lastCode(phone));
        assertEquals(MainActivityV8.class.getName(), nextStarted(reg).getComponent().getClassName());
        assertEquals(email, AppConfig.USER_NAME);
        assertEquals(phone, AppConfig.USER_PHONE);
        // Both id and token being set means the new account is signed in, not only created.
        assertTrue(!AppConfig.USER_ID.isEmpty() && !AppConfig.USER_TOKEN.isEmpty());
    }

    @Test
    public void emailCodeIsCheckedBeforeTheAccountIsMade() {
        RegistrationActivityV8 reg = openRegistration("OAK");
        String email = "mail" + System.nanoTime() + "@example.com";
        fill(reg, email, newPhone(), "secret12!");
        reg.findViewById(R.id.tv_register_commit).performClick();
        DialogFragment dialog = codeDialog(reg);
        // The dialog names the email, which shows the code went there rather than to the phone.
        assertTrue(dialogText(dialog.getDialog()).contains(email));
        enterCode(dialog, "0000");
        // A wrong code keeps the same dialog open and shows the error inside it, so the test waits
        // on that dialog's text instead of looking for a new one.
        waitFor(() -> dialogText(dialog.getDialog()).contains("The verification code is incorrect."));
        // The right code is then typed into the same dialog.
        enterCode(dialog, SERVER.lastCode(email));
        // SMS is off here, so the account is made at once; the location's encryption fetches the shell key.
        assertEquals(MainActivityV8.class.getName(), nextStarted(reg).getComponent().getClassName());
        assertEquals(email, AppConfig.USER_NAME);
        assertTrue(!AppConfig.SHELL_KEY.isEmpty());
    }

    @Test
    public void weakPasswordAndWrongSmsCodeAreRefused() {
        RegistrationActivityV8 reg = openRegistration("RIVER");
        String phone = newPhone();
        // secret12 has no special character, so the commit is refused with the special-character
        // tip.
        fill(reg, "weak" + System.nanoTime() + "@example.com", phone, "secret12");
        reg.findViewById(R.id.tv_register_commit).performClick();
        assertTrue(dialogText(ShadowDialog.getLatestDialog()).contains(reg.getString(R.string.register_tips_pass_special)));
        ((EditText) reg.findViewById(R.id.edt_register_pass)).setText("secret12!");
        ((EditText) reg.findViewById(R.id.edt_register_confirm_pass)).setText("secret12!");
        reg.findViewById(R.id.tv_register_commit).performClick();
        DialogFragment sms = codeDialog(reg);
        // A two-digit code gets the incorrect_code tip, while the four-digit 0000 below gets the
        // server's wording in a later dialog.
        enterCode(sms, "12");
        assertTrue(dialogText(ShadowDialog.getLatestDialog()).contains(reg.getString(R.string.incorrect_code)));
        // Kept so that nextDialog can tell the following refusal apart from this tip.
        android.app.Dialog tooShort = ShadowDialog.getLatestDialog();
        enterCode(sms, "0000");
        assertTrue(dialogText(nextDialog(tooShort)).contains("The verification code is incorrect."));
        // After both refusals the registration screen is still open.
        assertTrue(!reg.isFinishing());
    }

    /** Registers at RIVER with biometric sign-in chosen; returns the screen once the prompt shows. */
    private static RegistrationActivityV8 registerWithBiometrics(String email) {
        // Robolectric's BiometricManager is told that biometrics can be used, so the screen can
        // offer the biometric prompt.
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        ((org.robolectric.shadows.ShadowBiometricManager) org.robolectric.shadow.api.Shadow.extract(
                app.getSystemService(android.hardware.biometrics.BiometricManager.class))).setCanAuthenticate(true);
        RegistrationActivityV8 reg = openRegistration("RIVER");
        String phone = newPhone();
        fill(reg, email, phone, "secret12!");
        ((CheckBox) reg.findViewById(R.id.ck_register_biometric)).setChecked(true);
        reg.findViewById(R.id.tv_register_commit).performClick();
        enterCode(codeDialog(reg), SERVER.lastCode(phone));
        // Returns only once the prompt shows; callers then make it succeed or fail.
        waitFor(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        return reg;
    }

    @Test
    public void biometricSignUpKeepsNoPlainPasswordAndSignsInLater() {
        RegistrationActivityV8 reg = registerWithBiometrics("bio" + System.nanoTime() + "@example.com");
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertEquals(MainActivityV8.class.getName(), nextStarted(reg).getComponent().getClassName());
        // Reads the pwd entry from the share_data preferences, opened in mode 0.
        String saved = reg.getSharedPreferences("share_data", 0).getString("pwd", "");
        // The saved value doubles as the failure message so a bad value is printed; it must exist
        // yet must not contain the plain password.
        assertTrue(saved, !saved.isEmpty() && !saved.contains("secret12!"));

        // The sign-in screen, opened again, signs the user in by biometrics with the saved password.
        SignInActivityV8 signIn = org.robolectric.Robolectric.buildActivity(SignInActivityV8.class).setup().get();
        // No field is filled; the prompt appears by itself, and success signs in with what was
        // saved.
        waitFor(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertEquals(MainActivityV8.class.getName(), nextStarted(signIn).getComponent().getClassName());
    }

    @Test
    public void biometricTimeoutStillReachesHome() {
        RegistrationActivityV8 reg = registerWithBiometrics("late" + System.nanoTime() + "@example.com");
        // Even a timeout error from the prompt leads on to the home screen.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(android.hardware.biometrics.BiometricPrompt.BIOMETRIC_ERROR_TIMEOUT, "Timed out");
        assertEquals(MainActivityV8.class.getName(), nextStarted(reg).getComponent().getClassName());
    }

    @Test
    public void termsAndPrivacyPagesOpen() throws java.io.IOException {
        RegistrationActivityV8 reg = openRegistration("RIVER");
        TextView links = reg.findViewById(R.id.tv_register_privacy);
        // The spans come in page order, terms first and privacy second, matching the pages and
        // titles arrays.
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        String[] pages = {"/privacy_terms_web/terms_and_conditions?language=english", "/privacy_terms_web/privacy_policy?language=english"};
        String[] titles = {"Terms and Conditions", "Privacy Policy"};
        for (int i = 0; i < 2; i++) {
            spans[i].onClick(links);
            // Each link opens a dialog holding the web view mv; null is passed because no earlier
            // dialog is expected in this test.
            WebView page = nextDialog(null).findViewById(R.id.mv);
            String url = shadowOf(page).getLastLoadedUrl();
            // The loaded address is WASHBOARD_URL followed by the page path with language=english.
            assertEquals(AppConfig.WASHBOARD_URL + pages[i], url);
            // The web view draws nothing here; the page it loads is what the portal serves at that address.
            try (java.io.InputStream in = new java.net.URL(url).openStream()) {
                // Reads the whole response as UTF-8 and looks for the page's h1 title;
                // try-with-resources closes the stream.
                assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<h1>" + titles[i]));
            }
            // Taps agree on the page dialog before the next link is tried.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        }
    }

    /**
     * Counter added into each new phone so that two numbers made in the same microsecond still
     * differ.
     */
    private static int phones;

    private static String newPhone() {
        // nanoTime/1000 % 1000000 keeps six digits of microseconds; these are shifted three
        // places, added to 6000000000, and the counter fills the low three digits. For 123456 on
        // the first call the phone is 6123456001.
        return String.valueOf(6000000000L + (System.nanoTime() / 1000 % 1000000) * 1000 + ++phones);
    }

    private static RegistrationActivityV8 openRegistration(String src) {
        SignInActivityV8 signIn = open(enterLocation(src));
        signIn.findViewById(R.id.signin_reg_btn).performClick();
        return open(nextStarted(signIn));
    }

    /**
     * Fixed names, the same password in both fields and a ticked privacy box leave email, phone
     * and password as the only things a test varies.
     */
    private static void fill(Activity reg, String email, String phone, String password) {
        ((EditText) reg.findViewById(R.id.edt_register_fname)).setText("Ada");
        ((EditText) reg.findViewById(R.id.edt_register_lname)).setText("Lovelace");
        ((EditText) reg.findViewById(R.id.edt_register_email)).setText(email);
        ((EditText) reg.findViewById(R.id.tv_edt_signin_phone)).setText(phone);
        ((EditText) reg.findViewById(R.id.edt_register_pass)).setText(password);
        ((EditText) reg.findViewById(R.id.edt_register_confirm_pass)).setText(password);
        ((CheckBox) reg.findViewById(R.id.ck_register_privacy)).setChecked(true);
    }

    private static DialogFragment codeDialog(RegistrationActivityV8 reg) {
        DialogFragment[] d = new DialogFragment[1];
        // Waits for the fragment, its dialog and that dialog showing, since the code is typed
        // through the dialog's own views.
        waitFor(() -> (d[0] = (DialogFragment) reg.getSupportFragmentManager().findFragmentByTag(EnterVerfyCodeDialog.TAG)) != null
                && d[0].getDialog() != null && d[0].getDialog().isShowing());
        return d[0];
    }

    private static void enterCode(DialogFragment dialog, String code) {
        ((EditText) dialog.getDialog().findViewById(R.id.item_input_vendorid)).setText(code);
        // The input and button are looked up by id on the dialog window each time, so the same
        // dialog can take several codes in turn.
        dialog.getDialog().findViewById(R.id.btn_ok).performClick();
    }
}
