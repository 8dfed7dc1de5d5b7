/*
 * Lets the user pick clothes for a new outfit. The picking happens in the fragment the layout
 * places, and the create action reads that fragment's selection and starts the outfit editor with
 * it. This screen stays on the back stack underneath the editor.
 */
package outfit.style.mycloset.makeoutfit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import db.GsonFactory;

import outfit.style.mycloset.R;
import outfit.style.mycloset.addoutfit.AddOutfitActivity;

/**
 * Hosts CreateOutfitActivityFragment. Create hands the chosen clothes on to the outfit editor as
 * "OUTFIT_DETAIL", a JSON list of Clothes.
 */
public class CreateOutfitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_outfit);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pick_clothes_outfit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_create:
                // The fragment comes from the layout under the id fragment, so it exists once
                // setContentView has run.
                CreateOutfitActivityFragment fragment = (CreateOutfitActivityFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
                Intent intent = new Intent(this, AddOutfitActivity.class);
                // The selection travels as JSON text, so two chosen items become a JSON array with
                // two elements.
                intent.putExtra("OUTFIT_DETAIL", GsonFactory.createGson().toJson(fragment.getSelectedClothes()));
                startActivity(intent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
