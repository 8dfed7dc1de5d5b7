/*
 * Lets the user pick clothes for an outfit from four groups (tops, bottoms, accessories, shoes),
 * each loaded from the closet database by matching a group ID inside the ClosetGroupID column.
 * Each group's rows are wrapped in SelectableClothes lists. The fragment field, the group's
 * adapter and the popup click handlers all hold the same list object, so selection flags and
 * in-place sorting are seen by all of them. Tops, bottoms and shoes are paged one item per page
 * through ClothesPagerAdapter, while accessories use a RecyclerView with ClothesGridAdapter. Any
 * selection change recounts that group's label and then calls updateSubtitle, which rebuilds the
 * combined selection through getSelectedClothes. A per-group popup either re-sorts the list and
 * remembers the sort in CacheBase, or opens PickClothesOfGroupActivity, whose result
 * onActivityResult maps back to a group by request code 1 to 4.
 */
package outfit.style.mycloset.makeoutfit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import db.GsonFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import outfit.style.mycloset.R;
import outfit.style.mycloset.addoutfit.sticker.StickerView;
import outfit.style.mycloset.database.ClosetDatabase;
import outfit.style.mycloset.common.CacheBase;
import outfit.style.mycloset.model.Clothes;
import outfit.style.mycloset.utils.UICommon;

/**
 * Holds the views and the four SelectableClothes lists. The lists are the only record of which
 * clothes are selected; the count labels and the action bar subtitle are recomputed from them.
 */
public class CreateOutfitActivityFragment extends Fragment {
    private ViewPager topsPager;
    private List<SelectableClothes> topItems;
    private TextView pickTopCount;
    private TextView pickBottomCount;
    private TextView pickAccessCount;
    private TextView pickShoesCount;
    private TextView topLabel;
    private TextView bottomLabel;
    private TextView shoesLabel;
    private TextView accessLabel;
    private View newTopsView;
    private View newBottomsView;
    private View newAccessoriesView;
    private View newShoesView;
    private ViewPager bottomsPager;
    private ViewPager shoesPager;
    private RecyclerView accessoriesList;
    private ClothesPagerAdapter topsAdapter;
    private ClothesPagerAdapter bottomsAdapter;
    private ClothesGridAdapter accessoriesAdapter;
    private ClothesPagerAdapter shoesAdapter;
    private List<SelectableClothes> bottomItems;
    private List<SelectableClothes> accessoryItems;
    private List<SelectableClothes> shoesItems;
    /**
     * Replaced with a fresh list on every getSelectedClothes call, so it only reflects the
     * selection at the moment of the last call.
     */
    private List<Clothes> selectedClothes;
    private List<StickerView.StickerInfo> groupList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_create_outfit, container, false);
    }

    /**
     * Clears the target list, then appends one new SelectableClothes wrapper per Clothes row,
     * keeping the query's row order. Every caller passes a freshly created list, so the clear only
     * matters on reuse. listClothes must not be null, because the for-each loop would throw a
     * NullPointerException.
     */
    public void wrapClothes(List<Clothes> listClothes, List<SelectableClothes> listSelectable) {
        if (listSelectable != null) {
            listSelectable.clear();
        }
        for (Clothes c : listClothes) {
            SelectableClothes selectableClothes = new SelectableClothes();
            selectableClothes.setClothes(c);
            listSelectable.add(selectableClothes);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Builds the four sections one after another. Within each section, the list is filled
        // before it is handed to the adapter and before updateSectionState reads its size.
        super.onViewCreated(view, savedInstanceState);
        groupList = new ArrayList<>();
        pickTopCount = view.findViewById(R.id.tvPickTop);
        pickBottomCount = view.findViewById(R.id.tvPickBottom);
        // Each count label starts at zero, formatted through the pick_quanlity string resource,
        // and is rewritten later by the selection listeners and by onActivityResult.
        pickTopCount.setText(getString(R.string.pick_quanlity, "0"));
        pickBottomCount.setText(getString(R.string.pick_quanlity, "0"));
        pickAccessCount = view.findViewById(R.id.tvPickAccess);
        pickAccessCount.setText(getString(R.string.pick_quanlity, "0"));
        pickShoesCount = view.findViewById(R.id.tvPickShoes);
        pickShoesCount.setText(getString(R.string.pick_quanlity, "0"));
        topLabel = view.findViewById(R.id.tvTop);
        bottomLabel = view.findViewById(R.id.tvBottom);
        shoesLabel = view.findViewById(R.id.tvShoes);
        accessLabel = view.findViewById(R.id.tvAccess);
        topsPager = view.findViewById(R.id.rcvTops);
        bottomsPager = view.findViewById(R.id.rcvBottoms);
        shoesPager = view.findViewById(R.id.rcvShoes);
        accessoriesList = view.findViewById(R.id.rcvAccessories);
        //===TOPS===
        List<Clothes> listClothes = ClosetDatabase.getInstance().rawQuery("SELECT * FROM Clothes WHERE ClosetGroupID like '%e13eb25d-1a53-43f3-8525-a7ececc0db24%'");
        topItems = new ArrayList<>();
        // Fills topItems before setItems, so the adapter holds this same populated list rather
        // than a copy.
        wrapClothes(listClothes, topItems);
        // Uses the child fragment manager because the page fragments live inside this fragment,
        // not directly in the activity.
        topsAdapter = new ClothesPagerAdapter(getChildFragmentManager());
        topsAdapter.setItems(topItems);
        // The listener has to be set before setAdapter, because getItem passes it to each page
        // fragment as that page is created.
        topsAdapter.setListener(new ClothesPickerFragment.SelectionChangedListener() {
            @Override
            public void onChanged() {
                // Recounts the whole list instead of adding or subtracting one, so the label stays
                // correct no matter which item changed or whether it was toggled on or off.
                int selectedCount = 0;
                for (SelectableClothes s : topItems) {
                    if (s.isSelected()) {
                        selectedCount++;
                    }
                }
                pickTopCount.setText(getString(R.string.pick_quanlity, selectedCount + ""));
                updateSubtitle();
            }
        });
        topsPager.setAdapter(topsAdapter);
        topsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page index is 0-based and the label is 1-based. For example, the third page
                // of five tops shows "3/5".
                topLabel.setText((position + 1) + "/" + topItems.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Made visible here, but updateSectionState below hides it again when the group is empty.
        topsPager.setVisibility(View.VISIBLE);
        newTopsView = view.findViewById(R.id.tvNewTops);
        // Chooses between the placeholder and the pager and sets the first "1/n" label. The
        // pager's page-change listener only fires after the user swipes.
        updateSectionState(topItems, newTopsView, topsPager, topLabel, (ImageView) view.findViewById(R.id.ivEntryTop));
        //===BOTTOM===
        bottomItems = new ArrayList<>();
        // Same flow as tops, but for the bottoms group ID, with its own list, adapter, count label
        // and page label.
        wrapClothes(ClosetDatabase.getInstance().rawQuery("SELECT * FROM Clothes WHERE ClosetGroupID like '%f72518f6-ab31-4234-a9e1-542f3ba74e9c%'"), bottomItems);
        bottomsAdapter = new ClothesPagerAdapter(getChildFragmentManager());
        bottomsAdapter.setItems(bottomItems);
        bottomsAdapter.setListener(new ClothesPickerFragment.SelectionChangedListener() {
            @Override
            public void onChanged() {
                int selectedCount = 0;
                for (SelectableClothes s : bottomItems) {
                    if (s.isSelected()) {
                        selectedCount++;
                    }
                }
                pickBottomCount.setText(getString(R.string.pick_quanlity, selectedCount + ""));
                updateSubtitle();
            }
        });
        bottomsPager.setAdapter(bottomsAdapter);
        bottomsPager.setVisibility(View.VISIBLE);
        bottomsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                bottomLabel.setText((position + 1) + "/" + bottomItems.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        newBottomsView = view.findViewById(R.id.tvNewBottoms);
        updateSectionState(bottomItems, newBottomsView, bottomsPager, bottomLabel, (ImageView) view.findViewById(R.id.ivEntryBottoms));
        //===ACCESSORIES===
        accessoryItems = new ArrayList<>();
        // Accessories follow the same load step but are shown in a RecyclerView list instead of a
        // pager.
        wrapClothes(ClosetDatabase.getInstance().rawQuery("SELECT * FROM Clothes WHERE ClosetGroupID like '%070bb1d4-9e2e-4806-9bf1-e9671e89858a%'"), accessoryItems);
        accessoriesAdapter = new ClothesGridAdapter(accessoryItems, getContext(), 3);
        // setHideInfo(true) and the 3 passed to the constructor are settings of ClothesGridAdapter
        // that this fragment passes through unchanged.
        accessoriesAdapter.setHideInfo(true);
        accessoriesAdapter.setItemClickListener(new ClothesGridAdapter.ItemClickListener() {
            @Override
            public void onItemClick(SelectableClothes s) {
                // The click handler flips the selection flag itself, then redraws the whole list
                // so the changed row shows its new state before the count is redone.
                s.setSelected(!s.isSelected());
                accessoriesAdapter.notifyDataSetChanged();
                int selectedCount = 0;
                for (SelectableClothes c : accessoryItems) {
                    if (c.isSelected()) {
                        selectedCount++;
                    }
                }
                pickAccessCount.setText(getString(R.string.pick_quanlity, selectedCount + ""));
                updateSubtitle();
            }
        });
        accessoriesList.setLayoutManager(new LinearLayoutManager(getContext()));
        accessoriesList.setAdapter(accessoriesAdapter);
        newAccessoriesView = view.findViewById(R.id.tvNewAccessories);
        updateSectionState(accessoryItems, newAccessoriesView, accessoriesList, accessLabel, (ImageView) view.findViewById(R.id.ivEntryAccessories));
        //===SHOES===
        shoesItems = new ArrayList<>();
        // Shoes repeat the tops pattern: their own group ID, list, pager adapter, count label and
        // page label.
        wrapClothes(ClosetDatabase.getInstance().rawQuery("SELECT * FROM Clothes WHERE ClosetGroupID like '%48b46a30-41a4-4c78-91b9-53314e609f03%'"), shoesItems);
        shoesAdapter = new ClothesPagerAdapter(getChildFragmentManager());
        shoesAdapter.setItems(shoesItems);
        shoesAdapter.setListener(new ClothesPickerFragment.SelectionChangedListener() {
            @Override
            public void onChanged() {
                int selectedCount = 0;
                for (SelectableClothes s : shoesItems) {
                    if (s.isSelected()) {
                        selectedCount++;
                    }
                }
                pickShoesCount.setText(getString(R.string.pick_quanlity, selectedCount + ""));
                updateSubtitle();
            }
        });
        shoesPager.setAdapter(shoesAdapter);
        shoesPager.setVisibility(View.VISIBLE);
        shoesPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                shoesLabel.setText((position + 1) + "/" + shoesItems.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        newShoesView = view.findViewById(R.id.tvNewShoes);
        updateSectionState(shoesItems, newShoesView, shoesPager, shoesLabel, (ImageView) view.findViewById(R.id.ivEntryShoes));
        //=== MORE TOP ===
        view.findViewById(R.id.ivMoreTops).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title becomes part of the sort cache key ("SortMainCreateOutfitTops").
                // Request code 1 is the value onActivityResult uses to route the returned
                // selection back to topItems.
                showPagerMoreMenu(v, "Tops", "e13eb25d-1a53-43f3-8525-a7ececc0db24", topsAdapter, topItems, 0, 1);
            }
        });
        //=== MORE BOTTOM
        view.findViewById(R.id.ivMoreBottoms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2 routes the result to bottomItems in onActivityResult.
                showPagerMoreMenu(v, "Bottoms", "f72518f6-ab31-4234-a9e1-542f3ba74e9c", bottomsAdapter, bottomItems, 0, 2);
            }
        });
        //====MORE SHOES====
        view.findViewById(R.id.ivMoreShoes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 3 routes the result to shoesItems in onActivityResult.
                showPagerMoreMenu(v, "Shoes", "48b46a30-41a4-4c78-91b9-53314e609f03", shoesAdapter, shoesItems, 0, 3);
            }
        });
        //=== MORE ACCESS==
        view.findViewById(R.id.ivMoreAccess).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 4 routes the result to accessoryItems in onActivityResult. The grid
                // variant is used because accessories have no pager adapter.
                showGridMoreMenu(v, "Access", "070bb1d4-9e2e-4806-9bf1-e9671e89858a", accessoriesAdapter, accessoryItems, 0, 4);
            }
        });
    }

    /**
     * Passes the grid adapter and null for the pager adapter. showMoreMenu refreshes whichever
     * adapter is non-null after sorting.
     */
    public void showGridMoreMenu(View v, String title, String groupID, ClothesGridAdapter gridAdapter, List<SelectableClothes> items, int currentIndex, int requestCode) {
        showMoreMenu(v, title, groupID, gridAdapter, null, items, currentIndex, requestCode);
    }

    /**
     * Passes the pager adapter and null for the grid adapter, the mirror image of
     * showGridMoreMenu.
     */
    public void showPagerMoreMenu(View v, String title, String groupID, ClothesPagerAdapter adapter, List<SelectableClothes> items, int currentIndex, int requestCode) {
        showMoreMenu(v, title, groupID, null, adapter, items, currentIndex, requestCode);
    }

    /**
     * Builds and shows the popup for one group. The popup offers a "show all" entry and four
     * sorts; each sort rewrites items in place, refreshes the non-null adapter, stores the sort
     * code and moves the check mark. currentIndex is not read inside this method.
     */
    public void showMoreMenu(View v, String title, String groupID, ClothesGridAdapter gridAdapter, ClothesPagerAdapter adapter, List<SelectableClothes> items, int currentIndex, int requestCode) {
        LayoutInflater layoutInflater
                = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, because the PopupWindow below hosts it at WRAP_CONTENT size.
        View inflatedView = layoutInflater.inflate(R.layout.popup_more_create_outift, null);
        final View createdDateCheck = inflatedView.findViewById(R.id.iv1);
        final View priceDescCheck = inflatedView.findViewById(R.id.iv2);
        final View priceAscCheck = inflatedView.findViewById(R.id.iv3);
        final View colorCheck = inflatedView.findViewById(R.id.iv4);
        // 0: created date, 1: price descending, 2: price ascending, 3: main color
        switch (CacheBase.getInstance().getInt("SortMainCreateOutfit" + title, 0)) {
            // Only the check matching the stored sort code is made visible; the other checks keep
            // their layout state. When nothing is stored yet, the default 0 marks created date.
            case 0:
                createdDateCheck.setVisibility(View.VISIBLE);
                break;
            case 2:
                priceAscCheck.setVisibility(View.VISIBLE);
                break;
            case 1:
                priceDescCheck.setVisibility(View.VISIBLE);
                break;
            case 3:
                colorCheck.setVisibility(View.VISIBLE);
                break;
        }
        // Created focusable, so the popup takes focus while it is shown. It is dismissed by each
        // handler after its action.
        final PopupWindow popupView = new PopupWindow(inflatedView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        inflatedView.findViewById(R.id.llShowAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the group ID and a Gson JSON array of the currently selected clothes IDs.
                // The activity's answer comes back through onActivityResult under requestCode.
                Intent it = new Intent(getContext(), PickClothesOfGroupActivity.class);
                it.putExtra("groupID", groupID);
                List<String> listSelectedID = new ArrayList<String>();
                for (SelectableClothes s : items) {
                    if (s.isSelected()) {
                        listSelectedID.add(s.getClothes().getClothesID());
                    }
                }
                it.putExtra("listSelected", GsonFactory.createGson().toJson(listSelectedID));
                // Started from the fragment rather than the activity, so the result is delivered
                // to this fragment's onActivityResult.
                startActivityForResult(it, requestCode);
                popupView.dismiss();
            }
        });
        inflatedView.findViewById(R.id.llSortColor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wrapper methods always pass exactly one non-null adapter. A direct call with
                // both null makes every sort entry do nothing, not even dismiss the popup.
                if (adapter != null || gridAdapter != null) {
                    // Sorts the shared list in place. This also reorders pages, page labels and
                    // the order of each group's items in getSelectedClothes.
                    Collections.sort(items, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareItems((SelectableClothes) o1, (SelectableClothes) o2);
                        }

                        public int compareItems(SelectableClothes c1, SelectableClothes c2) {
                            // Orders items by the natural compareTo ordering of their main color
                            // values.
                            return c1.getClothes().getMainColor().compareTo(c2.getClothes().getMainColor());
                        }
                    });
                    if (adapter != null) adapter.notifyDataSetChanged();
                    if (gridAdapter != null) gridAdapter.notifyDataSetChanged();
                    // Stores code 3 under this group's key, so the next popup for the group marks
                    // the color entry.
                    CacheBase.getInstance().putInt("SortMainCreateOutfit" + title, 3);
                    createdDateCheck.setVisibility(View.INVISIBLE);
                    priceDescCheck.setVisibility(View.INVISIBLE);
                    priceAscCheck.setVisibility(View.INVISIBLE);
                    colorCheck.setVisibility(View.VISIBLE);
                    popupView.dismiss();
                }
            }
        });
        inflatedView.findViewById(R.id.llSortPrice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null || gridAdapter != null) {
                    Collections.sort(items, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareItems((SelectableClothes) o1, (SelectableClothes) o2);
                        }

                        public int compareItems(SelectableClothes c1, SelectableClothes c2) {
                            // Ascending price, boxed to Double so compareTo can be used. For
                            // example, prices 20, 5, 12 become 5, 12, 20.
                            return Double.valueOf(c1.getClothes().getPrice()).compareTo(Double.valueOf(c2.getClothes().getPrice()));
                        }
                    });
                    if (adapter != null) adapter.notifyDataSetChanged();
                    if (gridAdapter != null) gridAdapter.notifyDataSetChanged();
                    // Code 2 marks ascending price the next time the popup opens.
                    CacheBase.getInstance().putInt("SortMainCreateOutfit" + title, 2);
                    createdDateCheck.setVisibility(View.INVISIBLE);
                    colorCheck.setVisibility(View.INVISIBLE);
                    priceDescCheck.setVisibility(View.INVISIBLE);
                    priceAscCheck.setVisibility(View.VISIBLE);
                    popupView.dismiss();
                }
            }
        });
        inflatedView.findViewById(R.id.llSortCreatedDate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null || gridAdapter != null) {
                    Collections.sort(items, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareItems((SelectableClothes) o1, (SelectableClothes) o2);
                        }

                        public int compareItems(SelectableClothes c1, SelectableClothes c2) {
                            int temp = 0;
                            try {
                                // Compares c2 against c1, so the newest item comes first. Any
                                // exception from the comparison, such as a null date, leaves temp
                                // at 0, so that pair is treated as equal.
                                temp = c2.getClothes().getCreatedDate().compareTo(c1.getClothes().getCreatedDate());
                            } catch (Exception ex) {

                            }
                            return temp;
                        }
                    });
                    if (adapter != null) adapter.notifyDataSetChanged();
                    if (gridAdapter != null) gridAdapter.notifyDataSetChanged();
                    // Code 0 is also the default read when no sort has been stored yet.
                    CacheBase.getInstance().putInt("SortMainCreateOutfit" + title, 0);
                    priceDescCheck.setVisibility(View.INVISIBLE);
                    priceDescCheck.setVisibility(View.INVISIBLE);
                    colorCheck.setVisibility(View.INVISIBLE);
                    createdDateCheck.setVisibility(View.VISIBLE);
                    popupView.dismiss();
                }
            }
        });
        inflatedView.findViewById(R.id.llSortPriceDesc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null || gridAdapter != null) {
                    Collections.sort(items, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareItems((SelectableClothes) o1, (SelectableClothes) o2);
                        }

                        public int compareItems(SelectableClothes c1, SelectableClothes c2) {
                            // Arguments are swapped relative to the ascending sort, giving highest
                            // price first. For example, 20, 5, 12 become 20, 12, 5.
                            return Double.valueOf(c2.getClothes().getPrice()).compareTo(Double.valueOf(c1.getClothes().getPrice()));
                        }
                    });
                    if (adapter != null) adapter.notifyDataSetChanged();
                    if (gridAdapter != null) gridAdapter.notifyDataSetChanged();
                    // Code 1 marks descending price the next time the popup opens.
                    CacheBase.getInstance().putInt("SortMainCreateOutfit" + title, 1);
                    createdDateCheck.setVisibility(View.INVISIBLE);
                    priceAscCheck.setVisibility(View.INVISIBLE);
                    colorCheck.setVisibility(View.INVISIBLE);
                    priceDescCheck.setVisibility(View.VISIBLE);
                    popupView.dismiss();
                }
            }
        });
        int[] location = new int[2];
        // getLocationInWindow fills location with the tapped icon's x and y inside its window.
        v.getLocationInWindow(location);
        // Places the popup's top-left corner at the tapped icon's own top-left position in the
        // window.
        popupView.showAtLocation(v, Gravity.TOP | Gravity.LEFT, location[0], location[1]);
    }

    /**
     * With a null or empty list, shows the "new" placeholder, tints its icon with the primary
     * color and hides both the content and the counter. Otherwise it shows the content and resets
     * the counter to the first item. For example, four items give "1/4".
     */
    public void updateSectionState(List<SelectableClothes> items, View notFoundView, View contentView, TextView subNumberView, ImageView notFoundIV) {
        if (items == null || items.size() == 0) {
            notFoundView.setVisibility(View.VISIBLE);
            UICommon.changeColorIcon(notFoundIV, ContextCompat.getColor(getContext(), R.color.primary));
            contentView.setVisibility(View.GONE);
            subNumberView.setVisibility(View.GONE);
        } else {
            notFoundView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            subNumberView.setVisibility(View.VISIBLE);
            subNumberView.setText("1" + "/" + items.size());
        }
    }

    /**
     * Collects the selected clothes group by group, in the order tops, bottoms, accessories,
     * shoes. Inside a group the order follows that list's current sort. Empty or null groups are
     * skipped.
     */
    public List<Clothes> getSelectedClothes() {
        selectedClothes = new ArrayList<>();
        if (topItems != null && topItems.size() > 0) {
            collectSelected(selectedClothes, topItems);
        }
        if (bottomItems != null && bottomItems.size() > 0) {
            bottomItems.get(bottomsPager.getCurrentItem()).getClothes();
            // Appends the selected bottoms after the tops already collected.
            collectSelected(selectedClothes, bottomItems);
        }
        if (accessoryItems != null && accessoryItems.size() > 0) {
            collectSelected(selectedClothes, accessoryItems);
        }
        if (shoesItems != null && shoesItems.size() > 0) {
            collectSelected(selectedClothes, shoesItems);
        }
        return selectedClothes;
    }

    /**
     * Requires a host that is an AppCompatActivity with a support action bar. The subtitle shows
     * the total selected across all four groups.
     */
    public void updateSubtitle() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(getString(R.string.pick_quanlity, "" + getSelectedClothes().size()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK changes anything, so a cancelled picker leaves the current selection
        // untouched. data is read without a null check, so a result sent without extras but with
        // RESULT_OK would fail here.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                String listSelected = data.getStringExtra("listSelected");
                // The anonymous TypeToken subclass preserves the generic type ArrayList<String>,
                // so Gson can rebuild the list of IDs.
                Type type = new com.google.gson.reflect.TypeToken<ArrayList<String>>() {
                }.getType();
                List<String> listSelectedID = GsonFactory.createGson().fromJson(listSelected, type);
                int selectedCount = 0;
                // Each item ends up selected exactly when its ID is in the returned list, compared
                // case-insensitively; all other items are deselected. For example, items a, b, c
                // with returned IDs [A, c] select a and c, giving a count of 2.
                for (SelectableClothes c : topItems) {
                    boolean isContain = false;
                    for (String s : listSelectedID) {
                        if (c.getClothes().getClothesID().equalsIgnoreCase(s)) {
                            selectedCount++;
                            isContain = true;
                            break;
                        }
                    }
                    c.setSelected(isContain);
                }
                pickTopCount.setText(getString(R.string.pick_quanlity, "" + selectedCount));
                updateSubtitle();
                // Because getItemPosition returns POSITION_NONE, this notify rebuilds every page
                // fragment, so the pages show the new selection flags.
                topsAdapter.notifyDataSetChanged();
            } else if (requestCode == 2) {
                String listSelected = data.getStringExtra("listSelected");
                Type type = new com.google.gson.reflect.TypeToken<ArrayList<String>>() {
                }.getType();
                // Same decode as the tops branch, applied to bottomItems.
                List<String> listSelectedID = GsonFactory.createGson().fromJson(listSelected, type);
                int selectedCount = 0;
                for (SelectableClothes c : bottomItems) {
                    boolean isContain = false;
                    for (String s : listSelectedID) {
                        if (c.getClothes().getClothesID().equalsIgnoreCase(s)) {
                            selectedCount++;
                            isContain = true;
                            break;
                        }
                    }
                    c.setSelected(isContain);
                }
                pickBottomCount.setText(getString(R.string.pick_quanlity, "" + selectedCount));
                bottomsAdapter.notifyDataSetChanged();
                updateSubtitle();
            } else if (requestCode == 3) {
                String listSelected = data.getStringExtra("listSelected");
                Type type = new com.google.gson.reflect.TypeToken<ArrayList<String>>() {
                }.getType();
                // Same decode as the tops branch, applied to shoesItems.
                List<String> listSelectedID = GsonFactory.createGson().fromJson(listSelected, type);
                int selectedCount = 0;
                for (SelectableClothes c : shoesItems) {
                    boolean isContain = false;
                    for (String s : listSelectedID) {
                        if (c.getClothes().getClothesID().equalsIgnoreCase(s)) {
                            selectedCount++;
                            isContain = true;
                            break;
                        }
                    }
                    c.setSelected(isContain);
                }
                pickShoesCount.setText(getString(R.string.pick_quanlity, "" + selectedCount));
                updateSubtitle();
                shoesAdapter.notifyDataSetChanged();
            } else if (requestCode == 4) {
                String listSelected = data.getStringExtra("listSelected");
                Type type = new com.google.gson.reflect.TypeToken<ArrayList<String>>() {
                }.getType();
                // Same decode as the tops branch, applied to accessoryItems. The grid adapter's
                // notify redraws the rows.
                List<String> listSelectedID = GsonFactory.createGson().fromJson(listSelected, type);
                int selectedCount = 0;
                for (SelectableClothes c : accessoryItems) {
                    boolean isContain = false;
                    for (String s : listSelectedID) {
                        if (c.getClothes().getClothesID().equalsIgnoreCase(s)) {
                            selectedCount++;
                            isContain = true;
                            break;
                        }
                    }
                    c.setSelected(isContain);
                }
                pickAccessCount.setText(getString(R.string.pick_quanlity, "" + selectedCount));
                updateSubtitle();
                accessoriesAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Appends the selected items' Clothes to outputList in input order without clearing it first,
     * which is how getSelectedClothes builds one combined list from several groups.
     */
    public void collectSelected(List<Clothes> outputList, List<SelectableClothes> inputList) {
        for (SelectableClothes c : inputList) {
            if (c.isSelected()) {
                outputList.add(c.getClothes());
            }
        }
    }

    /**
     * Pages one ClothesPickerFragment per SelectableClothes. It reads the shared list given to
     * setItems, so the list must be set before the pager asks for pages.
     */
    public class ClothesPagerAdapter extends FragmentStatePagerAdapter {
        List<SelectableClothes> items;
        private ClothesPickerFragment.SelectionChangedListener listener;

        public void setListener(ClothesPickerFragment.SelectionChangedListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged discard and recreate the existing
            // pages. Without this, pages kept after a sort or an external selection change would
            // keep showing their old item.
            return POSITION_NONE;
        }

        public void setItems(List<SelectableClothes> items) {
            this.items = items;
        }

        public ClothesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment per position receives the listener and the wrapper for that position,
            // so a toggle inside the page updates the shared wrapper and then notifies this
            // fragment.
            ClothesPickerFragment frm = new ClothesPickerFragment();
            frm.setListener(listener);
            frm.setItem(items.get(position));
            return frm;
        }

        @Override
        public int getCount() {
            // Throws a NullPointerException if setItems was never called. An empty list gives zero
            // pages.
            return items.size();
        }
    }
}
