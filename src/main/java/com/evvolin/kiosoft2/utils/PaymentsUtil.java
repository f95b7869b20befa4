/*
 * Assembles the Google Pay PaymentDataRequest JSON for a price given in cents. The request has one
 * CARD method over four networks, tokenized for the gateway and merchant named in AppConfig. Its
 * total is final, in the configured country and currency. The request comes back in an Optional,
 * which is empty only if building the JSON throws.
 */
package com.evvolin.kiosoft2.utils;

import android.app.Activity;

import com.evvolin.kiosoft2.config.AppConfig;
import com.google.android.gms.wallet.PaymentsClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Optional;

/** Google Pay request built from the AppConfig.GOOGLEPAY_* values the web page supplies. */
public class PaymentsUtil {

    /**
     * Divisor that splits a price in cents into whole units and cents.
     */
    public static final int CENTS_IN_A_UNIT = 100;

    public static PaymentsClient createPaymentsClient(Activity activity) {
        return new PaymentsClient(activity);
    }

    public static Optional<JSONObject> getPaymentDataRequest(long priceCents) {
        try {
            JSONObject card = new JSONObject()
                    .put("type", "CARD")
                    .put("parameters", new JSONObject()
                            .put("allowedAuthMethods", new JSONArray().put("PAN_ONLY").put("CRYPTOGRAM_3DS"))
                            .put("allowedCardNetworks", new JSONArray().put("AMEX").put("DISCOVER").put("MASTERCARD").put("VISA")))
                    .put("tokenizationSpecification", new JSONObject()
                            .put("type", "PAYMENT_GATEWAY")
                            .put("parameters", new JSONObject()
                                    .put("gateway", AppConfig.GOOGLEPAY_GATEWAY)
                                    .put("gatewayMerchantId", AppConfig.GOOGLEPAY_GATEWAY_ID)));
            JSONObject request = new JSONObject()
                    .put("apiVersion", 2)
                    .put("apiVersionMinor", 0)
                    .put("allowedPaymentMethods", new JSONArray().put(card))
                    .put("transactionInfo", new JSONObject()
                            .put("totalPrice", String.format(java.util.Locale.US, "%d.%02d", priceCents / CENTS_IN_A_UNIT, priceCents % CENTS_IN_A_UNIT))
                            .put("totalPriceStatus", "FINAL")
                            .put("countryCode", AppConfig.GOOGLEPAY_COUNTRY_CODE)
                            .put("currencyCode", AppConfig.GOOGLEPAY_CURRENCY_CODE))
                    .put("merchantInfo", new JSONObject()
                            .put("merchantId", AppConfig.GOOGLEPAY_MERCHANT_ID)
                            .put("merchantName", AppConfig.GOOGLEPAY_MERCHANT_NAME));
            return Optional.of(request);
        } catch (JSONException e) {
            // A JSONException from any put ends as an empty Optional, which callers must check
            // before using the request.
            return Optional.empty();
        }
    }
}
