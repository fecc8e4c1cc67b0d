package com.vallelix.controller.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.vallelix.controller.adapter.delegates.AdapterDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter whose rows are drawn by the {@link AdapterDelegate}s added to it: each item
 * goes to the first delegate that claims it, and that delegate's view type keys its holders.
 */
public class DelegatableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<AdapterDelegate<?, ?>> delegates = new ArrayList<>();
    private List<Object> items = new ArrayList<>();

    public void addDelegate(AdapterDelegate<?, ?> delegate) {
        delegates.add(delegate);
    }

    public List<Object> getItems() {
        return items;
    }

    public void setItems(List<Object> items) {
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    /** Replaces the items and animates the changes {@code diffCallback} finds against the old list. */
    public void setItemsWithDiffs(List<?> items, DiffUtil.Callback diffCallback) {
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        this.items = new ArrayList<>(items);
        diffResult.dispatchUpdatesTo(this);
    }

    public void updateItem(Object item, int index) {
        updateItem(item, index, false);
    }

    /**
     * Puts {@code item} at {@code index} and redraws that row. With {@code inPlace} the row is rebound
     * in its current holder, so an animation the row plays itself is not covered by a cross-fade.
     * An index outside the list (an item no longer shown) changes nothing.
     */
    public void updateItem(Object item, int index, boolean inPlace) {
        if (index < 0 || index >= items.size()) {
            return;
        }
        items.set(index, item);
        if (inPlace) {
            notifyItemChanged(index, item);
        } else {
            notifyItemChanged(index);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        for (AdapterDelegate<?, ?> delegate : delegates) {
            if (delegate.isForViewType(item, position)) {
                return delegate.getViewType();
            }
        }
        throw new IllegalStateException("No delegate for " + item.getClass().getName() + " at " + position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return delegateFor(viewType).onCreateViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AdapterDelegate<Object, RecyclerView.ViewHolder> delegate =
                (AdapterDelegate<Object, RecyclerView.ViewHolder>) delegateFor(holder.getItemViewType());
        delegate.onBindViewHolder(items.get(position), holder);
    }

    private AdapterDelegate<?, ?> delegateFor(int viewType) {
        for (AdapterDelegate<?, ?> delegate : delegates) {
            if (delegate.getViewType() == viewType) {
                return delegate;
            }
        }
        throw new IllegalStateException("No delegate for view type " + viewType);
    }
}
