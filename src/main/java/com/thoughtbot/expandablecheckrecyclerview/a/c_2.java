package com.thoughtbot.expandablecheckrecyclerview.a;

/**
 * Called with a flat position and an int checked value.
 */
public interface c_2 {
    void d(int flatPosition, int checked);
}
