package com.vallelix.controller.adapter.delegates;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One row kind of a {@link com.vallelix.controller.adapter.DelegatableAdapter}: it claims the items it
 * draws, names their RecyclerView view type, and creates and binds their holders.
 */
public interface AdapterDelegate<T, VH extends RecyclerView.ViewHolder> {

    int getViewType();

    /** Whether this delegate draws {@code item}, found at adapter position {@code position}. */
    boolean isForViewType(Object item, int position);

    VH onCreateViewHolder(ViewGroup parent);

    void onBindViewHolder(T item, VH holder);
}
