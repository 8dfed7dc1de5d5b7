/*
 * Holds the views of one child row in an expandable list: a detail text, a clothes image, a delete
 * button and a quantity text, reached through the getters and setDetail.
 */
package outfit.style.mycloset;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class OutfitViewHolder extends com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder {
    private final TextView detailView;
    private final ImageView clothesImage;
    /**
     * A public field, so callers wire the delete click themselves; this holder attaches no
     * listeners.
     */
    public final ImageView deleteButton;
    private final TextView quantityView;

    public OutfitViewHolder(View itemView) {
        super(itemView);
        detailView = itemView.findViewById(R.id.tvDetail);
        clothesImage = itemView.findViewById(R.id.ivClothes);
        deleteButton = itemView.findViewById(R.id.ivDelete);
        quantityView = itemView.findViewById(R.id.tvQuanlity);
    }

    public TextView getQuantityView() {
        return quantityView;
    }

    public void setDetail(String detail) {
        detailView.setText(detail);
    }

    public ImageView getClothesImage() {
        return clothesImage;
    }
}
