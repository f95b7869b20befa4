/*
 * Final confirmation page; its one button calls onPageClose on the host activity.
 */
package com.evvolin.kiosoft2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evvolin.kiosoft2.R;

/**
 * Service request page 4: the request was sent.
 */
public class MyServiceRequest4Fragment extends Fragment {
    private OnFragment4InteractionListener listener;

    public static MyServiceRequest4Fragment newInstance(String param1, String param2) {
        MyServiceRequest4Fragment fragment = new MyServiceRequest4Fragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragment4InteractionListener, or attaching throws
        // ClassCastException.
        listener = (OnFragment4InteractionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_service_request4, container, false);
        // onAttach runs before onCreateView, so listener is already set when this click handler
        // can fire.
        view.findViewById(R.id.btn_close).setOnClickListener(v -> listener.onPageClose());
        return view;
    }

    /**
     * Implemented by the host, which decides what closing does.
     */
    public interface OnFragment4InteractionListener {
        void onPageClose();
    }
}
