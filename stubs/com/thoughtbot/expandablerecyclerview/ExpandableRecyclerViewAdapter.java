// Part of the replacement for thoughtbot's expandable-recyclerview, which no registry here serves:
// the adapter that shows groups, each followed by its children while it is expanded.
package com.thoughtbot.expandablerecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.thoughtbot.expandablerecyclerview.listeners.OnGroupClickListener;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Lays the groups out as one flat list of rows, each group row followed by its children while
 * expanded, and works out flat positions by walking the groups each time. Expanded state is kept
 * per group object, and a toggle sends a range insert or remove for that group's children. Unlike
 * the library's adapter, it has no expand/collapse listener and no onSaveInstanceState, so
 * expanded groups are not kept when the screen is recreated.
 */
public abstract class ExpandableRecyclerViewAdapter<GVH extends GroupViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnGroupClickListener {
    private static final int TYPE_GROUP = 2;
    private static final int TYPE_CHILD = 1;

    protected List<? extends ExpandableGroup> groups;
    private final Set<ExpandableGroup> expandedGroups = Collections.newSetFromMap(new IdentityHashMap<ExpandableGroup, Boolean>());

    public ExpandableRecyclerViewAdapter(List<? extends ExpandableGroup> groups) {
        this.groups = groups;
    }

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup group);

    public abstract void onBindChildViewHolder(CVH holder, int flatPosition, ExpandableGroup group, int childIndex);

    public List<? extends ExpandableGroup> getGroups() {
        return groups;
    }

    public boolean isGroupExpanded(ExpandableGroup group) {
        return expandedGroups.contains(group);
    }

    @Override
    public int getItemCount() {
        return flatPositionOf(groups.size());
    }

    /**
     * The group index and child index of a flat position; the child index is -1 for a group row.
     */
    protected int[] unflatten(int flatPosition) {
        int position = 0;
        for (int i = 0; i < groups.size(); i++) {
            if (position == flatPosition) return new int[]{i, -1};
            position++;
            ExpandableGroup group = groups.get(i);
            if (isGroupExpanded(group)) {
                if (flatPosition < position + group.getItemCount()) return new int[]{i, flatPosition - position};
                position += group.getItemCount();
            }
        }
        throw new IndexOutOfBoundsException("No row at " + flatPosition);
    }

    protected int flatPositionOf(int groupIndex) {
        int position = 0;
        for (int i = 0; i < groupIndex; i++) {
            ExpandableGroup group = groups.get(i);
            position += 1 + (isGroupExpanded(group) ? group.getItemCount() : 0);
        }
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return unflatten(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_GROUP) {
            GVH holder = onCreateGroupViewHolder(parent, viewType);
            holder.setOnGroupClickListener(this);
            return holder;
        }
        return onCreateChildViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] index = unflatten(position);
        ExpandableGroup group = groups.get(index[0]);
        if (index[1] < 0) onBindGroupViewHolder((GVH) holder, position, group);
        else onBindChildViewHolder((CVH) holder, position, group, index[1]);
    }

    /**
     * A group row was tapped: its group is expanded or collapsed. Returns true when it is expanded
     * now.
     */
    @Override
    public boolean onGroupClick(int flatPosition) {
        if (flatPosition < 0) return false;
        return toggleGroup(unflatten(flatPosition)[0]);
    }

    /**
     * Expands the group at this index in getGroups(), or collapses it when expanded; returns true
     * when it is expanded now.
     */
    public boolean toggleGroup(int groupIndex) {
        ExpandableGroup group = groups.get(groupIndex);
        int firstChild = flatPositionOf(groupIndex) + 1;
        if (isGroupExpanded(group)) {
            expandedGroups.remove(group);
            notifyItemRangeRemoved(firstChild, group.getItemCount());
            return false;
        }
        expandedGroups.add(group);
        notifyItemRangeInserted(firstChild, group.getItemCount());
        return true;
    }
}
