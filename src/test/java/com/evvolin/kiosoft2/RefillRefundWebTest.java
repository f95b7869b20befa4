/*
 * Tests the refill and refund screens, which post a sign-in to their WebView and then follow the
 * page. Robolectric's WebView loads nothing, so PostingWebView captures the post and http()
 * replays it and later form posts over HttpURLConnection with the session cookie. openPostedPage
 * and tapLink then feed the app's WebViewClient the events a real page load would. refillOnPage
 * and refundOnPage are full flows reused by other tests. Further tests cover an unpaid refill, the
 * Google Pay bridge posting its token only back to the app's page, and the loading overlay.
 */
package com.evvolin.kiosoft2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.evvolin.kiosoft2.activity.MainActivityV8;
import com.evvolin.kiosoft2.config.AppConfig;
import com.google.android.gms.wallet.PaymentsClient;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Jobs 16-17: refill and refund through the web page. Robolectric's WebView renders nothing, so the test acts as the page. */
@Config(shadows = RefillRefundWebTest.PostingWebView.class)
public class RefillRefundWebTest extends AppTestBase {

    /** Records what the app posts into its WebView. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Only the last post is held, since each postUrl call overwrites both fields; tests clear
         * postedUrl to detect whether a new post happens.
         */
        String postedUrl, postedData;

        @Implementation
        protected void postUrl(String url, byte[] data) {
            postedUrl = url;
            // The body is kept as UTF-8 text so tests can compare it directly with form strings.
            postedData = new String(data, StandardCharsets.UTF_8);
        }
    }

    /** What the page's server answers: {code, Location or body, cookie}. */
    static String[] http(String url, String body, String cookie) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // Redirects are not followed, so a 302's Location can be returned and rewritten by
            // openPostedPage.
            c.setInstanceFollowRedirects(false);
            if (cookie != null) c.setRequestProperty("Cookie", cookie);
            if (body != null) {
                c.setDoOutput(true);
                c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = c.getResponseCode();
            // Statuses of 400 and above come on the error stream; a null stream is read as empty
            // text.
            InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
            String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            String set = c.getHeaderField("Set-Cookie");
            // Returns the status, then the Location on a 302 or the body otherwise, then the
            // cookie. The cookie is the name=value part of a new Set-Cookie, so "sid=abc; Path=/"
            // gives "sid=abc"; without a new one, the passed cookie is kept so callers can thread
            // it through.
            return new String[]{String.valueOf(code), code == 302 ? c.getHeaderField("Location") : text,
                    set == null ? cookie : set.split(";")[0]};
        } catch (Exception e) {
            // Any connection failure fails the test directly instead of surfacing as a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    /** The WebView opens the page the app posted to and follows its redirect; returns {page url, cookie}. */
    static String[] openPostedPage(WebView view) {
        PostingWebView web = Shadow.extract(view);
        // The access post carries no cookie; the session it creates comes back in r[2].
        String[] r = http(web.postedUrl, web.postedData, null);
        assertEquals("302", r[0]);
        String page = AppConfig.VALUE_URL + r[1].replaceFirst("^https?://[^/]+", "");
        // Started, then finished, in the order a WebView reports a load; the app's client reacts
        // to these events rather than to any content.
        web.getWebViewClient().onPageStarted(view, page, null);
        web.getWebViewClient().onPageFinished(view, page);
        return new String[]{page, r[2]};
    }

    /** The user taps a link of the page: the app's client sees the navigation, then the load ends. */
    static void tapLink(WebView view, String url) {
        ShadowWebView web = shadowOf(view);
        // The override check comes first, as a WebView asks before navigating; the app's client
        // decides there what a link means.
        web.getWebViewClient().shouldOverrideUrlLoading(view, url);
        web.getWebViewClient().onPageStarted(view, url, null);
        web.getWebViewClient().onPageFinished(view, url);
    }

    /** Home menu entry "Refill my account", pays amount (billing paid) on the page, and taps its Home link. */
    static Activity refillOnPage(Activity home, String amount) {
        RefillActivity refill = open(fromDrawer(home, R.id.nav_refill));
        WebView view = refill.findViewById(R.id.webView1);
        String[] page = openPostedPage(view);
        // Billing is marked paid only around the payment post, so everything else still sees
        // unpaid billing.
        SERVER.setBillingPaid(true);
        String[] paid = http(page[0], "amount=" + amount, page[1]);
        SERVER.setBillingPaid(false);
        assertTrue(paid[1], paid[1].contains("Payment successful"));
        // The home link with "#back_to_Kiosoft" finishes the refill screen and starts home, which
        // is returned opened.
        tapLink(view, AppConfig.VALUE_URL + "/tenant/home#back_to_Kiosoft");
        assertTrue(refill.isFinishing());
        return open(nextStarted(refill));
    }

    @Test
    public void refillThroughWebPage() {
        Activity home = signIn("RIVER", "1001");
        RefillActivity refill = open(fromDrawer(home, R.id.nav_refill));
        PostingWebView web = Shadow.extract(refill.findViewById(R.id.webView1));
        assertEquals(AppConfig.WASHBOARD_URL + "/auth/mobile_access", web.postedUrl);
        // The access post carries the user id, token and landing page, in that order, joined as
        // form fields without escaping.
        assertEquals("user_id=" + AppConfig.USER_ID + "&token=" + AppConfig.USER_TOKEN + "&url=" + AppConfig.VALUE_URL
                + "/tenant/refill_account", web.postedData);
        // This screen is checked only for its post and is then closed; refillOnPage opens a fresh
        // one.
        refill.finish();

        Activity back = refillOnPage(home, "12.50");
        assertEquals(MainActivityV8.class, back.getClass());
        waitFor(() -> screenText(back).contains("12.50"));
    }

    /** Home menu entry "Request a refund", asks for amount on the page, and taps its Home link. */
    static Activity refundOnPage(Activity home, String amount) {
        RefundActivity refund = open(fromDrawer(home, R.id.nav_refund));
        WebView view = refund.findViewById(R.id.webView2);
        // The refund screen posts the same access data but lands on request_refund.
        assertTrue(((PostingWebView) Shadow.extract(view)).postedData.endsWith("&url=" + AppConfig.VALUE_URL + "/tenant/request_refund"));
        String[] page = openPostedPage(view);
        // A refund needs a reason as well as the amount.
        String[] done = http(page[0], "amount=" + amount + "&reason=moving", page[1]);
        assertTrue(done[1], done[1].contains("Refund requested"));
        tapLink(view, AppConfig.VALUE_URL + "/tenant/home#back_to_Kiosoft");
        return open(nextStarted(refund));
    }

    @Test
    public void refundThroughWebPage() {
        Activity back = refundOnPage(refillOnPage(signIn("RIVER", "1001"), "12.50"), "5.00");
        assertEquals(MainActivityV8.class, back.getClass());
        // Home shows 12.50 − 5.00 = 7.50 after the refund.
        waitFor(() -> screenText(back).contains("7.50"));
    }

    /** Unpaid billing is refused and the page's plain Back closes the refill screen without going home. */
    @Test
    public void unpaidRefillIsRefused() {
        Activity home = signIn("RIVER", "1001");
        RefillActivity refill = open(fromDrawer(home, R.id.nav_refill));
        WebView view = refill.findViewById(R.id.webView1);
        String[] page = openPostedPage(view);
        String[] r = http(page[0], "amount=12.50", page[1]);
        // With billing unpaid the page answers 402, and a GET with the same cookie then shows the
        // balance still at 0.
        assertEquals("402", r[0]);
        assertTrue(http(page[0], null, page[1])[1].contains("Balance: 0"));
        // The page asks for Google Pay through its bridge: the sheet answers unpaid, so no token is posted back.
        ((RefillActivity.ReifillInterface) shadowOf(view).getJavascriptInterface("cardSuccessful_JS")).heartlandGPay("{\"amount\":\"12.50\","
                + "\"countryCode\":\"US\",\"currencyCode\":\"USD\",\"gateway\":\"g\",\"gatewayMerchantId\":\"m\",\"unique_mark\":\"u1\","
                + "\"googleMerchantName\":\"Laundry\",\"environment\":\"TEST\"}");
        // The bridge stores the unique_mark when it takes a request, so the mark turning "u1"
        // shows this request was accepted.
        waitFor(() -> "u1".equals(AppConfig.GOOGLEPAY_UNIQUE_MARK));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The last post is still the access post, so no Google Pay token reached the page.
        assertEquals(AppConfig.WASHBOARD_URL + "/auth/mobile_access", ((PostingWebView) Shadow.extract(view)).postedUrl);
        // This Back link is on the refill page itself rather than /tenant/home, so the screen
        // finishes and no home is started.
        tapLink(view, page[0] + "#back_to_Kiosoft");
        assertTrue(refill.isFinishing());
        assertNull(shadowOf(refill).getNextStartedActivity());
    }

    /** A paid Google Pay sheet's token goes back to the refill page; a page of another site sets up no payment and gets no token. */
    @Test
    public void googlePayTokenReachesOnlyTheAppsPages() {
        RefillActivity refill = open(fromDrawer(signIn("RIVER", "1001"), R.id.nav_refill));
        WebView view = refill.findViewById(R.id.webView1);
        PostingWebView web = Shadow.extract(view);
        String[] page = openPostedPage(view);
        RefillActivity.ReifillInterface bridge = (RefillActivity.ReifillInterface) web.getJavascriptInterface("cardSuccessful_JS");
        String pay = "{\"amount\":\"12.50\",\"countryCode\":\"US\",\"currencyCode\":\"USD\",\"gateway\":\"g\","
                + "\"gatewayMerchantId\":\"m\",\"unique_mark\":\"u2\",\"googleMerchantName\":\"Laundry\",\"environment\":\"TEST\"}";
        // PaymentsClient.token is static; with it set, the sheet returns this token as paid. The
        // finally block clears it.
        PaymentsClient.token = "tok_4242";
        SERVER.setBillingPaid(true);
        try {
            bridge.heartlandGPay(pay);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page[0], web.postedUrl);
            // The token goes back to the page it came from as paymentReference, together with that
            // request's amount and mark.
            assertEquals("payType=google&amount=12.50&unique_mark=u2&paymentReference=tok_4242", web.postedData);
            assertTrue(http(web.postedUrl, web.postedData, page[1])[1].contains("Payment successful"));

            // A page of another site starts loading while the sheet is open: the token stays in the app,
            // and that page's script, run before its load ends, sets up no payment.
            web.postedUrl = null;
            // postedUrl was cleared just before this, so any post from here on shows up in the
            // null checks.
            bridge.heartlandGPay(pay);
            web.getWebViewClient().onPageStarted(view, "https://pay.example.com/checkout", null);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(web.postedUrl);

            // A new request made while the other site's page is current is ignored: the mark stays
            // "u2" and nothing is posted.
            bridge.heartlandGPay(pay.replace("u2", "u3"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("u2", AppConfig.GOOGLEPAY_UNIQUE_MARK);
            assertNull(web.postedUrl);
        } finally {
            PaymentsClient.token = null;
            SERVER.setBillingPaid(false);
        }
    }

    /** The loading overlay goes once the signed-in page has loaded, and again once each page the user opens has. */
    @Test
    public void refundOverlayHidesAfterEachPage() {
        RefundActivity refund = open(fromDrawer(signIn("RIVER", "1001"), R.id.nav_refund));
        WebView view = refund.findViewById(R.id.webView2);
        View overlay = refund.findViewById(R.id.progress_bar);
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        // The access post, then the page it leads to.
        for (int progress : new int[]{10, 100, 10, 100}) chrome.onProgressChanged(view, progress);
        // The overlay is checked only after openPostedPage, so both the progress events and the
        // finished load of the redirected page have happened.
        openPostedPage(view);
        assertEquals(View.GONE, overlay.getVisibility());

        tapLink(view, AppConfig.VALUE_URL + "/tenant/my_account");
        // Each new page shows the overlay again at low progress and hides it only at 100.
        chrome.onProgressChanged(view, 10);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        chrome.onProgressChanged(view, 100);
        assertEquals(View.GONE, overlay.getVisibility());
    }
}
