/*
 * Hosts a two-page pager that does not swipe, for building or viewing an outfit: page 0 picks
 * categories and page 1 edits the outfit. The done action on page 0 hands the chosen groups to the
 * page-1 fragment and moves there. On page 1, done asks that fragment to save, posts a
 * ReloadOutfit event and finishes with RESULT_OK. Adding clothes opens ViewClosetActivity with
 * request code 1, and the JSON it returns under "UrlPicked" is parsed back into Clothes and given
 * to the page-1 fragment. An "OUTFIT_ID" extra opens page 1 with a different set of menu items,
 * and leaving the screen may show an interstitial ad on a random draw.
 */
package outfit.style.mycloset.addoutfit;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import db.GsonFactory;

import es.dmoral.toasty.Toasty;
import java.util.List;
import java.util.Random;

import outfit.style.mycloset.PickCategoryOutfitFragment;
import outfit.style.mycloset.R;
import outfit.style.mycloset.addclothes.AddClothesActivity;
import outfit.style.mycloset.addoutfit.util.FileUtils;
import outfit.style.mycloset.common.CacheBase;
import outfit.style.mycloset.common.IMac;
import outfit.style.mycloset.database.ClosetDatabase;
import outfit.style.mycloset.database.OutfitDatabase;
import outfit.style.mycloset.database.ReadOutfitDao;
import outfit.style.mycloset.model.ClosetGroup;
import outfit.style.mycloset.model.Clothes;
import outfit.style.mycloset.model.Outfit;
import outfit.style.mycloset.model.ReadOutfit;
import outfit.style.mycloset.model.events.ReloadCategoryOutfit;
import outfit.style.mycloset.model.events.ReloadOutfit;
import outfit.style.mycloset.views.CustomViewPager;

public class AddOutfitActivity extends AppCompatActivity {
    private CustomViewPager viewPager;
    private AddOutfitPagerAdapter pagerAdapter;
    private InterstitialAd interstitialAd;
    /**
     * Set only in onBackPressed once an ad is shown; after that, back, up and home skip the ad
     * check and close directly.
     */
    private boolean adShown;

    /**
     * Saved by onCreateOptionsMenu and null until the menu is built, which is why the page
     * listener checks it before touching item 0.
     */
    private Menu menu;

    /**
     * Non-empty when the caller passed "OUTFIT_ID", the case that opens page 1 with the delete
     * menu set.
     */
    private String outfitId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_outfit);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        FloatingActionButton fab = findViewById(R.id.fab);
        // The button is hidden, so its snackbar listener cannot be reached from this screen.
        fab.setVisibility(View.GONE);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        viewPager = findViewById(R.id.viewPaper);
        // In this class, page changes come from setCurrentItem calls made by the done action and
        // the intent extras.
        viewPager.disableScroll(true);
        setTitle(R.string.category_item_title);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Item 0 of the menu is hidden on the category page and shown on page 1, by index,
                // so reordering menu_add_outfit changes which item toggles. Only positions 0 and 1
                // exist because the adapter count is 2.
                switch (position) {
                    case 0: {
                        if (menu != null) menu.getItem(0).setVisible(false);
                        setTitle(R.string.category_outfit_title);
                        break;
                    }
                    case 1: {
                        if (menu != null) menu.getItem(0).setVisible(true);
                        setTitle(R.string.info_item_title);
                        break;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        pagerAdapter = new AddOutfitPagerAdapter(getSupportFragmentManager(), viewPager);
        viewPager.setAdapter(pagerAdapter);

        // "OUTFIT_ID" takes precedence, and "OUTFIT_DETAIL" is read only when it is missing or
        // empty. Either one jumps to page 1. The setTitle right after it replaces the title that
        // onPageSelected sets during that jump.
        outfitId = getIntent().getStringExtra("OUTFIT_ID");
        if (outfitId != null && outfitId.length() > 0) {
            viewPager.setCurrentItem(1);
            setTitle(R.string.title_activity_view_closet);
        } else {
            String outfitDetail = getIntent().getStringExtra("OUTFIT_DETAIL");
            if (outfitDetail != null && outfitDetail.length() > 0) {
                viewPager.setCurrentItem(1);
                setTitle(R.string.title_activity_view_closet_2);
            }
        }

        // When ads are removed or rewarding is on, interstitialAd stays null, and the back, up and
        // home paths then finish without an ad.
        loadInterstitialAd();
    }

    public CustomViewPager getViewPager() {
        return viewPager;
    }

    public Menu getMenu() {
        return menu;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // nextInt(2) returns 0 or 1, so a loaded ad is shown on half the presses. The activity
        // finishes in every branch, and the empty listener replaces any listener set earlier.
        if (!adShown && interstitialAd != null && interstitialAd.isLoaded()) {
            if (new Random().nextInt(2) == 1) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {

                    }
                });
                interstitialAd.show();
                finish();
            } else finish();
        } else finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // On a draw of 1, leaving is deferred: onAdClosed calls the real back handling once the ad
        // is dismissed. Setting adShown makes any later press skip the ad. Every other case goes
        // straight to the normal back handling.
        if (!adShown && interstitialAd != null && interstitialAd.isLoaded()) {
            if (new Random().nextInt(2) == 1) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        AddOutfitActivity.super.onBackPressed();
                    }
                });
                interstitialAd.show();
                adShown = true;
            } else super.onBackPressed();
        } else super.onBackPressed();
    }

    /**
     * Ads are requested only when both cached flags "ISREMOVEAD" and "IsBilling1" are false and
     * IMac.isRewarding() is false. If anything throws, the trace is printed and interstitialAd may
     * remain null.
     */
    private void loadInterstitialAd() {
        try {
            boolean isRemove = CacheBase.getInstance().getBoolean("ISREMOVEAD", false);
            if (!isRemove) {
                // The second flag is read only when the first is false, so either flag being true
                // removes ads.
                isRemove = CacheBase.getInstance().getBoolean("IsBilling1", false);
            }
            if (!isRemove && !IMac.isRewarding()) {
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
                AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID_1").addTestDevice("YOUR_TEST_DEVICE_ID_2").build();
                interstitialAd.loadAd(adRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Stored before inflation so that the page listener and getMenu can reach the same
        // instance.
        this.menu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_outfit, menu);

        String extraOutfitId = getIntent().getStringExtra("OUTFIT_ID");
        // Items are addressed by position. With "OUTFIT_ID", items 2 and 3 are shown and 0 and 1
        // hidden. Otherwise only item 0 is hidden, and the page listener shows it again on page 1.
        if (extraOutfitId != null && extraOutfitId.length() > 0) {
            menu.getItem(2).setVisible(true);
            menu.getItem(0).setVisible(false);
            menu.getItem(1).setVisible(false);
            menu.getItem(3).setVisible(true);
        } else menu.getItem(0).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including ids not handled below.
        switch (item.getItemId()) {
            case R.id.action_new: {
                showAddOptions();
                break;
            }
            case android.R.id.home: {
                // Same flow as onSupportNavigateUp, but nextInt(3) == 1 gives a one-in-three
                // chance of showing the ad. The activity finishes whether or not it is shown.
                if (!adShown && interstitialAd != null && interstitialAd.isLoaded()) {
                    if (new Random().nextInt(3) == 1) {
                        // Show Ads.
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {

                            }
                        });
                        interstitialAd.show();
                        finish();
                    } else finish();
                } else finish();
                break;
            }
            case R.id.action_edit: {
                // getCurrentFragment always returns the page-1 outfit fragment, whichever page is
                // on screen.
                pagerAdapter.getCurrentFragment().enterEditMode();
                break;
            }
            case R.id.action_done: {
                // On page 0, at least one group must be selected; a null or empty list shows an
                // error toast and the page stays. The groups reach the page-1 fragment before the
                // switch, so it already has them when shown.
                if (viewPager.getCurrentItem() == 0) {
                    List<ClosetGroup> groups = pagerAdapter.categoryFragment.getSelectedGroups();
                    if (groups != null && groups.size() > 0) {
                        pagerAdapter.setGroups(groups);
                        viewPager.setCurrentItem(1);
                    } else Toasty.error(this, getString(R.string.error_new_outfit_not_category), Toast.LENGTH_SHORT, true).show();
                } else if (pagerAdapter.getCurrentFragment().saveOutfit()) {
                    // Reached only when saveOutfit returns true; on false nothing is posted and
                    // the screen stays open.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new ReloadOutfit());
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            }
            case R.id.action_delete: {
                // The delete work starts only from the positive button of this confirmation
                // dialog, and cancel just dismisses it.
                new MaterialDialog.Builder(this).content(R.string.confirm_delete_outfit).positiveColorRes(R.color.md_red_500).positiveText(R.string.delete).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Runs off the main thread. The outfit image is deleted only when the row
                        // delete succeeds. Images and rows of the read outfits are deleted either way.
                        // Failures in these inner steps are logged and do not change the result.
                        new AsyncTask<Void, Void, Boolean>() {
                            @Override
                            protected Boolean doInBackground(Void... params) {
                                try {
                                    Outfit outfit = pagerAdapter.getCurrentFragment().getOutfit();
                                    try {
                                        if (OutfitDatabase.getInstance().delete(outfit)) {
                                            FileUtils.deleteFile(outfit.getImage());
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    try {
                                        // Each read outfit has its image file deleted before its
                                        // row. An exception, including a null list, ends the loop
                                        // for the remaining items and is caught just below.
                                        for (ReadOutfit ro : pagerAdapter.getCurrentFragment().getReadOutfits()) {
                                            FileUtils.deleteFile(ro.getImage());
                                            ReadOutfitDao.getInstance().delete(ro);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Because the inner steps catch their own exceptions, false
                                    // comes only from a failure while getting the fragment or its
                                    // outfit.
                                    return false;
                                }
                                return true;
                            }

                            @Override
                            protected void onPostExecute(Boolean status) {
                                super.onPostExecute(status);
                                if (status) {
                                    // On success, both the outfit list and the category outfit
                                    // views are told to reload before the activity closes.
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new ReloadOutfit());
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new ReloadCategoryOutfit());
                                    finish();
                                } else
                                    Toasty.error(AddOutfitActivity.this, getString(R.string.error_delete_outfit), Toast.LENGTH_SHORT).show();
                            }
                        }.execute();
                    }
                }).negativeText(R.string.cancel).show();
                break;
            }
        }
        return true;
    }

    public void showAddOptions() {
        // Counts the rows of the Clothes table. With none, a dialog offers AddClothesActivity,
        // started without a result. Otherwise the picker opens with request code 1, which
        // onActivityResult matches.
        if (ClosetDatabase.getInstance().rawQuery("SELECT ClothesID FROM Clothes").size() == 0) {
            new MaterialDialog.Builder(this).content(R.string.confirm_backup).positiveText(R.string.add_clothes).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    Intent intent = new Intent(AddOutfitActivity.this, AddClothesActivity.class);
                    startActivity(intent);
                }
            }).negativeText(R.string.cancel).negativeColorRes(R.color.divine).show();
        } else startActivityForResult(new Intent(this, ViewClosetActivity.class), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or another request code is ignored. Null data or JSON that fails to
        // parse throws, is caught, and closes this activity.
        if (resultCode == RESULT_OK && requestCode == 1) {
            try {
                AddOutfitActivityFragment fragment = pagerAdapter.getCurrentFragment();
                String clothesJson = data.getStringExtra("UrlPicked");
                Clothes clothes = GsonFactory.createGson().fromJson(clothesJson, Clothes.class);
                fragment.addClothesWithPrice(clothes);
            } catch (Exception e) {
                e.printStackTrace();
                this.finish();
            }
        }
    }

    /**
     * fragment and categoryFragment are set in instantiateItem, to the page getItem made or to the
     * one the FragmentManager restored after a recreation. Until then these fields are null.
     */
    public static class AddOutfitPagerAdapter extends FragmentPagerAdapter {
        /**
         * Two pages: position 0 is the category picker and position 1 is the outfit editor.
         */
        private static int PAGE_COUNT = 2;
        private ViewPager viewPager;
        private AddOutfitActivityFragment fragment;
        private PickCategoryOutfitFragment categoryFragment;
        private List<ClosetGroup> groups;

        public AddOutfitPagerAdapter(FragmentManager fm, ViewPager viewPager) {
            super(fm);
            this.viewPager = viewPager;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            // Each created page is also kept in its field so the activity can call into it. The
            // category page is put in mode 1.
            Fragment fragment = null;
            switch (position) {
                case 0: {
                    categoryFragment = PickCategoryOutfitFragment.newInstance();
                    categoryFragment.setMode(1);
                    fragment = categoryFragment;
                    break;
                }
                case 1: {
                    this.fragment = new AddOutfitActivityFragment();
                    fragment = this.fragment;
                    break;
                }
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            // Every position other than 0 is cast to the outfit fragment, which holds because
            // getCount is 2.
            if (position == 0) categoryFragment = (PickCategoryOutfitFragment) item;
            else fragment = (AddOutfitActivityFragment) item;
            return item;
        }

        public AddOutfitActivityFragment getCurrentFragment() {
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns "Page 0" or "Page 1"; the titles are not derived from content.
            return "Page " + position;
        }

        public void setGroups(List<ClosetGroup> groups) {
            this.groups = groups;
            // Needs the page-1 fragment to exist already. With the default offscreen limit of one,
            // it is created alongside page 0.
            this.fragment.setCategories(groups);
        }
    }
}
