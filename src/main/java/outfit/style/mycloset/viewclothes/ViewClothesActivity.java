/*
 * Shows one clothes item in a detail fragment and offers edit, delete and up in the action bar.
 * The fragment does the real work; the activity only routes menu choices to it and closes itself
 * once a delete succeeds.
 */
package outfit.style.mycloset.viewclothes;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import outfit.style.mycloset.R;

/**
 * Hosts the detail of one clothes item (extra "ClothesID"), with edit and delete in the menu.
 */
public class ViewClothesActivity extends AppCompatActivity {
    private static final String TAG_DETAIL = "ViewClothes";
    private ViewClothesActivityFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_closet_frame);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // After recreation the system restores the fragment under its tag, so it is looked up
        // first; adding a new one each time would stack duplicate detail views and leave
        // detailFragment pointing at the wrong one.
        detailFragment = (ViewClothesActivityFragment) getSupportFragmentManager().findFragmentByTag(TAG_DETAIL);
        if (detailFragment == null) {
            detailFragment = new ViewClothesActivityFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.content, detailFragment, TAG_DETAIL).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_view_clothes, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_edit:
                detailFragment.openEditClothes();
                return true;
            case R.id.action_delete:
                // Deleting waits for the user's confirmation; cancel only dismisses the dialog and
                // leaves the item as it is.
                new MaterialDialog.Builder(this)
                        .content(R.string.confirm_delete_clothes)
                        .positiveText(R.string.delete)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // The activity closes only when deleteClothes reports success, so
                                // after a failed delete the detail stays on screen.
                                if (detailFragment.deleteClothes()) {
                                    finish();
                                }
                            }
                        })
                        .show();
                return true;
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
