/*
 * Tests the web add funds screen. The screen posts to a page, and the page's script asks the app
 * for Google Pay through a JavaScript bridge. googlePay calls that bridge directly, and the
 * PostingWebView shadow records what the web view then posts or loads. PaymentsClient.token is
 * static state read by the payment sheet: null cancels and a value pays. Every test that sets it
 * clears it in finally, together with the server's paid flag.
 */
package com.evvolin.kiosoft2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.evvolin.kiosoft2.activity.AddFundsWebActivity;
import com.evvolin.kiosoft2.config.AppConfig;
import com.google.android.gms.wallet.PaymentsClient;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Job 15: web add funds, where the page hands the payment to Google Pay (whose stand-in pays only with a test's token). */
@Config(shadows = RefillRefundWebTest.PostingWebView.class)
public class AddFundsWebTest extends AppTestBase {

    /** The page asks the app for Google Pay; the sheet's answer (cancelled unless a token is set) reaches the screen. */
    static void googlePay(AddFundsWebActivity screen, String amount, String notifyType) {
        // The object the screen registered under "cardSuccessful_JS". The JSON built below puts
        // this call's amount and notify_type into the request.
        Object bridge = shadowOf((WebView) screen.findViewById(R.id.webView1)).getJavascriptInterface("cardSuccessful_JS");
        ((AddFundsWebActivity.ReifillInterface) bridge).heartlandGPay("{\"amount\":\"" + amount + "\",\"countryCode\":\"US\","
                + "\"currencyCode\":\"USD\",\"gateway\":\"example\",\"gatewayMerchantId\":\"m1\",\"unique_mark\":\"u7\","
                + "\"googleMerchantName\":\"Laundry\",\"environment\":\"TEST\",\"notify_type\":\"" + notifyType + "\"}");
        // The sheet's answer is delivered through the main looper; idling it makes the screen act
        // on it before the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AddFundsWebActivity openFromHome() {
        Activity home = signIn("RIVER", "1001");
        return open(fromDrawer(home, R.id.nav_add_funds_web));
    }

    @Test
    public void cancelledGooglePayLeavesThePage() {
        AddFundsWebActivity screen = openFromHome();
        WebView view = screen.findViewById(R.id.webView1);
        RefillRefundWebTest.PostingWebView web = Shadow.extract(view);
        // The first post tells the page where to return: the configured server's refill_account
        // address.
        assertTrue(web.postedData.endsWith("&url=" + AppConfig.VALUE_URL + "/tenant/refill_account"));
        String[] page = RefillRefundWebTest.openPostedPage(view);

        // Cleared so that any URL seen afterwards can only come from the next bridge call.
        web.postedUrl = null;
        googlePay(screen, "12.50", "");
        assertNull(web.postedUrl);
        // An amount that is not a number (a decimal comma) opens no sheet, and the page stays.
        googlePay(screen, "12,50", "");
        assertNull(web.postedUrl);
        // Fetching the page again shows the balance still at 0 after both attempts.
        assertTrue(RefillRefundWebTest.http(page[0], null, page[1])[1].contains("Balance: 0"));
        // The page's back_to_Kiosoft anchor closes the screen.
        RefillRefundWebTest.tapLink(view, page[0] + "#back_to_Kiosoft");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void paidGooglePayTopsUpTheBalance() {
        AddFundsWebActivity screen = openFromHome();
        WebView view = screen.findViewById(R.id.webView1);
        RefillRefundWebTest.PostingWebView web = Shadow.extract(view);
        String[] page = RefillRefundWebTest.openPostedPage(view);
        long before = SERVER.balanceOf(AppConfig.USER_ID);
        // A card token as Google Pay gives it: JSON with Base64 text.
        PaymentsClient.token = "{\"signature\":\"MEQ+a/b=\",\"protocolVersion\":\"ECv2\"}";
        SERVER.setBillingPaid(true);
        try {
            googlePay(screen, "12.50", "");
            assertEquals(PaymentsClient.token, AppConfig.GOOGLEPAY_APPTOKEN);
            // The post is form-encoded, so the JSON token's quotes, colons, commas and + / = are
            // percent-escaped, e.g. + as %2B.
            assertEquals("payType=google&amount=12.50&unique_mark=u7&paymentReference="
                    + "%7B%22signature%22%3A%22MEQ%2Ba%2Fb%3D%22%2C%22protocolVersion%22%3A%22ECv2%22%7D", web.postedData);
            String[] answer = RefillRefundWebTest.http(web.postedUrl, web.postedData, page[1]);
            assertTrue(answer[1], answer[1].contains("Payment successful"));
            // The balance is in cents: $12.50 adds 1250.
            assertEquals(before + 1250, SERVER.balanceOf(AppConfig.USER_ID));
        } finally {
            PaymentsClient.token = null;
            SERVER.setBillingPaid(false);
        }
    }

    /** The "js" page is handed the payment through paymentReference(); a page of another site is told nothing. */
    @Test
    public void paymentReachesOnlyTheWalletSite() {
        AddFundsWebActivity screen = openFromHome();
        WebView view = screen.findViewById(R.id.webView1);
        RefillRefundWebTest.PostingWebView web = Shadow.extract(view);
        RefillRefundWebTest.openPostedPage(view);
        PaymentsClient.token = "tok_4242";
        try {
            googlePay(screen, "12.50", "js");
            // With notify_type "js", the app loads a javascript: URL calling paymentReference with
            // Base64 text. Stripping the call and decoding it gives JSON that carries the token.
            String data = new String(Base64.getDecoder().decode(web.getLastLoadedUrl()
                    .replaceFirst("^javascript:paymentReference\\('(.*)'\\)$", "$1")), StandardCharsets.UTF_8);
            assertTrue(data, data.contains("\"token\":\"tok_4242\""));

            // Another site's page, still loading, runs its script.
            web.getWebViewClient().onPageStarted(view, "https://pay.example.com/tenant/refill_account", null);
            web.postedUrl = null;
            googlePay(screen, "20.00", "");
            assertNull(web.postedUrl);
            // The stored amount is still 12.50, so the 20.00 request from the other site was never
            // taken up.
            assertEquals("12.50", AppConfig.GOOGLEPAY_AMOUNT);
        } finally {
            PaymentsClient.token = null;
        }
    }
}
