/*
 * Displays the fragment_view_closet layout, inflated without attaching it to the container, and
 * holds no state or behavior of its own.
 */
package outfit.style.mycloset.addoutfit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import outfit.style.mycloset.R;

/**
 * A placeholder fragment containing a simple view.
 */
public class ViewClosetActivityFragment extends Fragment {

    /**
     * The no-argument public constructor lets the framework recreate the fragment after a
     * configuration change or process restore.
     */
    public ViewClosetActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_closet, container, false);
    }
}
