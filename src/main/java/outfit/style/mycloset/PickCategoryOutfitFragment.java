/*
 * Lets the user pick outfit categories from a checkbox list made of the five season groups plus
 * the cached categories, each showing how many stored outfits fall in it. When the view is created
 * it reads every outfit's category ID, rebuilds the static group list, adds up the counts into it
 * and hands that same list to a selectable OutfitGroupAdapter. Checkbox clicks set each group's
 * select flag, which getSelectedGroups then reads back. setMode must be called before the view is
 * created for the top controls to be hidden.
 */
package outfit.style.mycloset;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import outfit.style.mycloset.common.CachedApp;
import outfit.style.mycloset.database.OutfitDatabase;
import outfit.style.mycloset.model.ClosetGroup;
import outfit.style.mycloset.model.Outfit;

public class PickCategoryOutfitFragment extends Fragment {

    private RecyclerView recyclerView;
    private OutfitGroupAdapter adapter;
    private TextView countView;
    /**
     * Static and shared: getClosetGroups fills it lazily from the application context, while each
     * onViewCreated replaces it with a freshly counted list.
     */
    public static List<ClosetGroup> closetGroups;
    /**
     * Read only in onViewCreated, where mode 1 hides the cbOnly and viewTop views.
     */
    private int mode;

    public static List<ClosetGroup> getClosetGroups() {
        if (closetGroups == null) {
            closetGroups = createDefaultGroups(App.getAppContext());
        }
        return closetGroups;
    }

    public PickCategoryOutfitFragment() {
    }

    private static String GROUP_PARAM_KEY = "ClosetGroup_PARAM";
    private static String COLOR_PARAM_KEY = "ClosetColor_PARAM";

    public static PickCategoryOutfitFragment newInstance() {
        PickCategoryOutfitFragment fragment = new PickCategoryOutfitFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_category_outfit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.rcvOutfit);
        countView = view.findViewById(R.id.tvTotalItems);

        List<Outfit> outfitDbase = OutfitDatabase.getInstance().rawQuery("SELECT CategoryID FROM Outfit");

        // The header total is the number of outfit rows, not the sum of the group counts.
        countView.setText(getString(R.string.outfit_count, "" + outfitDbase.size()));

        // A new list each time, so counts from an earlier view are not added twice.
        closetGroups = PickCategoryOutfitFragment.createDefaultGroups(getContext());

        //counting outfit
        for (Outfit item : outfitDbase) {
            for (ClosetGroup group : closetGroups) {
                // This is a substring match, so an outfit whose CategoryID holds several group IDs
                // adds 1 to each of those groups. With both the spring and summer IDs present,
                // both groups go up by one.
                if (item.getCategoryID().contains(group.getClosetGroupID()))
                    group.setQuanlity(group.getQuanlity() + 1);
            }
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // Passing the same list lets checkbox clicks land on the groups held in closetGroups.
        adapter = new OutfitGroupAdapter(closetGroups, this.getContext(), true);
        recyclerView.setAdapter(adapter);

        // Turning off change animations makes a row that is bound again update in place instead of
        // cross-fading.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        if (this.mode == 1) {
            view.findViewById(R.id.cbOnly).setVisibility(View.GONE);
            view.findViewById(R.id.viewTop).setVisibility(View.GONE);
        }
    }

    /**
     * Needs onViewCreated to have run first; before that, adapter is null and this call throws.
     */
    public List<ClosetGroup> getSelectedGroups() {
        List<ClosetGroup> res = new ArrayList<>();

        for (ClosetGroup group : adapter.getGroups()) {
            if (group.isSelect())
                res.add(group);
        }

        return res;
    }

    /**
     * Builds the five season groups in a fixed order, then appends every cached category marked
     * add-more, so the season groups always fill the first five positions.
     */
    public static List<ClosetGroup> createDefaultGroups(final Context context) {
        List<ClosetGroup> closetGroups = new ArrayList<>();

        //1
        ClosetGroup all = new ClosetGroup();
        all.setClosetGroupID("2e4e5b53-d0b3-4da7-a091-4a94b04c36cb");
        all.setTitle(context.getString(R.string.all_seasons));
        closetGroups.add(all);

        //2
        ClosetGroup spring = new ClosetGroup();
        spring.setClosetGroupID("09be3180-5517-4fd4-9fa7-361cb3f44ef0");
        spring.setTitle(context.getString(R.string.spring));
        closetGroups.add(spring);

        //3
        ClosetGroup summer = new ClosetGroup();
        summer.setClosetGroupID("944ab9c2-8cee-41c4-8eb5-0ebbbcb181e7");
        summer.setTitle(context.getString(R.string.summer));
        closetGroups.add(summer);

        //4
        ClosetGroup fall = new ClosetGroup();
        fall.setClosetGroupID("b4acf14e-1545-425b-bdea-1c2a3f5d41ef");
        fall.setTitle(context.getString(R.string.fall));
        closetGroups.add(fall);

        //5
        ClosetGroup winter = new ClosetGroup();
        winter.setClosetGroupID("42b3082a-e973-435d-828b-e803a24e85be");
        winter.setTitle(context.getString(R.string.winter));
        closetGroups.add(winter);

        List<ClosetGroup> cachedGroups = new CachedApp().getCategoryOutfitCached();
        for (ClosetGroup cat : cachedGroups) {
            cat.setAddMore(true);
            closetGroups.add(cat);
        }

        return closetGroups;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
