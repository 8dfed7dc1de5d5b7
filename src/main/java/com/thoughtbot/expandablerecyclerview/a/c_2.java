package com.thoughtbot.expandablerecyclerview.a;

/**
 * The boolean result decides which hook the view holder runs.
 */
public interface c_2 {
    boolean d(int index);
}
