/*
 * Shows the clothes category tree in a list and lets the user add a sub-category under a top-level
 * category. onCreate builds the list from CategoryClosetFragment.buildCategoryGroups and hands it
 * to a ClosetGroupAdapter. Tapping a group opens a text-input dialog, and its answer is saved
 * through CachedApp. After saving, a ReloadCategoryClothes event is posted on the default EventBus
 * and the adapter's list is rebuilt from the same source, so both this screen and any subscribers
 * can pick up the new category.
 */
package outfit.style.mycloset.editcategoryclothes;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import outfit.style.mycloset.CategoryClosetFragment;
import outfit.style.mycloset.ClosetGroupAdapter;
import outfit.style.mycloset.R;
import outfit.style.mycloset.common.CachedApp;
import outfit.style.mycloset.model.ClosetGroup;
import outfit.style.mycloset.model.ClosetGroupExp;
import outfit.style.mycloset.model.events.ReloadCategoryClothes;

public class EditCategoryClothesActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ClosetGroupAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_category_clothes);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The action bar used here exists because setSupportActionBar ran on the toolbar first;
        // the up arrow it enables arrives in onOptionsItemSelected as android.R.id.home.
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
        recyclerView = findViewById(R.id.rcv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ClosetGroupAdapter(CategoryClosetFragment.buildCategoryGroups(this), this,
                false, true);
        adapter.setGroupClickListener(new ClosetGroupAdapter.OnClosetGroupClickListener() {
            @Override
            public void onClosetGroupClicked(final ClosetGroup group) {
                // Only top-level groups can get a new sub-category
                if(group.getParentID() != null) {
                    return;
                }
                // The dialog title names the tapped group, and cancelable(false) stops back
                // presses and outside taps from closing it.
                new MaterialDialog.Builder(EditCategoryClothesActivity.this).title(getString(R.string.input_enter_new_category,group.getTitle())).inputType(InputType.TYPE_CLASS_TEXT|
                        InputType.TYPE_TEXT_FLAG_CAP_SENTENCES).cancelable(false)
                        .input(getString(R.string.input_hint), "", new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                // The new category is stored with the tapped group's ID as its
                                // parent, and the event then lets other screens reload their
                                // category lists.
                                new CachedApp().putCategoryNew(input.toString(),group.getClosetGroupID());
                                EventBus.getDefault().post(new ReloadCategoryClothes());
                                dialog.dismiss();
                                // The adapter's own list is cleared and refilled rather than
                                // replaced, so the adapter keeps reading the same list object;
                                // notifyDataSetChanged then redraws every row.
                                adapter.getGroups().clear();
                                List<ClosetGroupExp> data = CategoryClosetFragment.buildCategoryGroups(EditCategoryClothesActivity.this);
                                adapter.getGroups().addAll(data);
                                adapter.notifyDataSetChanged();
                            }
                        }).show();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // True is returned for every item, so any menu selection counts as handled, but only home
        // closes the screen.
        return true;
    }
}
