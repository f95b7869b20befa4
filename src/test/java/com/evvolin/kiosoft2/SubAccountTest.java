/*
 * Sub-account tests against the fake server. In one, a user invited by a main account switches to
 * that account from the drawer and pays a machine from its balance. In the others, a user invites
 * a sub-account by email, and bad or repeated input is refused. Invitations are maps in
 * SERVER.invitations, added by invited and compared as whole maps. Amounts are in cents, as a 200
 * bonus shows as "$2.00".
 */
package com.evvolin.kiosoft2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evvolin.kiosoft2.activity.MainActivityV8;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.subaccount.AddNewSubActivityV8;
import com.evvolin.kiosoft2.subaccount.ChangeAccountActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/** Jobs 10 and 11: switch to a main account that invited this user; invite a sub-account. */
public class SubAccountTest extends AppTestBase {

    /** The server holds an invitation of this main account to this email address. */
    private static void invited(String mainId, String nickname, String email) {
        // Invitations are added under the same SERVER monitor that other tests hold to pause the
        // server.
        synchronized (SERVER) {
            SERVER.invitations.add(new HashMap<>(Map.of("main_id", mainId, "nickname", nickname, "phone", "",
                    "email", email, "country_code", "1")));
        }
    }

    @Test
    public void subAccountSwitchesToMainAccountAndPaysFromIt() {
        // The time makes the address unique, so addUser never meets an account left by an earlier
        // test.
        String mainEmail = "main" + System.nanoTime() + "@example.com";
        String mainId = SERVER.addUser(mainEmail, "secret123", "5550199", "1001");
        SERVER.setMoney(mainId, 1000, 0, -1);
        signIn("RIVER", "1001");
        invited(mainId, "Kid", AppConfig.USER_NAME);
        // The user now has no balance and a 200 bonus, which home shows as "+ $2.00 bonus".
        SERVER.setMoney(AppConfig.USER_ID, 0, 200, -1);
        ActivityController<MainActivityV8> controller = Robolectric.buildActivity(MainActivityV8.class).setup();
        MainActivityV8 home = controller.get();
        waitFor(() -> screenText(home).contains("+ $2.00 bonus\nAdd funds"));

        Intent pick = fromDrawer(home, R.id.nav_change_account);
        controller.pause(); // home waits under the picker and resumes with its result
        ChangeAccountActivity change = open(pick);
        RecyclerView rows = change.findViewById(R.id.rv_account);
        // The two rows are the user's own account and the inviting main account, and the first row
        // is checked as the account in use.
        waitFor(() -> rows.getChildCount() == 2);
        assertTrue(screenText(change).contains(AppConfig.USER_NAME + "\n" + mainEmail));
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.iv_item_check).getVisibility());
        rows.getChildAt(1).performClick();
        // The picker's result is not passed back on its own, so it is handed to the paused home
        // before it resumes.
        shadowOf(home).receiveResult(pick, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        controller.resume();
        // Acting for the main account: no bonus or add funds, and a machine is paid from the main account.
        waitFor(() -> !home.header.getBonusVisibility());
        assertEquals(mainId, home.mainId);
        assertFalse(screenText(home).contains("Add funds"));

        QrCodeActivity qr = QrPayTest.openScanner(home);
        QrPayTest.scan(qr, "{\"bt\":\"KS-100122\",\"vp\":\"125\"}");
        qr.btnPay.performClick();
        dialogWith(qr.getString(R.string.qr_paid));
        // The price of 125 is taken from the main account, 1000 - 125 = 875, and the user's own
        // balance stays 0.
        assertEquals(875, SERVER.balanceOf(mainId));
        assertEquals(0, SERVER.balanceOf(AppConfig.USER_ID));
    }

    @Test
    public void inviteSubAccountByEmail() {
        MainActivityV8 home = (MainActivityV8) signIn("RIVER", "1001");
        AddNewSubActivityV8 invite = open(fromDrawer(home, R.id.nav_add_sub_account));
        ((EditText) invite.findViewById(R.id.ed_name)).setText("Sam");
        ((EditText) invite.findViewById(R.id.ed_email)).setText("sam@example.com");
        invite.findViewById(R.id.tv_submit).performClick();
        // Passing null accepts the first dialog that appears.
        Dialog sent = nextDialog(null);
        assertTrue(dialogText(sent).contains(invite.getString(R.string.invi_sent_success)));
        ((AlertDialog) sent).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(invite::isFinishing);
        // After OK the invite screen finishes with result code 101 for its caller.
        assertEquals(101, shadowOf(invite).getResultCode());
        // The stored invitation has an empty phone and country code "1".
        assertTrue(SERVER.invitations.contains(Map.of("main_id", AppConfig.USER_ID, "nickname", "Sam", "phone", "",
                "email", "sam@example.com", "country_code", "1")));
    }

    @Test
    public void inviteRefusesBadInputAndAnInvitedAccount() {
        MainActivityV8 home = (MainActivityV8) signIn("RIVER", "1001");
        invited(AppConfig.USER_ID, "Sam", "sam@example.com");
        AddNewSubActivityV8 invite = open(fromDrawer(home, R.id.nav_add_sub_account));
        EditText name = invite.findViewById(R.id.ed_name), email = invite.findViewById(R.id.ed_email);
        Dialog tip = null;
        // The cases give an empty name, the nickname "Sam" already used by the invitation added
        // above, the user's own USER_NAME as the address, and an address that is already invited.
        String[][] cases = {{"", "sam2@example.com", invite.getString(R.string.add_newsub1)},
                {"Sam", "sam2@example.com", invite.getString(R.string.add_newsub2)},
                {"Max", AppConfig.USER_NAME, invite.getString(R.string.invalid_email_addr_msg)},
                {"Max", "sam@example.com", invite.getString(R.string.account_has_invited)}};
        for (String[] c : cases) {
            name.setText(c[0]);
            email.setText(c[1]);
            invite.findViewById(R.id.tv_submit).performClick();
            // Passing the previous tip makes each case wait for a new dialog instead of reusing
            // the one just dismissed.
            tip = nextDialog(tip);
            // The shown text is the failure message, so a mismatch reports what actually appeared.
            assertTrue(dialogText(tip), dialogText(tip).contains(c[2]));
            tip.dismiss();
        }
        // A US number needs ten digits.
        invite.findViewById(R.id.tv_phone_type).performClick();
        ((EditText) invite.findViewById(R.id.tv_edt_signin_phone)).setText("555123456");
        // Nine digits are entered where a US number needs ten.
        invite.findViewById(R.id.tv_submit).performClick();
        assertTrue(dialogText(nextDialog(tip)).contains(invite.getString(R.string.register_tip_phone_valid)));
        // Only the invitation added by invited exists, so none of the refused attempts reached the
        // server.
        assertEquals(1, SERVER.invitations.stream().filter(i -> i.get("main_id").equals(AppConfig.USER_ID)).count());
    }
}
