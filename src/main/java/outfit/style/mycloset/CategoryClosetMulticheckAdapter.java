/*
 * Adapts closet groups into an expandable list. Parent rows show a group's title and count, and
 * child rows are checkable entries. The list library calls the onCreate and onBind overrides,
 * which hand off to createGroupHolder, createChildHolder, bindGroup and bindChild. Each parent is
 * a MultiCheckChild wrapping a ClosetGroup, and its items are further ClosetGroup objects. The
 * context passed in supplies strings and colors during binding.
 */
package outfit.style.mycloset;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.thoughtbot.expandablecheckrecyclerview.models.CheckedExpandableGroup;
import com.thoughtbot.expandablecheckrecyclerview.models.MultiCheckExpandableGroup;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

import outfit.style.mycloset.model.ClosetGroup;
import outfit.style.mycloset.utils.UICommon;

public class CategoryClosetMulticheckAdapter extends com.thoughtbot.expandablecheckrecyclerview.CheckableChildRecyclerViewAdapter {
    private Context context;


    @Override
    public void onBindCheckChildViewHolder(com.thoughtbot.expandablecheckrecyclerview.viewholders.CheckableChildViewHolder flatViewHolder, int flatPosition, CheckedExpandableGroup group, int childIndex) {
        // This cast holds because onCreateCheckChildViewHolder() only ever creates ChildViewHolder.
        ChildViewHolder holder = (ChildViewHolder) flatViewHolder;
        bindChild(holder, flatPosition, group, childIndex);
    }

    @Override
    public void onBindGroupViewHolder(com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder holder, int flatPosition, ExpandableGroup group) {
        // This cast holds because onCreateGroupViewHolder() only ever creates GroupViewHolder.
        GroupViewHolder viewHolder = (GroupViewHolder) holder;
        bindGroup(viewHolder, flatPosition, group);
    }

    @Override
    public com.thoughtbot.expandablecheckrecyclerview.viewholders.CheckableChildViewHolder onCreateCheckChildViewHolder(ViewGroup parent, int childType) {
        return createChildHolder(parent, childType);
    }

    @Override
    public com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return createGroupHolder(parent, viewType);
    }


    public CategoryClosetMulticheckAdapter.GroupViewHolder createGroupHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_outfit_group, parent, false);
        return new GroupViewHolder(v);
    }

    public ChildViewHolder createChildHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_detail_multicheck, parent, false);
        return new ChildViewHolder(v);
    }

    /**
     * groupPosition receives the flat adapter position from onBindCheckChildViewHolder and plays
     * no part in the lookup; the child comes from group.getItems() at childIndex. A quantity of 3
     * shows as "3 " followed by the outfit string resource.
     */
    public void bindChild(ChildViewHolder holder, int groupPosition,
                          CheckedExpandableGroup group, int childIndex) {
        // The cast assumes every item of the group is a ClosetGroup, which holds for groups built
        // through MultiCheckChild's constructor.
        ClosetGroup closetGroup = (ClosetGroup) group.getItems().get(childIndex);
        holder.detailTitle.setText(closetGroup.getTitle());
        holder.detailQuantity.setText(closetGroup.getQuanlity() + " " + context.getString(R.string.outfit));
    }

    /**
     * The cast holds because the constructor accepts only MultiCheckChild groups, and the library
     * binds headers from that list.
     */
    public void bindGroup(GroupViewHolder holder, int flatPosition, ExpandableGroup group) {
        holder.bind((MultiCheckChild) group);
    }

    /**
     * Protected, so instances come from this package or a subclass; the context must be non-null
     * because bindChild and the group holder read strings and colors from it.
     */
    protected CategoryClosetMulticheckAdapter(List<MultiCheckChild> groups, Context context) {
        super(groups);
        this.context = context;
    }

    /**
     * Non-static so that bind can reach the adapter's context for the icon color; it must
     * therefore be created through an adapter instance, as createGroupHolder does.
     */
    public class GroupViewHolder extends com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder {
        private final TextView groupTitle;
        private final TextView groupQuantity;
        private final ImageView groupIcon;

        public GroupViewHolder(View itemView) {
            super(itemView);
            groupTitle = itemView.findViewById(R.id.tvGroup);
            groupQuantity = itemView.findViewById(R.id.tvQuanlity);
            groupIcon = itemView.findViewById(R.id.ivStack);
        }

        public void bind(MultiCheckChild t) {
            groupTitle.setText(t.getClosetGroup().getTitle());
            groupQuantity.setText(t.getClosetGroup().getQuanlity() + " items");
            // The stack icon is tinted with the primary color every time a group row is bound.
            UICommon.changeColorIcon(groupIcon, android.support.v4.content.ContextCompat.getColor(context, R.color.primary));
        }

    }

    public static class ChildViewHolder extends com.thoughtbot.expandablecheckrecyclerview.viewholders.CheckableChildViewHolder {
        private final TextView detailTitle;
        private final TextView detailQuantity;
        private CheckedTextView checkBox;

        public ChildViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cbCategory);
            detailTitle = itemView.findViewById(R.id.tvDetail);
            detailQuantity = itemView.findViewById(R.id.tvQuanlity);
        }

        /**
         * The library toggles and reads the check state through this view, so cbCategory must
         * exist in the child layout.
         */
        @Override
        public Checkable getCheckable() {
            return checkBox;
        }
    }

    public static class MultiCheckChild extends MultiCheckExpandableGroup {
        private ClosetGroup closetGroup;

        public ClosetGroup getClosetGroup() {
            return closetGroup;
        }


        /**
         * The header title comes from the wrapped group, and items become the checkable children
         * shown under it.
         */
        protected MultiCheckChild(ClosetGroup closetGroup, List<ClosetGroup> items) {
            super(closetGroup.getTitle(), items);
            this.closetGroup = closetGroup;
        }
    }
}
