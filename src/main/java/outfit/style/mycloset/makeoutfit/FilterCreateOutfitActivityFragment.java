/*
 * Builds and shows a two-level checklist of clothing sections and their subcategories for
 * filtering outfit creation, and reports which subcategories stay checked. createCategories
 * assembles the built-in sections and appends user-added ones. onViewCreated then loads every
 * stored clothes item, counts matches per subcategory and per section, and drops subcategories
 * with no clothes. It hands the result to the multi-check adapter and checks everything.
 * getSelectedItems reads the check state back from that same filtered list, so it depends on
 * onViewCreated having run first.
 */
package outfit.style.mycloset.makeoutfit;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import outfit.style.mycloset.R;
import outfit.style.mycloset.database.ClosetDatabase;
import outfit.style.mycloset.common.CacheBase;
import outfit.style.mycloset.common.CachedApp;
import outfit.style.mycloset.model.ClosetGroup;
import outfit.style.mycloset.model.Clothes;

public class FilterCreateOutfitActivityFragment extends Fragment {
    private RecyclerView recyclerView;
    /**
     * Filtered sections backing the adapter; getSelectedItems walks this list in the same order,
     * so group and child positions line up with the adapter's.
     */
    private List<CategoryClosetMulticheckFilterAdapter.MultiCheckChild> categories;
    /**
     * Every row of the Clothes table, reloaded each time the view is created.
     */
    private List<Clothes> clothes;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them; nothing
     * is set up here.
     */
    public FilterCreateOutfitActivityFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_filter_create_outfit, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView            = view.findViewById(R.id.rcvCategory);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Loads every row with no filter; all matching below is done in memory against this list.
        clothes = ClosetDatabase.getInstance().rawQuery("SELECT * FROM Clothes");
        // Built-in subgroups are new objects on each call, so counts from an earlier view are not
        // added into them.
        List<CategoryClosetMulticheckFilterAdapter.MultiCheckChild> categoryChilds = createCategories(getContext());

        // Count the clothes in each category and keep one as its thumbnail
        for (Clothes mClothes : clothes){
            for (CategoryClosetMulticheckFilterAdapter.MultiCheckChild itemChild : categoryChilds){
                for (ClosetGroup closetGroup : (List<ClosetGroup>) itemChild.getItems()){
                    // An item matches when its group ID contains the subgroup's ID. The break
                    // stops at the first match within one section, but the outer loops continue,
                    // so an item that matches subgroups in two sections counts in both. Each match
                    // overwrites the thumbnail, so the last matching item in row order is kept.
                    // Example: two shirts give the shirt subgroup a count of 2 and the tops
                    // section a count of 2.
                    if (mClothes.getClosetGroupID().contains(closetGroup.getClosetGroupID())){
                        closetGroup.setClothesThump(mClothes);
                        closetGroup.setQuanlity(closetGroup.getQuanlity() + 1);
                        // The section's own count grows once for every match in any of its
                        // subgroups.
                        itemChild.getClosetGroup().setQuanlity(itemChild.getClosetGroup().getQuanlity() + 1);
                        break;
                    }
                }
            }
        }

        // Only categories that contain clothes are shown
        categories = new ArrayList<>();
        // Every section is re-wrapped, even when none of its subgroups survive, so it stays in the
        // list with an empty child list.
        for (CategoryClosetMulticheckFilterAdapter.MultiCheckChild itemChild : categoryChilds){
            List<ClosetGroup> item = new ArrayList<>();
            for (ClosetGroup closetGroup : (List<ClosetGroup>) itemChild.getItems()){
                if (closetGroup.getQuanlity() > 0){
                    item.add(closetGroup);
                }
            }
            // A new wrapper holds only the kept subgroups, while the section's ClosetGroup object,
            // with its count, is reused.
            CategoryClosetMulticheckFilterAdapter.MultiCheckChild newMultiCheckChild = new CategoryClosetMulticheckFilterAdapter.MultiCheckChild(itemChild.getClosetGroup(), item);
            categories.add(newMultiCheckChild);
        }
        CategoryClosetMulticheckFilterAdapter multiChecAdapter = new CategoryClosetMulticheckFilterAdapter(categories, getContext());
        recyclerView.setAdapter(multiChecAdapter);
        // Every item starts checked
        int groupIndex = 0;
        for (CategoryClosetMulticheckFilterAdapter.MultiCheckChild child : categories){
            int childIndex = 0;
            for (ClosetGroup item : (List<ClosetGroup>) child.getItems()){
                // Children are checked by position, so childIndex must track each item's place in
                // getItems.
                multiChecAdapter.checkChild(true, groupIndex, childIndex);
                childIndex++;
            }
            // Each section is toggled once, after all of its children are checked.
            multiChecAdapter.toggleGroup(groupIndex);
            groupIndex++;
        }
    }

    /**
     * Returns the checked subgroups in section order, then child order, pairing
     * selectedChildren[i] with getItems().get(i). categories is assigned only in onViewCreated, so
     * this must be called after the view is created.
     */
    public List<ClosetGroup> getSelectedItems(){
        List<ClosetGroup> closetGroups = new ArrayList<>();
        for (CategoryClosetMulticheckFilterAdapter.MultiCheckChild multiCheckChild : categories){
            for (int i = 0; i < multiCheckChild.selectedChildren.length; i++){
                if (multiCheckChild.selectedChildren[i]){
                    closetGroups.add((ClosetGroup) multiCheckChild.getItems().get(i));
                }
            }
        }
        return closetGroups;
    }

    /**
     * Builds four sections in the order tops, bottom, accessories, shoes, each from fixed IDs and
     * localized titles. A cached GENDER of 0 adds one bottom subgroup and two shoe subgroups.
     * Built-in children therefore number 5, 3 or 4, 5, and 5 or 7. Accessories and the five shared
     * shoe subgroups get a type ratio of 1.
     */
    public static List<CategoryClosetMulticheckFilterAdapter.MultiCheckChild> createCategories(Context context){
        int gender = CacheBase.getInstance().getInt("GENDER");
        List<CategoryClosetMulticheckFilterAdapter.MultiCheckChild> multiCheckChildList = new ArrayList<>();

        ClosetGroup tops = new ClosetGroup();
        tops.setClosetGroupID("e13eb25d-1a53-43f3-8525-a7ececc0db24");
        // The section title must be set before the children copy it as their parent title.
        tops.setTitle(context.getString(R.string.tops));
        List<ClosetGroup> itemTop = new ArrayList<>();
        ClosetGroup shirt = new ClosetGroup();
        shirt.setTitle(context.getString(R.string.shirts));
        shirt.setClosetGroupID("e3c531a3-056e-48db-a0e3-41bbf63e83c0");
        // Each child stores its section's ID and title, linking it back to that section.
        shirt.setParentID(tops.getClosetGroupID());
        shirt.setParentTitle(tops.getTitle());
        itemTop.add(shirt);

        ClosetGroup tshirt = new ClosetGroup();
        tshirt.setTitle(context.getString(R.string.t_shirts));
        tshirt.setClosetGroupID("0cce4e95-a8b6-4ce0-91c4-c70378873b2d");
        tshirt.setParentID(tops.getClosetGroupID());
        tshirt.setParentTitle(tops.getTitle());
        itemTop.add(tshirt);

        ClosetGroup hoodie = new ClosetGroup();
        hoodie.setTitle(context.getString(R.string.hoodies));
        hoodie.setClosetGroupID("d8be28e4-06ba-435a-850d-fc70db27f550");
        hoodie.setParentID(tops.getClosetGroupID());
        hoodie.setParentTitle(tops.getTitle());
        itemTop.add(hoodie);

        ClosetGroup jacket = new ClosetGroup();
        jacket.setTitle(context.getString(R.string.jacket));
        jacket.setClosetGroupID("b4a3fe5a-49f6-469e-a2a2-00e6df9aac26");
        jacket.setParentID(tops.getClosetGroupID());
        jacket.setParentTitle(tops.getTitle());
        itemTop.add(jacket);

        ClosetGroup sweater = new ClosetGroup();
        sweater.setTitle(context.getString(R.string.sweaters));
        sweater.setClosetGroupID("bc94b2a6-db64-4182-ac2f-18ac84a22790");
        sweater.setParentID(tops.getClosetGroupID());
        sweater.setParentTitle(tops.getTitle());
        itemTop.add(sweater);

        CategoryClosetMulticheckFilterAdapter.MultiCheckChild mSectionTop = new CategoryClosetMulticheckFilterAdapter.MultiCheckChild(tops, itemTop);
        multiCheckChildList.add(mSectionTop);

        ClosetGroup bottom = new ClosetGroup();
        bottom.setClosetGroupID("f72518f6-ab31-4234-a9e1-542f3ba74e9c");
        bottom.setTitle(context.getString(R.string.bottom));
        List<ClosetGroup> bottomItems = new ArrayList<>();
        ClosetGroup tracker = new ClosetGroup();
        tracker.setTitle(context.getString(R.string.track_pants));
        tracker.setClosetGroupID("a4312fda-242c-44da-9ab2-867ad4ddfcad");
        tracker.setParentID(bottom.getClosetGroupID());
        tracker.setParentTitle(bottom.getTitle());
        bottomItems.add(tracker);

        ClosetGroup jeans = new ClosetGroup();
        jeans.setTitle(context.getString(R.string.jeans));
        jeans.setClosetGroupID("90330b3f-b4fc-4c16-bd2a-4e9678650b75");
        jeans.setParentID(bottom.getClosetGroupID());
        jeans.setParentTitle(bottom.getTitle());
        bottomItems.add(jeans);

        ClosetGroup shorts = new ClosetGroup();
        shorts.setTitle(context.getString(R.string.shorts));
        shorts.setClosetGroupID("3e250f4f-8ca2-4c32-88a7-163738736d61");
        shorts.setParentID(bottom.getClosetGroupID());
        shorts.setParentTitle(bottom.getTitle());
        bottomItems.add(shorts);

        // Only a GENDER value of exactly 0 adds this subgroup.
        if (gender == 0){
            ClosetGroup dreses = new ClosetGroup();
            dreses.setTitle(context.getString(R.string.dresses));
            dreses.setClosetGroupID("2dc28c52-f86b-479b-a4dc-c4f37d110993");
            dreses.setParentID(bottom.getClosetGroupID());
            dreses.setParentTitle(bottom.getTitle());
            bottomItems.add(dreses);
        }
        CategoryClosetMulticheckFilterAdapter.MultiCheckChild mSectionBottom = new CategoryClosetMulticheckFilterAdapter.MultiCheckChild(bottom, bottomItems);
        multiCheckChildList.add(mSectionBottom);

        ClosetGroup accessories = new ClosetGroup();
        accessories.setClosetGroupID("070bb1d4-9e2e-4806-9bf1-e9671e89858a");
        accessories.setTitle(context.getString(R.string.accessories));
        List<ClosetGroup> accItems = new ArrayList<>();
        ClosetGroup watch = new ClosetGroup();
        watch.setTitle(context.getString(R.string.watch));
        watch.setClosetGroupID("1d88bc09-96d6-4097-9b75-18619b944945");
        watch.setParentID(accessories.getClosetGroupID());
        watch.setParentTitle(accessories.getTitle());
        // Accessory subgroups carry a type ratio of 1; the tops and bottom subgroups never set
        // one.
        watch.setTypeRatio(1);
        accItems.add(watch);

        ClosetGroup hat = new ClosetGroup();
        hat.setTitle(context.getString(R.string.hat));
        hat.setClosetGroupID("6ee91f19-4334-4dd7-a8ba-94bb4582814c");
        hat.setParentID(accessories.getClosetGroupID());
        hat.setParentTitle(accessories.getTitle());
        hat.setTypeRatio(1);
        accItems.add(hat);

        ClosetGroup bag = new ClosetGroup();
        bag.setTitle(context.getString(R.string.bag));
        bag.setClosetGroupID("4a4029d3-a691-497b-b947-3ef912d5d991");
        bag.setParentID(accessories.getClosetGroupID());
        bag.setParentTitle(accessories.getTitle());
        bag.setTypeRatio(1);
        accItems.add(bag);

        ClosetGroup wallet = new ClosetGroup();
        wallet.setTitle(context.getString(R.string.wallet));
        wallet.setClosetGroupID("51b0cef0-4968-4b80-babf-905451dad4c1");
        wallet.setParentID(accessories.getClosetGroupID());
        wallet.setParentTitle(accessories.getTitle());
        wallet.setTypeRatio(1);
        accItems.add(wallet);

        ClosetGroup jewelry = new ClosetGroup();
        jewelry.setTitle(context.getString(R.string.jewelry));
        jewelry.setClosetGroupID("5d3a6368-e64f-4171-b500-ddf09a444f68");
        jewelry.setParentID(accessories.getClosetGroupID());
        jewelry.setParentTitle(accessories.getTitle());
        jewelry.setTypeRatio(1);
        accItems.add(jewelry);

        CategoryClosetMulticheckFilterAdapter.MultiCheckChild mSectionAccessories = new CategoryClosetMulticheckFilterAdapter.MultiCheckChild(accessories, accItems);
        multiCheckChildList.add(mSectionAccessories);

        ClosetGroup shoes = new ClosetGroup();
        shoes.setClosetGroupID("48b46a30-41a4-4c78-91b9-53314e609f03");
        shoes.setTitle(context.getString(R.string.shoes));
        List<ClosetGroup> shoecloset = new ArrayList<>();

        ClosetGroup lowtop = new ClosetGroup();
        lowtop.setTitle(context.getString(R.string.low_top_shoes));
        lowtop.setTypeRatio(1);
        lowtop.setClosetGroupID("67655ba3-09e5-4577-b105-b8cad4cf05dd");
        lowtop.setParentID(shoes.getClosetGroupID());
        lowtop.setParentTitle(shoes.getTitle());
        shoecloset.add(lowtop);

        ClosetGroup hightop = new ClosetGroup();
        hightop.setTitle(context.getString(R.string.high_top_shoes));
        hightop.setTypeRatio(1);
        hightop.setClosetGroupID("1f62dec8-2303-46b2-822b-5ef6b2dccf76");
        hightop.setParentID(shoes.getClosetGroupID());
        hightop.setParentTitle(shoes.getTitle());
        shoecloset.add(hightop);

        ClosetGroup slittop = new ClosetGroup();
        slittop.setTitle(context.getString(R.string.slip_on));
        slittop.setTypeRatio(1);
        slittop.setClosetGroupID("5959de72-d29c-4bf1-94bd-ea309583e037");
        slittop.setParentID(shoes.getClosetGroupID());
        slittop.setParentTitle(shoes.getTitle());
        shoecloset.add(slittop);

        ClosetGroup boot = new ClosetGroup();
        boot.setTitle(context.getString(R.string.boots));
        boot.setTypeRatio(1);
        boot.setClosetGroupID("71b5c82d-ba14-470b-88b2-accecfb5165e");
        boot.setParentID(shoes.getClosetGroupID());
        boot.setParentTitle(shoes.getTitle());
        shoecloset.add(boot);

        ClosetGroup sanda = new ClosetGroup();
        sanda.setTitle(context.getString(R.string.sandals));
        sanda.setTypeRatio(1);
        sanda.setClosetGroupID("82015ff3-3f9d-4ad4-94fd-95f93f69020c");
        sanda.setParentID(shoes.getClosetGroupID());
        sanda.setParentTitle(shoes.getTitle());
        shoecloset.add(sanda);

        // The gender-dependent shoe subgroups are added without setting a type ratio, unlike the
        // other five shoe subgroups.
        if (gender == 0){
            ClosetGroup heel = new ClosetGroup();
            heel.setTitle(context.getString(R.string.heels));
            heel.setClosetGroupID("5e49e7b5-4496-46a5-a55d-ce411f79154f");
            heel.setParentID(shoes.getClosetGroupID());
            heel.setParentTitle(shoes.getTitle());
            shoecloset.add(heel);

            ClosetGroup flat = new ClosetGroup();
            flat.setTitle(context.getString(R.string.flats));
            flat.setClosetGroupID("0e911d7e-854b-4197-b9ae-fa4d1761dc07");
            flat.setParentID(shoes.getClosetGroupID());
            flat.setParentTitle(shoes.getTitle());
            shoecloset.add(flat);
        }

        CategoryClosetMulticheckFilterAdapter.MultiCheckChild mSectionShoes = new CategoryClosetMulticheckFilterAdapter.MultiCheckChild(shoes, shoecloset);
        multiCheckChildList.add(mSectionShoes);

        // User-added categories go under their parent section
        List<ClosetGroup> datamore = new CachedApp().getCategoryCached();
        for (ClosetGroup cached : datamore){
            // The flag is set before the parent search, so an entry whose parent ID matches no
            // section is flagged but never added to any list.
            cached.setAddMore(true);
            for (CategoryClosetMulticheckFilterAdapter.MultiCheckChild groupMore : multiCheckChildList){
                // Parent IDs are compared ignoring case. On a match, the cached entry's parent
                // title is replaced with the section's current localized title.
                if (groupMore.getClosetGroup().getClosetGroupID().equalsIgnoreCase(cached.getParentID())){
                    cached.setParentTitle(groupMore.getClosetGroup().getTitle());
                    // Appends to the section's own item list, so user-added subgroups follow the
                    // built-in ones; the break keeps each entry in one section only.
                    groupMore.getItems().add(cached);
                    break;
                }
            }
        }
        return multiCheckChildList;
    }
}
