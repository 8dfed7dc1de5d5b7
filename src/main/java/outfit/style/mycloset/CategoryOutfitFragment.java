/*
 * Lists outfit groups, five fixed season groups followed by cached categories, with the number of
 * stored outfits in each, a random thumbnail per group, and an option to hide groups that have no
 * outfits. reload rebuilds the groups and queries outfits. Through updateCounts it then recounts,
 * picks display images and refills visibleGroups, the list the adapter shows. The option's state
 * is kept in CacheBase. EventBus events arrive between the register in onCreateView and the
 * unregister in onDestroyView: ReloadOutfit recounts in place and ReloadCategoryOutfit runs a full
 * reload.
 */
package outfit.style.mycloset;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import outfit.style.mycloset.common.CacheBase;
import outfit.style.mycloset.common.CachedApp;
import outfit.style.mycloset.database.OutfitDatabase;
import outfit.style.mycloset.database.ReadOutfitDao;
import outfit.style.mycloset.model.ClosetGroup;
import outfit.style.mycloset.model.Outfit;
import outfit.style.mycloset.model.ReadOutfit;
import outfit.style.mycloset.model.events.ReloadCategoryOutfit;
import outfit.style.mycloset.model.events.ReloadOutfit;
import outfit.style.mycloset.viewoutfit.ViewOutfitActivity;

public class CategoryOutfitFragment extends Fragment {
    private static String ARG_GROUP_PARAM = "ClosetGroup_PARAM";
    private static String ARG_COLOR_PARAM = "ClosetColor_PARAM";

    private RecyclerView recyclerView;
    private TextView totalItemsText;
    private CheckBox onlyCheckBox;
    private List<ClosetGroup> allGroups;
    /**
     * The adapter shows this same list object; it is cleared and refilled in place, so a redraw
     * picks up changes without a new adapter.
     */
    private List<ClosetGroup> visibleGroups;
    private List<Outfit> allOutfits;
    private ClosetGroupAdapter.OnClosetGroupClickListener listener;
    private OutfitGroupAdapter adapter;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onCreateView, so each recreated view registers once and no
        // events reach a fragment whose views are gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_category_outfit, container, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReloadOutfit event) {
        // Skips the event when the fragment is not attached, since getString and the views need an
        // attached fragment.
        if (isAdded()) {
            List<Outfit> allOutfits = queryOutfits();
            totalItemsText.setText(getString(R.string.outfit_count, "" + allOutfits.size()));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rcvOutfit);
        totalItemsText = view.findViewById(R.id.tvTotalItems);
        onlyCheckBox = view.findViewById(R.id.cbOnly);
        // Restored before reload, which reads the checkbox to decide which groups to show.
        onlyCheckBox.setChecked(CacheBase.getInstance().getBoolean("IS_SHOW_ONLY_OUFIT_CATEGORY"));

        onlyCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is saved first, then visibleGroups is rebuilt from the counts
                // already on allGroups without querying again. Unlike updateCounts, this path has
                // no fallback, so with every count at zero the list ends up empty.
                CacheBase.getInstance().putBoolean("IS_SHOW_ONLY_OUFIT_CATEGORY", onlyCheckBox.isChecked());
                visibleGroups.clear();

                if (onlyCheckBox.isChecked()) {
                    for (ClosetGroup group : allGroups) {
                        if (group.getQuanlity() > 0) {
                            visibleGroups.add(group);
                        }
                    }
                } else {
                    visibleGroups.addAll(allGroups);
                }

                // Setting the same adapter again makes the list drop its current views and rebind
                // every row.
                recyclerView.setAdapter(adapter);
            }
        });

        // Turning off change animations stops rows from cross-fading when they are rebound after a
        // recount.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        reload();
    }

    public void reload() {
        // allGroups and a fresh visibleGroups must exist before queryOutfits, because updateCounts
        // writes counts into the first and clears and refills the second.
        allGroups = createDefaultGroups(getContext());
        visibleGroups = new ArrayList<>();
        allOutfits = queryOutfits();
        totalItemsText.setText(getString(R.string.outfit_count, "" + allOutfits.size()));
        // With no outfits the box is unchecked on screen only; the saved preference changes only
        // through a click.
        if (allOutfits.size() <= 0) {
            onlyCheckBox.setChecked(false);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new OutfitGroupAdapter(visibleGroups, getContext());

        // When checked, this drops every zero-count group, including ones that the fallback in
        // updateCounts put back, so outfits that match no group leave the list empty.
        if (onlyCheckBox.isChecked()) {
            List<ClosetGroup> emptyGroups = new ArrayList<>();

            try {
                for (ClosetGroup group : visibleGroups) {
                    if (group.getQuanlity() <= 0) {
                        emptyGroups.add(group);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            visibleGroups.removeAll(emptyGroups);
        }

        recyclerView.setAdapter(adapter);
        adapter.setListener(new OutfitGroupAdapter.OnGroupActionListener() {
            @Override
            public void onGroupClick(ClosetGroup group) {
                // The external listener is notified on every click, but the activity opens only
                // when the host is MainActivity.
                if (listener != null)
                    listener.onClosetGroupClicked(group);
                if (getActivity() instanceof MainActivity) {
                    Intent i = new Intent(getContext(), ViewOutfitActivity.class);
                    // A parent "Tops" and group "Shirts" give the title "Tops -> Shirts"; a group
                    // without a parent uses only its own title.
                    if (group.getParentTitle() != null) {
                        i.putExtra("Title", group.getParentTitle() + " -> " + group.getTitle());
                    } else
                        i.putExtra("Title", group.getTitle());
                    i.putExtra("ID_CATEGORY", group.getClosetGroupID());
                    startActivityForResult(i, 13);
                }
            }

            @Override
            public void onAddMoreClick(ClosetGroup group) {
                // this here is the anonymous OnGroupActionListener, not the fragment.
                ClosetGroupActions.notifyGroupEvent(this, group);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReloadCategoryOutfit event) {
        // A full reload rebuilds the groups from the category cache, so newly cached categories
        // appear, and installs a new adapter.
        reload();
    }

    public List<Outfit> queryOutfits() {
        List<Outfit> listOutfit = OutfitDatabase.getInstance().rawQuery("SELECT OutfitID, CategoryID, Image FROM Outfit");
        return updateCounts(listOutfit);
    }

    /**
     * Counts restart from zero on every call, so repeated recounts over the same group objects do
     * not accumulate.
     */
    public List<Outfit> updateCounts(List<Outfit> listOutfit) {
        for (ClosetGroup group : allGroups) {
            group.setQuanlity(0);
        }

        List<ReadOutfit> reads = ReadOutfitDao.getInstance().rawQuery("SELECT * FROM ReadOutfit");
        Map<String, List<Outfit>> map = new HashMap<>();

        for (Outfit o : listOutfit) {
            o.setDisplayImage(o.getImage());
            // Collect the read entries of this outfit
            ArrayList<ReadOutfit> readFinds = new ArrayList<>();
            // IDs match case-insensitively; an entry whose comparison throws, such as one with a
            // null ID, is logged and skipped.
            for (ReadOutfit read : reads) {
                try {
                    if (read.getOutfitID().equalsIgnoreCase(o.getOutfitID())) {
                        readFinds.add(read);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (readFinds.size() > 0) {
                // One match is chosen at random, so the shown image can change between recounts;
                // with two matches, each has a one-in-two chance.
                ReadOutfit r = readFinds.get(new Random().nextInt(readFinds.size()));
                o.setDisplayImage(r.getImage());

                // Drop the read entries already used
                reads.removeAll(readFinds);
            } else {
                o.setDisplayImage(o.getImage());
            }

            for (ClosetGroup group : allGroups) {
                // A substring test: an outfit whose CategoryID contains several group IDs counts
                // once in each of those groups, and a null CategoryID counts in none.
                if (o.getCategoryID() != null && o.getCategoryID().contains(group.getClosetGroupID())) {
                    group.setQuanlity(group.getQuanlity() + 1);

                    List<Outfit> lists = map.get(group.getClosetGroupID());
                    if (lists == null) {
                        lists = new ArrayList<>();
                    }
                    lists.add(o);

                    map.put(group.getClosetGroupID(), lists);

                }
            }
        }

        for (ClosetGroup group : allGroups) {
            // Pick a random outfit as the group's thumbnail
            List<Outfit> lists = map.get(group.getClosetGroupID());
            if (lists != null && lists.size() > 0) {
                // Groups without outfits keep any thumbnail they already had, because nothing here
                // clears it.
                group.setOutfitThump(lists.get(new Random().nextInt(lists.size())));
            }
        }


        // Uses the same zero-count rule as the checkbox handler.
        visibleGroups.clear();
        if (onlyCheckBox.isChecked()) {
            for (ClosetGroup group : allGroups) {
                if (group.getQuanlity() > 0) {
                    visibleGroups.add(group);
                }
            }
        } else {
            visibleGroups.addAll(allGroups);
        }

        // Show all groups when none is left
        if(visibleGroups.size() == 0) {
            visibleGroups.addAll(allGroups);
        }

        return listOutfit;
    }

    /**
     * The five season groups come first with fixed IDs, which outfits' CategoryID values are
     * matched against; only the cached categories appended after them get addMore set here.
     */
    public static List<ClosetGroup> createDefaultGroups(Context context) {
        List<ClosetGroup> groups = new ArrayList<>();

        ClosetGroup cAllSeason = new ClosetGroup();
        cAllSeason.setClosetGroupID("2e4e5b53-d0b3-4da7-a091-4a94b04c36cb");
        cAllSeason.setTitle(context.getString(R.string.all_seasons));
        groups.add(cAllSeason);

        ClosetGroup cSpring = new ClosetGroup();
        cSpring.setClosetGroupID("09be3180-5517-4fd4-9fa7-361cb3f44ef0");
        cSpring.setTitle(context.getString(R.string.spring));
        groups.add(cSpring);

        ClosetGroup cSummer = new ClosetGroup();
        cSummer.setClosetGroupID("944ab9c2-8cee-41c4-8eb5-0ebbbcb181e7");
        cSummer.setTitle(context.getString(R.string.summer));
        groups.add(cSummer);

        ClosetGroup cFall = new ClosetGroup();
        cFall.setClosetGroupID("b4acf14e-1545-425b-bdea-1c2a3f5d41ef");
        cFall.setTitle(context.getString(R.string.fall));
        groups.add(cFall);

        ClosetGroup cWinter = new ClosetGroup();
        cWinter.setClosetGroupID("42b3082a-e973-435d-828b-e803a24e85be");
        cWinter.setTitle(context.getString(R.string.winter));
        groups.add(cWinter);

        List<ClosetGroup> lists = new CachedApp().getCategoryOutfitCached();
        for (ClosetGroup group : lists) {
            group.setAddMore(true);
            groups.add(group);
        }
        return groups;
    }
}
