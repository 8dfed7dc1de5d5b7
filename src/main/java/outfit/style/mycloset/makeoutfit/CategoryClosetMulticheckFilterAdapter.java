/*
 * Adapts an expandable, checkable list for filtering by clothes category. Each group is a
 * MultiCheckChild wrapping a parent ClosetGroup and its child ClosetGroups, and each child row
 * carries a checkbox. The thoughtbot CheckableChildRecyclerViewAdapter base class asks for group
 * and child view holders, then calls the bind methods with flat positions. Child binding reads a
 * ClosetGroup out of the group's item list, while group binding reads the wrapped parent. The
 * Context given at construction is used for string resources, Glide loading and the group icon
 * colour.
 */
package outfit.style.mycloset.makeoutfit;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.thoughtbot.expandablecheckrecyclerview.CheckableChildRecyclerViewAdapter;
import com.thoughtbot.expandablecheckrecyclerview.models.CheckedExpandableGroup;
import com.thoughtbot.expandablecheckrecyclerview.models.MultiCheckExpandableGroup;
import com.thoughtbot.expandablecheckrecyclerview.viewholders.CheckableChildViewHolder;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

import outfit.style.mycloset.R;
import outfit.style.mycloset.model.ClosetGroup;
import outfit.style.mycloset.utils.UICommon;

public class CategoryClosetMulticheckFilterAdapter extends CheckableChildRecyclerViewAdapter<CategoryClosetMulticheckFilterAdapter.GroupViewHolder,
        CategoryClosetMulticheckFilterAdapter.ChildViewHolder> {
    private Context context;
    public CategoryClosetMulticheckFilterAdapter(List<MultiCheckChild> groups,Context context) {
        super(groups);
        this.context = context;
    }

    @Override
    public ChildViewHolder onCreateCheckChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_filter_multicheck, parent, false);
        return new ChildViewHolder(view);
    }

    @Override
    public GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_closet_group, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindCheckChildViewHolder(ChildViewHolder holder, int flatPosition,
                                           CheckedExpandableGroup group, int childIndex) {
        // The cast holds because MultiCheckChild accepts only a List<ClosetGroup> as its items.
        ClosetGroup closetGroup = (ClosetGroup)group.getItems().get(childIndex);
        holder.titleView.setText(closetGroup.getTitle());
        // The quantity is formatted through the quanlity_item string resource, with the count
        // passed as text.
        holder.quantityView.setText(context.getString(R.string.quanlity_item,closetGroup.getQuanlity() + ""));
        // Rows are recycled, so the fallback drawable in the else branch is needed to overwrite a
        // thumbnail left over from an earlier bind.
        if(closetGroup.getClothesThump()!=null) {
            Glide.with(context).load(closetGroup.getClothesThump().getFileImage()).into(holder.iconView);
        }else{
            holder.iconView.setImageResource(R.drawable.ic_clothes_label);
        }
    }

    @Override
    public void onBindGroupViewHolder(GroupViewHolder holder, int flatPosition,
                                     ExpandableGroup group) {
        // The constructor accepts only MultiCheckChild groups, so this cast holds for every group
        // bound here.
        holder.bind((MultiCheckChild) group);
    }

    /**
     * Declared as an inner, non-static class so bind can reach the adapter's context. The fully
     * qualified superclass is needed because this class's own name hides the package's
     * GroupViewHolder.
     */
    public class GroupViewHolder extends outfit.style.mycloset.makeoutfit.GroupViewHolder {

        private final TextView titleView;
        private final TextView quantityView;
        private final ImageView iconView;
        public GroupViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvGroup);
            quantityView = itemView.findViewById(R.id.tvQuanlity);
            iconView = itemView.findViewById(R.id.ivStack);
        }
        public void bind(MultiCheckChild child){
            titleView.setText(child.getClosetGroup().getTitle());
            // Group rows build their count text directly; for example, a quantity of 5 shows "5
            // items".
            quantityView.setText(child.getClosetGroup().getQuanlity() + " items");
            // The group icon is not loaded from an image; it is tinted with the primary colour
            // instead.
            UICommon.changeColorIcon(iconView, ContextCompat.getColor(context,R.color.primary));
        }
    }

    public static class ChildViewHolder extends CheckableChildViewHolder {

        private CheckedTextView checkBox;
        private final TextView titleView;
        private final TextView quantityView;
        private final ImageView iconView;
        public ChildViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cbCategory);
            titleView = itemView.findViewById(R.id.tvDetail);
            quantityView = itemView.findViewById(R.id.tvQuanlity);
            iconView = itemView.findViewById(R.id.ivClothes);
        }

        @Override
        public Checkable getCheckable() {
            return checkBox;
        }
    }
    /**
     * Pairs the library's multi-check group with the parent ClosetGroup so that group rows can
     * show its title and quantity. The parent's title also becomes the group title passed to the
     * base class.
     */
    public static class MultiCheckChild extends MultiCheckExpandableGroup{

        private ClosetGroup group;
        public MultiCheckChild(ClosetGroup group, List<ClosetGroup> items) {
            super(group.getTitle(), items);
            this.group = group;
        }
        public ClosetGroup getClosetGroup(){
            return group;
        }
    }
}
