/*
 * Opens the Outfit table to the shared base DAO by naming the table, the clause that selects one
 * row and the mapped class; the single instance is built on first request under a lock.
 */
package outfit.style.mycloset.database;

import android.database.DatabaseUtils;

import db.BaseDao;
import db.ValueGetter;
import outfit.style.mycloset.model.Outfit;

/**
 * Rows of the Outfit table, keyed by OutfitID.
 */
public class OutfitDatabase extends BaseDao<Outfit> {
    private static OutfitDatabase instance;

    private OutfitDatabase() {
        tableName = "Outfit";
        keyGetter = idGetter = new ValueGetter<Outfit>() {
            @Override
            public String get(Outfit entity) {
                // The id becomes quoted text first, so outfit 12 is matched by OutfitID = '12'.
                return "OutfitID = " + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getOutfitID()));
            }
        };
    }

    public static synchronized OutfitDatabase getInstance() {
        if (instance == null) {
            instance = new OutfitDatabase();
        }
        return instance;
    }

    @Override
    public Class<Outfit> getEntityClass() {
        return Outfit.class;
    }
}
