// Stand-in for Google Pay's AutoResolveHelper: an unpaid task comes back to the activity as RESULT_CANCELED.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class AutoResolveHelper {
    public static <T> void resolveTask(Task<T> task, Activity activity, int requestCode) {
        try {
            activity.createPendingResult(requestCode, new Intent(), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE)
                    .send(Activity.RESULT_CANCELED);
        } catch (Exception e) { // no result can be delivered: the payment simply never happens
            e.printStackTrace();
        }
    }
}
