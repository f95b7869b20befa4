/*
 * Review and submit step: the summary and the submission combine this page's arguments with
 * machine fields read straight from page 2 through the activity's serviceFragment2. The static
 * submit is shared with page 5. It checks the network, shows progress and calls
 * WbApiModule.sendProblem. A 200 reply calls the activity's onClickSubmitSuccess; any other reply
 * shows a submit-failed dialog.
 */
package com.evvolin.kiosoft2.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.evvolin.kiosoft2.MyServiceRequestActivity;
import com.evvolin.kiosoft2.R;
import com.evvolin.kiosoft2.modules.WbApiModule;
import com.evvolin.kiosoft2.utils.Utils;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Service request page 3: review the contact details and the machine, then submit.
 */
public class MyServiceRequest3Fragment extends Fragment {

    public static MyServiceRequest3Fragment newInstance(String fullname, String phone, String email, String message, String locationCode) {
        MyServiceRequest3Fragment fragment = new MyServiceRequest3Fragment();
        Bundle args = new Bundle();
        args.putString("fullname", fullname);
        args.putString("phone", phone);
        args.putString("email", email);
        args.putString("message", message);
        args.putString("locationCode", locationCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_service_request3, container, false);
        Bundle args = requireArguments();
        // Page 2's Next only proceeds once its gvEntity is set; this page reads that instance's
        // fields rather than its own arguments.
        MyServiceRequest2Fragment machinePage = ((MyServiceRequestActivity) requireActivity()).serviceFragment2;
        ((TextView) view.findViewById(R.id.tv_summary)).setText(args.getString("fullname") + "\n" + args.getString("phone")
                + "\n" + args.getString("email") + "\n" + machinePage.machineInfo + "\n\n" + args.getString("message"));
        view.findViewById(R.id.btn_submit).setOnClickListener(v -> {
            // Read on submit: the location reply adds "locationid" to these arguments meanwhile.
            Bundle submitArgs = requireArguments();
            // Appliance type and label id come from page 2 and the rest from the arguments,
            // including the later-added locationid, which Bundle.getString returns as null if it
            // is not there yet.
            submit(this, machinePage.applianceType, submitArgs.getString("message"), submitArgs.getString("fullname"),
                    submitArgs.getString("phone"), submitArgs.getString("email"), machinePage.gvEntity.getLabelId(), submitArgs.getString("locationid"));
        });
        return view;
    }

    /**
     * Sends the problem report; a 200 reply moves the flow to the done page.
     */
    public static void submit(Fragment page, String applianceType, String message, String fullname, String phone, String email, String labelId, String locationId) {
        // The page must be attached to a MyServiceRequestActivity: requireActivity throws
        // otherwise, and the cast fails on any other host.
        MyServiceRequestActivity activity = (MyServiceRequestActivity) page.requireActivity();
        // Offline, nothing is sent and no progress bar shows.
        if (!activity.isNetworkAvailable()) {
            activity.openSingleDialog(activity, activity.getString(R.string.submit_failed), activity.getString(R.string.check_internet), null);
            return;
        }
        activity.progressBarOn();
        WbApiModule.sendProblem(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                activity.progressBarOff();
                // Only exactly 200 counts as success; a 201 or 204 still shows the failure dialog.
                if (response.code() == 200) {
                    activity.onClickSubmitSuccess();
                } else {
                    String msg = Utils.getErrorFromResponse(response);
                    // Shows the server's error text, or a blank message when there is none.
                    activity.openSingleDialog(activity, activity.getString(R.string.submit_failed), TextUtils.isEmpty(msg) ? "" : msg, null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // A transport failure shows the same check-internet dialog as being offline.
                activity.progressBarOff();
                activity.openSingleDialog(activity, activity.getString(R.string.submit_failed), activity.getString(R.string.check_internet), null);
            }
        }, applianceType, message, fullname, phone, email, labelId, locationId);
    }

    /**
     * submit calls onClickSubmitSuccess on the activity directly, not through this interface type.
     */
    public interface OnFragment3InteractionListener {
        void onClickSubmitSuccess();
    }
}
