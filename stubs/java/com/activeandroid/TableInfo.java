// Part of the ActiveAndroid replacement (no such public class in the library's used API): the
// table of one Model class made from its annotations, reading and writing its rows, and the
// identity cache that gives each stored row (table, Id) a single Model instance.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TableInfo {

    private static final Map<Class<?>, TableInfo> sInfos = new HashMap<>();
    private static final Map<String, Model> sRows = new HashMap<>();

    private final Class<? extends Model> mType;
    private final String mName;
    public final String quotedName;
    private final List<Field> mFields = new ArrayList<>();
    private volatile boolean mCreated;

    private TableInfo(Class<? extends Model> type) {
        mType = type;
        mName = tableName(type);
        quotedName = quote(mName);
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    mFields.add(field);
                }
            }
        }
    }

    static synchronized void reset() {
        sInfos.clear();
        sRows.clear();
    }

    static String tableName(Class<?> type) {
        return type.getAnnotation(Table.class).name();
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }

    private static String columnName(Field field) {
        String name = field.getAnnotation(Column.class).name();
        return name.isEmpty() ? field.getName() : name;
    }

    private static boolean isModel(Class<?> type) {
        return Model.class.isAssignableFrom(type);
    }

    /**
     * The table of type, made (with the tables it references) on first use in this database.
     */
    public static TableInfo get(Class<? extends Model> type) {
        TableInfo info;
        synchronized (TableInfo.class) {
            info = sInfos.get(type);
            if (info == null) {
                info = new TableInfo(type);
                sInfos.put(type, info);
            }
        }
        // In this stub a table is made lazily on the first lookup of its class, with the tables it
        // references made after it; ActiveAndroid itself creates every model's table when the
        // database is first created.
        if (!info.mCreated) {
            info.create();
        }
        return info;
    }

    @SuppressWarnings("unchecked")
    private void create() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quotedName)
                .append(" (\"Id\" INTEGER PRIMARY KEY AUTOINCREMENT");
        List<String> indexes = new ArrayList<>();
        for (Field field : mFields) {
            Column column = field.getAnnotation(Column.class);
            String name = columnName(field);
            sql.append(", ").append(quote(name)).append(' ').append(sqlType(field.getType()));
            if (column.unique()) {
                sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict());
            }
            if (column.notNull()) {
                sql.append(" NOT NULL");
            }
            if (isModel(field.getType())) {
                sql.append(" REFERENCES ").append(quote(tableName(field.getType()))).append("(\"Id\")")
                        .append(" ON DELETE ").append(column.onDelete().toString().replace('_', ' '))
                        .append(" ON UPDATE ").append(column.onUpdate().toString().replace('_', ' '));
            }
            if (column.index()) {
                indexes.add("CREATE INDEX IF NOT EXISTS " + quote("index_" + mName + "_" + name)
                        + " ON " + quotedName + "(" + quote(name) + ")");
            }
        }
        ActiveAndroid.getDatabase().execSQL(sql.append(')').toString());
        for (String index : indexes) {
            ActiveAndroid.getDatabase().execSQL(index);
        }
        mCreated = true;
        for (Field field : mFields) {
            if (isModel(field.getType())) {
                get((Class<? extends Model>) field.getType());
            }
        }
        // A table made inside a transaction is gone again if that transaction rolls back, so it
        // counts as made only outside one.
        mCreated = !ActiveAndroid.getDatabase().inTransaction();
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == long.class || type == Long.class || type == int.class || type == Integer.class
                || type == short.class || type == Short.class || type == boolean.class || type == Boolean.class
                || type == Date.class || isModel(type)) {
            return "INTEGER";
        }
        throw new IllegalArgumentException("No column type for " + type);
    }

    ContentValues values(Model model) {
        ContentValues values = new ContentValues();
        for (Field field : mFields) {
            String key = quote(columnName(field));
            Object value;
            try {
                value = field.get(model);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            if (value instanceof Model) {
                value = ((Model) value).getId();
            }
            if (value == null) {
                values.putNull(key);
            } else if (value instanceof String) {
                values.put(key, (String) value);
            } else if (value instanceof Date) {
                values.put(key, ((Date) value).getTime());
            } else if (value instanceof Boolean) {
                values.put(key, (Boolean) value ? 1 : 0);
            } else if (value instanceof Float || value instanceof Double) {
                values.put(key, ((Number) value).doubleValue());
            } else {
                values.put(key, ((Number) value).longValue());
            }
        }
        return values;
    }

    /**
     * A where argument as the string SQLite binds: booleans as 1/0, dates as millis, models as Id.
     */
    public static String argument(Object arg) {
        if (arg instanceof Boolean) {
            return (Boolean) arg ? "1" : "0";
        }
        if (arg instanceof Date) {
            return Long.toString(((Date) arg).getTime());
        }
        if (arg instanceof Model) {
            return ((Model) arg).getId().toString();
        }
        return arg.toString();
    }

    static synchronized void remember(Model model) {
        sRows.put(tableName(model.getClass()) + "#" + model.mId, model);
    }

    static synchronized void forget(Model model) {
        sRows.remove(tableName(model.getClass()) + "#" + model.mId);
    }

    /**
     * The rows of a "SELECT *" cursor on this table, each the one cached instance of its row with
     * every column field refilled from the cursor. Closes the cursor.
     */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> load(Cursor cursor) {
        List<T> rows = new ArrayList<>();
        try {
            int idIndex = cursor.getColumnIndexOrThrow("Id");
            while (cursor.moveToNext()) {
                long id = cursor.getLong(idIndex);
                Model model;
                synchronized (TableInfo.class) {
                    model = sRows.get(mName + "#" + id);
                    if (model == null) {
                        model = mType.getConstructor().newInstance();
                        model.mId = id;
                        sRows.put(mName + "#" + id, model);
                    }
                }
                for (Field field : mFields) {
                    Object value = read(cursor, cursor.getColumnIndexOrThrow(columnName(field)), field.getType());
                    if (value != null || !field.getType().isPrimitive()) {
                        field.set(model, value);
                    }
                }
                rows.add((T) model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (cursor.isNull(index)) {
            return null;
        }
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        if (type == Date.class) {
            return new Date(cursor.getLong(index));
        }
        return find((Class<? extends Model>) type, cursor.getLong(index));
    }

    /**
     * The referenced row: the cached instance if there is one (so reference cycles end), else
     * loaded by Id; null when the row is gone.
     */
    private static Model find(Class<? extends Model> type, long id) {
        TableInfo info = get(type);
        synchronized (TableInfo.class) {
            Model model = sRows.get(info.mName + "#" + id);
            if (model != null) {
                return model;
            }
        }
        List<Model> rows = info.load(ActiveAndroid.getDatabase().rawQuery(
                "SELECT * FROM " + info.quotedName + " WHERE \"Id\" = ?", new String[]{Long.toString(id)}));
        return rows.isEmpty() ? null : rows.get(0);
    }
}
