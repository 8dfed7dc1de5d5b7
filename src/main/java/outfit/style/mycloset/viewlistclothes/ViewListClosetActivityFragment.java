/*
 * Supplies a fragment whose view is just the inflated fragment_view_list_closet layout, attached
 * by its container rather than by inflate.
 */
package outfit.style.mycloset.viewlistclothes;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import outfit.style.mycloset.R;

/**
 * A placeholder fragment containing a simple view.
 */
public class ViewListClosetActivityFragment extends Fragment {

    /**
     * The fragment framework needs this empty public constructor to recreate the fragment.
     */
    public ViewListClosetActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_list_closet, container, false);
    }
}
