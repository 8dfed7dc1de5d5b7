/*
 * Stores string values by key in one database table through the shared base DAO. putString builds
 * a row and hands it to save, and getString queries that row by key with a bound parameter and
 * reads its value. The single instance is created lazily under a lock.
 */
package outfit.style.mycloset.cache;

import android.database.DatabaseUtils;

import java.util.List;

import db.BaseDao;
import db.DatabaseManager;
import db.ValueGetter;
import outfit.style.mycloset.model.CachedApp;

/**
 * String values kept in the database's CachedApp table, one row per key.
 */
public class AppCache extends BaseDao<CachedApp> {
    private static AppCache instance;

    private AppCache() {
        tableName = "CachedApp";
        // The key clause and the id clause are the same WHERE fragment; sqlEscapeString quotes the
        // key, so key abc becomes CachedAppID = 'abc'.
        keyGetter = idGetter = new ValueGetter<CachedApp>() {
            @Override
            public String get(CachedApp entity) {
                return "CachedAppID = " + DatabaseUtils.sqlEscapeString(entity.getCachedAppID());
            }
        };
    }

    public static synchronized AppCache getInstance() {
        if (instance == null) {
            instance = new AppCache();
        }
        return instance;
    }

    @Override
    public Class<CachedApp> getEntityClass() {
        return CachedApp.class;
    }

    /**
     * Null when the key was never stored.
     */
    public String getString(String key) {
        List<CachedApp> rows = mapCursor(DatabaseManager.getInstance().openDatabase()
                .rawQuery("SELECT * FROM CachedApp WHERE CachedAppID = ?", new String[]{key}));
        // No match, or a null list from mapCursor, gives null; if several rows match, only the
        // first counts.
        return rows == null || rows.isEmpty() ? null : rows.get(0).getValue();
    }

    public boolean putString(String key, String value) {
        CachedApp row = new CachedApp();
        row.setCachedAppID(key);
        row.setValue(value);
        return save(row);
    }
}
