/*
 * Covers the way into an account: the location code screen, email-and-password sign-in, sign-out
 * from My Account, and the refusals on each. The OAK and RIVER locations live on the test SERVER,
 * which every test shares. signIn and the drawer helpers come from AppTestBase. One test changes a
 * location on the server and restores it in a finally block.
 */
package com.evvolin.kiosoft2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.evvolin.kiosoft2.activity.MainActivityV8;
import com.evvolin.kiosoft2.activity.MyAccountActivityV8;
import com.evvolin.kiosoft2.activity.SignInActivityV8;
import com.evvolin.kiosoft2.activity.SrcActivityV8;
import com.evvolin.kiosoft2.config.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 2 and 3: location entry, sign-in with email and password, sign-out from My Account. */
public class AccountSignInTest extends AppTestBase {

    @Test
    public void locationCodeLoadsLocationThenSignIn() {
        SrcActivityV8 src = Robolectric.buildActivity(SrcActivityV8.class).setup().get();
        ((EditText) src.findViewById(R.id.edt_src)).setText("oak");
        src.findViewById(R.id.tv_src_commit).performClick();
        SignInActivityV8 signIn = open(nextStarted(src));
        assertEquals("Oak Street Apartments", ((TextView) signIn.findViewById(R.id.signin_location)).getText().toString());
        // These OAK values are location 2002, email verification on and SMS off; the OAK
        // registration and add-phone tests depend on them.
        assertEquals("2002", AppConfig.LOCATION_CODE);
        assertEquals("1", AppConfig.EMAIL_VERIFY_STATUS);
        assertEquals("0", AppConfig.SMS_Ability);
    }

    @Test
    public void signInThenSignOutReturnsToSignIn() {
        Activity home = signIn("OAK", "2002");
        assertEquals(MainActivityV8.class, home.getClass());
        assertTrue(!AppConfig.USER_ID.isEmpty() && !AppConfig.SHELL_KEY.isEmpty());
        MyAccountActivityV8 account = open(fromDrawer(home, R.id.nav_my_account));
        account.findViewById(R.id.tv_account_sign_out).performClick();
        // The right button confirms the sign-out dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_tip_right).performClick();
        assertEquals(SignInActivityV8.class.getName(), nextStarted(account).getComponent().getClassName());
        assertEquals("", AppConfig.USER_ID);
        assertEquals("", AppConfig.USER_TOKEN);
        // With the session cleared, a fresh splash screen sends the user on to sign-in.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(SignInActivityV8.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void signInWorksOnAPhoneWhoseModelNameIsNotAscii() {
        // A model name outside ASCII is set before sign-in, and the home screen must still be
        // reached.
        ShadowBuild.setModel("红米 Note 8");
        assertEquals(MainActivityV8.class, signIn("OAK", "2002").getClass());
    }

    @Test
    public void homeSignsOutWhenTheLocationBecomesServiceOnly() {
        Activity home = signIn("RIVER", "1001");
        // Marks location 1001 service-only after sign-in, so the next screen opened sees the
        // change.
        SERVER.setServiceOnly("1001", "1");
        try {
            open(fromDrawer(home, R.id.nav_room_status));
            android.app.Dialog notice = nextDialog(null);
            assertTrue(dialogText(notice).contains(home.getString(R.string.home_logout_location_changed)));
            notice.findViewById(R.id.btn_tip_left).performClick();
            assertEquals(SignInActivityV8.class.getName(), nextStarted(home).getComponent().getClassName());
            assertEquals("", AppConfig.USER_ID);
        } finally {
            // Restores the flag even when an assertion fails, so later tests at RIVER are
            // unaffected.
            SERVER.setServiceOnly("1001", "0");
        }
    }

    @Test
    public void unknownCodeAndWrongPasswordAreRefused() {
        SrcActivityV8 src = Robolectric.buildActivity(SrcActivityV8.class).setup().get();
        ((EditText) src.findViewById(R.id.edt_src)).setText("NOPE");
        src.findViewById(R.id.tv_src_commit).performClick();
        android.app.Dialog refused = nextDialog(null);
        assertTrue(dialogText(refused).contains("No location uses this code."));
        // The unknown code keeps the user on the location screen.
        assertTrue(!src.isFinishing());

        // A fresh account is added so that the wrong password is the only error.
        SERVER.addUser("wrongpw@example.com", "secret123", "5550199", "1001");
        // The sign-in screen is built directly, without the location step.
        SignInActivityV8 signIn = Robolectric.buildActivity(SignInActivityV8.class).setup().get();
        ((EditText) signIn.findViewById(R.id.signin_email)).setText("wrongpw@example.com");
        ((EditText) signIn.findViewById(R.id.signin_password)).setText("secret999");
        signIn.findViewById(R.id.signin_signin_btn).performClick();
        assertTrue(dialogText(nextDialog(refused)).contains("The email or password is incorrect."));
        assertTrue(!signIn.isFinishing());
    }
}
