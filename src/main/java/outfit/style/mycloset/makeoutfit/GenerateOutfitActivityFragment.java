/*
 * Shows the outfit-generation screen by inflating its layout unattached; it keeps no state and
 * adds no behavior beyond the view.
 */
package outfit.style.mycloset.makeoutfit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import outfit.style.mycloset.R;

public class GenerateOutfitActivityFragment extends Fragment {
    /**
     * A public no-argument constructor lets the framework re-create the fragment.
     */
    public GenerateOutfitActivityFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_generate_outfit, container, false);
    }
}
