/*
 * Shows the fragment_internet_search layout and does nothing else. The public no-argument
 * constructor lets the framework recreate the fragment.
 */
package outfit.style.mycloset.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import outfit.style.mycloset.R;

public class InternetSearchActivityFragment extends Fragment {


    public InternetSearchActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself. Passing true would add the view twice.
        return inflater.inflate(R.layout.fragment_internet_search, container, false);
    }
}
