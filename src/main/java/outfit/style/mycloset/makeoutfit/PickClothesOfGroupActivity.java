/*
 * Lets the user pick clothes from one closet group and returns their ids. onCreate reads the group
 * id, the preselected ids as a JSON list and the row layout type from the intent, sets up the sort
 * spinner, then calls loadClothes. loadClothes queries the clothes, marks preselected ones,
 * restores the saved sort and builds the grid plus the brand and style spinners. allItems holds
 * every loaded item and visibleItems the filtered, sorted subset the adapter shows; filterItems
 * and sortItems rewrite visibleItems in place, keeping the adapter's list reference valid.
 */
package outfit.style.mycloset.makeoutfit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import db.GsonFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import outfit.style.mycloset.CategoryClosetFragment;
import outfit.style.mycloset.R;
import outfit.style.mycloset.common.CacheBase;
import outfit.style.mycloset.database.ClosetDatabase;
import outfit.style.mycloset.model.ClosetGroup;
import outfit.style.mycloset.model.ClosetGroupExp;
import outfit.style.mycloset.model.Clothes;

public class PickClothesOfGroupActivity extends AppCompatActivity {
    private String groupId;
    private List<SelectableClothes> visibleItems;
    private RecyclerView recyclerView;
    private ClothesGridAdapter adapter;
    private List<String> selectedIds;
    private List<Clothes> clothesList;
    private Spinner brandSpinner;
    private Spinner styleSpinner;
    private Spinner sortSpinner;
    private List<SelectableClothes> allItems = new ArrayList<>();
    /**
     * Last sort position chosen in the sort spinner; filterItems reapplies it after every rebuild.
     */
    private int sortMode;
    /**
     * Brand text chosen in the brand spinner, or null when the first "all" entry is chosen.
     */
    private String selectedBrand;
    private int viewType;
    /**
     * Sub-group id chosen in the style spinner, or null for all; each filter pass combines it with
     * selectedBrand.
     */
    private String selectedGroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pick_clothes_of_group);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        groupId = getIntent().getStringExtra("groupID");
        String selected = getIntent().getStringExtra("listSelected");
        viewType = getIntent().getIntExtra("type", 0);
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds an
        // ArrayList of String from the JSON array.
        Type type = new com.google.gson.reflect.TypeToken<ArrayList<String>>() {
        }.getType();
        selectedIds = GsonFactory.createGson().fromJson(selected, type);
        recyclerView = findViewById(R.id.rcv);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        String[] sorts = getResources().getStringArray(R.array.clothes_sort);
        ArrayAdapter sortAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, sorts);
        sortAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        brandSpinner = findViewById(R.id.spinnerBrand);
        styleSpinner = findViewById(R.id.spinnerStyle);
        sortSpinner = findViewById(R.id.spinnerSort);

        sortSpinner.setAdapter(sortAdapter);
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Until loadClothes has built the adapter, and always when the group has no
                    // clothes, a selection here is ignored and nothing is saved.
                    if (adapter != null) {
                        PickClothesOfGroupActivity.this.sortMode = position;
                        sortItems(position);
                        adapter.notifyDataSetChanged();
                        // Saved per group under "ViewGroup" plus the id, for example "ViewGroupg1"
                        // for group g1, and read back in loadClothes.
                        CacheBase.getInstance().putInt("ViewGroup" + groupId, position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        loadClothes();
    }

    public void loadClothes() {
        visibleItems = new ArrayList<>();
        clothesList = new ArrayList<>();
        if (groupId != null) {
            // LIKE with % on both sides matches any ClosetGroupID containing groupId; single
            // quotes in the id are doubled so it stays inside the SQL string literal.
            clothesList = ClosetDatabase.getInstance().rawQuery("SELECT * FROM Clothes WHERE ClosetGroupID like '%" + groupId.replace("'", "''") + "%'");
            // allItems keeps every matched item, and visibleItems is the visible subset that
            // filterItems rebuilds from it. Both hold the same SelectableClothes objects, so a
            // selection made while filtered survives clearing the filter.
            allItems = new ArrayList<>();
            toSelectable(clothesList, allItems);
            visibleItems.addAll(allItems);
        }

        // With no matching clothes neither the adapter nor the filter spinners are set up, so the
        // sort listener stays inactive.
        if (visibleItems.size() > 0) {
            for (SelectableClothes item : visibleItems) {
                Clothes clothes = item.getClothes();
                // Ids are compared ignoring case; an id listed twice just sets the flag again.
                for (String id : selectedIds) {
                    if (clothes.getClothesID().equalsIgnoreCase(id)) {
                        item.setSelected(true);
                    }
                }
            }
            // Sorting before the adapter exists makes the first draw already follow the saved
            // order; the spinner is then moved to that same position.
            sortItems(CacheBase.getInstance().getInt("ViewGroup" + groupId, 0));
            sortSpinner.setSelection(CacheBase.getInstance().getInt("ViewGroup" + groupId, 0));
            adapter = new ClothesGridAdapter(visibleItems, this, viewType);
            adapter.setItemClickListener(new ClothesGridAdapter.ItemClickListener() {
                @Override
                public void onItemClick(SelectableClothes item) {
                    // The object is shared with allItems, so the toggle survives later filtering
                    // and is seen by getSelectedClothesIds.
                    item.setSelected(!item.isSelected());
                    adapter.notifyDataSetChanged();
                    updateSubtitle(visibleItems);
                }
            });
            recyclerView.setAdapter(adapter);
            // Position 0 is the "all brands" entry, so the brand listener maps position p straight
            // back to brands.get(p).
            final List<String> brands = new ArrayList<>();
            brands.add(getString(R.string.all_brand));
            // Keyed by each item's raw ClosetGroupID, valued by a group copy whose quantity counts
            // items. Unbranded items are left out of the brands but counted here.
            final HashMap<String, ClosetGroup> map = new HashMap<>();

            for (SelectableClothes item : visibleItems) {
                Clothes clothes = item.getClothes();
                if (clothes.getBrand() != null && clothes.getBrand().length() > 0) {
                    // Duplicates are found ignoring case, so the first spelling seen is the one
                    // listed; filterItems also ignores case, so items with other spellings still
                    // match it.
                    boolean found = false;
                    for (String brand : brands) {
                        if (brand.equalsIgnoreCase(clothes.getBrand())) {
                            found = true;
                            break;
                        }
                    }
                    if (found == false) {
                        brands.add(clothes.getBrand());
                    }
                }

                // Items with the same ClosetGroupID string share one entry: the first creates it
                // with quantity 1 and each later one adds 1, so three such items give quantity 3.
                ClosetGroup closetGroup = map.get(clothes.getClosetGroupID());
                ClosetGroup groupCopy = new ClosetGroup();
                if (closetGroup == null) {
                    // In each parent group the first sub-group whose id is a substring of the
                    // item's ClosetGroupID is copied; the break ends only the inner loop, so a
                    // match in a later parent replaces it. The Gson round trip builds a new
                    // object, so setting its quantity leaves CategoryClosetFragment.allGroups
                    // untouched; with no match the entry stays a new ClosetGroup.
                    for (ClosetGroupExp closetGroupExp : CategoryClosetFragment.allGroups) {
                        List<ClosetGroup> items = closetGroupExp.getItems();
                        for (ClosetGroup subGroup : items) {
                            if (clothes.getClosetGroupID().contains(subGroup.getClosetGroupID())) {
                                groupCopy = GsonFactory.createGson().fromJson(GsonFactory.createGson().toJson(subGroup), ClosetGroup.class);
                                break;
                            }
                        }
                    }
                    groupCopy.setQuanlity(1);
                    map.put(clothes.getClosetGroupID(), groupCopy);
                } else {
                    closetGroup.setQuanlity(closetGroup.getQuanlity() + 1);
                    map.put(clothes.getClosetGroupID(), closetGroup);
                }
            }

            ArrayAdapter brandAdapter = new ArrayAdapter<>(PickClothesOfGroupActivity.this, R.layout.spinner_item, brands);
            brandAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            brandSpinner.setAdapter(brandAdapter);
            brandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(final AdapterView<?> parent, View view, int position, long id) {
                    try {
                        if (visibleItems != null && allItems != null) {

                            if (position == 0) {
                                PickClothesOfGroupActivity.this.selectedBrand = null;
                            } else {
                                PickClothesOfGroupActivity.this.selectedBrand = brands.get(position);
                            }

                            // Both filters are applied together from allItems, so picking a brand
                            // keeps the chosen style and picking a style keeps the chosen brand.
                            filterItems(selectedGroupId, selectedBrand);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            styleSpinner.setVisibility(View.VISIBLE);
            findViewById(R.id.spinnerStyle1).setVisibility(View.VISIBLE);
            List<String> styles = new ArrayList<>();
            styles.add(getString(R.string.all));
            // keys and styles are filled in the same map iteration, so they line up with a shift
            // of one for the leading "all" entry. For styles "All", "Tops (3)", "Shoes (1)",
            // position 2 reads keys.get(1). Order follows the HashMap, not titles.
            final List<String> keys = new ArrayList<>();
            for (Map.Entry<String, ClosetGroup> entry : map.entrySet()) {
                styles.add(entry.getValue().getTitle() + " (" + entry.getValue().getQuanlity() + ")");
                keys.add(entry.getKey());
            }

            ArrayAdapter styleAdapter = new ArrayAdapter<>(PickClothesOfGroupActivity.this, R.layout.spinner_item, styles);
            styleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            styleSpinner.setAdapter(styleAdapter);
            selectedGroupId = null;
            styleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(final AdapterView<?> parent, View view, int position, long id) {
                    try {
                        if (clothesList != null && visibleItems != null) {

                            if (position == 0) {
                                PickClothesOfGroupActivity.this.selectedGroupId = null;
                            } else {
                                // Stores the matched sub-group's own id rather than the raw map
                                // key, and filterItems tests it as a substring, so every item
                                // whose ClosetGroupID contains that id is kept.
                                PickClothesOfGroupActivity.this.selectedGroupId = map.get(keys.get(position - 1)).getClosetGroupID();
                            }

                            filterItems(selectedGroupId, selectedBrand);
                            adapter.notifyDataSetChanged();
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
        // The subtitle with the selection count is set only when a non-empty group id came in.
        if (groupId != null && groupId.length() > 0) {
            updateSubtitle(visibleItems);
        }
    }

    /**
     * Rebuilds visibleItems from allItems, where a null argument means no filter on that field.
     * Style matches as a substring of ClosetGroupID. Brand matches whole, ignoring case, so
     * clothes with no brand drop out once a brand is chosen. The current sortMode is reapplied at
     * the end.
     */
    public void filterItems(String styleID, String brand) {
        if (allItems != null && visibleItems != null) {
            // Cleared in place rather than replaced, because the adapter holds this same list
            // object.
            visibleItems.clear();
            for (SelectableClothes item : allItems) {
                Clothes clothes = item.getClothes();
                if (styleID == null || (clothes.getClosetGroupID() != null && clothes.getClosetGroupID().length() > 0 && clothes.getClosetGroupID().contains(styleID))) {

                    if (brand == null || (clothes.getBrand() != null && clothes.getBrand().length() > 0 && clothes.getBrand().equalsIgnoreCase(brand))) {
                        visibleItems.add(item);
                    }

                }
            }
            // The rebuild follows allItems' order, so the chosen sort has to be applied again.
            sortItems(sortMode);
        }
    }

    // sortMode is the position in R.array.clothes_sort
    public void sortItems(int sortMode) {
        // Sorts visibleItems in place. 0: newest createdDate first, with pairs that throw counted as
        // equal. 1: favorites first, ties by ascending price. 2: price high to low. 3: price low
        // to high. 4: main color, alphabetical. Any other value leaves the order unchanged.
        switch (sortMode) {
            case 0:
                Collections.sort(visibleItems, new Comparator<SelectableClothes>() {
                    @Override
                    public int compare(SelectableClothes lhs, SelectableClothes rhs) {
                        int k = 0;
                        try {
                            // rhs compared with lhs gives newest first.
                            k = rhs.getClothes().getCreatedDate().compareTo(lhs.getClothes().getCreatedDate());
                        } catch (Exception e) {
                        }
                        return k;
                    }
                });
                break;
            case 1:
                Collections.sort(visibleItems, new Comparator<SelectableClothes>() {
                    @Override
                    public int compare(SelectableClothes lhs, SelectableClothes rhs) {
                        // Example: a favorite at price 50 against a non-favorite at 10 differ in
                        // favorite, so the higher favorite value goes first; two non-favorites at
                        // 50 and 10 fall to the price test and 10 goes first.
                        int fav = rhs.getClothes().getFavorite() == lhs.getClothes().getFavorite() ? 0 : 1;
                        int k = 0;
                        if (fav == 0) {
                            Double lhsPrice = Double.valueOf(lhs.getClothes().getPrice());
                            Double rhsPrice = Double.valueOf(rhs.getClothes().getPrice());
                            k = lhsPrice.compareTo(rhsPrice);
                        } else {
                            k = Integer.valueOf(rhs.getClothes().getFavorite()).compareTo(Integer.valueOf(lhs.getClothes().getFavorite()));
                        }

                        return k;
                    }
                });
                break;
            case 2:
                Collections.sort(visibleItems, new Comparator<SelectableClothes>() {
                    @Override
                    public int compare(SelectableClothes lhs, SelectableClothes rhs) {
                        Double rhsPrice = Double.valueOf(rhs.getClothes().getPrice());
                        Double lhsPrice = Double.valueOf(lhs.getClothes().getPrice());
                        return rhsPrice.compareTo(lhsPrice);
                    }
                });
                break;
            case 3:
                Collections.sort(visibleItems, new Comparator<SelectableClothes>() {
                    @Override
                    public int compare(SelectableClothes lhs, SelectableClothes rhs) {
                        Double lhsPrice = Double.valueOf(lhs.getClothes().getPrice());
                        Double rhsPrice = Double.valueOf(rhs.getClothes().getPrice());
                        return lhsPrice.compareTo(rhsPrice);
                    }
                });
                break;
            case 4:
                Collections.sort(visibleItems, new Comparator<SelectableClothes>() {
                    @Override
                    public int compare(SelectableClothes lhs, SelectableClothes rhs) {
                        return lhs.getClothes().getMainColor().compareTo(rhs.getClothes().getMainColor());
                    }
                });
                break;
        }
    }

    /**
     * Counts the selected entries in the list given, which both callers pass as visibleItems, so
     * selections hidden by a filter are not counted.
     */
    private void updateSubtitle(List<SelectableClothes> items) {
        try {
            double printPrice = 0;
            for (SelectableClothes item : items) {
                printPrice += item.getClothes().getPrice();
            }

            int selected = 0;
            for (SelectableClothes item : items) {
                if (item.isSelected()) {
                    selected++;
                }
            }

            // The count is passed as a string argument to the pick_quanlity format resource.
            getSupportActionBar().setSubtitle(getString(R.string.pick_quanlity, "" + selected));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the target list, then wraps each Clothes in a new SelectableClothes that starts
     * unselected, so any earlier selection on that list is dropped.
     */
    public void toSelectable(List<Clothes> clothes, List<SelectableClothes> items) {
        if (items != null) {
            items.clear();
        }
        SelectableClothes item;
        for (Clothes c : clothes) {
            item = new SelectableClothes();
            item.setClothes(c);
            items.add(item);
        }
    }

    /**
     * Reads allItems, so selections hidden by the current filters are returned too.
     */
    public List<String> getSelectedClothesIds() {
        List<String> ids = new ArrayList<>();
        for (SelectableClothes item : allItems) {
            if (item.isSelected()) {
                ids.add(item.getClothes().getClothesID());
            }
        }
        return ids;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pick_clothes_outfit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes with no result set; create returns RESULT_OK with the ids as JSON under
        // "listSelected", the same key onCreate reads, so the caller can pass them straight back
        // in next time.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_create:
                Intent intent = new Intent();
                intent.putExtra("listSelected", GsonFactory.createGson().toJson(getSelectedClothesIds()));
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
        return true;
    }
}
