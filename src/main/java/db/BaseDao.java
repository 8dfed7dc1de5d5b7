/*
 * Each public call gets the shared DatabaseManager, opens its connection, runs one or more
 * protected row helpers, then calls releaseDatabase in a finally block. Writes go through
 * toValues, which turns the entity into column values by reflection. save and saveAll try an
 * update keyed by the key getter and insert only when no row changed. Reads run raw SQL and pass
 * the cursor to EntityMapper, which builds one instance of getEntityClass per row. getSyncKey
 * reads the first declared field that carries an enabled SyncKey annotation.
 */
package db;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

/**
 * Reflection-based DAO. Subclasses supply tableName and the key and id getters; toValues maps
 * every field unless a subclass overrides it. Public methods use the shared DatabaseManager and
 * turn exceptions into false or null.
 */
public abstract class BaseDao<T> implements EntityType<T> {

    public static String checkSendProcName = "dbo.Proc_CheckSendToBackEndByTableName";
    public static String deleteSyncProcName = "dbo.Proc_DeleteSyncDataByObjectId";

    /**
     * Yields the where clause for updateRow. When it is unset, getKey returns null, no update runs
     * and save falls through to insert.
     */
    protected ValueGetter<T> keyGetter;
    /**
     * Yields the where clause for deleteRow. When it is unset, delete returns false without
     * touching the table.
     */
    protected ValueGetter<T> idGetter;
    /**
     * The subclass must set this before any row helper runs, since the empty default names no
     * table.
     */
    protected String tableName = "";

    /**
     * The entity's fields as columns, with dates written through EntityMapper's converter.
     */
    protected ContentValues toValues(T entity) {
        // Reflection errors come out as IllegalStateException, which the public save methods catch
        // and report as false.
        try {
            return toContentValues(entity, EntityMapper.getInstance().getConverter());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns null when mapping fails, so callers must tell null apart from the empty list a query
     * with zero rows gives. EntityMapper closes the cursor either way.
     */
    protected List<T> mapCursor(Cursor cursor) {
        List<T> rs = null;
        try {
            EntityMapper mapper = EntityMapper.getInstance();
            rs = mapper.mapCursor(cursor, this.getEntityClass());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rs;
    }

    /**
     * Delete one row from database.
     */
    protected boolean deleteRow(DatabaseManager mgr, T entity, boolean trig) {
        // A read-only connection is closed and reopened read-write before the delete runs.
        if (mgr.database.isReadOnly()) {
            mgr.resetDatabase();
        }
        // The id getter's result is passed as the raw where clause, so it must be a full condition
        // such as id = 5. Null or empty means no delete, since a null clause deletes every row.
        String where = getId(entity);
        if (where == null || where.equals("")) {
            return false;
        }
        int success = mgr.database
                .delete(this.tableName, where, null);

        // delete returns the count of removed rows, so a clause that matches nothing counts as
        // failure.
        return success > 0;
    }

    /**
     * Update one row in database, using the key as the where clause.
     */
    protected boolean updateRow(DatabaseManager mgr, T entity, boolean trig) {
        // The key is the whole where clause: a key of id = 5 updates only rows with that id.
        String where = this.getKey(entity);
        if (where == null || where.equals("")) {
            return false;
        }

        // Every mapped field is written, so a null String field sets its column to NULL.
        int success = mgr.database.update(this.tableName,
                this.toValues(entity), where, null);

        // Zero matched rows returns false, and that is what makes save insert instead.
        return success > 0;
    }

    protected boolean insertRow(DatabaseManager mgr, T entity, boolean trig) {
        ContentValues values = this.toValues(entity);
        // SQLiteDatabase.insert returns -1 on error and the new row id otherwise.
        long success = mgr.database.insert(this.tableName, null, values);
        return success != -1;
    }

    protected List<T> queryRaw(DatabaseManager mgr, String sql) {
        Cursor cursor = mgr.database.rawQuery(sql, null);
        return mapCursor(cursor);
    }

    /**
     * Delete the data from database
     */
    public boolean delete(T entity) {
        DatabaseManager mgr = DatabaseManager.getInstance();
        boolean success = false;
        try {
            mgr.openDatabase();
            success = this.deleteRow(mgr, entity, true);
            if (success) {
                String methodName = entity.getClass().getSimpleName();
                String result = this.getSyncKey(entity);
            }
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        } finally {
            mgr.releaseDatabase();
        }
        return success;
    }

    public List<T> rawQuery(String sql) {
        DatabaseManager mgr = DatabaseManager.getInstance();
        List<T> rs = null;
        try {
            mgr.openDatabase();
            rs = this.queryRaw(mgr, sql);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mgr.releaseDatabase();
        }
        return rs;

    }

    /**
     * Works as an upsert by key. For an entity whose key is id = 5 and no such row, update changes
     * 0 rows, so insertRow adds it. If the row exists, insert is not tried.
     */
    public boolean save(T entity) {
        DatabaseManager mgr = DatabaseManager.getInstance();
        boolean success = false;
        try {
            mgr.openDatabase();
            success = updateRow(mgr, entity, true);
            if (!success) {
                success = insertRow(mgr, entity, true);
            }
            if (success) {
                String methodName = entity.getClass().getSimpleName();
                String result = getSyncKey(entity);
            }
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        } finally {
            mgr.releaseDatabase();
        }
        return success;
    }

    /**
     * All entities share one open connection and no transaction, so rows written before an
     * exception stay written even though false is returned. The result is that of the last entity
     * alone, and an empty list returns false.
     */
    public boolean saveAll(List<T> entities) {
        DatabaseManager mgr = DatabaseManager.getInstance();
        boolean success = false;
        try {
            mgr.openDatabase();
            for (int i = 0; i < entities.size(); i++) {
                T entity = entities.get(i);

                success = updateRow(mgr, entity, true);
                if (!success) {
                    success = insertRow(mgr, entity, true);
                }
                if (success) {
                    String methodName = entity.getClass().getSimpleName();
                    String result = getSyncKey(entity);
                    if (result != null) {
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            mgr.releaseDatabase();
        }
        return success;
    }

    /**
     * Only fields declared on the entity's own runtime class are searched, in reflection order,
     * and the first enabled SyncKey is used. A non-String field fails the cast; the exception is
     * printed and null is returned.
     */
    public String getSyncKey(T entity) {
        String key = null;
        try {
            Field[] fields = entity.getClass().getDeclaredFields();
            for (int j = 0; j < fields.length; j++) {
                Field field = fields[j];
                SyncKey syncAnnotation = field.getAnnotation(SyncKey.class);

                if (syncAnnotation != null && syncAnnotation.isEnabled()) {
                    field.setAccessible(true);
                    key = (String) field.get(entity);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }

    protected String getKey(T entity) {
        if (keyGetter == null)
            return null;

        return keyGetter.get(entity);
    }

    protected String getId(T entity) {
        if (idGetter == null)
            return null;

        return idGetter.get(entity);
    }

    /**
     * Column names are the Java field names; Column annotations are not consulted here. A field is
     * left out when its type matches no branch, or when it is a Date that is null or has no
     * converter.
     */
    @SuppressWarnings("rawtypes")
    public ContentValues toContentValues(T entity, DateConverter converter) throws IllegalAccessException, IllegalArgumentException {
        ContentValues values = new ContentValues();
        Field[] fields = entity.getClass().getDeclaredFields();
        for (int j = 0; j < fields.length; j++) {
            Field field = fields[j];
            Ignore ignore = field.getAnnotation(Ignore.class);
            // serialVersionUID is matched without regard to case so that it never becomes a
            // column.
            if (ignore != null || field.getName().equalsIgnoreCase("serialVersionUID"))
                continue;

            field.setAccessible(true); // Make private fields visible
            Class type = field.getType();

            // Each branch checks both the primitive and the boxed class, because the declared type
            // may be either; field.get returns the boxed value in both cases.
            if (type.isAssignableFrom(double.class) || type.isAssignableFrom(Double.class)) {
                values.put(field.getName(), (Double) field.get(entity));
            } else if (type.isAssignableFrom(int.class) || type.isAssignableFrom(Integer.class)) {
                values.put(field.getName(), (Integer) field.get(entity));
            } else if (type.isAssignableFrom(String.class)) {
                values.put(field.getName(), (String) field.get(entity));
            } else if (type.isAssignableFrom(boolean.class) || type.isAssignableFrom(Boolean.class)) {
                values.put(field.getName(), (Boolean) field.get(entity));
            } else if (type.isAssignableFrom(long.class) || type.isAssignableFrom(Long.class)) {
                values.put(field.getName(), (Long) field.get(entity));
            } else if (type.isAssignableFrom(short.class) || type.isAssignableFrom(Short.class)) {
                values.put(field.getName(), (Short) field.get(entity));
            } else if (type.isAssignableFrom(Date.class) && converter != null) {
                Object objDate = field.get(entity);
                if (objDate instanceof Date) {
                    // With the default converter, @UtcDate(isUtc = true) stores yyyy-MM-dd
                    // HH:mm:ss. isUtc false, or no annotation, stores yyyy-MM-dd and drops the
                    // time of day.
                    UtcDate utc = field.getAnnotation(UtcDate.class);
                    if (utc != null) {
                        if (utc.isUtc()) {
                            values.put(field.getName(), converter.formatDateTime((Date) objDate));
                        } else {
                            values.put(field.getName(), converter.formatDate((Date) objDate));
                        }
                    } else {
                        values.put(field.getName(), converter.formatDate((Date) objDate));
                    }
                }
            }
        }
        return values;
    }
}
