package com.thoughtbot.expandablecheckrecyclerview.viewholders;

import android.view.View;
import android.widget.Checkable;
import android.widget.CheckedTextView;

import com.thoughtbot.expandablecheckrecyclerview.listeners.OnChildCheckChangedListener;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

/**
 * View holder whose whole item view handles clicks and reports the Checkable's state and the value
 * of getAdapterPosition() to the listener.
 */
public abstract class CheckableChildViewHolder extends ChildViewHolder implements View.OnClickListener {
    private OnChildCheckChangedListener listener;
    private Checkable checkable;

    /**
     * @param itemView The ItemView for RecyclerView that this ViewHolder should manage.
     */
    public CheckableChildViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    /**
     * Binds the checked state to the Checkable of this ViewHolder.
     *
     * @param position The position.
     */
    public void onBindViewHolder(int position, boolean checked) {
        // The Checkable is cached here so onClick can read it; until this runs, checkable is null.
        checkable = getCheckable();
        checkable.setChecked(checked);
    }

    /**
     * Inheriting classes should implement this method to return the Checkable that this ViewHolder
     * manages the state.
     *
     * @return The Checkable
     */
    public abstract Checkable getCheckable();

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        // Only a CheckedTextView is toggled here. Any other Checkable reports whatever state it
        // holds at click time.
        if (checkable instanceof CheckedTextView) {
            checkable.toggle();
        }

        if (listener != null) {
            // The state is read after the toggle above, so the listener sees the new value.
            listener.onChildCheckChanged(v, checkable.isChecked(), getAdapterPosition());
        }
    }

    /**
     * Set the listener for the ItemView.
     *
     * @param listener The Listener.
     */
    public void setOnChildCheckedListener(OnChildCheckChangedListener listener) {
        this.listener = listener;
    }
}
