/*
 * Shows the saved outfits in a grid whose column count, sort order and category filter come from
 * three spinners, with the column and sort choices stored in CacheBase. reloadOutfits reads every
 * outfit, gives each one a display image, sorts them and keeps a copy in allOutfits.
 * filterByCategory then refills the shared outfits list from that copy and sorts it again, and the
 * adapter renders that same list. loadCategorySpinner separately counts outfits per default closet
 * group to build the category entries. EventBus reload events and returning from the edit screen
 * run these loads again; the fragment is registered from onCreateView until onDestroyView.
 */
package outfit.style.mycloset;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import outfit.style.mycloset.addoutfit.AddOutfitActivity;
import outfit.style.mycloset.common.CacheBase;
import outfit.style.mycloset.database.OutfitDatabase;
import outfit.style.mycloset.database.ReadOutfitDao;
import outfit.style.mycloset.model.ClosetGroup;
import outfit.style.mycloset.model.Outfit;
import outfit.style.mycloset.model.ReadOutfit;
import outfit.style.mycloset.model.events.ReloadCategoryOutfit;
import outfit.style.mycloset.model.events.ReloadOutfit;
import outfit.style.mycloset.utils.UICommon;

/**
 * Main outfit screen
 */
public class OutfitMainFragment extends Fragment {

    private Spinner sortSpinner;
    private Spinner columnSpinner;
    private RecyclerView recyclerView;
    private OutfitAdapter adapter;
    private View entryView;
    private Spinner categorySpinner;
    /**
     * Groups that have at least one outfit; entry i backs category spinner position i + 1, because
     * position 0 is the All entry.
     */
    private List<ClosetGroup> closetGroups;

    /**
     * The list the adapter displays; filtering clears and refills this same instance, so the
     * adapter sees the change once notifyDataSetChanged is called.
     */
    private List<Outfit> outfits;
    /**
     * Unfiltered outfits in their load-time order; null until a load finds at least one outfit,
     * and the spinner listeners use that to ignore callbacks that arrive too early.
     */
    private List<Outfit> allOutfits;

    /**
     * Index of the last sort applied; filtering reuses it to sort again.
     */
    private int sortMode;

    private View sortSpinnerView;
    private View categorySpinnerView;
    /**
     * False until the sort spinner's first selection callback, which only sets this flag.
     */
    private boolean sortSelectionReady;
    public boolean colSelectionReady;

    /**
     * Registration here is paired with unregister in onDestroyView, so reload events are handled
     * only while the view exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_outfit_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        columnSpinner = view.findViewById(R.id.spinnerCol);
        sortSpinner = view.findViewById(R.id.spinnerSort);
        sortSpinnerView = view.findViewById(R.id.spinnerSort1);
        entryView = view.findViewById(R.id.entryView);

        String[] sortItems = getResources().getStringArray(R.array.outfit_sort);

        final ArrayAdapter<String> sortAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, sortItems);
        sortAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sortSpinner.setAdapter(sortAdapter);

        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The first callback only sets the flag, so the selection restored from the cache
                // does not sort or save again; later picks sort, save and refresh.
                if (allOutfits == null || !sortSelectionReady) {
                    sortSelectionReady = true;
                    return;
                }
                sortOutfits(i);
                // Stored so the next onViewCreated restores the same sort.
                CacheBase.getInstance().putInt("SortOutfitMain", i);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        String[] columnItems = getResources().getStringArray(R.array.outfit_col);

        final ArrayAdapter<String> columnAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, columnItems);
        columnAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // The drop down vieww
        columnSpinner.setAdapter(columnAdapter);
        columnSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same first-callback skip as the sort spinner, so the restored column choice does
                // not rebuild the layout a second time.
                if (allOutfits == null || !colSelectionReady) {
                    colSelectionReady = true;
                    return;
                }

                CacheBase.getInstance().putInt("ColOutfitMain", i);
                // Span count is the position plus one, so position 2 gives a three-column grid;
                // the same adapter is then attached again.
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), i + 1));
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        recyclerView = view.findViewById(R.id.rcv);

        // If reading the cache throws, colValue stays 0 and the grid falls back to one column; the
        // cache default of 2 gives three columns.
        int colValue = 0;
        try {
            colValue = CacheBase.getInstance().getInt("ColOutfitMain", 2);
            columnSpinner.setSelection(colValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), colValue + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Default 0 means newest first; if the read throws, sortMode keeps its previous value.
            sortMode = CacheBase.getInstance().getInt("SortOutfitMain", 0);
            sortSpinner.setSelection(sortMode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // ------CATEGORY
        categorySpinner = view.findViewById(R.id.spinnerSortCategory);
        categorySpinnerView = view.findViewById(R.id.spinnerSortCategory1);


        // The category entries are built before reloadOutfits, so the category spinner already has
        // a position when the outfits are filtered.
        loadCategorySpinner();
        // ------END CATEGORY

        reloadOutfits();
    }

    /**
     * Sorts outfits in place by option index: 0 newest created date first, 1 higher favorite
     * first, 2 highest total price first, 3 lowest first. Any other index is still recorded in
     * sortMode but leaves the order unchanged. The descending options compare outfit2 against
     * outfit1; option 3 compares them the other way round.
     */
    public void sortOutfits(int sort) {
        try {
            sortMode = sort;
            switch (sort) {
                case 0:
                    Collections.sort(outfits, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareOutfits((Outfit) o1, (Outfit) o2);
                        }

                        public int compareOutfits(Outfit outfit1, Outfit outfit2) {
                            int result = 0;
                            // A failing date comparison, such as a missing created date, counts as
                            // equal rather than stopping the sort.
                            try {
                                result = outfit2.getCreatedDate().compareTo(outfit1.getCreatedDate());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return result;
                        }
                    });
                    break;
                case 1:
                    Collections.sort(outfits, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareOutfits((Outfit) o1, (Outfit) o2);
                        }

                        public int compareOutfits(Outfit outfit1, Outfit outfit2) {
                            return Integer.valueOf(outfit2.getFavorite()).compareTo(outfit1.getFavorite());
                        }
                    });
                    break;
                case 2:
                    Collections.sort(outfits, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareOutfits((Outfit) o1, (Outfit) o2);
                        }

                        public int compareOutfits(Outfit outfit1, Outfit outfit2) {
                            return Double.valueOf(outfit2.getTotalPrice()).compareTo(outfit1.getTotalPrice());
                        }
                    });
                    break;
                case 3:
                    Collections.sort(outfits, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareOutfits((Outfit) o1, (Outfit) o2);
                        }

                        public int compareOutfits(Outfit outfit1, Outfit outfit2) {
                            return Double.valueOf(outfit1.getTotalPrice()).compareTo(outfit2.getTotalPrice());
                        }
                    });
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the category spinner from the default closet groups. Position 0 is All, followed by
     * one entry per group that holds outfits. It also sets each group's count and thumbnail
     * outfit, and installs the listener that filters the grid.
     */
    public void loadCategorySpinner() {
        List<String> categories = new ArrayList<>();
        categories.add(getString(R.string.all));
        closetGroups = new ArrayList<>();
        List<ClosetGroup> groups = CategoryOutfitFragment.createDefaultGroups(getContext());

        // Only the ID, category and image columns are read, which is enough for counting and
        // thumbnails.
        List<Outfit> outfits = OutfitDatabase.getInstance().rawQuery("SELECT OutfitID, CategoryID, Image FROM Outfit");
        List<ReadOutfit> lookbookReadOutfits = ReadOutfitDao.getInstance().rawQuery("SELECT * FROM ReadOutfit");
        for (Outfit outfit : outfits) {
            outfit.setDisplayImage(outfit.getImage());

            // ReadOutfit rows are matched to the outfit by ID, ignoring case; if a match throws,
            // that row is skipped.
            List<ReadOutfit> wearedImages = new ArrayList<>();
            for (ReadOutfit readOutfit : lookbookReadOutfits) {
                try {
                    if (readOutfit.getOutfitID().equalsIgnoreCase(outfit.getOutfitID())) {
                        wearedImages.add(readOutfit);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (wearedImages.size() > 0) {
                Random r = new Random();
                int picked = r.nextInt(wearedImages.size());
                outfit.setDisplayImage(wearedImages.get(picked).getImage());
                // Removing the matched rows shrinks the list that later outfits scan; with 10 rows
                // of which 3 match the first outfit, the next outfit checks only 7.
                lookbookReadOutfits.removeAll(wearedImages);
            } else {
                outfit.setDisplayImage(outfit.getImage());
            }

            for (ClosetGroup group : groups) {
                // Membership is a substring test on the CategoryID text, so an outfit whose
                // CategoryID holds several group IDs counts toward each of them; each group's
                // thumbnail ends up as its last matching outfit in query order.
                if (outfit.getCategoryID() != null && outfit.getCategoryID().contains(group.getClosetGroupID())) {
                    group.setQuanlity(group.getQuanlity() + 1);
                    group.setOutfitThump(outfit);
                }
            }
        }

        // Empty groups are left out, and labels show the title with the count in parentheses, so a
        // group with 4 outfits reads "Title (4)".
        for (ClosetGroup group : groups) {
            if (group.getQuanlity() > 0) {
                closetGroups.add(group);
                categories.add(group.getTitle() + " (" + group.getQuanlity() + ")");
            }
        }

        final ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, categories);
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(categoryAdapter);

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Ignores selections made before any outfits have loaded, since there is nothing
                // to filter yet.
                if (OutfitMainFragment.this.outfits == null || allOutfits == null) {
                    return;
                }
                filterByCategory(i);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Rebuilds outfits from allOutfits for a category spinner position, where 0 keeps everything,
     * and then applies sortMode again.
     */
    public void filterByCategory(int index) {
        try {
            switch (index) {
                case 0:
                    outfits.clear();
                    outfits.addAll(allOutfits);
                    break;
                default:
                    outfits.clear();
                    for (Outfit outfit : allOutfits) {
                        // index - 1 maps the spinner position past the All entry onto
                        // closetGroups; outfits with a null or empty CategoryID never match a
                        // group.
                        if (outfit.getCategoryID() != null && outfit.getCategoryID().length() > 0 && outfit.getCategoryID().contains(closetGroups.get(index - 1).getClosetGroupID())) {
                            outfits.add(outfit);
                        }
                    }
                    break;
            }
            // allOutfits keeps the load-time order, so the chosen sort is applied again.
            sortOutfits(sortMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread because it changes views. It tells MainActivity first, then reloads
     * the outfits using the category list as it stood, and only after that rebuilds the category
     * entries and counts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReloadOutfit event) {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity)activity).onOutfitsReloaded();
        }

        reloadOutfits();
        loadCategorySpinner();
    }

    /**
     * Only the category entries and counts are rebuilt; the grid contents stay as they are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReloadCategoryOutfit event) {
        loadCategorySpinner();
    }

    /**
     * Loads all outfits from the database. With none, it shows the entry view, which opens
     * AddOutfitActivity, and hides the list and spinners. Otherwise it assigns display images,
     * sorts, keeps a copy, filters by the current category and attaches a new adapter.
     */
    public void reloadOutfits() {
        outfits = OutfitDatabase.getInstance().rawQuery("SELECT * FROM Outfit");
        // Check screen
        if (outfits == null || outfits.size() == 0) {
            // Show no closet body
            entryView.setVisibility(View.VISIBLE);

            // Change color to main color
            UICommon.changeColorIcon((ImageView) getView().findViewById(R.id.ivClothesIntro), ContextCompat.getColor(getContext(), R.color.primary));
            entryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().startActivity(new Intent(getActivity(), AddOutfitActivity.class));
                }
            });

            // With no outfits the sort and category controls are hidden, but the column spinner
            // stays visible.
            sortSpinner.setVisibility(View.GONE);
            sortSpinnerView.setVisibility(View.GONE);
            categorySpinner.setVisibility(View.GONE);
            categorySpinnerView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        } else {

            entryView.setVisibility(View.GONE);
            sortSpinner.setVisibility(View.VISIBLE);
            categorySpinner.setVisibility(View.VISIBLE);
            sortSpinnerView.setVisibility(View.VISIBLE);
            categorySpinnerView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);

            // Each outfit shows a randomly picked ReadOutfit image if one matches its ID, and its
            // own image otherwise.
            List<ReadOutfit> lookbookReadOutfits = ReadOutfitDao.getInstance().rawQuery("SELECT * FROM ReadOutfit");

            for (Outfit outfit : outfits) {
                outfit.setDisplayImage(outfit.getImage());
                List<ReadOutfit> wearedImages = new ArrayList<>();
                for (ReadOutfit readOutfit : lookbookReadOutfits) {
                    try {
                        if (readOutfit.getOutfitID().equalsIgnoreCase(outfit.getOutfitID())) {
                            wearedImages.add(readOutfit);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (wearedImages.size() > 0) {
                    Random r = new Random();
                    int picked = r.nextInt(wearedImages.size());
                    outfit.setDisplayImage(wearedImages.get(picked).getImage());
                    lookbookReadOutfits.removeAll(wearedImages);
                }
            }

            // allOutfits is filled after sorting, so it keeps the order that was current at load
            // time. Category filtering copies it into outfits and sorts again by sortMode.
            allOutfits = new ArrayList<>();
            sortOutfits(sortMode);
            allOutfits.addAll(outfits);

            // The current category spinner position decides which outfits remain in the list the
            // adapter receives.
            filterByCategory(categorySpinner.getSelectedItemPosition());
            // A new adapter is needed on each reload, because outfits now points at a fresh list
            // from the query rather than the one the old adapter held.
            adapter = new OutfitAdapter(outfits, getActivity());
            adapter.setViewType(0);
            adapter.setOnOutfitClickListener(new OutfitAdapter.OutfitClickListener() {
                @Override
                public void onOutfitClick(Outfit outfit) {
                    Intent intent = new Intent(getContext(), AddOutfitActivity.class);
                    intent.putExtra("OUTFIT_ID", outfit.getOutfitID());
                    // Request code 13 is the one onActivityResult watches for.
                    startActivityForResult(intent, 13);
                }
            });
            recyclerView.setAdapter(adapter);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for request 13 whatever the result code, so even a cancelled edit reads the
        // database again.
        switch (requestCode) {
            case 13:
                reloadOutfits();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so no reload events reach a fragment
        // without a view.
        EventBus.getDefault().unregister(this);
    }
}
