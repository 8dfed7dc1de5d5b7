/*
 * Gives access to the Clothes table through the shared base DAO, which takes the table name, the
 * row-picking WHERE clause and the entity class from here; one instance is made lazily under a
 * lock.
 */
package outfit.style.mycloset.database;

import android.database.DatabaseUtils;

import db.BaseDao;
import db.ValueGetter;
import outfit.style.mycloset.model.Clothes;

/**
 * Rows of the Clothes table, keyed by ClothesID.
 */
public class ClosetDatabase extends BaseDao<Clothes> {
    private static ClosetDatabase instance;

    private ClosetDatabase() {
        tableName = "Clothes";
        keyGetter = idGetter = new ValueGetter<Clothes>() {
            @Override
            public String get(Clothes entity) {
                // The numeric id is turned into a quoted literal, so id 7 gives ClothesID = '7'.
                return "ClothesID = " + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getClothesID()));
            }
        };
    }

    public static synchronized ClosetDatabase getInstance() {
        if (instance == null) {
            instance = new ClosetDatabase();
        }
        return instance;
    }

    @Override
    public Class<Clothes> getEntityClass() {
        return Clothes.class;
    }
}
