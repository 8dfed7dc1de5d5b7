package com.thoughtbot.expandablecheckrecyclerview.listeners;

/**
 * Called with the flat position of a group's first child and the number of its children.
 */
public interface OnChildrenCheckStateChangedListener {
    void updateChildrenCheckState(int firstChildFlatPosition, int numChildren);
}
