// Stand-in for Google Pay's AutoResolveHelper: the task's result comes back to the activity's onActivityResult,
// RESULT_OK with the PaymentData or RESULT_CANCELED, once the current main-thread work is done, as the sheet returns.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.lang.reflect.Method;

public class AutoResolveHelper {
    public static <T> void resolveTask(Task<T> task, Activity activity, int requestCode) {
        // Only PaymentData tasks work here; the library resolves any auto-resolvable task result.
        PaymentData paid = (PaymentData) task.getResult();
        Intent data = paid == null ? null : new Intent().putExtra(PaymentData.EXTRA, paid.toJson());
        new Handler(Looper.getMainLooper()).post(() -> {
            try { // no activity manager hands results over here (createPendingResult gives null), so it is called as the system would
                Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                result.setAccessible(true);
                // Never reports the library's RESULT_ERROR; only OK with data or CANCELED with
                // null data.
                result.invoke(activity, requestCode, paid == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
