package com.thoughtbot.expandablerecyclerview.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.thoughtbot.expandablerecyclerview.listeners.OnGroupClickListener;

/**
 * View holder that forwards item clicks to a listener and runs expand or collapse depending on the listener's
 * answer.
 */
public abstract class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private OnGroupClickListener listener;

    public GroupViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    /**
     * Called on click when the listener returns false.
     */
    public void collapse() {
    }

    /**
     * Called on click when the listener returns true.
     */
    public void expand() {
    }

    @Override
    public void onClick(View v) {
        // Without a listener, a click does nothing and neither hook runs.
        if (listener == null) return;

        // expand runs for true and collapse for false, so exactly one of them runs per click.
        if (listener.onGroupClick(getAdapterPosition())) {
            expand();
            return;
        }
        collapse();
    }

    /**
     * Set the listener for the ItemView.
     *
     * @param listener The Listener.
     */
    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.listener = listener;
    }
}
