package outfit.style.mycloset.configscreen;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import outfit.style.mycloset.R;

/**
 * Hosts the settings screen, ConfigActivityFragment, which reads the int extra "Type": 1 when
 * opened from the main screen, unset on the first start.
 */
public class ConfigActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new ConfigActivityFragment())
                    .commit();
        }
    }
}
