package com.thoughtbot.expandablerecyclerview.listeners;

/**
 * The boolean result decides which hook the view holder runs.
 */
public interface OnGroupClickListener {
    boolean onGroupClick(int index);
}
