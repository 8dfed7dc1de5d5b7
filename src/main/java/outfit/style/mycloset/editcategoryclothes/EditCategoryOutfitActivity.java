/*
 * Lists outfit categories in an editable OutfitGroupAdapter and lets the user add or delete them.
 * New categories come from a text dialog that opens from both the llNewCategory row and the menu's
 * action_new item. Deletion is offered through the adapter's onAddMoreClick callback and is
 * refused while any outfit still refers to the category. Both kinds of change go through CachedApp
 * and call setResult(RESULT_OK), so a launching activity can tell that categories changed. The
 * adapter is then asked to reloadGroups.
 */
package outfit.style.mycloset.editcategoryclothes;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import es.dmoral.toasty.Toasty;
import java.util.List;

import outfit.style.mycloset.PickCategoryOutfitFragment;
import outfit.style.mycloset.OutfitGroupAdapter;
import outfit.style.mycloset.R;
import outfit.style.mycloset.common.CachedApp;
import outfit.style.mycloset.database.OutfitDatabase;
import outfit.style.mycloset.model.ClosetGroup;

public class EditCategoryOutfitActivity extends AppCompatActivity{

    private RecyclerView recyclerView;
    private OutfitGroupAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_category_outfit);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        recyclerView  = findViewById(R.id.rcv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        // The starting list comes from PickCategoryOutfitFragment.getClosetGroups; later refreshes
        // on this screen go through adapter.reloadGroups.
        List<ClosetGroup> data = PickCategoryOutfitFragment.getClosetGroups();
        adapter= new OutfitGroupAdapter(data, this);
        adapter.setEditable(true);
        adapter.setListener(new OutfitGroupAdapter.OnGroupActionListener() {
            // Tapping a group does nothing on this screen.
            @Override
            public void onGroupClick(ClosetGroup group) {

            }

            // On this screen onAddMoreClick starts a delete: only the positive button leads to a
            // delete attempt, and the negative Cancel button has no callback.
            @Override
            public void onAddMoreClick(final ClosetGroup group) {
                new MaterialDialog.Builder(EditCategoryOutfitActivity.this)
                        .content(R.string.confirm_delete_category)
                        .positiveText(R.string.delete)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // A category can only be deleted while no outfit uses it
                                List data = OutfitDatabase.getInstance().rawQuery("SELECT OutfitID FROM Outfit WHERE CategoryID like '%" + group.getClosetGroupID() + "%'");
                                // The query matches any Outfit whose CategoryID text contains the
                                // group's ID anywhere, and the row count picks the branch. For
                                // example, with 3 matching outfits the error dialog gets "3" as
                                // its format argument and nothing is deleted.
                                if (data.size() != 0) {
                                    new MaterialDialog.Builder(EditCategoryOutfitActivity.this)
                                            .content(R.string.confirm_delete_category_outfit_error_not_null,data.size()+"")
                                            .positiveText(R.string.understand)
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    dialog.dismiss();
                                                }
                                            }).show();
                                } else {
                                    // With no outfit using it, the category is deleted, the
                                    // caller's result is set to OK, and the list reloads.
                                    new CachedApp().deleteCategoryOutfit(group.getClosetGroupID());
                                    setResult(Activity.RESULT_OK);
                                    adapter.reloadGroups();
                                }
                            }
                        }).negativeText(R.string.cancel).show();
            }
        });
        recyclerView.setAdapter(adapter);
        findViewById(R.id.llNewCategory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddCategoryDialog();
            }
        });
    }

    /**
     * Shared by the llNewCategory row and the menu's action_new item.
     */
    public void showAddCategoryDialog(){
        new MaterialDialog.Builder(this)
                .title(getString(R.string.new_cateogry_outfit))
                .inputType(InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .cancelable(false)
                .input(getString(R.string.input_hint_add_category), "",  new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        String result = input.toString();
                        // Only a non-empty entry is saved. The length is checked on the raw text,
                        // so a single space (length 1) passes. An empty field shows an error
                        // toast, and dismiss is not called.
                        if (result.length() > 0) {
                            new CachedApp().putCategoryOutfitNew(input.toString());
                            setResult(Activity.RESULT_OK);
                            adapter.reloadGroups();
                            dialog.dismiss();
                        } else{
                            Toasty.error(EditCategoryOutfitActivity.this, getString(R.string.error_null_category)).show();
                        }
                    }
                }).show();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflating menu_add supplies the action_new item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_new:
                showAddCategoryDialog();
                break;

            default:
                break;
        }
        // Every item, including unknown ones that reach the default branch, is reported as
        // handled.
        return true;
    }


}
