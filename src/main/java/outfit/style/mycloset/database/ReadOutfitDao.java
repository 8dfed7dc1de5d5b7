/*
 * Connects the ReadOutfit table to the shared base DAO, supplying its table name, the WHERE
 * fragment used to find one row and the entity class; the instance is created once, on first use,
 * under a lock.
 */
package outfit.style.mycloset.database;

import android.database.DatabaseUtils;

import db.BaseDao;
import db.ValueGetter;
import outfit.style.mycloset.model.ReadOutfit;

/**
 * Rows of the ReadOutfit table, keyed by ReadOutfitID.
 */
public class ReadOutfitDao extends BaseDao<ReadOutfit> {
    private static ReadOutfitDao instance;

    private ReadOutfitDao() {
        tableName = "ReadOutfit";
        keyGetter = idGetter = new ValueGetter<ReadOutfit>() {
            @Override
            public String get(ReadOutfit entity) {
                // The id is converted to text and quoted, so id 3 yields ReadOutfitID = '3'.
                return "ReadOutfitID = " + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getReadOutfitID()));
            }
        };
    }

    public static synchronized ReadOutfitDao getInstance() {
        if (instance == null) {
            instance = new ReadOutfitDao();
        }
        return instance;
    }

    @Override
    public Class<ReadOutfit> getEntityClass() {
        return ReadOutfit.class;
    }
}
