// Stand-in for Google Pay's PaymentsClient (Google Pay is billing): the sheet is cancelled unless a test sets a token.
package com.google.android.gms.wallet;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

public class PaymentsClient {
    /** The card token the sheet answers with; only a test's own call sets it. null: the user cancels. */
    public static String token;

    public PaymentsClient(Activity activity) {
    }

    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        // Ignores the request, which in the library sets what the sheet offers and what data comes
        // back.
        return new Task<>(token == null ? null : new PaymentData("{\"paymentMethodData\":{\"type\":\"CARD\",\"info\":{},"
                + "\"tokenizationData\":{\"type\":\"PAYMENT_GATEWAY\",\"token\":" + JSONObject.quote(token) + "}}}"));
    }
}
