/*
 * A filter screen opened for a result. Its fragment holds the checked sub-categories, and apply
 * sends them back as JSON before closing; up closes without a result.
 */
package outfit.style.mycloset.makeoutfit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import db.GsonFactory;

import outfit.style.mycloset.R;

/**
 * Hosts FilterCreateOutfitActivityFragment. Apply returns the checked sub-categories to the caller
 * as "listSelected", a JSON list of ClosetGroup.
 */
public class FilterCreateOutfitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_create_outfit);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_filter_create_outfit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishing without setResult gives the caller RESULT_CANCELED and no listSelected
                // extra.
                finish();
                return true;
            case R.id.action_apply:
                FilterCreateOutfitActivityFragment fragment = (FilterCreateOutfitActivityFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
                Intent intent = new Intent();
                intent.putExtra("listSelected", GsonFactory.createGson().toJson(fragment.getSelectedItems()));
                // The result must be set before finish() so that the caller receives RESULT_OK
                // with the list; an empty selection still arrives, as an empty JSON array.
                setResult(RESULT_OK, intent);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
