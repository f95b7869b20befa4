// Stand-in for Google Pay's PaymentData: its JSON, read from the result Intent (absent when the sheet was cancelled).
package com.google.android.gms.wallet;

import android.content.Intent;

public class PaymentData {
    static final String EXTRA = "com.google.android.gms.wallet.PaymentData";
    private final String json;

    PaymentData(String json) {
        this.json = json;
    }

    public static PaymentData getFromIntent(Intent intent) {
        String json = intent == null ? null : intent.getStringExtra(EXTRA);
        return json == null ? null : new PaymentData(json);
    }

    public String toJson() {
        return json;
    }
}
