/*
 * Turns query rows into entity objects by reflection. mapCursor creates one instance per row with
 * the no-argument constructor and fills each declared field through mapField, which picks a cursor
 * getter by the field's type. A lazily built singleton holds the DateConverter. Its default uses
 * DateUtils to read and write yyyy-MM-dd for dates and yyyy-MM-dd HH:mm:ss for date-times. BaseDao
 * takes the same converter when writing, so a replacement set through setConverter changes both
 * directions.
 */
package db;

import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EntityMapper {

    private static EntityMapper instance;
    private DateConverter converter;

    public static EntityMapper getInstance() {
        if (instance == null) {
            instance = new EntityMapper();
            instance.setConverter(new DateConverter() {

                @Override
                public Date parseDate(String s) {
                    return DateUtils.parse(s, "yyyy-MM-dd");
                }

                @Override
                public Date parseDateTime(String s) {
                    return DateUtils.parse(s, "yyyy-MM-dd HH:mm:ss");
                }

                @Override
                public String formatDate(Date date) {
                    return DateUtils.format(date, "yyyy-MM-dd");
                }

                @Override
                public String formatDateTime(Date date) { return DateUtils.format(date, "yyyy-MM-dd HH:mm:ss"); }
            });
        }
        return instance;
    }

    public void setConverter(DateConverter dateConverter) {
        this.converter = dateConverter;
    }

    public DateConverter getConverter() {
        return converter;
    }

    public void mapField(Cursor cursor, Object obj, Field field,
                         DateConverter dateConverter) {
        // 获取列的属性
        Class type = field.getType();

        String colName = field.getName();

        Column col = field.getAnnotation(Column.class);
        Ignore ignore = field.getAnnotation(Ignore.class);
        if (ignore != null) {
            return;
        }
        if (col != null) {
            colName = col.columnName();
        }

        if (cursor.getColumnIndex(colName) == -1)
            return;

        // 设置转换后的字段值
        if (type.isAssignableFrom(double.class) || type.isAssignableFrom(Double.class)) {
            this.setFieldValue(obj, field, Double.valueOf(cursor.getDouble(cursor
                    .getColumnIndex(colName))));
        } else if (type.isAssignableFrom(int.class) || type.isAssignableFrom(Integer.class)) {
            this.setFieldValue(obj, field, Integer.valueOf(cursor.getInt(cursor
                    .getColumnIndex(colName))));
        } else if (type.isAssignableFrom(String.class)) {
            this.setFieldValue(obj, field, cursor.getString(cursor
                    .getColumnIndex(colName)));
        } else if (type.isAssignableFrom(boolean.class) || type.isAssignableFrom(Boolean.class)) {
            // Booleans are stored as integers: any value above 0 reads as true, and 0 or below
            // reads as false.
            this.setFieldValue(obj, field, Boolean.valueOf(cursor.getInt(cursor
                    .getColumnIndex(colName)) > 0));
        } else if (type.isAssignableFrom(long.class) || type.isAssignableFrom(Long.class)) {
            this.setFieldValue(obj, field, Long.valueOf(cursor.getLong(cursor
                    .getColumnIndex(colName))));
        } else if (type.isAssignableFrom(short.class) || type.isAssignableFrom(Short.class)) {
            this.setFieldValue(obj, field, Short.valueOf(cursor.getShort(cursor
                    .getColumnIndex(colName))));
        } else if (type.isAssignableFrom(float.class) || type.isAssignableFrom(Float.class)) {
            this.setFieldValue(obj, field, Float.valueOf(cursor.getFloat(cursor
                    .getColumnIndex(colName))));
        } else if (type.isAssignableFrom(Date.class) && dateConverter != null) {
            UtcDate utc = field.getAnnotation(UtcDate.class);
            // With the default converter, isUtc true parses yyyy-MM-dd HH:mm:ss. isUtc false, or
            // no annotation, parses yyyy-MM-dd.
            if (utc != null) {
                if (utc.isUtc()) {
                    this.setFieldValue(obj, field, dateConverter.parseDateTime(cursor.getString(cursor.getColumnIndex(field.getName()))));
                } else {
                    this.setFieldValue(obj, field, dateConverter.parseDate(cursor.getString(cursor.getColumnIndex(field.getName()))));
                }
            } else {
                this.setFieldValue(obj, field, dateConverter.parseDate(cursor.getString(cursor.getColumnIndex(colName))));
            }
        }
    }

    /**
     * Errors while setting are printed and the field keeps its previous value, so one bad column
     * does not stop the row.
     */
    private void setFieldValue(Object obj, Field field, Object value) {
        try {
            field.setAccessible(true);
            field.set(obj, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * moveToNext starts before the first row, so every row is visited once, and an empty cursor
     * gives an empty list. The cursor is closed in every case, so callers must not reuse it.
     */
    public <T> List<T> mapCursor(Cursor cursor, Class<T> clazz) throws InstantiationException, IllegalAccessException {
        List<T> obs = new ArrayList<T>();
        try {
            while (cursor.moveToNext()) {
                T ob = clazz.newInstance();
                Field[] fields = clazz.getDeclaredFields();
                for (int i = 0; i < fields.length; i++) {
                    mapField(cursor, ob, fields[i], this.converter);
                }
                obs.add(ob);
            }
        } catch (Exception ex) {
            // Precise rethrow lets this compile: apart from unchecked exceptions, the body can
            // throw only the two declared checked ones.
            throw ex;
        } finally {
            cursor.close();
        }
        return obs;
    }
}
