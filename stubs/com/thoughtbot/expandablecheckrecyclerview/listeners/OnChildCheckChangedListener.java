// Part of the replacement for thoughtbot's expandablecheckrecyclerview, which no registry here
// serves: told when a child row's check state was changed by a tap.
package com.thoughtbot.expandablecheckrecyclerview.listeners;

import android.view.View;

public interface OnChildCheckChangedListener {
    void onChildCheckChanged(View view, boolean checked, int flatPosition);
}
