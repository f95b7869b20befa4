/*
 * Offers two choices, a machine problem or another problem, and passes the user's tap to the
 * hosting activity. onAttach takes the listener from the activity before onCreateView wires the
 * two buttons to it. The fragment itself holds no other state.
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
 * Service request page 1: a machine problem or another problem.
 */
public class MyServiceRequest1Fragment extends Fragment {
    private OnFragment1InteractionListener listener;

    public static MyServiceRequest1Fragment newInstance(String param1, String param2) {
        // Stores both strings as fragment arguments under the keys param1 and param2, so they are
        // kept when the fragment is recreated.
        MyServiceRequest1Fragment fragment = new MyServiceRequest1Fragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragment1InteractionListener, or attaching throws
        // ClassCastException.
        listener = (OnFragment1InteractionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_service_request1, container, false);
        // listener is set in onAttach, which runs before onCreateView, so it is set by the time a
        // tap arrives.
        view.findViewById(R.id.btn_machine).setOnClickListener(v -> listener.onClickMachine());
        view.findViewById(R.id.btn_other).setOnClickListener(v -> listener.onClickOther());
        return view;
    }

    public interface OnFragment1InteractionListener {
        void onClickMachine();

        void onClickOther();
    }
}
