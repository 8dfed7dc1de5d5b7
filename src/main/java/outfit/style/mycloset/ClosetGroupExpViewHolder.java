/*
 * Holds the views of one expandable group header row and fills in its title and item count from
 * the wrapped closet group.
 */
package outfit.style.mycloset;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import outfit.style.mycloset.model.ClosetGroupExp;

public class ClosetGroupExpViewHolder extends com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder {

    private final TextView titleView;
    private final TextView quantityView;
    private final ImageView stackIcon;
    /**
     * Public, unlike the other views, so outside code can reach the show-all button directly.
     */
    public final ImageView showAllButton;

    public ClosetGroupExpViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tvGroup);
        quantityView = itemView.findViewById(R.id.tvQuanlity);

        stackIcon = itemView.findViewById(R.id.ivStack);
        showAllButton = itemView.findViewById(R.id.ivShowALl);
    }

    public void bind(ClosetGroupExp group) {
        titleView.setText(group.getGroup().getTitle());
        // The count is the group's quantity with a fixed English suffix, so a quantity of 3 gives
        // "3 items".
        quantityView.setText(group.getGroup().getQuanlity() + " items");
    }

    public ImageView getStackIcon() {
        return stackIcon;
    }
}
