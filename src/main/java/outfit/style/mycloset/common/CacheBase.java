/*
 * Reads and writes typed settings in one private SharedPreferences file named CacheBase. The file
 * is fetched from the application context on every call, so callers need no Context of their own.
 * The instance is created eagerly when the class loads.
 */
package outfit.style.mycloset.common;

import android.content.Context;
import android.content.SharedPreferences;

import outfit.style.mycloset.App;

/**
 * The app's settings, kept in SharedPreferences. Unset values read as -1, false or null unless the
 * caller gives a default.
 */
public class CacheBase {
    private static final CacheBase instance = new CacheBase();

    public static CacheBase getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        return App.getAppContext().getSharedPreferences("CacheBase", Context.MODE_PRIVATE);
    }

    public int getInt(String key) {
        // A stored -1 reads the same as an unset key, so callers cannot tell the two apart.
        return getInt(key, -1);
    }

    public int getInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // apply() changes the in-memory values at once and writes to disk in the background, so a
        // read right after a put already sees the new value; nothing reports a failed write.
        preferences().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return preferences().getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public void clear(String key) {
        // Removes only the named key; every other setting stays.
        preferences().edit().remove(key).apply();
    }
}
