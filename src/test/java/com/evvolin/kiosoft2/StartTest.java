/*
 * Tests of where the splash screen sends each kind of user and of startup state in AppConfig. The
 * kinds of user are new, location only, signed in, and service only. The state covers the language
 * chosen from the saved setting and the system locale, and the wallet lists rebuilt from the fake
 * server's balance reply. Each destination is read from the intent the splash starts, so the next
 * screen is never run.
 */
package com.evvolin.kiosoft2;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.res.Configuration;

import com.evvolin.kiosoft2.activity.SignInActivityV8;
import com.evvolin.kiosoft2.activity.SrcActivityV8;
import com.evvolin.kiosoft2.api.data.AccountBalance;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.config.ConfigManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Locale;

/** Job 1: the app's start, from the launcher to the screen a user reaches. */
public class StartTest extends AppTestBase {
    @Test
    public void newUserReachesLocationEntryThenSignIn() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With nothing stored, the splash sends the user to location entry.
        Intent next = nextStarted(splash);
        assertEquals(SrcActivityV8.class.getName(), next.getComponent().getClassName());
        enterLocation("RIVER"); // a stored location and no user: the splash opens sign-in
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(SignInActivityV8.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void languageFollowsTheSystemUnlessOneIsChosen() {
        MyApplication app = MyApplication.getInstance();
        Locale system = Locale.getDefault();
        // setting, system language, language used, its word for "Language"
        String[][] cases = {{"auto", "es", "es", "Idioma"}, {"auto", "fr", "fr", "Langue"}, {"auto", "in", "in", "Bahasa"},
                {"auto", "de", "en", "Language"}, {"es", "fr", "es", "Idioma"}};
        // The finally block restores the default locale so later tests do not run in the last
        // case's language.
        try {
            for (String[] c : cases) {
                ConfigManager.saveLanguage(c[0]);
                Locale.setDefault(new Locale(c[1]));
                // A configuration change makes the app apply the language again. The "de" case
                // shows an unsupported system language falling back to English, and the last case
                // shows that a saved "es" wins over a French system.
                app.onConfigurationChanged(new Configuration(app.getResources().getConfiguration()));
                // The system language is the failure message, so a failing case names itself.
                assertEquals(c[1], c[2], AppConfig.CURRENT_LANGUAGE);
                assertEquals(c[1], c[3], app.getString(R.string.navi_language));
            }
        } finally {
            Locale.setDefault(system);
        }
    }

    @Test
    public void balanceReplyRebuildsTheWalletLists() {
        signIn("RIVER", "1001");
        // only the wallet of type 3 takes payments: it becomes the wallet in use
        SERVER.setWallets(AppConfig.USER_ID, "1", "disable", "success", "3", "enable", "success", "6", "disable", "success", "7", "disable", "fail");
        nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // The four parts are the payment-taking wallets, those with money, the wallet in use and
        // SUPPORT_KIOSOFT: only 3 qualifies, so 3 is in use.
        assertEquals("[3] [3] 3 false", wallets());
        // 6 and 7 take payments, the chosen 7 is short of money: the first wallet with money is chosen
        ConfigManager.saveWallentSelect("7", 0);
        SERVER.setWallets(AppConfig.USER_ID, "1", "disable", "success", "3", "disable", "success", "6", "enable", "success", "7", "enable", "fail");
        nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // Both 6 and 7 take payments, but only 6 has money, so 6 replaces the chosen 7.
        assertEquals("[6, 7] [6] 6 false", wallets());
    }

    private static String wallets() {
        return types(AppConfig.APP_SUPPORT_WALLET_LIST) + " " + types(AppConfig.APP_SUCCESS_WALLET_LIST) + " "
                + AppConfig.APP_SETTING_WALLET + " " + AppConfig.SUPPORT_KIOSOFT;
    }

    private static String types(java.util.List<AccountBalance.AccountBalanceBean> list) {
        // List.toString gives the bracketed, comma-separated form used in the expected strings,
        // such as "[6, 7]".
        return list.stream().map(AccountBalance.AccountBalanceBean::getTransType).collect(java.util.stream.Collectors.toList()).toString();
    }

    @Test
    public void signedInUserReachesHome() {
        android.app.Activity home = signIn("RIVER", "1001");
        assertEquals(com.evvolin.kiosoft2.activity.MainActivityV8.class, home.getClass());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(com.evvolin.kiosoft2.activity.MainActivityV8.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void serviceOnlyUserReachesServiceRequest() {
        signIn("PINE", "3003"); // Pine Court is service only, with the plain report page (no full request flow)
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = nextStarted(splash);
        assertEquals(ServiceOnlyActivity.class.getName(), next.getComponent().getClassName());
        // The splash also tags the intent with a PAGETYPE of SERVICE_ONLY.
        assertEquals("SERVICE_ONLY", next.getStringExtra("PAGETYPE"));
    }
}
