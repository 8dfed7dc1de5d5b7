/*
 * Lets the user pick one clothing item and returns it to the caller. Page 0 lists closet groups
 * and colors. Clicking either one filters the page-1 clothes list, reloads it and moves to that
 * page. Clicking a clothing item serializes it to JSON under "UrlPicked", sets RESULT_OK and
 * finishes, which is the form AddOutfitActivity.onActivityResult parses.
 */
package outfit.style.mycloset.addoutfit;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import db.GsonFactory;

import outfit.style.mycloset.CategoryClosetFragment;
import outfit.style.mycloset.ClosetColorAdapter;
import outfit.style.mycloset.ClosetGroupAdapter;
import outfit.style.mycloset.R;
import outfit.style.mycloset.closet.ClothesAdapter;
import outfit.style.mycloset.closet.ClothesListFragment;
import outfit.style.mycloset.model.ClosetGroup;
import outfit.style.mycloset.model.Clothes;

public class ViewClosetActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private ViewClosetPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_closet);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.pick_clothes_for_outfit);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            }
        });

        viewPager = findViewById(R.id.viewPaper);
        // The activity's own listener ends the pick. It passes through the adapter into every
        // clothes page, whether created or restored.
        pagerAdapter = new ViewClosetPagerAdapter(getSupportFragmentManager(), viewPager, new ClothesAdapter.ClothesClickListener() {
            @Override
            public void onClothesSelected(Clothes clothes) {
                Intent data = new Intent();
                data.putExtra("UrlPicked", GsonFactory.createGson().toJson(clothes));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // Must run before setAdapter, because getItem(0) reads the group when it builds the
        // category page; null is passed on as is.
        pagerAdapter.setGroup(null);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like back, so the activity closes without setting a result and the caller
        // sees no pick.
        onBackPressed();
        return true;
    }

    public static class ViewClosetPagerAdapter extends FragmentPagerAdapter {    private static int PAGE_COUNT = 2;
        private ClosetGroup group;
        private ViewPager viewPager;
        /**
         * Both listeners write into clothesFragment, which getItem(1) creates, or instantiateItem
         * takes back after a recreation. With the default offscreen limit it already exists when
         * page 0 is shown.
         */
        private ClosetGroupAdapter.OnClosetGroupClickListener groupListener = new ClosetGroupAdapter.OnClosetGroupClickListener() {
            @Override
            public void onClosetGroupClicked(ClosetGroup group) {
                // The group id is set first and the type second. Then the list reloads and the
                // pager moves to the list, so page 1 appears with the new filter already applied.
                clothesFragment.setGroupId(group.getClosetGroupID());
                int type;
                // Groups whose parent, or for a top-level group the group itself, is either of
                // these two IDs get type 0. All other groups get type 4.
                String parentID = group.getParentID() == null ? group.getClosetGroupID() : group.getParentID();
                if (parentID.equalsIgnoreCase("e13eb25d-1a53-43f3-8525-a7ececc0db24") || parentID.equalsIgnoreCase("f72518f6-ab31-4234-a9e1-542f3ba74e9c")) {
                    type = 0;
                } else {
                    type = 4;
                }
                clothesFragment.setType(type);
                clothesFragment.onReloadData();
                viewPager.setCurrentItem(1);
            }
        };
        private ClosetColorAdapter.ColorSelectListener colorListener = new ClosetColorAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(String color) {
                // Only the color is set here. Values set earlier on the same fragment, such as
                // group and type, are not reset by this code before the reload.
                clothesFragment.setColor(color);
                clothesFragment.onReloadData();
                viewPager.setCurrentItem(1);
            }
        };
        private ClothesAdapter.ClothesClickListener clothesListener;
        private ClothesListFragment clothesFragment;
        private CategoryClosetFragment categoryFragment;

        public ViewClosetPagerAdapter(FragmentManager fm, ViewPager viewPager, ClothesAdapter.ClothesClickListener clothesListener) {
            super(fm);
            this.viewPager = viewPager;
            this.clothesListener = clothesListener;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0: {
                    // Built from the group stored by setGroup. The listeners are attached here for
                    // new pages and again in instantiateItem for restored ones.
                    categoryFragment = CategoryClosetFragment.newInstance(group, true, true);
                    categoryFragment.setOutfitMode();
                    categoryFragment.setGroupClickListener(groupListener);
                    categoryFragment.setColorClickListener(colorListener);
                    fragment = categoryFragment;
                    break;
                }
                case 1: {
                    // Starts from the arguments shown, and the listeners supply the filters later.
                    // Clothes clicks go to the listener from the activity.
                    clothesFragment = ClothesListFragment.newInstance(null, null, 0, null);
                    clothesFragment.setClickListener(clothesListener);
                    fragment = clothesFragment;
                    break;
                }
            }
            return fragment;
        }

        /**
         * Pages that the FragmentManager restores after a recreation skip getItem, so they are
         * kept and given their listeners here as well.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            // Dispatches on type rather than position. Any item that is not a
            // CategoryClosetFragment is cast to ClothesListFragment.
            if (item instanceof CategoryClosetFragment) {
                categoryFragment = (CategoryClosetFragment) item;
                categoryFragment.setGroupClickListener(groupListener);
                categoryFragment.setColorClickListener(colorListener);
            } else {
                clothesFragment = (ClothesListFragment) item;
                clothesFragment.setClickListener(clothesListener);
            }
            return item;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "Page " + position;
        }

        /**
         * Takes effect only if called before getItem(0) builds the category page.
         */
        public void setGroup(ClosetGroup group) {
            this.group = group;
        }
    }
}
