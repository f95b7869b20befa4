/*
 * Builds real activity through the payment screens first: a $12.50 web refill, a $1.50 QR payment
 * and a $5.00 web refund. It then opens each of the four history lists through the history hub and
 * matches their text. Other tests switch the hub's wallet, check that the banner slot appears for
 * one location and not the other, and cover an empty list and a rejected token. The refill and
 * refund helpers extract PostingWebView from the WebView, which is why the class installs that
 * shadow.
 */
package com.evvolin.kiosoft2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evvolin.kiosoft2.activity.BaseActivityV8;
import com.evvolin.kiosoft2.activity.SignInActivityV8;
import com.evvolin.kiosoft2.ads.AdvertisingManager;
import com.evvolin.kiosoft2.config.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Jobs 18-21 and 30: the four histories show what the user did; their banner slots follow the location's ad level. */
@Config(shadows = RefillRefundWebTest.PostingWebView.class)
public class HistoryTest extends AppTestBase {

    /** Drawer "History", then the entry at this position of R.array.history_menu. */
    static Activity history(Activity home, int position) {
        ((BaseActivityV8) home).mNavigationView.getMenu().performIdentifierAction(R.id.nav_history, 0);
        // The hub loads its four entries asynchronously, and clicking before all four rows exist
        // would make getChildAt return null. Position 0 is transactions, 1 usage, 2 refunds and 3
        // refills.
        HistoryActivity hub = open(nextStarted(home));
        waitFor(() -> hub.binding.recycleViewHis.getChildCount() == 4);
        hub.binding.recycleViewHis.getChildAt(position).performClick();
        return open(nextStarted(hub));
    }

    @Test
    public void historiesShowWhatTheUserDid() {
        Activity home = RefillRefundWebTest.refillOnPage(signIn("RIVER", "1001"), "12.50");
        QrCodeActivity qr = QrPayTest.openScanner(home);
        QrPayTest.scan(qr, "{\"bt\":\"KS-100111\",\"vp\":\"150\"}");
        qr.btnPay.performClick();
        dialogWith(qr.getString(R.string.qr_paid));
        home = RefillRefundWebTest.refundOnPage(home, "5.00");

        Activity transactions = history(home, 0);
        waitFor(() -> screenText(transactions).contains("$12.50"));
        // Newest first: the machine paid from the wallet, then the top-up.
        assertTrue(screenText(transactions).matches("(?s).*washer 100111\\n[^\\n]+\\n\\$1\\.50\\nRefill details\\n[^\\n]+\\n\\$12\\.50\\n.*"));
        Activity usage = history(home, 1);
        waitFor(() -> screenText(usage).contains("washer 100111"));
        assertTrue(screenText(usage).contains("$1.50"));
        Activity refunds = history(home, 2);
        waitFor(() -> screenText(refunds).contains("pending"));
        // Each row renders as status, a date line and then the amount; "[^\n]+" skips the date
        // line without depending on its format.
        assertTrue(screenText(refunds).matches("(?s).*pending\\n[^\\n]+\\n\\$5\\.00\\n.*"));
        Activity refills = history(home, 3);
        waitFor(() -> screenText(refills).contains("refilled"));
        assertTrue(screenText(refills).matches("(?s).*refilled\\n[^\\n]+\\n\\$12\\.50\\n.*"));
    }

    /** The hub's wallet choice becomes the wallet paid with, and picks whose transactions show. */
    @Test
    public void hubChoosesTheWallet() {
        RefillRefundWebTest.refillOnPage(signIn("RIVER", "1001"), "12.50");
        // The balances are set afresh with a card amount as the last value, and the splash is
        // rerun so the app loads the second wallet that the hub's choice needs.
        SERVER.setMoney(AppConfig.USER_ID, 1250, 0, 500);
        Activity home = open(nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get()));
        ((BaseActivityV8) home).mNavigationView.getMenu().performIdentifierAction(R.id.nav_history, 0);
        HistoryActivity hub = open(nextStarted(home));
        assertEquals("Wallet", hub.binding.tvUserName2.getText().toString());
        hub.binding.llChose2.performClick();
        RecyclerView rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.recycleView_user);
        waitFor(() -> rows.getChildCount() == 2);
        rows.getChildAt(1).performClick();
        assertEquals("Campus Card", hub.binding.tvUserName2.getText().toString());
        // "6" is the stored setting for the campus card, and "1" is the wallet.
        assertEquals("6", AppConfig.APP_SETTING_WALLET);
        // The wallet's top-up is not the campus card's.
        hub.binding.recycleViewHis.getChildAt(0).performClick();
        Activity transactions = open(nextStarted(hub));
        // The choice changes whose transactions the list requests, so the $12.50 wallet top-up is
        // no longer listed.
        waitFor(() -> screenText(transactions).contains(transactions.getString(R.string.history_empty)));
        // Signing out resets the wallet for the next test's user.
        ((BaseActivityV8) home).mNavigationView.getMenu().performIdentifierAction(R.id.nav_sign_out, 0);
        // Sign-out puts the static setting back to "1", so the card choice does not leak into the
        // next test through AppConfig.
        assertEquals("1", AppConfig.APP_SETTING_WALLET);
    }

    @Test
    public void bannerSlotFollowsAdLevel() {
        Activity river = history(signIn("RIVER", "1001"), 0);
        RelativeLayout frame = river.findViewById(R.id.rl_root_frame);
        // The banner slot is added only after the location's ad reply has been handled, hence the
        // wait for the tagged view.
        waitFor(() -> frame.findViewWithTag("banner_slot") != null);

        Activity oak = history(signIn("OAK", "2002"), 0);
        // Waiting for sAdFlag to turn false proves OAK's ad reply was handled; without it, the
        // null check could pass only because nothing had loaded yet.
        waitFor(() -> !AdvertisingManager.sAdFlag);
        assertNull(((RelativeLayout) oak.findViewById(R.id.rl_root_frame)).findViewWithTag("banner_slot"));
    }

    /** A new user's history is empty; an expired session signs the user out. */
    @Test
    public void emptyHistoryAndExpiredSession() {
        Activity home = signIn("RIVER", "1001");
        Activity usage = history(home, 1);
        waitFor(() -> screenText(usage).contains(usage.getString(R.string.history_empty)));

        // The refunds list's request uses this token, and the screen reports the rejection as an
        // expired session.
        AppConfig.USER_TOKEN = "expired";
        Activity refunds = history(home, 2);
        android.app.Dialog d = nextDialog(null);
        assertTrue(dialogText(d).contains(refunds.getString(R.string.err_session_expired_msg)));
        // The tip's left button is the one that signs out and starts the sign-in screen.
        d.findViewById(R.id.btn_tip_left).performClick();
        assertEquals(SignInActivityV8.class.getName(), nextStarted(refunds).getComponent().getClassName());
    }
}
