package outfit.style.mycloset.viewoutfit;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import outfit.style.mycloset.R;

/**
 * Hosts ViewOutfitActivityFragment, which reads the extras "ID_CATEGORY" (outfits of a category)
 * or "ID_CLOTHES" (outfits holding one clothes item). The extra "Title" names the screen.
 */
public class ViewOutfitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_outfit);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title = getIntent().getStringExtra("Title");
        if (title != null) {
            setTitle(title);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
