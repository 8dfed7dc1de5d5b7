/*
 * Shows a list of Clothes as grid or list cells for a RecyclerView, picking one of several item
 * layouts from the layoutType given at construction. The adapter keeps a reference to the caller's
 * list rather than a copy, so the caller can change that list in place and call
 * notifyDataSetChanged. Each bound cell loads the item's image from a local file, fills its text
 * and star icon, and reports taps to the optional ClothesClickListener.
 */
package outfit.style.mycloset.closet;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import outfit.style.mycloset.R;
import outfit.style.mycloset.common.MoneyUtils;
import outfit.style.mycloset.model.Clothes;

public class ClothesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept but not read anywhere in this adapter; inflation uses the parent's context instead.
     */
    private Context context;
    private List<Clothes> clothesList;
    private ClothesClickListener listener;

    /**
     * Selects the item layout in createHolder: 0, 2, 3 and 4 have their own branches, and any
     * other value gets the horizontal layout.
     */
    private int layoutType;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createHolder, so this cast always holds.
        showClothes((ClothesViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Receives the Clothes at a cell's position when that cell is tapped.
     */
    public interface ClothesClickListener {
        void onClothesSelected(Clothes clothes);
    }

    /**
     * Can be null, or set after binding; the click handler reads the field when the tap happens,
     * not when the cell is bound.
     */
    public void setListener(ClothesClickListener listener) {
        this.listener = listener;
    }

    public ClothesAdapter(List<Clothes> data, Context context, int layoutType) {
        this.clothesList = data;
        this.context = context;
        this.layoutType = layoutType;
    }

    public class ClothesViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final TextView infoText;
        private final View favoriteIcon;

        public ClothesViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.ivClothes);
            infoText = view.findViewById(R.id.tvInfo);
            favoriteIcon = view.findViewById(R.id.ivStar);
        }
    }

    /**
     * viewType is ignored, because all cells in one adapter share the layout chosen by layoutType.
     * Types 3 and 4 inflate the same vertical layout.
     */
    public ClothesViewHolder createHolder(ViewGroup parent, int viewType) {
        ClothesViewHolder viewHolder;
        View view;
        if (layoutType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_closet, parent, false);
            viewHolder = new ClothesViewHolder(view);
        } else if (layoutType == 2) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_view_closet_horizontal_rec, parent, false);
            viewHolder = new ClothesViewHolder(view);
        } else if (layoutType == 3) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_view_closet_vertical_rec, parent, false);
            viewHolder = new ClothesViewHolder(view);
        } else if (layoutType == 4) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_view_closet_vertical_rec, parent, false);
            viewHolder = new ClothesViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_closet_horizontal, parent, false);
            viewHolder = new ClothesViewHolder(view);
        }

        return viewHolder;
    }

    public void showClothes(ClothesViewHolder holder, final int position) {
        Clothes clothes = clothesList.get(position);

        Picasso.get().load("file://" + clothesList.get(position).getFileImage()).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClothesSelected(clothesList.get(position));
                }
            }
        });

        // infoText and favoriteIcon are null when the inflated layout has no view with that id, so
        // a layout can leave out either part.
        if (holder.infoText != null) {
            if (clothes.getName() != null && clothes.getName().length() > 0) {
                // For brand "B", name "N" and price 0, this shows "B (N)". A price above 0 adds a
                // second line with the formatted price.
                holder.infoText.setText(clothes.getBrand() + " (" + clothes.getName() + ")");
            } else {
                holder.infoText.setText(clothes.getBrand());
            }

            if (clothes.getPrice() > 0) {
                holder.infoText.setText(holder.infoText.getText().toString() + "\n" + MoneyUtils.getInstance().formatMoney(clothes.getPrice()));
            }
        }

        if (holder.favoriteIcon != null) {
            // A favorite value of 0 hides the star, and any other value shows it.
            if (clothes.getFavorite() == 0) {
                holder.favoriteIcon.setVisibility(View.GONE);
            } else {
                holder.favoriteIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return clothesList.size();
    }

}
