/*
 * Holds a mixed list of entries and HistoryPlaceholder markers and gives each kind its own view
 * type. Entries are inflated as item_history rows and filled by the subclass's bind; markers
 * become a blank 60dp spacer that is never bound. setData replaces everything and redraws, while
 * addData appends one item, such as a placeholder after the data.
 */
package com.evvolin.kiosoft2.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvolin.kiosoft2.R;
import com.evvolin.kiosoft2.models.HistoryPlaceholder;

import java.util.ArrayList;
import java.util.List;

/**
 * History rows (title, date, amount); a HistoryPlaceholder item becomes a blank last row that
 * keeps the banner from covering data.
 */
public abstract class HistoryListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ROW = 0;
    private static final int TYPE_PLACEHOLDER = 1;
    /**
     * Typed as Object so placeholders and entries share one list; the cast to T in
     * onBindViewHolder relies on every non-placeholder item being a T.
     */
    private final List<Object> items = new ArrayList<>();

    /** Fills the row's three texts from one entry. */
    abstract void bind(Row row, T item, int position);

    public void setData(List data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(Object item) {
        items.add(item);
        // Only the new last position is announced, so existing rows are not rebound.
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof HistoryPlaceholder ? TYPE_PLACEHOLDER : TYPE_ROW;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_PLACEHOLDER) {
            View blank = new View(parent.getContext());
            blank.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (60 * parent.getResources().getDisplayMetrics().density)));
            return new RecyclerView.ViewHolder(blank) {
            };
        }
        return new Row(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Spacer holders are skipped, so bind never receives a placeholder.
        if (holder instanceof Row) {
            bind((Row) holder, (T) items.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Row extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView date;
        final TextView amount;

        /**
         * Looks up the three text views once per holder, so bind only has to set them.
         */
        Row(View view) {
            super(view);
            title = view.findViewById(R.id.tv_history_title);
            date = view.findViewById(R.id.tv_history_date);
            amount = view.findViewById(R.id.tv_history_amount);
        }
    }
}
