package com.thoughtbot.expandablecheckrecyclerview.b;

import android.view.View;
import android.widget.Checkable;
import android.widget.CheckedTextView;

import com.thoughtbot.expandablecheckrecyclerview.a.b_2;

/**
 * View holder whose whole item view handles clicks and reports the Checkable's state and the value
 * of e() to the listener.
 */
public abstract class a_2 extends com.thoughtbot.expandablerecyclerview.b.a_2 implements View.OnClickListener {
    private b_2 n;
    private Checkable o;

    /**
     * @param itemView The ItemView for RecyclerView that this ViewHolder should manage.
     */
    public a_2(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    /**
     * Binds the checked state to the Checkable of this ViewHolder.
     *
     * @param position The position.
     */
    public void b(int position, boolean checked) {
        // The Checkable is cached here so onClick can read it; until this runs, o is null.
        o = y();
        o.setChecked(checked);
    }

    /**
     * Inheriting classes should implement this method to return the Checkable that this ViewHolder
     * manages the state.
     *
     * @return The Checkable
     */
    public abstract Checkable y();

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        // Only a CheckedTextView is toggled here. Any other Checkable reports whatever state it
        // holds at click time.
        if (o instanceof CheckedTextView) {
            o.toggle();
        }

        if (n != null) {
            // The state is read after the toggle above, so the listener sees the new value.
            n.a(v, o.isChecked(), e());
        }
    }

    /**
     * Set the listener for the ItemView.
     *
     * @param listener The Listener.
     */
    public void a(b_2 listener) {
        this.n = listener;
    }
}
