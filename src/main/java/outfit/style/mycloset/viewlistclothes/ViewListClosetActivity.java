/*
 * Shows one closet group's clothes, optionally narrowed to a color, in a list fragment, and lets
 * the user open an item, add clothes or share a capture of the screen. onCreate reads the group,
 * parent, color, filter and ratio extras from the launching intent, builds the list fragment from
 * them and places it through showFragment. The menu handler routes either to openAddClothes, which
 * looks the group up in the shared CategoryClosetFragment.allGroups list, or to the share path.
 * The share path captures mainView off the main thread and hands the saved image to a send intent.
 * The groupId and parentId values set in onCreate are read again when adding clothes.
 */
package outfit.style.mycloset.viewlistclothes;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.List;

import db.GsonFactory;
import outfit.style.mycloset.CategoryClosetFragment;
import outfit.style.mycloset.R;
import outfit.style.mycloset.addclothes.AddClothesActivity;
import outfit.style.mycloset.addoutfit.util.BitmapUtils;
import outfit.style.mycloset.addoutfit.util.FileUtils;
import outfit.style.mycloset.addoutfit.util.ViewCapture;
import outfit.style.mycloset.closet.ClothesAdapter;
import outfit.style.mycloset.closet.ClothesListFragment;
import outfit.style.mycloset.model.ClosetGroup;
import outfit.style.mycloset.model.ClosetGroupExp;
import outfit.style.mycloset.model.Clothes;
import outfit.style.mycloset.model.IReloadFragment;
import outfit.style.mycloset.utils.UICommon;
import outfit.style.mycloset.viewclothes.ViewClothesActivity;
import pub.devrel.easypermissions.EasyPermissions;
import es.dmoral.toasty.Toasty;

public class ViewListClosetActivity extends AppCompatActivity {

    /**
     * Read from the GROUP_ID and PARENT_ID extras; openAddClothes matches both against the known
     * groups.
     */
    private String groupId;
    private String parentId;
    /**
     * Color string from the COLOR extra; when it is non-empty, it is parsed and shown as a swatch.
     */
    private String color;
    private int typeRatio;
    private int showTypeSpinner;
    /**
     * Root view that the share action captures as a bitmap.
     */
    private View mainView;
    /**
     * Kept from onCreateOptionsMenu so that getMenu can hand it out; it is null until the menu has
     * been created.
     */
    private Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_list_closet);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mainView = findViewById(R.id.viewMain);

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
        fab.setVisibility(View.GONE);

        // Title may be absent, in which case the default title stays, but the null is still passed
        // into the fragment.
        final String title = getIntent().getStringExtra("Title");
        if (title != null)
            setTitle(title);
        groupId = getIntent().getStringExtra("GROUP_ID");
        parentId = getIntent().getStringExtra("PARENT_ID");
        color = getIntent().getStringExtra("COLOR");
        showTypeSpinner = getIntent().getIntExtra("SHOW_TYPE_SPINNER", 0);

        // A color filter overrides the title set above, so the Title extra only shows when no
        // color is given.
        if (color != null && color.length() > 0) {
            setTitle(R.string.main_color_item_title);

            View viewColor = findViewById(R.id.viewColor);
            viewColor.setVisibility(View.VISIBLE);
            // The extra must be in a form Color.parseColor accepts, such as #RRGGBB, because an
            // unparseable value throws here.
            viewColor.setBackgroundColor(Color.parseColor(color));
        }
        typeRatio = getIntent().getIntExtra("TYPE_RATIO", 0);

        ClothesListFragment closetFragment = ClothesListFragment.newInstance(groupId, color, typeRatio, title);
        // The SHOW_TYPE_SPINNER extra, which is 0 when absent, becomes the fragment's filter mode.
        closetFragment.setFilterMode(showTypeSpinner);

        // Tapping an item opens its detail screen, keyed by the ClothesID extra.
        closetFragment.setClickListener(new ClothesAdapter.ClothesClickListener() {
            @Override
            public void onClothesSelected(Clothes c) {
                Intent intent = new Intent(ViewListClosetActivity.this, ViewClothesActivity.class);
                intent.putExtra("ClothesID", c.getClothesID());
                startActivity(intent);
            }
        });

        // showFragment uses this fixed tag to find an already added copy of this fragment.
        showFragment(closetFragment, "ViewGroupClosetFragment");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    public Menu getMenu() {
        return menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch falls through to returning true, so any item, including one not listed
        // here, is reported as handled.
        switch (item.getItemId()) {
            case R.id.action_new:
                openAddClothes();
                break;
            case android.R.id.home:
                finish();
                break;
            case R.id.action_share:
                // Storage access is needed because the capture is written to a file before
                // sharing. Without it, the permissions are requested with code 4 and nothing is
                // shared until the user taps share again.
                String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.READ_EXTERNAL_STORAGE};
                if (EasyPermissions.hasPermissions(this, perms)) {
                    // The indeterminate progress dialog stays up until shareBitmap dismisses it on
                    // success, on a null URI or on an exception.
                    final MaterialDialog dialog = new MaterialDialog.Builder(ViewListClosetActivity.this)
                            .title(R.string.app_name)
                            .content(R.string.app_name)
                            .progress(true, 0)
                            .show();
                    AsyncTask t = new AsyncTask() {

                        @Override
                        protected Object doInBackground(Object[] objects) {
                            // Only the capture runs on the background thread; saving and sharing
                            // happen in onPostExecute on the main thread.
                            return captureView((Void[]) objects);
                        }

                        @Override
                        protected void onPostExecute(Object bitmap) {
                            shareBitmap((Bitmap) bitmap);
                        }

                        protected Bitmap captureView(Void... params) {
                            return ViewCapture.capture(mainView);
                        }

                        protected void shareBitmap(Bitmap bitmap) {
                            super.onPostExecute(bitmap);
                            try {
                                File bitmapFile = BitmapUtils.saveBitmap(bitmap, FileUtils.createOutfitImageFile());
                                // Stays null if pushNoti throws, which then leads into the error
                                // branch below.
                                Uri sharedUri = null;

                                try {
                                    sharedUri = UICommon.pushNoti(ViewListClosetActivity.this, bitmap,
                                            bitmapFile.getAbsolutePath(), bitmapFile.getName());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (sharedUri == null) {
                                    dialog.dismiss();
                                    Toasty.error(ViewListClosetActivity.this, getString(R.string.error_share)).show();
                                } else {
                                    dialog.dismiss();
                                    // The send intent carries the image URI, plus text pointing to
                                    // the app's store page built from the package name.
                                    Intent share = new Intent(Intent.ACTION_SEND);
                                    share.setType("image/*");
                                    share.putExtra(Intent.EXTRA_STREAM, sharedUri);
                                    share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" +
                                            ViewListClosetActivity.this.getPackageName());
                                    ViewListClosetActivity.this.startActivity(share);
                                }
                            } catch (Exception e) {
                                // Any failure while saving the bitmap lands here, so the dialog is
                                // still dismissed and an error toast is shown.
                                e.printStackTrace();
                                dialog.dismiss();
                                Toasty.error(ViewListClosetActivity.this, getString(R.string.error_share)).show();
                            }
                        }
                    };
                    t.execute(new Void[0]);
                } else {
                    EasyPermissions.requestPermissions(this, getString(R.string.allow_permission), 4, perms);
                }
                break;
        }
        return true;
    }

    /**
     * Finds the group to preselect on the add screen and passes it as JSON in the GroupCloset
     * extra. Groups are scanned in allGroups order, and the first whose ID equals groupId or
     * parentId, ignoring case, wins. For example, with groups [A, B], groupId B and parentId A, A
     * is checked first and matches on the parent, so A is sent. With no match, an empty
     * ClosetGroup is serialized.
     */
    public void openAddClothes() {
        Intent i = new Intent(this, AddClothesActivity.class);
        ClosetGroup found = null;
        ClosetGroup c = null;
        try {
            // Created before the search so that a group object is sent even when the search
            // throws.
            c = new ClosetGroup();
            for (ClosetGroupExp cl : CategoryClosetFragment.allGroups) {

                if (groupId.equalsIgnoreCase(cl.getGroup().getClosetGroupID())) {
                    found = cl.getGroup();
                    break;
                }
                if (parentId != null && parentId.length() > 0) {
                    if (parentId.equalsIgnoreCase(cl.getGroup().getClosetGroupID())) {
                        found = cl.getGroup();
                        break;
                    }
                }
            }

            // Only the title and id of the matching group are passed on
            if (found != null) {
                c.setTitle(found.getTitle());
                c.setClosetGroupID(found.getClosetGroupID());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        i.putExtra("GroupCloset", GsonFactory.createGson().toJson(c));
        startActivity(i);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Adds f under the tag, or reuses the fragment already there, and hides the others in the same
     * transaction. An existing fragment that implements IReloadFragment is swapped for f; any
     * other existing fragment is shown again, and f is not added.
     */
    public void showFragment(Fragment f, String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        Fragment existing = getSupportFragmentManager().findFragmentByTag(tag);
        if (existing != null && existing.isAdded()) {
            if (existing instanceof IReloadFragment) {
                ft.remove(existing);
                ft.add(R.id.content, f, tag);
            } else {
                ft.show(existing);
            }
        } else {
            ft.add(R.id.content, f, tag);
        }

        // This list reflects the state before this transaction commits, so f is never in it and
        // cannot be hidden here.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                // The existing fragment is spared from hiding, and CategoryClosetFragment
                // instances are never hidden by this method.
                if (fragment != existing && !(fragment instanceof CategoryClosetFragment) && fragment.isAdded()) {
                    ft.hide(fragment);
                }
            }
        }
        // commit is asynchronous: the changes apply when the fragment manager next runs its
        // pending transactions.
        ft.commit();
    }
}
