/*
 * Reports a problem that is not tied to a machine. It reuses page 2's prefilled contact form and
 * page 3's static submit, so the network check, progress bar and result dialogs match the machine
 * flow.
 */
package com.evvolin.kiosoft2.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.evvolin.kiosoft2.MyServiceRequestActivity;
import com.evvolin.kiosoft2.R;

/**
 * Service request page 5: a problem that is not about one machine.
 */
public class MyServiceRequest5Fragment extends Fragment {

    public static MyServiceRequest5Fragment newInstance(String param1, String param2) {
        MyServiceRequest5Fragment fragment = new MyServiceRequest5Fragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_service_request5, container, false);
        // Same field order as page 2: name, phone, email, message.
        EditText[] form = MyServiceRequest2Fragment.bindContactForm(view);
        view.findViewById(R.id.btn_submit).setOnClickListener(v -> {
            String message = form[3].getText().toString().trim();
            // Only the message is required; name, phone and email are sent trimmed even when
            // empty.
            if (TextUtils.isEmpty(message)) {
                ((MyServiceRequestActivity) requireActivity()).openSingleDialog(requireActivity(), "", getString(R.string.enter_description), null);
                return;
            }
            // No machine was read, so the appliance type is "none" and label id and location id
            // are empty strings, not null.
            MyServiceRequest3Fragment.submit(this, "none", message, form[0].getText().toString().trim(),
                    form[1].getText().toString().trim(), form[2].getText().toString().trim(), "", "");
        });
        return view;
    }
}
