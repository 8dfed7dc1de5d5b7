/*
 * Shows one page of the configuration guide by inflating the full-image layout and picking a
 * drawable from the "Pos" argument that ConfigPagerAdapter sets.
 */
package outfit.style.mycloset.configscreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import outfit.style.mycloset.R;

/**
 * Shows the guide image for the page position passed as "Pos".
 */
public class GuideImageFragment extends Fragment {

    private ImageView guideImage;
    private ViewGroup imageContainer;
    private TextView introText;
    private ImageView clothesImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_full, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        guideImage = view.findViewById(R.id.ivDisplay);
        imageContainer = view.findViewById(R.id.viewGroup);
        introText = view.findViewById(R.id.tvIntro);
        clothesImage=view.findViewById(R.id.ivClothesIntro);
        // getArguments() must be non-null, so the fragment has to be created with a Bundle as the
        // pager adapter does; Bundle.getInt returns 0 for a missing key.
        int pos = getArguments().getInt("Pos");

        switch (pos) {
            case 0:
                guideImage.setImageResource(R.drawable.guide_1);
                break;
            case 1:
                guideImage.setImageResource(R.drawable.guide_2);
                break;
            case 2:
                guideImage.setImageResource(R.drawable.guide_3);
                break;
            // Position 3, and any value outside 0 to 2, lands here and shows guide_4.
            default:
                guideImage.setImageResource(R.drawable.guide_4);
                break;
        }
    }
}
