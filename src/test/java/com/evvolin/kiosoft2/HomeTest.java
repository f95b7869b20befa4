/*
 * Exercises home against balances set on SERVER: the header's wallet and campus card amounts, the
 * switch between them, and every route from the header and the drawer. It also covers the
 * location-driven language option, the update prompt, the cycles list after a QR payment, and the
 * offline refusals with the wallet reset on sign-out. Several tests set money after signing in and
 * then rerun the splash, because the splash and home load wallets and balances only when they
 * start. The wallet choice lives in the static AppConfig.APP_SETTING_WALLET, so tests leave it at
 * "1".
 */
package com.evvolin.kiosoft2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.evvolin.kiosoft2.RoomStatus.NewRoomStatusActivityV8;
import com.evvolin.kiosoft2.activity.AddFundsActivity;
import com.evvolin.kiosoft2.activity.AddFundsWebActivity;
import com.evvolin.kiosoft2.activity.MainActivityV8;
import com.evvolin.kiosoft2.activity.MyAccountActivityV8;
import com.evvolin.kiosoft2.activity.SignInActivityV8;
import com.evvolin.kiosoft2.subaccount.AddNewSubActivityV8;
import com.evvolin.kiosoft2.subaccount.ChangeAccountActivity;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.fragment.MainHreadFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 9: home, its balance header, the wallet switch and its routes. */
public class HomeTest extends AppTestBase {
    @Test
    public void headerShowsMoneyAndSwitchesWallet() {
        signIn("RIVER", "1001");
        // The header adds balance and bonus: 1250 + 300 = 1550 cents shows as "$15.50", with "+
        // $3.00 bonus" beneath it. The last value is the campus card.
        SERVER.setMoney(AppConfig.USER_ID, 1250, 300, 4000);
        // The user opens the app again: the splash loads the wallets, then home the account.
        MainActivityV8 home = open(nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get()));
        MainHreadFragment header = home.header;
        // The in-app wallet spends balance and bonus together.
        waitFor(() -> screenText(home).contains("Wallet\n$15.50\n+ $3.00 bonus\nAdd funds"));

        // The wallet name opens the switch; the campus card shows its own balance, without bonus or add funds,
        // reloaded from the server on the switch.
        SERVER.setMoney(AppConfig.USER_ID, 1250, 300, 4500);
        // The card is raised to 4500 just before the switch, so the $45.00 shown proves the switch
        // fetched it rather than reusing the 4000 loaded at start.
        header.binding.accountType.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView wallets = popup.getContentView().findViewById(R.id.recycleView_user);
        // The pop-up's list fills asynchronously; row 0 is the wallet and row 1 the campus card.
        waitFor(() -> wallets.getChildCount() == 2);
        wallets.getChildAt(1).performClick();
        waitFor(() -> screenText(home).contains("Campus Card\n$45.00\nScan QR code"));
        assertEquals("6", AppConfig.APP_SETTING_WALLET);

        header.binding.accountType.performClick();
        PopupWindow back = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView rows = back.getContentView().findViewById(R.id.recycleView_user);
        waitFor(() -> rows.getChildCount() == 2);
        // Switching back to row 0 restores the wallet header, which carries the add-funds link
        // used below.
        rows.getChildAt(0).performClick();
        waitFor(() -> screenText(home).contains("Wallet\n$15.50\n+ $3.00 bonus\nAdd funds"));

        // Every route: the header's add funds, the scan button, then each entry of the drawer.
        header.binding.txtAdd.performClick();
        assertEquals(AddFundsActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        home.binding.rlScanQrCode.performClick();
        assertEquals(QrCodeActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        int[] items = {R.id.nav_room_status, R.id.nav_service_request, R.id.nav_refill, R.id.nav_add_funds_web,
                R.id.nav_refund, R.id.nav_my_account, R.id.nav_change_account, R.id.nav_add_sub_account,
                R.id.nav_history, R.id.nav_language, R.id.nav_feedback};
        Class<?>[] screens = {NewRoomStatusActivityV8.class, MyServiceRequestActivity.class, RefillActivity.class,
                AddFundsWebActivity.class, RefundActivity.class, MyAccountActivityV8.class, ChangeAccountActivity.class,
                AddNewSubActivityV8.class, HistoryActivity.class, SettingsActivity.class, FeedbackActivity.class};
        // items and screens are parallel arrays: the drawer entry at i must start the activity at
        // i, so a new route goes into both at the same position.
        for (int i = 0; i < items.length; i++) {
            assertEquals(screens[i].getName(), fromDrawer(home, items[i]).getComponent().getClassName());
        }
    }

    @Test
    public void freshSignInShowsWalletSwitchAndLocationLanguages() {
        // nanoTime makes the address unique, so each run adds a new user instead of reusing an
        // earlier one.
        String email = "fresh" + System.nanoTime() + "@example.com";
        // addUser returns the new user's id, which setMoney then uses; the user is placed under
        // "2002", the code these tests pair with OAK.
        SERVER.setMoney(SERVER.addUser(email, "secret123", "5550177", "2002"), 500, 0, 700);
        SignInActivityV8 signInScreen = open(enterLocation("OAK"));
        ((EditText) signInScreen.findViewById(R.id.signin_email)).setText(email);
        ((EditText) signInScreen.findViewById(R.id.signin_password)).setText("secret123");
        signInScreen.findViewById(R.id.signin_signin_btn).performClick();
        MainActivityV8 home = open(nextStarted(signInScreen));
        // The switch becomes visible only after the wallets have loaded, so waiting for it orders
        // the load before Settings opens.
        waitFor(() -> home.header.binding.accountType.getVisibility() == View.VISIBLE);
        SettingsActivity settings = open(fromDrawer(home, R.id.nav_language));
        // Settings offers Spanish only where the location supports it.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_sp_lang).getVisibility());
    }

    @Test
    public void homeOffersAnUpdateOnlyForANewerVersion() {
        // The installed app is 3.11.1.0: the store's 3.9.0 is older, its 10.0.0 newer.
        String update = RuntimeEnvironment.getApplication().getString(R.string.splash_newversion_msg);
        SERVER.setAndroidVersion("3.9.0");
        try {
            // APP_MultiPay is cleared so that its change to 100 marks the point where home has
            // read the location's settings; only then is the absence of the prompt checked.
            AppConfig.APP_MultiPay = 0;
            signIn("RIVER", "1001");
            waitFor(() -> AppConfig.APP_MultiPay == 100); // the home has read the location's display settings
            // Idling the main looper lets any dialog already posted show before the check that
            // none did.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> dialogText(d).contains(update)));
            SERVER.setAndroidVersion("10.0.0");
            // A fresh home repeats the version check and now sees 10.0.0.
            Robolectric.buildActivity(MainActivityV8.class).setup();
            dialogWith(update);
        } finally {
            // SERVER is shared, so the version is restored in finally even if an assertion fails;
            // otherwise later tests would meet an update prompt.
            SERVER.setAndroidVersion("1.0");
        }
    }

    @Test
    public void startedMachineShowsUnderYourCycles() {
        MainActivityV8 home = (MainActivityV8) signIn("OAK", "2002");
        // The cycles group is checked only after home's progress ends, so GONE means an empty
        // loaded list rather than one still loading.
        waitFor(() -> !home.progressIsOn);
        assertEquals(View.GONE, home.binding.gMyCyclesGroup.getVisibility());
        SERVER.setBalance(AppConfig.USER_ID, 1000);
        QrCodeActivity qr = QrPayTest.openScanner(home);
        QrPayTest.scan(qr, "{\"bt\":\"KS-200211\",\"vp\":\"150\"}");
        qr.btnPay.performClick();
        dialogWith(qr.getString(R.string.qr_paid));
        // A new home loads the cycles again and lists the machine just paid for, with 30 minutes
        // left.
        MainActivityV8 again = Robolectric.buildActivity(MainActivityV8.class).setup().get();
        waitFor(() -> screenText(again).contains("Your cycles\nKS-200211: 30 min left"));
    }

    @Test
    public void offlineHomeRefusesSwitchAndAddFundsAndSignOutForgetsWallets() {
        signIn("RIVER", "1001");
        SERVER.setMoney(AppConfig.USER_ID, 0, 0, 500);
        MainActivityV8 home = open(nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get()));
        // Both conditions wait until the wallet load has finished, so a late reply cannot change
        // the header during the offline checks.
        waitFor(() -> home.header.binding.accountType.getVisibility() == View.VISIBLE && !home.mProgressed);
        ConnectivityManager cm = home.getSystemService(ConnectivityManager.class);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is how ConnectivityManager reports no connection; the header's
        // switch and add-funds taps each show the try-again tip instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        Dialog tip = null;
        for (View v : new View[]{home.header.binding.accountType, home.header.binding.txtAdd}) {
            v.performClick();
            // nextDialog(tip) waits for a dialog other than the previous one, so each click must
            // open its own tip.
            tip = nextDialog(tip);
            assertTrue(dialogText(tip).contains(home.getString(R.string.err_msg_try_again_new)));
            tip.dismiss();
        }
        // No pop-up and no started screen show that neither tap went further, and the wallet
        // stayed "1".
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("1", AppConfig.APP_SETTING_WALLET);

        // Signed out, the next user of the phone gets no wallet switch to the last user's card.
        shadowOf(cm).setActiveNetworkInfo(online);
        // The network is restored before sign-out. After signing in again, the switch must be
        // hidden, because the card list was dropped on sign-out.
        home.mNavigationView.getMenu().performIdentifierAction(R.id.nav_sign_out, 0);
        assertEquals(SignInActivityV8.class.getName(), nextStarted(home).getComponent().getClassName());
        MainActivityV8 next = (MainActivityV8) signIn("RIVER", "1001");
        assertEquals(View.GONE, next.header.binding.accountType.getVisibility());
    }
}
