/*
 * Fragment that only inflates fragment_intro_premium, the same layout IntroPremiumActivity uses as
 * its content view, with no views bound or listeners attached.
 */
package outfit.style.mycloset.configscreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import outfit.style.mycloset.R;

/**
 * A placeholder fragment containing a simple view.
 */
public class IntroPremiumActivityFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_intro_premium, container, false);
    }
}
