/*
 * Binds a list of SelectableClothes to RecyclerView rows for a closet grid. onCreateViewHolder
 * picks one item layout from the viewType given to the constructor, and ClothesViewHolder looks up
 * the image, info text, favorite star and selection mark. onBindViewHolder fills those views from
 * each item's Clothes. A tap on a row hands the bound item to the ItemClickListener, if one is
 * set; the adapter never changes selection itself, so the listener must update the item and notify
 * the adapter. The constructor keeps the list reference it is given, so changes the owner makes to
 * that list show after a notify call.
 */
package outfit.style.mycloset.makeoutfit;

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

public class ClothesGridAdapter extends RecyclerView.Adapter<ClothesGridAdapter.ClothesViewHolder> {
    private List<SelectableClothes> items;
    private Context context;
    private ItemClickListener itemClickListener;
    /**
     * Set once in the constructor. onCreateViewHolder switches on this field and not on its
     * itemViewType argument, so every row of one adapter uses the same layout.
     */
    private int viewType;

    /**
     * When true, onBindViewHolder hides the info text instead of filling it; only rows bound after
     * the change are affected.
     */
    boolean hideInfo;

    public void setHideInfo(boolean hide) {
        this.hideInfo = hide;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public ClothesGridAdapter(List<SelectableClothes> items, Context context, int viewType) {
        this.items = items;
        this.context = context;
        this.viewType = viewType;
    }

    @Override
    public ClothesViewHolder onCreateViewHolder(ViewGroup parent, int itemViewType) {
        ClothesViewHolder viewHolder;
        // 0 inflates the closet layout, 2 the horizontal rec layout, 3 and 4 both the vertical rec
        // layout, and any other value, such as 1, the plain horizontal layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_view_closet, parent, false);
            viewHolder = new ClothesViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_view_closet_horizontal_rec, parent, false);
            viewHolder = new ClothesViewHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_view_closet_vertical_rec, parent, false);
            viewHolder = new ClothesViewHolder(view);
        } else if (viewType == 4) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_view_closet_vertical_rec, parent, false);
            viewHolder = new ClothesViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_view_closet_horizontal, parent, false);
            viewHolder = new ClothesViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ClothesViewHolder viewHolder, int i) {
        final SelectableClothes item = items.get(i);
        Clothes clothes = item.getClothes();
        // Image paths are local files, so the file scheme is prefixed for Picasso to read them
        // from disk.
        Picasso.get()
                .load("file://" + clothes.getFileImage())
                .into(viewHolder.image);
        // The listener is read at click time, so setItemClickListener can be called after binding;
        // the item captured is the one bound at this position.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item);
                }
            }
        });
        if (hideInfo) {
            viewHolder.infoText.setVisibility(View.GONE);
        } else if (viewHolder.infoText != null) {
            viewHolder.infoText.setVisibility(View.VISIBLE);
            // With brand B and name N the text is "B (N)"; a null or empty name leaves only the
            // brand.
            if (clothes.getName() != null && clothes.getName().length() > 0) {
                viewHolder.infoText.setText(clothes.getBrand() + " (" + clothes.getName() + ")");
            } else {
                viewHolder.infoText.setText(clothes.getBrand());
            }
            // A positive price adds a second line formatted by MoneyUtils, for example "B (N)"
            // then the price below it; a zero or negative price adds nothing.
            if (clothes.getPrice() > 0) {
                viewHolder.infoText.setText(viewHolder.infoText.getText().toString() + "\n" + MoneyUtils.getInstance().formatMoney(clothes.getPrice()));
            }
        }
        // findViewById returns null when the inflated layout lacks that id, so these checks let
        // layouts without a star or a selection mark be used.
        if (viewHolder.favoriteIcon != null) {
            // Only favorite value 0 hides the star; any other value shows it.
            if (clothes.getFavorite() == 0) {
                viewHolder.favoriteIcon.setVisibility(View.GONE);
            } else {
                viewHolder.favoriteIcon.setVisibility(View.VISIBLE);
            }
        }
        if (viewHolder.selectedIcon != null) {
            if (item.isSelected()) {
                viewHolder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.selectedIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Each view is looked up once per inflated row, so binding does not search the hierarchy
     * again.
     */
    public class ClothesViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final TextView infoText;
        private final View favoriteIcon;
        private final View selectedIcon;

        public ClothesViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.ivClothes);
            infoText = view.findViewById(R.id.tvInfo);
            favoriteIcon = view.findViewById(R.id.ivStar);
            selectedIcon = view.findViewById(R.id.ivSelected);
        }
    }

    public interface ItemClickListener {
        void onItemClick(SelectableClothes clothes);
    }
}
