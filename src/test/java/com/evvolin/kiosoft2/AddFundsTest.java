/*
 * Tests the add funds screen against the local API server. Each test signs in a new user, opens
 * the screen from home, and picks amounts or auto-refill settings through dialogs. It then checks
 * both the screen text and the server's balance or records. The helpers openAddFunds, answer and
 * pay chain taps and dialogs, and each nextDialog call waits for a newer dialog, so the order of
 * the app's dialogs is part of what is tested. The server's billing-paid flag is shared: tests set
 * it before paying and unpaid clears it.
 */
package com.evvolin.kiosoft2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.evvolin.kiosoft2.activity.AddFundsActivity;
import com.evvolin.kiosoft2.config.AppConfig;

import org.junit.After;
import org.junit.Test;

/** Jobs 12-14: add funds with a preset or custom amount, auto-refill, and the machine notification after a top-up. */
public class AddFundsTest extends AppTestBase {
    /**
     * Runs after every test, failed ones included, so the next test starts with the server
     * refusing payments.
     */
    @After
    public void unpaid() {
        SERVER.setBillingPaid(false);
    }

    /** Home's "add" opens the screen once the server's presets are shown. */
    static AddFundsActivity openAddFunds(Activity home) {
        // The tap only starts an intent; open builds the activity. Waiting for "+$5.00" makes sure
        // the server's presets have arrived before any test taps an amount.
        home.findViewById(R.id.txt_add).performClick();
        AddFundsActivity screen = open(nextStarted(home));
        waitFor(() -> screenText(screen).contains("+$5.00"));
        return screen;
    }

    /** Types into the dialog's field (when given) and taps its main button; returns the dialog. */
    static Dialog answer(Dialog d, String typed) {
        // A null leaves the field as it is, for dialogs that only ask for confirmation.
        if (typed != null) ((EditText) d.findViewById(R.id.item_input_vendorid)).setText(typed);
        d.findViewById(R.id.btn_confirm).performClick();
        return d;
    }

    /** Confirms the selected amount; returns the dialog the server's reply brings. */
    static Dialog pay(AddFundsActivity screen) {
        screen.findViewById(R.id.tv_confirm).performClick();
        // The first dialog after confirming is accepted unchanged, and the one that follows it
        // (success, bonus or refusal) is returned. Passing it as old keeps nextDialog from
        // returning it again.
        return nextDialog(answer(nextDialog(null), null));
    }

    @Test
    public void presetAndCustomAmountTopUp() {
        AddFundsActivity screen = openAddFunds(signIn("RIVER", "1001"));
        // Two taps on the right arrow select the $20.00 preset. From a new user's $0.00, that is 0
        // + 20 + 1 bonus = $21.00 after refill, as asserted.
        screen.findViewById(R.id.img_right).performClick();
        screen.findViewById(R.id.img_right).performClick();
        String shown = screenText(screen);
        assertTrue(shown, shown.contains("+$20.00\n$1.00 bonus\nBalance after refill\n$21.00"));

        // The server completes the payment only while this flag is set.
        SERVER.setBillingPaid(true);
        Dialog done = pay(screen);
        assertTrue(dialogText(done), dialogText(done).contains("You received a bonus of $1.00."));
        done.findViewById(R.id.btn_cancel).performClick();
        assertTrue(screenText(screen).contains("Current balance\n$21.00"));

        // A custom 25 on top of $21.00 gives 21 + 25 = $46.00, and no bonus line is shown for it.
        screen.findViewById(R.id.txt_custom).performClick();
        answer(nextDialog(null), "25");
        assertTrue(screenText(screen).contains("+$25.00\nBalance after refill\n$46.00"));
        done = pay(screen);
        assertFalse(dialogText(done).contains("bonus"));
        done.findViewById(R.id.btn_cancel).performClick();
        assertTrue(screenText(screen).contains("Current balance\n$46.00"));

        // Home shows what the server now holds.
        pause();
        screen.findViewById(R.id.actionbar_menu_icon).performClick();
        Activity home = open(nextStarted(screen));
        waitFor(() -> screenText(home).contains("$46.00"));
    }

    /** The screen's edit and home taps ignore a tap within 2 s of the last one, as a user's taps are apart. */
    static void pause() {
        try {
            // 2100 ms is just past the 2 s window. An interrupt becomes a failure, so the test
            // never continues early.
            Thread.sleep(2100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void autoRefillEnableEditDisable() throws Exception {
        Activity home = signIn("RIVER", "1001");
        AddFundsActivity screen = openAddFunds(home);
        // Enabling asks two things in turn: the threshold (5), then the amount added (20). Each
        // nextDialog gets the previous dialog so the same one is never answered twice.
        screen.findViewById(R.id.rb_enable).performClick();
        Dialog set = answer(nextDialog(answer(nextDialog(null), "5")), "20");
        waitFor(() -> screenText(screen).contains("$20.00 will be added when your balance falls below $5.00."));
        screen.findViewById(R.id.txt_custom).performClick();
        // Picks a custom $9.99 while auto-refill is on; the later offer names this amount.
        Dialog custom = answer(nextDialog(set), "9.99");

        // The edit tap would be ignored within 2 s of the custom tap.
        pause();
        screen.findViewById(R.id.iv_auto_tip).performClick();
        // The edit asks for a new threshold (10) and a new amount (30); saving them brings a
        // payment confirmation offer.
        Dialog amount = nextDialog(answer(nextDialog(custom), "10"));
        Dialog offer = nextDialog(answer(amount, "30"));
        assertTrue(dialogText(offer), dialogText(offer).contains("Payment confirmation"));
        assertTrue(dialogText(offer), dialogText(offer).contains("$9.99"));
        // The saved auto-refill reloads the presets; the custom amount the offer names stays chosen, and is paid.
        waitForReplies();
        assertTrue(screenText(screen), screenText(screen).contains("+$9.99"));
        long before = SERVER.balanceOf(AppConfig.USER_ID);
        SERVER.setBillingPaid(true);
        Dialog done = nextDialog(answer(offer, null));
        // The balance is held in cents, so $9.99 adds 999.
        assertEquals(before + 999, SERVER.balanceOf(AppConfig.USER_ID));
        done.findViewById(R.id.btn_cancel).performClick();

        // Reopening reads the saved rule back from the server, so the new $30/$10 values prove the
        // edit was stored.
        AddFundsActivity again = openAddFunds(home);
        waitFor(() -> screenText(again).contains("$30.00 will be added when your balance falls below $10.00."));
        assertTrue(((RadioButton) again.findViewById(R.id.rb_enable)).isChecked());
        again.findViewById(R.id.rb_disable).performClick();
        // Disabling asks for one confirmation; the rule's text hides only once the server's reply
        // arrives.
        answer(nextDialog(null), null);
        waitFor(() -> again.findViewById(R.id.tv_auto_tip).getVisibility() == View.GONE);

        AddFundsActivity last = openAddFunds(home);
        assertTrue(((RadioButton) last.findViewById(R.id.rb_disable)).isChecked());
        assertFalse(screenText(last).contains("will be added"));
    }

    @Test
    public void notifyMachineAfterTopUp() {
        AddFundsActivity screen = openAddFunds(signIn("RIVER", "1001"));
        SERVER.setBillingPaid(true);
        Dialog done = pay(screen);
        // OK on the success dialog asks to notify a machine. For a user with no machine sign-in, a
        // setup dialog comes first.
        done.findViewById(R.id.btn_ok).performClick();
        // A new user sets up machine sign-in on the web first: the browser opens the signed link.
        Dialog setUp = nextDialog(done);
        assertTrue(dialogText(setUp).contains("Ready to recharge"));
        answer(setUp, null);
        // Confirming starts the browser with the signed link. Fetching it and following its answer
        // finishes the setup on the server.
        String[] auth = RefillRefundWebTest.http(nextStarted(screen).getDataString(), null, null);
        assertTrue(RefillRefundWebTest.http(auth[1], null, auth[2])[1].contains("Machine sign-in set up"));

        // A second top-up: with the setup done, OK now sends the notification directly.
        done = pay(screen);
        done.findViewById(R.id.btn_ok).performClick();
        Dialog sent = nextDialog(done);
        assertTrue(dialogText(sent), dialogText(sent).contains("Notification sent"));
        // The server records it only for a refill of this user.
        assertEquals(AppConfig.USER_ID, SERVER.notifications.get(SERVER.notifications.size() - 1).get("user_id"));
    }

    @Test
    public void unpaidTopUpAndTooLargeAutoRefillAreRefused() {
        AddFundsActivity screen = openAddFunds(signIn("RIVER", "1001"));
        // The paid flag is unset here, so the server refuses and the balance stays $0.00.
        Dialog refused = pay(screen);
        assertTrue(dialogText(refused), dialogText(refused).contains("The payment was not completed."));
        refused.findViewById(R.id.btn_tip_left).performClick();
        assertTrue(screenText(screen).contains("Current balance\n$0.00"));

        screen.findViewById(R.id.rb_enable).performClick();
        // Threshold 5, then amount 600. This is over the $500.00 limit, so after the refusal is
        // dismissed the screen falls back to disabled with no rule shown.
        Dialog tooHigh = nextDialog(answer(nextDialog(answer(nextDialog(refused), "5")), "600"));
        assertTrue(dialogText(tooHigh), dialogText(tooHigh).contains("The amount must not be more than $500.00."));
        tooHigh.findViewById(R.id.btn_tip_left).performClick();
        assertTrue(((RadioButton) screen.findViewById(R.id.rb_disable)).isChecked());
        assertFalse(screenText(screen).contains("will be added"));
    }
}
