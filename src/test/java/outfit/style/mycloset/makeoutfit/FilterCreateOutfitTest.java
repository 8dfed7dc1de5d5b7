/*
 * Robolectric tests for the category filter screen opened from the main menu, plus static helpers
 * that CreateOutfitTest reuses. save writes a minimal clothes row, and mainScreen builds the main
 * activity with both first-start flags set. The first test files clothes under sub-groups of TOPS
 * and BOTTOMS and under a user-added category. It reads the "title count" text of each list row,
 * unchecks one row and decodes the checked groups from the result intent. The second test calls
 * createCategories directly to check how section sizes change with the cached GENDER value.
 */
package outfit.style.mycloset.makeoutfit;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import db.GsonFactory;
import outfit.style.mycloset.AppTestBase;
import outfit.style.mycloset.MainActivity;
import outfit.style.mycloset.R;
import outfit.style.mycloset.common.CacheBase;
import outfit.style.mycloset.common.CachedApp;
import outfit.style.mycloset.database.ClosetDatabase;
import outfit.style.mycloset.model.ClosetGroup;
import outfit.style.mycloset.model.Clothes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FilterCreateOutfitTest extends AppTestBase {
    /**
     * Top-level group ids, used as the parent part of every clothes group path in these tests.
     */
    static final String TOPS = "e13eb25d-1a53-43f3-8525-a7ececc0db24";
    static final String BOTTOMS = "f72518f6-ab31-4234-a9e1-542f3ba74e9c";

    /**
     * Sets a random UUID id, the group path, brand, price, a fixed colour and an image path, then
     * writes the row. No created date is set; CreateOutfitTest.save adds one.
     */
    static Clothes save(String group, String brand, double price) {
        Clothes clothes = new Clothes();
        clothes.setClothesID(UUID.randomUUID().toString());
        clothes.setClosetGroupID(group);
        clothes.setBrand(brand);
        clothes.setPrice(price);
        clothes.setMainColor("#000000");
        clothes.setFileImage("/none.png");
        ClosetDatabase.getInstance().save(clothes);
        return clothes;
    }

    /** The main screen, past the first-start settings and premium intro. */
    static MainActivity mainScreen() {
        // Both flags are written before the activity is built, because the main screen reads the
        // cache during setup.
        CacheBase.getInstance().putBoolean("FirtSetting", true);
        CacheBase.getInstance().putBoolean("FirtSettingIntroPremium", true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private FilterCreateOutfitActivity openFromMainScreen() {
        MainActivity main = mainScreen();
        shadowOf(main).clickMenuItem(R.id.action_filter_create_outfit);
        // As in CreateOutfitTest, the filter screen is built from the intent the main screen
        // started.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(FilterCreateOutfitActivity.class, intent).setup().visible().get();
    }

    /**
     * Header rows carry tvGroup and sub-category rows carry tvDetail; each entry is the title, a
     * space and the count text, such as "Shirts 2 items". Only rows currently laid out as children
     * are read; the test that uses this runs with the h1200dp qualifier, so the list lays out more
     * rows.
     */
    private static List<String> rowTexts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(row.findViewById(R.id.tvGroup) != null ? R.id.tvGroup : R.id.tvDetail);
            texts.add(title.getText() + " " + ((TextView) row.findViewById(R.id.tvQuanlity)).getText());
        }
        return texts;
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void filterCountsSubCategoriesAndReturnsTheCheckedOnes() {
        // Adds the user category "Vests" under TOPS, then reads back its generated id as the first
        // cached category, so a clothes item can be filed under it.
        new CachedApp().putCategoryNew("Vests", TOPS);
        String vests = new CachedApp().getCategoryCached().get(0).getClosetGroupID();
        // Seven items in total: four under TOPS across three sub-groups (two share one sub-group)
        // and three under BOTTOMS, of which the Bottoms row counts only two.
        save("e3c531a3-056e-48db-a0e3-41bbf63e83c0;" + TOPS, "A", 1);
        save("e3c531a3-056e-48db-a0e3-41bbf63e83c0;" + TOPS, "A", 1);
        save(vests + ";" + TOPS, "A", 1);
        save("bc94b2a6-db64-4182-ac2f-18ac84a22790;" + TOPS, "A", 1);
        save("a4312fda-242c-44da-9ab2-867ad4ddfcad;" + BOTTOMS, "A", 1);
        save("90330b3f-b4fc-4c16-bd2a-4e9678650b75;" + BOTTOMS, "A", 1);
        save("2dc28c52-f86b-479b-a4dc-c4f37d110993;" + BOTTOMS, "A", 1);

        FilterCreateOutfitActivity activity = openFromMainScreen();
        RecyclerView list = activity.findViewById(R.id.rcvCategory);
        List<String> rows = rowTexts(list);
        // The gender setting is unset, so the dress counts in no row; track pants and jeans apart.
        assertTrue(rows.toString(), rows.contains("Tops 4 items"));
        assertTrue(rows.toString(), rows.contains("Shirts 2 items"));
        assertTrue(rows.toString(), rows.contains("Vests 1 items"));
        assertTrue(rows.toString(), rows.contains("Sweaters 1 items"));
        assertTrue(rows.toString(), rows.contains("Bottoms 2 items"));
        assertTrue(rows.toString(), rows.contains("Track pants 1 items"));
        assertTrue(rows.toString(), rows.contains("Jeans 1 items"));
        assertFalse(rows.toString(), rows.toString().contains("Dresses"));

        // Uncheck shirts, then apply: the other four sub-categories come back.
        list.getChildAt(rows.indexOf("Shirts 2 items")).performClick();
        shadowOf(activity).clickMenuItem(R.id.action_apply);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // listSelected holds a JSON array of ClosetGroup; the titles come back in list order,
        // without Shirts.
        ClosetGroup[] checked = GsonFactory.createGson().fromJson(shadow.getResultIntent().getStringExtra("listSelected"), ClosetGroup[].class);
        List<String> titles = new ArrayList<>();
        for (ClosetGroup group : checked) titles.add(group.getTitle());
        assertEquals("[Sweaters, Vests, Track pants, Jeans]", titles.toString());
    }

    @Test
    public void dressesHeelsAndFlatsOnlyForGenderZero() {
        // createCategories reads GENDER on each call, so a second call after the change reflects
        // the new value. Section 1 grows from 3 to 4 items and section 3 from 5 to 7 when GENDER
        // is 0.
        CacheBase.getInstance().putInt("GENDER", 1);
        List<CategoryClosetMulticheckFilterAdapter.MultiCheckChild> sections = FilterCreateOutfitActivityFragment.createCategories(RuntimeEnvironment.getApplication());
        assertEquals(3, sections.get(1).getItems().size());
        assertEquals(5, sections.get(3).getItems().size());
        CacheBase.getInstance().putInt("GENDER", 0);
        sections = FilterCreateOutfitActivityFragment.createCategories(RuntimeEnvironment.getApplication());
        assertEquals(4, sections.get(1).getItems().size());
        assertEquals(7, sections.get(3).getItems().size());
    }
}
