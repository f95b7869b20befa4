/*
 * Shows a list of strings in a RecyclerView, one per row, with a check mark and the selected state
 * on the row whose index equals selected. A tap passes the row's current adapter position to the
 * listener. The adapter never moves the selection itself, so the caller must call setSelected to
 * move the mark. The text list is held by reference.
 */
package com.evvolin.kiosoft2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvolin.kiosoft2.R;

import java.util.List;

/**
 * One text per row; the selected row is marked. A tap reports the row's position.
 */
public class SimpleListAdapter extends RecyclerView.Adapter<SimpleListAdapter.Holder> {
    private final Context context;
    private final List<String> texts;
    private final SimpleItemClickListener listener;
    /**
     * Index of the marked row; a value outside 0..size-1, such as -1, marks no row.
     */
    private int selected;

    public interface SimpleItemClickListener {
        void onItemClick(View v, int position);
    }

    public SimpleListAdapter(Context context, int selected, List<String> texts, SimpleItemClickListener listener) {
        this.context = context;
        this.selected = selected;
        this.texts = texts;
        this.listener = listener;
    }

    /**
     * Redraws every row because neither the old nor the new marked row is tracked on its own.
     */
    public void setSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_simple_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.text.setText(texts.get(position));
        // INVISIBLE rather than GONE keeps the check's space, so the text stays aligned whether or
        // not the row is marked.
        holder.check.setVisibility(position == selected ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setSelected(position == selected);
        // The position is read when the tap happens rather than captured here, so it stays right
        // after rows move; it can be NO_POSITION (-1) while the row is being removed.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return texts.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;
        final View check;

        Holder(View view) {
            super(view);
            text = view.findViewById(R.id.tv_item_text);
            check = view.findViewById(R.id.iv_item_check);
        }
    }
}
