/*
 * A SimpleListAdapter with its own listener type. The constructor passes onUserItemClick as the
 * base click listener, so a tap reports the same view and position.
 */
package com.evvolin.kiosoft2.adapters;

import android.content.Context;
import android.view.View;

import java.util.List;

/** A list of texts to pick one from; the current one is marked. */
public class UserAdapter extends SimpleListAdapter {

    public interface onUserItemClickListener {
        void onUserItemClick(View v, int position);
    }

    public UserAdapter(Context context, int current, List<String> texts, onUserItemClickListener listener) {
        super(context, current, texts, listener::onUserItemClick);
    }
}
