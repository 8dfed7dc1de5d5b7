package com.thoughtbot.expandablerecyclerview.b;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.thoughtbot.expandablerecyclerview.a.c_2;

/**
 * View holder that forwards item clicks to a listener and runs z or y depending on the listener's
 * answer.
 */
public abstract class b_2 extends RecyclerView.w implements View.OnClickListener {
    private c_2 n;

    public b_2(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    /**
     * Called on click when the listener returns false.
     */
    public void y() {
    }

    /**
     * Called on click when the listener returns true.
     */
    public void z() {
    }

    @Override
    public void onClick(View v) {
        // Without a listener, a click does nothing and neither hook runs.
        if (n == null) return;

        // z runs for true and y for false, so exactly one of them runs per click.
        if (n.d(e())) {
            z();
            return;
        }
        y();
    }

    /**
     * Set the listener for the ItemView.
     *
     * @param listener The Listener.
     */
    public void a(c_2 listener) {
        this.n = listener;
    }
}
