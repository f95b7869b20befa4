/*
 * Binds each account's email into the shared simple-list row and shows the check mark only on the
 * account flagged as selected. Clicks are forwarded by position to the listener set through
 * setOnMainSubOnclick. The list is kept as the reference passed in, so callers change it and then
 * notify the adapter themselves.
 */
package com.evvolin.kiosoft2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvolin.kiosoft2.R;
import com.evvolin.kiosoft2.models.ChangeAccountResponse;

import java.util.List;

/** The own account and the main accounts it may switch to; the account in use is marked. */
public class ChangeAccountAdapter extends RecyclerView.Adapter<SimpleListAdapter.Holder> {
    private final Context context;
    private final List<ChangeAccountResponse.DataBean> accounts;
    private onMainSubOnclick listener;

    public interface onMainSubOnclick {
        void onItemClick(int position);
    }

    public ChangeAccountAdapter(Context context, List<ChangeAccountResponse.DataBean> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    public void setOnMainSubOnclick(onMainSubOnclick listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public SimpleListAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SimpleListAdapter.Holder(LayoutInflater.from(context).inflate(R.layout.item_simple_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SimpleListAdapter.Holder holder, int position) {
        ChangeAccountResponse.DataBean account = accounts.get(position);
        holder.text.setText(account.getEmail());
        // INVISIBLE rather than GONE keeps the mark's space in every row.
        holder.check.setVisibility(account.isSeleted() ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time rather than captured at bind, so it stays correct
            // after rows move; with no listener set, the click is ignored.
            if (listener != null) listener.onItemClick(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }
}
