package outfit.style.mycloset.database;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import db.BaseDao;
import db.EntityMapper;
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

    @Override
    protected ContentValues toValues(ReadOutfit entity) {
        try {
            return toContentValues(entity, EntityMapper.getInstance().getConverter());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
