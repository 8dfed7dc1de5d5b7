/*
 * Shows each ReadOutfit's image in a vertical item through Glide and reports taps through
 * OutfitClickListener. The adapter reads the caller's list directly, so the caller must notify it
 * after changing the list.
 */
package outfit.style.mycloset.addclothes;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import outfit.style.mycloset.R;
import outfit.style.mycloset.model.ReadOutfit;

public class OutfitImageAdapter extends RecyclerView.Adapter<OutfitImageAdapter.OutfitViewHolder> {

    private Context context;
    private List<ReadOutfit> outfits;
    /**
     * Optional; while it is null, taps do nothing.
     */
    private OutfitClickListener clickListener;

    public void setOnOutfitClickListener(OutfitClickListener listener) {
        this.clickListener = listener;
    }

    public OutfitImageAdapter(List<ReadOutfit> items, Context context) {
        this.outfits = items;
        this.context = context;
    }

    @Override
    public OutfitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_view_image_outfit_vertical_rec, parent, false);
        return new OutfitViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OutfitViewHolder viewHolder, final int position) {
        Glide.with(context)
                .load(outfits.get(position).getImage())
                .into(viewHolder.outfitImage);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time selects the outfit that is reported.
                if (clickListener != null)
                    clickListener.onOutfitClicked(outfits.get(position));
            }
        });
    }

    public interface OutfitClickListener {
        void onOutfitClicked(ReadOutfit outfit);
    }

    @Override
    public int getItemCount() {
        return outfits.size();
    }

    public class OutfitViewHolder extends RecyclerView.ViewHolder {
        private final ImageView outfitImage;
        public OutfitViewHolder(View itemView) {
            super(itemView);
            outfitImage = itemView.findViewById(R.id.ivClothes);
        }
    }
}
