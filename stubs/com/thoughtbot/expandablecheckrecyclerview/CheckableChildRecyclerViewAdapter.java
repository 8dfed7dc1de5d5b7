// Part of the replacement for thoughtbot's expandablecheckrecyclerview, which no registry here
// serves: an expandable adapter whose child rows can be checked.
package com.thoughtbot.expandablecheckrecyclerview;

import android.view.View;
import android.view.ViewGroup;

import com.thoughtbot.expandablecheckrecyclerview.listeners.OnChildCheckChangedListener;
import com.thoughtbot.expandablecheckrecyclerview.listeners.OnChildrenCheckStateChangedListener;
import com.thoughtbot.expandablecheckrecyclerview.models.CheckedExpandableGroup;
import com.thoughtbot.expandablecheckrecyclerview.viewholders.CheckableChildViewHolder;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.List;

public abstract class CheckableChildRecyclerViewAdapter<GVH extends GroupViewHolder, CCVH extends CheckableChildViewHolder>
        extends ExpandableRecyclerViewAdapter<GVH, CCVH>
        implements OnChildCheckChangedListener, OnChildrenCheckStateChangedListener {

    public CheckableChildRecyclerViewAdapter(List<? extends CheckedExpandableGroup> groups) {
        super(groups);
    }

    public abstract CCVH onCreateCheckChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindCheckChildViewHolder(CCVH holder, int flatPosition, CheckedExpandableGroup group, int childIndex);

    @Override
    public CCVH onCreateChildViewHolder(ViewGroup parent, int viewType) {
        CCVH holder = onCreateCheckChildViewHolder(parent, viewType);
        holder.setOnChildCheckedListener(this);
        return holder;
    }

    @Override
    public void onBindChildViewHolder(CCVH holder, int flatPosition, ExpandableGroup group, int childIndex) {
        CheckedExpandableGroup checkedGroup = (CheckedExpandableGroup) group;
        holder.onBindViewHolder(flatPosition, checkedGroup.isChildChecked(childIndex));
        onBindCheckChildViewHolder(holder, flatPosition, checkedGroup, childIndex);
    }

    @Override
    public void onChildCheckChanged(View view, boolean checked, int flatPosition) {
        // Unlike the thoughtbot library's version, this one tells no OnCheckChildClickListener of
        // the tap; it only updates the group's flag and redraws that group's children.
        if (flatPosition < 0) return;
        int[] index = unflatten(flatPosition);
        CheckedExpandableGroup group = (CheckedExpandableGroup) getGroups().get(index[0]);
        group.onChildClicked(index[1], checked);
        updateChildrenCheckState(flatPosition - index[1], group.getItemCount());
    }

    /**
     * Sets the check state of one child, by group index and child index.
     */
    public void checkChild(boolean checked, int groupIndex, int childIndex) {
        CheckedExpandableGroup group = (CheckedExpandableGroup) getGroups().get(groupIndex);
        group.onChildClicked(childIndex, checked);
        if (isGroupExpanded(group)) {
            updateChildrenCheckState(flatPositionOf(groupIndex) + 1, group.getItemCount());
        }
    }

    @Override
    public void updateChildrenCheckState(int firstChildFlatPosition, int numChildren) {
        notifyItemRangeChanged(firstChildFlatPosition, numChildren);
    }
}
