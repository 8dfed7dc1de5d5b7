package outfit.style.mycloset;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

import java.util.List;

import outfit.style.mycloset.model.ClosetGroup;
import outfit.style.mycloset.model.ClosetGroupExp;
import outfit.style.mycloset.utils.UICommon;

/**
 * The category tree: a row per top-level group that expands to its sub-groups, each with its
 * count and a thumbnail. A tapped sub-group goes to the listener; so does the top-level group
 * through its show-all button (showAll) or, in edit mode, through a tap on its row.
 */
public class ClosetGroupAdapter extends ExpandableRecyclerViewAdapter<ClosetGroupExpViewHolder, ClosetGroupAdapter.ClosetChildViewHolder> {
    private List<ClosetGroupExp> closetGroups;
    private Context context;
    private boolean showAll;
    private boolean editMode;
    private OnClosetGroupClickListener groupClickListener;

    public interface OnClosetGroupClickListener {
        void onClosetGroupClicked(ClosetGroup closetGroup);
    }

    public ClosetGroupAdapter(List<ClosetGroupExp> groups, Context context, boolean showAll) {
        this(groups, context, showAll, false);
    }

    public ClosetGroupAdapter(List<ClosetGroupExp> groups, Context context, boolean showAll, boolean editMode) {
        super(groups);
        this.closetGroups = groups;
        this.context = context;
        this.showAll = showAll;
        this.editMode = editMode;
    }

    public void setGroupClickListener(OnClosetGroupClickListener groupClickListener) {
        this.groupClickListener = groupClickListener;
    }

    /**
     * The adapter's own list: changes to it show after notifyDataSetChanged.
     */
    @Override
    public List<ClosetGroupExp> getGroups() {
        return closetGroups;
    }

    /**
     * Opens the given top-level group.
     */
    public void selectGroup(ClosetGroupExp group) {
        int index = closetGroups.indexOf(group);
        if (index >= 0 && !isGroupExpanded(group)) {
            toggleGroup(index);
        }
    }

    private void notifyClicked(ClosetGroup group) {
        if (groupClickListener != null) {
            groupClickListener.onClosetGroupClicked(group);
        }
    }

    @Override
    public boolean onGroupClick(int flatPosition) {
        boolean expanded = super.onGroupClick(flatPosition);
        if (editMode && flatPosition >= 0) {
            notifyClicked(closetGroups.get(unflatten(flatPosition)[0]).getGroup());
        }
        return expanded;
    }

    @Override
    public ClosetGroupExpViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_closet_group_exp, parent, false);
        return new ClosetGroupExpViewHolder(view);
    }

    @Override
    public ClosetChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_closet_child, parent, false);
        return new ClosetChildViewHolder(view);
    }

    @Override
    public void onBindGroupViewHolder(ClosetGroupExpViewHolder holder, int flatPosition, ExpandableGroup group) {
        final ClosetGroupExp closetGroupExp = (ClosetGroupExp) group;
        holder.bind(closetGroupExp);
        UICommon.changeColorIcon(holder.getStackIcon(), ContextCompat.getColor(context, R.color.primary));
        holder.showAllButton.setVisibility(showAll ? View.VISIBLE : View.GONE);
        holder.showAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyClicked(closetGroupExp.getGroup());
            }
        });
    }

    @Override
    public void onBindChildViewHolder(ClosetChildViewHolder holder, int flatPosition, ExpandableGroup group, int childIndex) {
        final ClosetGroup closetGroup = ((ClosetGroupExp) group).getItems().get(childIndex);
        holder.titleView.setText(closetGroup.getTitle());
        holder.quantityView.setText(closetGroup.getQuanlity() + " " + context.getString(R.string.item));
        if (closetGroup.getClothesThump() != null) {
            Glide.with(context).load(closetGroup.getClothesThump().getFileImage()).into(holder.thumbImage);
        } else {
            Glide.with(context).clear(holder.thumbImage);
            holder.thumbImage.setImageResource(R.drawable.ic_clothes_stack);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyClicked(closetGroup);
            }
        });
    }

    public class ClosetChildViewHolder extends ChildViewHolder {
        private final ImageView thumbImage;
        private final TextView titleView;
        private final TextView quantityView;

        public ClosetChildViewHolder(View itemView) {
            super(itemView);
            thumbImage = itemView.findViewById(R.id.ivThump);
            titleView = itemView.findViewById(R.id.tvGroup);
            quantityView = itemView.findViewById(R.id.tvQuanlity);
        }
    }
}
