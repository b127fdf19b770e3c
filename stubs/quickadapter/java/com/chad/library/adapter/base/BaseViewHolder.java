/*
 * Stand-in for BaseViewHolder of BaseRecyclerViewAdapterHelper 2.x, which no registry here serves.
 * Written from this project's callers, with only the members they use.
 */
package com.chad.library.adapter.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    /** The row's root view, the same as itemView. */
    public View convertView;

    public BaseViewHolder(View view) {
        super(view);
        this.convertView = view;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        return (T) itemView.findViewById(viewId);
    }

    /**
     * Makes the child take its own taps, so they no longer reach the row's click listener.
     */
    public BaseViewHolder addOnClickListener(int viewId) {
        // Only marks the child clickable, unlike the library, which also records the id and sends
        // the child's taps to an item child click listener.
        getView(viewId).setClickable(true);
        return this;
    }
}
