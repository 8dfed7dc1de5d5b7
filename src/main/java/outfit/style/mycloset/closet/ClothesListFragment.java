/*
 * Shows the clothes of one closet group or one main color in a three-column grid, with spinners
 * for sort order, brand and, optionally, sub-group. onReloadData loads rows from ClosetDatabase
 * into allClothes and visibleClothes, builds a new adapter over visibleClothes, and fills the
 * brand and group spinners with per-value counts. After that, spinner changes rebuild
 * visibleClothes in place from allClothes through filterClothes and then re-sort it with the
 * stored sortIndex, so the adapter sees the change. The fragment listens on EventBus from
 * onCreateView to onDestroyView, and a ReloadClosets event on the main thread repeats the whole
 * load. When a group is shown, the price total of the loaded clothes becomes the action bar
 * subtitle.
 */
package outfit.style.mycloset.closet;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import db.GsonFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import outfit.style.mycloset.CategoryClosetFragment;
import outfit.style.mycloset.R;
import outfit.style.mycloset.database.ClosetDatabase;
import outfit.style.mycloset.common.CacheBase;
import outfit.style.mycloset.common.MoneyUtils;
import outfit.style.mycloset.model.ClosetGroup;
import outfit.style.mycloset.model.ClosetGroupExp;
import outfit.style.mycloset.model.Clothes;
import outfit.style.mycloset.model.IReloadFragment;
import outfit.style.mycloset.model.events.ReloadClosets;
import outfit.style.mycloset.utils.UICommon;
import outfit.style.mycloset.viewlistclothes.ViewListClosetActivity;

public class ClothesListFragment extends Fragment implements IReloadFragment {
    private ClosetHost host;
    private RecyclerView clothesRecycler;
    private ClothesAdapter.ClothesClickListener clickListener;
    private Spinner sortSpinner;
    private Spinner styleSpinner;
    private Spinner brandSpinner;

    /**
     * Passed to ClothesAdapter as its layoutType.
     */
    private int type;
    /**
     * At most one of groupId and color is expected to be set: setColor clears groupId and
     * setGroupId clears color. Arguments read in onCreate can still supply both.
     */
    private String groupId;
    private String color;
    private String title;
    private View newClothesView;
    private ImageView entryIcon;
    private TextView entryText;
    private ClothesAdapter adapter;
    /**
     * The list the current adapter holds. filterClothes clears and refills this same instance, so
     * it must not be replaced while that adapter is in use.
     */
    private List<Clothes> visibleClothes;
    /**
     * All rows from the last query, kept unfiltered so that brand and group filters can be undone.
     */
    private List<Clothes> allClothes;
    /**
     * Only the value 1 shows and fills the style (sub-group) spinner.
     */
    private int filterMode;

    /**
     * The sort position chosen last; filterClothes reuses it so that filtered results keep the
     * chosen order.
     */
    private int sortIndex;
    private String selectedBrand;
    private String selectedGroupId;

    public void setColor(String color) {
        this.color = color;
        groupId = null;
    }

    public void setClickListener(ClothesAdapter.ClothesClickListener listener) {
        this.clickListener = listener;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Stores its parameters in the arguments Bundle, under the keys that onCreate reads back.
     */
    public static ClothesListFragment newInstance(String groupID, String color, int type, String title) {
        ClothesListFragment fragment = new ClothesListFragment();
        Bundle args = new Bundle();
        args.putString("groupID", groupID);
        args.putString("arg_color", color);
        args.putInt("arg_type", type);
        args.putString("arg_title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When arguments exist, onCreate overwrites groupId, color, type and title, so setter
        // calls made before onCreate have no effect on a fragment built by newInstance.
        if (getArguments() != null) {
            groupId = getArguments().getString("groupID");
            color = getArguments().getString("arg_color");
            type = getArguments().getInt("arg_type");
            title = getArguments().getString("arg_title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration is paired with the unregister in onDestroyView, so events are only received
        // while the view exists.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_view_group_closet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        newClothesView = view.findViewById(R.id.tvNewClothes);
        entryIcon = view.findViewById(R.id.ivEntry);
        entryText = view.findViewById(R.id.tvEntry);
        newClothesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The cast fails in any host other than ViewListClosetActivity; the catch then
                    // only prints the stack trace and the tap does nothing.
                    ViewListClosetActivity activity = (ViewListClosetActivity) getActivity();
                    activity.openAddClothes();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        if (title != null) {
            // The title is compared, ignoring case, with the localized category names, and it
            // picks the icon and text shown in the empty state. A null title leaves both views as
            // the layout defines them.
            if (title.equalsIgnoreCase(getString(R.string.tops))) {
                entryIcon.setImageResource(R.drawable.sweatshirt);
                entryText.setText(R.string.entry_top);
            } else if (title.equalsIgnoreCase(getString(R.string.bottom))) {
                entryIcon.setImageResource(R.drawable.shorts);
                entryText.setText(R.string.entry_bottom);
            } else if (title.equalsIgnoreCase(getString(R.string.shoes))) {
                entryIcon.setImageResource(R.drawable.shoe);
                entryText.setText(R.string.entry_shoes);
            } else if (title.equalsIgnoreCase(getString(R.string.accessories))) {
                entryIcon.setImageResource(R.drawable.eyeglasses);
                entryText.setText(R.string.entry_accessories);
            } else {
                entryIcon.setImageResource(R.drawable.ic_new_clothes);
                entryText.setText(R.string.entry_other);
            }
        }

        UICommon.changeColorIcon(entryIcon, ContextCompat.getColor(getContext(), R.color.primary));

        clothesRecycler = view.findViewById(R.id.rcv);
        clothesRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));

        String[] sortOptions = getResources().getStringArray(R.array.clothes_sort);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, sortOptions);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        brandSpinner = view.findViewById(R.id.spinnerBrand);
        styleSpinner = view.findViewById(R.id.spinnerStyle);
        sortSpinner = view.findViewById(R.id.spinnerSort);
        sortSpinner.setAdapter(spinnerArrayAdapter);
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The position is recorded before sorting so that later filtering keeps this
                    // order. The sorted list is then shown, and the position is saved per group
                    // under "ViewGroup" plus groupId; a null groupId makes the key
                    // "ViewGroupnull".
                    sortIndex = position;
                    sortClothes(position);
                    // adapter is null until a load finds rows; the NullPointerException this can
                    // throw is caught just below.
                    adapter.notifyDataSetChanged();
                    CacheBase.getInstance().putInt("ViewGroup" + groupId, position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        onReloadData();
    }

    /**
     * Sorts visibleClothes in place. Positions 0 to 4 follow the order of the clothes_sort array,
     * and any other value leaves the order unchanged.
     */
    public void sortClothes(int sort) {
        switch (sort) {
            case 0://By Date
                Collections.sort(visibleClothes, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareClothes((Clothes) o1, (Clothes) o2);
                    }

                    public int compareClothes(Clothes o1, Clothes o2) {
                        int compareResult = 0;
                        try {
                            // Newest first. If the comparison throws, for example on a null date,
                            // the pair counts as equal.
                            compareResult = (o2.getCreatedDate()).compareTo(o1.getCreatedDate());
                        } catch (Exception e) {
                        }
                        return compareResult;
                    }
                });
                break;
            case 1:// Favorite
                Collections.sort(visibleClothes, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareClothes((Clothes) o1, (Clothes) o2);
                    }

                    public int compareClothes(Clothes o1, Clothes o2) {
                        int compareResult;
                        // Favorites come first. For example, favorites 1 and 0 give 1 first; when
                        // the favorite values match, the cheaper item comes first.
                        if (o2.getFavorite() == o1.getFavorite()) {
                            compareResult = ((Double) o1.getPrice()).compareTo(o2.getPrice());
                        } else {
                            compareResult = Integer.valueOf(o2.getFavorite()).compareTo(o1.getFavorite());
                        }
                        return compareResult;
                    }
                });
                break;
            case 2:// High price
                Collections.sort(visibleClothes, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareClothes((Clothes) o1, (Clothes) o2);
                    }

                    public int compareClothes(Clothes o1, Clothes o2) {
                        return ((Double) o2.getPrice()).compareTo(o1.getPrice());
                    }
                });
                break;
            case 3:// Low price
                Collections.sort(visibleClothes, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareClothes((Clothes) o1, (Clothes) o2);
                    }

                    public int compareClothes(Clothes o1, Clothes o2) {
                        return ((Double) o1.getPrice()).compareTo(o2.getPrice());
                    }
                });
                break;
            case 4:// By Color
                Collections.sort(visibleClothes, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareClothes((Clothes) o1, (Clothes) o2);
                    }

                    public int compareClothes(Clothes o1, Clothes o2) {
                        // Sorts by main color from A to Z with String.compareTo, which is
                        // case-sensitive.
                        return o1.getMainColor().compareTo(o2.getMainColor());
                    }
                });
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // host stays null if the context does not implement ClosetHost, which declares no methods.
        if (context instanceof ClosetHost) {
            host = (ClosetHost) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onReloadData() {
        // Both lists are new on each reload. The previous adapter keeps the old visibleClothes,
        // and a new adapter replaces it further down when rows are found.
        visibleClothes = new ArrayList<>();
        allClothes = new ArrayList<>();

        if (groupId != null) {
            // Quotes are doubled so the value stays inside the SQL literal
            allClothes = ClosetDatabase.getInstance().rawQuery(
                    "SELECT * FROM Clothes WHERE ClosetGroupID like '%" + groupId.replace("'", "''") + "%'");
            visibleClothes.addAll(allClothes);
        }

        // If both a group and a color are set, allClothes keeps only the color rows, while
        // visibleClothes holds both result sets.
        if (color != null) {
            // The color is stored in lower case before the query, so the MainColor match uses the
            // lower-case form.
            color = color.toLowerCase();
            allClothes = ClosetDatabase.getInstance().rawQuery(
                    "SELECT * FROM Clothes WHERE MainColor = '" + color.replace("'", "''") + "'");
            visibleClothes.addAll(allClothes);
        }

        if (visibleClothes.size() > 0) {
            // Sorting is applied before the adapter is attached. setSelection also makes the sort
            // listener fire later, which sorts again and saves the same position.
            int sortIdex = CacheBase.getInstance().getInt("ViewGroup" + groupId, 0);
            sortSpinner.setSelection(sortIdex);
            sortClothes(sortIdex);
            adapter = new ClothesAdapter(visibleClothes, getContext(), type);
            adapter.setListener(clickListener);
            clothesRecycler.setAdapter(adapter);
            newClothesView.setVisibility(View.GONE);

            final List<String> listBrand = new ArrayList<>();
            final List<String> listBrandValue = new ArrayList<>();
            // Index 0 of both brand lists is the "all" entry with the total count, which keeps
            // listBrandValue aligned with the spinner positions. For example, 5 clothes give "All
            // brands (5)".
            listBrand.add(getString(R.string.all_brand) + " (" + visibleClothes.size() + ")");
            listBrandValue.add(getString(R.string.all_brand) + " (" + visibleClothes.size() + ")");
            // Brand name mapped to how many loaded clothes have it. HashMap order decides the
            // order of the spinner entries.
            HashMap<String, Integer> mapBrand = new HashMap<>();
            // Keyed by each item's raw ClosetGroupID string, so items whose ID strings differ fall
            // into separate entries, even when they match the same sub-group.
            final HashMap<String, ClosetGroup> groupMap = new HashMap<>();
            for (Clothes c : visibleClothes) {
                // Clothes with no brand are left out of the brand counts, but still count in their
                // group below.
                if (c.getBrand() != null && c.getBrand().length() > 0) {
                    Integer quanlity = mapBrand.get(c.getBrand());
                    if (quanlity == null) {
                        mapBrand.put(c.getBrand(), 1);
                    } else {
                        mapBrand.put(c.getBrand(), ++quanlity);
                    }
                }

                ClosetGroup group = groupMap.get(c.getClosetGroupID());
                ClosetGroup closetGroup = new ClosetGroup();
                if (group == null) {
                    // The break leaves only the inner loop, so a matching sub-group in a later
                    // entry of allGroups replaces an earlier match. If nothing matches, the item
                    // counts under a blank ClosetGroup.
                    for (ClosetGroupExp ex : CategoryClosetFragment.allGroups) {
                        for (ClosetGroup subGroup : ex.getItems()) {
                            if (c.getClosetGroupID().contains(subGroup.getClosetGroupID())) {
                                // The Gson round trip makes a separate ClosetGroup, so setQuanlity
                                // below changes the copy and not the shared entry in allGroups.
                                String sGroup = GsonFactory.getInstance().toJson(subGroup);
                                closetGroup = GsonFactory.getInstance().fromJson(sGroup, ClosetGroup.class);
                                break;
                            }
                        }
                    }

                    closetGroup.setQuanlity(1);
                    groupMap.put(c.getClosetGroupID(), closetGroup);
                } else {
                    group.setQuanlity(group.getQuanlity() + 1);
                    groupMap.put(c.getClosetGroupID(), group);
                }

            }
            for (Map.Entry<String, Integer> entry : mapBrand.entrySet()) {
                listBrand.add(entry.getKey() + " (" + entry.getValue() + ")");
                listBrandValue.add(entry.getKey());
            }
            ArrayAdapter<String> spinnerArrayAdapter =
                    new ArrayAdapter<String>(getContext(), R.layout.spinner_item, listBrand);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            brandSpinner.setAdapter(spinnerArrayAdapter);
            // A reload resets the brand filter, and the new spinner starts on "all".
            selectedBrand = null;
            brandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // This guard and the outer catch keep a selection event that arrives
                        // before or during a reload from failing.
                        if (allClothes == null || visibleClothes == null) {
                            return;
                        }

                        if (position == 0) {
                            selectedBrand = null;
                        } else {
                            // Position 0 means no brand filter; any other position gives the plain
                            // brand name from the parallel list.
                            selectedBrand = listBrandValue.get(position);
                        }
                        // Both filters are applied together, so a brand change keeps the current
                        // sub-group choice.
                        filterClothes(selectedGroupId, selectedBrand);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            if (filterMode == 1) {
                styleSpinner.setVisibility(View.VISIBLE);
                // The spinnerStyle1 view is shown together with the style spinner.
                getView().findViewById(R.id.spinnerStyle1).setVisibility(View.VISIBLE);

                // listGroup starts with "All", but listGroupValue does not, which is why the
                // listener below reads index position - 1. For example, position 2 gives the
                // second map key.
                final List<String> listGroup = new ArrayList<>();
                listGroup.add(getString(R.string.all));
                final List<String> listGroupValue = new ArrayList<>();
                for (Map.Entry<String, ClosetGroup> entry : groupMap.entrySet()) {
                    listGroup.add(entry.getValue().getTitle() + " (" + entry.getValue().getQuanlity() + ")");
                    listGroupValue.add(entry.getKey());
                }

                spinnerArrayAdapter =
                        new ArrayAdapter<String>(getContext(), R.layout.spinner_item, listGroup);
                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                styleSpinner.setAdapter(spinnerArrayAdapter);
                selectedGroupId = null;
                styleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            if (allClothes == null || visibleClothes == null) {
                                return;
                            }

                            if (position == 0) {
                                selectedGroupId = null;
                            } else {
                                // The filter uses the matched sub-group's own ID, not the raw map
                                // key, so filterClothes matches every item whose ID contains it.
                                selectedGroupId = groupMap.get(listGroupValue.get(position - 1)).getClosetGroupID();
                            }
                            filterClothes(selectedGroupId, selectedBrand);
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        } else {
            // A reload that finds nothing drops the grid and filters of the earlier load.
            clothesRecycler.setAdapter(null);
            brandSpinner.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.spinner_item));
            styleSpinner.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.spinner_item));
            newClothesView.setVisibility(View.VISIBLE);
        }

        // The subtitle total uses visibleClothes straight after loading, before any brand or group
        // filter is applied.
        if (groupId != null && groupId.length() > 0) {
            updateSubtitle(visibleClothes);
        }
    }

    /**
     * Rebuilds visibleClothes in place from allClothes. A null groupId or brand skips that test.
     * An item passes the group test when its ClosetGroupID contains groupId, and the brand test
     * when its brand equals brand, ignoring case; items with an empty value fail any active test.
     * The result is sorted again with sortIndex.
     */
    public void filterClothes(String groupId, String brand) {
        if (allClothes == null || visibleClothes == null) {
            return;
        }
        // Clearing this instance, rather than making a new list, keeps it shared with the adapter,
        // so notifyDataSetChanged afterwards shows the filtered items.
        visibleClothes.clear();

        for (Clothes c : allClothes) {
            if (groupId != null && (c.getClosetGroupID() == null || c.getClosetGroupID().length() <= 0 ||
                    !c.getClosetGroupID().contains(groupId))) {
                continue;
            }

            if (brand != null && (c.getBrand() == null || c.getBrand().length() <= 0 ||
                    !c.getBrand().equalsIgnoreCase(brand))) {
                continue;
            }

            visibleClothes.add(c);
        }
        sortClothes(sortIndex);
    }

    private void updateSubtitle(List<Clothes> listClothes) {
        try {
            double price = 0;
            for (Clothes clothes : listClothes) {
                // Adds every price with no filter; for example, prices 10 and 15.5 give 25.5,
                // passed to formatMoney.
                price += clothes.getPrice();
            }

            // If the host is not an AppCompatActivity, or has no support action bar, the outer
            // catch prints the error and the subtitle stays unchanged.
            AppCompatActivity parent = (AppCompatActivity) getActivity();
            parent.getSupportActionBar().setSubtitle(MoneyUtils.getInstance().formatMoney(price));

            try {
                if (parent instanceof ViewListClosetActivity) {
                    ViewListClosetActivity activity = (ViewListClosetActivity) parent;
                    // The first menu item of ViewListClosetActivity is hidden when the list is
                    // empty and shown otherwise; a missing menu is caught just below.
                    if (listClothes.size() == 0) {
                        activity.getMenu().getItem(0).setVisible(false);
                    } else {
                        activity.getMenu().getItem(0).setVisible(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivered on the main thread, because onReloadData touches views and adapters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReloadClosets event) {
        onReloadData();
    }

    public interface ClosetHost {
    }

    /**
     * Clears color so that onReloadData runs only the group query; the new group shows after the
     * next reload.
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
        color = null;
    }

    /**
     * Read only by onReloadData, so the setting takes effect on the next load.
     */
    public void setFilterMode(int mode) {
        this.filterMode = mode;
    }
}
