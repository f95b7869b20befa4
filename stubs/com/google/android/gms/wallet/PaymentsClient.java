// Stand-in for Google Pay's PaymentsClient (Google Pay is billing): every payment request ends unpaid.
package com.google.android.gms.wallet;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

public class PaymentsClient {
    public PaymentsClient(Activity activity) {
    }

    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        return new Task<>();
    }
}
