/*
 * Binds a list of Outfit objects to RecyclerView rows that show an image, optional name-and-price
 * text and a favourite star, and reports row taps to an optional listener. The row layout comes
 * from the viewType field set by setViewType, not from RecyclerView's view type, so it should be
 * set before rows are created.
 */
package outfit.style.mycloset;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import outfit.style.mycloset.common.MoneyUtils;
import outfit.style.mycloset.model.Outfit;

public class OutfitAdapter extends RecyclerView.Adapter<OutfitAdapter.OutfitViewHolder> {

    private OutfitClickListener listener;
    private List<Outfit> outfits;
    private Context context;
    /**
     * 1 selects item_view_outfit_ho; any other value, including the default 0, selects
     * item_view_outfit.
     */
    private int viewType;
    /**
     * Read at bind time, so a change only shows once rows are rebound.
     */
    private boolean hideInfo;

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public OutfitAdapter(List<Outfit> outfits, Context context) {
        this.outfits = outfits;
        this.context = context;
    }

    public void setOnOutfitClickListener(OutfitClickListener listener) {
        this.listener = listener;
    }

    @Override
    public OutfitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        OutfitViewHolder holder;
        // The viewType parameter is ignored; holders created before a setViewType call keep their
        // old layout.
        if (this.viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_outfit_ho, parent, false);
            holder = new OutfitViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_outfit, parent, false);
            holder = new OutfitViewHolder(view);
        }


        return holder;
    }

    @Override
    public void onBindViewHolder(OutfitViewHolder holder, final int position) {
        Outfit outfit = outfits.get(position);
        // Uses displayImage when it is non-empty and otherwise falls back to image; Glide loads
        // either one into the same view.
        if (outfit.getDisplayImage() != null && outfit.getDisplayImage().length() > 0) {
            Glide.with(context).load(outfit.getDisplayImage()).into(holder.image);
        } else {
            Glide.with(context).load(outfit.getImage()).into(holder.image);
        }

        if (hideInfo) {
            holder.info.setVisibility(View.GONE);
        } else {
            holder.info.setVisibility(View.VISIBLE);
            if (outfit.getOutfitName() != null && outfit.getOutfitName().length() > 0) {
                // A named outfit shows its name, a newline, then the total price formatted by
                // MoneyUtils; an unnamed one shows only the price.
                holder.info.setText(outfit.getOutfitName() + "\n" + MoneyUtils.getInstance().formatMoney(outfit.getTotalPrice()));
            } else {
                holder.info.setText(MoneyUtils.getInstance().formatMoney(outfit.getTotalPrice()));
            }
        }

        // Any non-zero favourite value shows the star.
        if(outfits.get(position).getFavorite() == 0){
            holder.star.setVisibility(View.GONE);
        }else{
            holder.star.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if (listener != null) {
                    listener.onOutfitClick(outfits.get(position));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must be non-null.
        return outfits.size();
    }

    public void setHideInfo(boolean hideInfo) {
        this.hideInfo = hideInfo;
    }

    public class OutfitViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final TextView info;
        private final View star;

        public OutfitViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ivClothes);
            info = itemView.findViewById(R.id.tvInfo);
            star = itemView.findViewById(R.id.ivStar);
        }
    }

    public interface OutfitClickListener {
        void onOutfitClick(Outfit outfit);
    }
}
