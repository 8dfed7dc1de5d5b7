/*
 * Shows one SelectableClothes as an image and lets the user toggle its selection by tapping that
 * image. setItem has to be called before the view is created, because onViewCreated loads the
 * item's image with Glide and draws its current state. Each tap flips the item's flag, redraws the
 * status label and icon, and then calls the SelectionChangedListener if one is set.
 */
package outfit.style.mycloset.makeoutfit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import outfit.style.mycloset.R;

public class ClothesPickerFragment extends Fragment {

    private SelectableClothes item;
    private ImageView image;
    private View statusLabel;
    private ImageView statusIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_item_create_outfit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        image = view.findViewById(R.id.ivClothes);
        Glide.with(getContext()).load(item.getClothes().getFileImage()).into(image);
        statusIcon = view.findViewById(R.id.ivStatus);
        statusLabel = view.findViewById(R.id.tvStatus);
        refreshStatus();
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag lives on the shared SelectableClothes object, so the owner sees the new
                // state without the fragment passing it back.
                item.setSelected(!item.isSelected());
                refreshStatus();
                if (listener != null) {
                    listener.onChanged();
                }
            }
        });
    }

    SelectionChangedListener listener;

    public void setListener(SelectionChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Uses the views found in onViewCreated, so it must not run before them; the label and icon
     * are shown together when selected and both removed from layout otherwise.
     */
    public void refreshStatus() {
        if (item.isSelected()) {
            statusLabel.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.VISIBLE);
        } else {
            statusIcon.setVisibility(View.GONE);
            statusLabel.setVisibility(View.GONE);
        }
    }

    public interface SelectionChangedListener {
        void onChanged();
    }

    public void setItem(SelectableClothes item) {
        this.item = item;
    }
}
