/*
 * Shows a list of closet groups as rows, each with a title, an item count and either a thumbnail
 * or a tinted stack icon. A row works in one of three modes. Selectable rows show a checkbox whose
 * clicks write back into the group's select flag. Editable rows give add-more groups a delete icon
 * that goes to the listener's onAddMoreClick. Plain rows show an arrow that takes no clicks. Row
 * clicks go to onGroupClick when a listener is set. The adapter reads and changes the very list it
 * was given, so its owner sees selections and reloads.
 */
package outfit.style.mycloset;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import outfit.style.mycloset.model.ClosetGroup;
import outfit.style.mycloset.utils.UICommon;

public class OutfitGroupAdapter extends RecyclerView.Adapter<OutfitGroupAdapter.GroupViewHolder> {
    private List<ClosetGroup> groups;
    private Context context;
    /**
     * Fixed at construction; when true, bind ignores editable entirely.
     */
    private boolean selectable;
    private OnGroupActionListener listener;
    /**
     * Read only during bind, so rows already on screen keep their old mode until they are bound
     * again.
     */
    private boolean editable;

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public List<ClosetGroup> getGroups() {
        return groups;
    }

    public interface OnGroupActionListener {
        public void onGroupClick(ClosetGroup group);

        public void onAddMoreClick(ClosetGroup group);

    }

    /**
     * Leaves selectable false, which gives editable or plain rows.
     */
    public OutfitGroupAdapter(List<ClosetGroup> groups, Context context) {
        this.groups = groups;
        this.context = context;
    }

    public OutfitGroupAdapter(List<ClosetGroup> groups, Context context, boolean selectable) {
        this.groups = groups;
        this.context = context;
        this.selectable = selectable;
    }

    public void setListener(OnGroupActionListener listener) {
        this.listener = listener;
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_outfit_group_check, parent, false);
        return new GroupViewHolder(root);
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        holder.bind(groups.get(position));
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    /**
     * Refills the shared list in place rather than replacing it, so any other holder of the same
     * list reference sees the new groups. Clearing first keeps the old rows from staying next to
     * the new ones.
     */
    public void reloadGroups() {
        groups.clear();

        List<ClosetGroup> list = CategoryOutfitFragment.createDefaultGroups(this.context);
        groups.addAll(list);

        notifyDataSetChanged();
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView quantityView;
        private final CheckBox selectCheckBox;
        private final ImageView stackIcon;
        private final ImageView thumbImage;
        private final View thumbCardView;
        private final ImageView showAllIcon;

        public GroupViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvGroup);
            quantityView = itemView.findViewById(R.id.tvQuanlity);
            selectCheckBox = itemView.findViewById(R.id.cbBox);

            stackIcon = itemView.findViewById(R.id.ivStack);
            thumbImage = itemView.findViewById(R.id.ivThump);
            thumbCardView = itemView.findViewById(R.id.cardThump);

            showAllIcon = itemView.findViewById(R.id.ivShowALl);
        }

        /**
         * Every listener and visibility is set again on each bind because holders are reused
         * across positions. The anonymous listeners capture this position's group, so a stale one
         * would act on another row's data.
         */
        public void bind(final ClosetGroup group) {
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGroupClick(group);
                    }
                }
            });

            titleView.setText(group.getTitle());
            quantityView.setText(group.getQuanlity() + " " + context.getString(R.string.item));

            if (selectable) {
                selectCheckBox.setVisibility(View.VISIBLE);
                showAllIcon.setVisibility(View.GONE);
                // Restored from the model before the listener is attached. Because it is a click
                // listener and not a checked-change listener, this call does not write back into
                // the group.
                selectCheckBox.setChecked(group.isSelect());
                selectCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        group.setSelect(selectCheckBox.isChecked());
                    }
                });
            } else {
                if (editable) {
                    // Groups flagged add-more, such as the cached ones that createDefaultGroups
                    // appends, get a red delete icon whose click goes to onAddMoreClick.
                    if (group.isAddMore()) {

                        showAllIcon.setImageResource(R.drawable.ic_delete_red_700_24dp);
                        showAllIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onAddMoreClick(group);
                                }
                            }
                        });
                        showAllIcon.setVisibility(View.VISIBLE);
                    } else {
                        // Hidden, with the arrow image restored and an empty handler replacing any
                        // delete handler left from an earlier bind.
                        showAllIcon.setVisibility(View.GONE);
                        showAllIcon.setImageResource(R.drawable.ic_keyboard_arrow_right_grey_600_24dp);
                        showAllIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    }
                } else {
                    // Back to the layout's plain arrow, which takes no clicks of its own, so a row
                    // bound while editable keeps no delete icon or handler.
                    showAllIcon.setVisibility(View.VISIBLE);
                    showAllIcon.setImageResource(R.drawable.ic_keyboard_arrow_right_grey_600_24dp);
                    showAllIcon.setOnClickListener(null);
                    showAllIcon.setClickable(false);
                }

                // The checkbox is hidden for every non-selectable row, whether editable or plain.
                selectCheckBox.setVisibility(View.GONE);
            }

            if (group.getOutfitThump() != null) {
                thumbCardView.setVisibility(View.VISIBLE);
                stackIcon.setVisibility(View.GONE);

                Glide.with(context)
                        .load("file://" + group.getOutfitThump().getDisplayImage())
                        .into(thumbImage);
            } else {
                thumbCardView.setVisibility(View.GONE);
                stackIcon.setVisibility(View.VISIBLE);
                UICommon.changeColorIcon(stackIcon, ContextCompat.getColor(context, R.color.primary));
            }
        }
    }


}
