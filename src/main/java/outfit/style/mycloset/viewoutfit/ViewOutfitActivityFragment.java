/*
 * Lists the outfits of one category, or the outfits containing one piece of clothing, in a
 * four-column grid with a horizontal row of favorites above it. loadOutfits fills the shared
 * outfits and favoriteOutfits lists in place from the database. The two adapters display those
 * same list objects, so a reload needs only notifyDataSetChanged. The sort spinner reorders the
 * outfits list only. Reloads happen on return from the outfit editor with request code 13 and on a
 * ReloadOutfit bus event, which replays that same path.
 */
package outfit.style.mycloset.viewoutfit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import outfit.style.mycloset.OutfitAdapter;
import outfit.style.mycloset.R;
import outfit.style.mycloset.addoutfit.AddOutfitActivity;
import outfit.style.mycloset.database.OutfitDatabase;
import outfit.style.mycloset.database.ReadOutfitDao;
import outfit.style.mycloset.model.Outfit;
import outfit.style.mycloset.model.ReadOutfit;
import outfit.style.mycloset.model.events.ReloadOutfit;

public class ViewOutfitActivityFragment extends Fragment {

    private RecyclerView outfitRecycler;
    /**
     * Created once in onViewCreated and afterwards only cleared and refilled, because the adapters
     * hold these exact list references.
     */
    private List<Outfit> outfits, favoriteOutfits;
    private OutfitAdapter outfitAdapter, favoriteAdapter;
    private Spinner sortSpinner;
    /**
     * Comes from the ID_CATEGORY extra; when it is empty, loadOutfits filters by the ID_CLOTHES
     * extra instead.
     */
    private String categoryId;
    private RecyclerView favoriteRecycler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_view_outfit, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so the lists that the adapters display can be reloaded; the screen
     * is refreshed as on a return from the outfit screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReloadOutfit event) {
        // Passing a null intent works because the code-13 branch never reads data.
        onActivityResult(13, Activity.RESULT_OK, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sortSpinner = view.findViewById(R.id.spinnerSort);
        // Read before loadOutfits, which needs it to choose between the two queries.
        categoryId = getActivity().getIntent().getStringExtra("ID_CATEGORY");
        outfits = new ArrayList<>();
        favoriteOutfits = new ArrayList<>();

        // Must run after both lists exist and before the adapters are built, so that the first
        // display already has data.
        loadOutfits();
        outfitRecycler = view.findViewById(R.id.rcv);
        outfitRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));

        favoriteRecycler = view.findViewById(R.id.rcvFavorite);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        favoriteRecycler.setLayoutManager(layoutManager);

        favoriteAdapter = new OutfitAdapter(favoriteOutfits, getActivity());
        // The favorites row and the grid share OutfitAdapter and differ only by view type: 1 here
        // and 0 below.
        favoriteAdapter.setViewType(1);
        favoriteRecycler.setAdapter(favoriteAdapter);

        // The favorites header is hidden while no outfit has its favorite value set to 1.
        if (favoriteOutfits.size() <= 0) {
            view.findViewById(R.id.llFa).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.llFa).setVisibility(View.VISIBLE);
        }

        outfitAdapter = new OutfitAdapter(outfits, getActivity());
        outfitAdapter.setViewType(0);
        outfitAdapter.setOnOutfitClickListener(new OutfitAdapter.OutfitClickListener() {
            @Override
            public void onOutfitClick(Outfit outfit) {
                Intent intent =
                        new Intent(getContext(), AddOutfitActivity.class);
                intent.putExtra("OUTFIT_ID", outfit.getOutfitID());
                // onActivityResult listens for request code 13 to trigger a reload.
                startActivityForResult(
                        intent, 13);
            }
        });

        outfitRecycler.setAdapter(outfitAdapter);

        // Positions in this array must line up with the cases in the listener: 0 is newest first,
        // 1 favorites first, 2 price high to low and 3 price low to high.
        String[] sort = getResources().getStringArray(R.array.outfit_sort);

        ArrayAdapter sortAdapter = new ArrayAdapter<String>(getContext(),
                R.layout.spinner_item, sort);
        sortAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);

        sortSpinner.setAdapter(sortAdapter);
        sortSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position,
                                               long id) {
                        try {
                            if (outfits != null) {
                                // Any other position leaves the order unchanged but still
                                // refreshes the grid.
                                switch (position) {
                                    case 0:
                                        Collections.sort(outfits,
                                                new Comparator<Outfit>() {
                                                    @Override
                                                    public int compare(Outfit o1, Outfit o2) {
                                                        int rs = 0;

                                                        try {
                                                            // Sorts by creation date, newest first. If the
                                                            // comparison throws, as with a missing date, the
                                                            // pair counts as equal and keeps its relative order,
                                                            // since Collections.sort is stable.
                                                            rs = o2.getCreatedDate().compareTo(o1.getCreatedDate());
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                        return rs;
                                                    }
                                                });
                                        break;
                                    case 1:
                                        Collections.sort(outfits,
                                                new Comparator<Outfit>() {
                                                    @Override
                                                    public int compare(Outfit o1, Outfit o2) {
                                                        // Higher favorite values come first; with values 1,
                                                        // 0, 1, the two 1s come before the 0.
                                                        return Integer.valueOf(
                                                                o2.getFavorite())
                                                                .compareTo(
                                                                        Integer.valueOf(
                                                                                o1.getFavorite()));
                                                    }
                                                });
                                        break;
                                    case 2:
                                        Collections.sort(outfits,
                                                new Comparator<Outfit>() {
                                                    @Override
                                                    public int compare(Outfit o1, Outfit o2) {
                                                        // Price high to low: totals 10, 30, 20 sort to 30,
                                                        // 20, 10. Case 3 swaps o1 and o2 to give 10, 20, 30.
                                                        return Double.valueOf(
                                                                o2.getTotalPrice())
                                                                .compareTo(
                                                                        Double.valueOf(
                                                                                o1.getTotalPrice()));
                                                    }
                                                });
                                        break;
                                    case 3:
                                        Collections.sort(outfits,
                                                new Comparator<Outfit>() {
                                                    @Override
                                                    public int compare(Outfit o1, Outfit o2) {
                                                        return Double.valueOf(
                                                                o1.getTotalPrice())
                                                                .compareTo(
                                                                        Double.valueOf(
                                                                                o2.getTotalPrice()));
                                                    }
                                                });
                                        break;
                                }
                                // Only the grid is refreshed; the favorites row keeps the load
                                // order.
                                outfitAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from request 13 reloads, whatever the resultCode, and sorts again by the
        // spinner's choice. Favorites visibility is then recomputed in the same way as in
        // onViewCreated.
        if (requestCode == 13) {
            loadOutfits();
            // Re-applies the current sort, because loadOutfits returns rows in query order and
            // would otherwise lose it. The listener ignores the null view and the id.
            sortSpinner.getOnItemSelectedListener().onItemSelected(sortSpinner, null, sortSpinner.getSelectedItemPosition(), 0);
            outfitAdapter.notifyDataSetChanged();
            favoriteAdapter.notifyDataSetChanged();

            try {
                if (favoriteOutfits.size() <= 0) {
                    getView().findViewById(R.id.llFa).setVisibility(View.GONE);
                } else {
                    getView().findViewById(R.id.llFa).setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds both lists in place and sets each outfit's display image. It must not run before
     * onViewCreated has created the lists.
     */
    public void loadOutfits() {
        outfits.clear();
        List<Outfit> outfitList;
        // Single quotes are doubled so the ids stay inside the SQL string literal
        if (categoryId != null && categoryId.length() > 0) {
            outfitList = OutfitDatabase.getInstance().rawQuery("SELECT * FROM Outfit WHERE CategoryID like '%" + this.categoryId.replace("'", "''") + "%'");
        } else {
            String clothId = getActivity().getIntent().getStringExtra("ID_CLOTHES");
            // OutfitDetail is a JSON list of IDs, so the ID is matched with its double quotes
            outfitList = OutfitDatabase.getInstance().rawQuery("SELECT * FROM Outfit WHERE OutfitDetail like '%\"" + String.valueOf(clothId).replace("'", "''") + "\"%'");
        }

        this.outfits.addAll(outfitList);

        favoriteOutfits.clear();
        // All read rows are fetched once and matched in memory against each outfit by ID, ignoring
        // case.
        List<ReadOutfit> readOutfitList = ReadOutfitDao.getInstance().rawQuery("SELECT * FROM ReadOutfit");
        for (Outfit o : outfits) {
            List<ReadOutfit> rs = new ArrayList<>();
            for (ReadOutfit r : readOutfitList) {
                try {
                    // A row whose ID is null throws here and is skipped by the catch.
                    if (r.getOutfitID().equalsIgnoreCase(o.getOutfitID())) {
                        rs.add(r);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (rs.size() > 0) {
                // One matching row is picked at random for the image, so the picture shown can
                // change on every reload. With three matches, nextInt(3) picks index 0, 1 or 2.
                o.setDisplayImage(rs.get(new Random().nextInt(rs.size())).getImage());
                // Matched rows are removed so that later outfits scan a shorter list, and an ID
                // shared by two outfits serves only the first.
                readOutfitList.removeAll(rs);
            } else {
                // Outfits with no read rows fall back to their own image.
                o.setDisplayImage(o.getImage());
            }

            // Favorites are collected in the same pass, in query order, and they keep that order
            // after the grid is sorted.
            if (o.getFavorite() == 1) {
                favoriteOutfits.add(o);
            }
        }
    }
}
