package outfit.style.mycloset.addclothes;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import db.GsonFactory;
import outfit.style.mycloset.CategoryClosetFragment;
import outfit.style.mycloset.R;
import outfit.style.mycloset.model.ClosetGroup;

/**
 * Hosts the add/edit clothes form. Extras: "GroupCloset", the closet group (JSON) a new item
 * starts in; "CLOTHES_ID", the item (JSON) to edit, read by the form. The category picker is shown
 * over the form and hands the chosen sub-category back to it.
 */
public class AddClothesActivity extends AppCompatActivity {
    private static final String TAG_FORM = "AddClothesForm";
    private ClosetGroup closetGroup;
    private AddClothesActivityFragment addFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_closet_frame);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String jsonGroup = getIntent().getStringExtra("GroupCloset");
        if (jsonGroup != null) {
            closetGroup = GsonFactory.createGson().fromJson(jsonGroup, ClosetGroup.class);
        }
        addFragment = (AddClothesActivityFragment) getSupportFragmentManager().findFragmentByTag(TAG_FORM);
        if (addFragment == null) {
            addFragment = AddClothesActivityFragment.newInstance(closetGroup);
            getSupportFragmentManager().beginTransaction().add(R.id.content, addFragment, TAG_FORM).commit();
        }
    }

    /**
     * Shows the category tree over the form, opened at the group the item started in; back closes
     * it.
     */
    public void openClosetGroupPicker() {
        getSupportFragmentManager().beginTransaction()
                .hide(addFragment)
                .add(R.id.content, CategoryClosetFragment.newInstance(closetGroup, false, false))
                .addToBackStack(null)
                .commit();
    }

    public void onClosetGroupSelected(ClosetGroup group) {
        getSupportFragmentManager().popBackStack();
        addFragment.setClosetGroup(group);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
