// Part of the replacement for thoughtbot's expandablecheckrecyclerview, which no registry here
// serves: a group in which any number of children can be checked.
package com.thoughtbot.expandablecheckrecyclerview.models;

import java.util.List;

public class MultiCheckExpandableGroup extends CheckedExpandableGroup {

    public MultiCheckExpandableGroup(String title, List items) {
        super(title, items);
    }

    @Override
    public void onChildClicked(int childIndex, boolean checked) {
        selectedChildren[childIndex] = checked;
    }
}
