// Stand-in for LiteOrm's com.litesuits.orm.LiteOrm (LiteOrm is not on Maven Central): a small
// working object store on the device's SQLite. A class is a table (@Table, else its simple name),
// its fields are columns (@Column, else the field name; static, transient and @Ignore fields are
// left out), @PrimaryKey marks the key (BY_MYSELF: set by the caller; AUTO_INCREMENT: given by
// SQLite when 0). Tables are made on first use and get new columns when fields are added.
// save() replaces the row with the same key. Numbers, text, booleans and byte[] are stored as such,
// other Serializable values as serialized blobs.
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.enums.AssignType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Maps plain Java objects onto tables of one SQLite database per file name, using reflection.
 * newSingleInstance keeps one instance per database name, and all instances on a file share a
 * single opened handle. Reads, writes and deletes go through table(), which builds and caches the
 * class's field-to-column mapping and, once per instance and class, creates the table and adds any
 * missing column. Writes turn fields into ContentValues by Java type; reads build each object with
 * its no-argument constructor and fill its fields by their types. Most instance methods are
 * synchronized on the instance.
 */
public class LiteOrm {

    private static final Map<String, SQLiteDatabase> openDatabases = new HashMap<String, SQLiteDatabase>();
    private static final Map<String, LiteOrm> instances = new HashMap<String, LiteOrm>();
    private static final Map<Class<?>, TableInfo> tableInfos = new HashMap<Class<?>, TableInfo>();

    protected final DataBaseConfig config;
    private final SQLiteDatabase db;
    private final Set<Class<?>> checkedTables = new HashSet<Class<?>>();

    protected LiteOrm(DataBaseConfig config) {
        this.config = config;
        synchronized (openDatabases) {
            SQLiteDatabase opened = openDatabases.get(config.dbName);
            if (opened == null || !opened.isOpen()) {
                opened = config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null);
                openDatabases.put(config.dbName, opened);
            }
            this.db = opened;
        }
    }

    public static synchronized LiteOrm newSingleInstance(DataBaseConfig config) {
        LiteOrm orm = instances.get(config.dbName);
        if (orm == null) {
            orm = new LiteOrm(config);
            instances.put(config.dbName, orm);
        }
        return orm;
    }

    public static LiteOrm newSingleInstance(Context context, String dbName) {
        return newSingleInstance(new DataBaseConfig(context, dbName));
    }

    public DataBaseConfig getDataBaseConfig() {
        return config;
    }

    public SQLiteDatabase getReadableDatabase() {
        return db;
    }

    public SQLiteDatabase getWritableDatabase() {
        return db;
    }

    // ---------------------------------------------------------------- save / update

    /**
     * Inserts the object, or replaces the row that has the same primary key. Returns the row id,
     * -1 on failure.
     */
    public synchronized long save(Object entity) {
        if (entity == null) {
            return -1;
        }
        TableInfo info = table(entity.getClass());
        ContentValues values = toValues(info, entity);
        long rowId = db.insertWithOnConflict(info.name, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (rowId != -1 && info.key != null && info.key.assign == AssignType.AUTO_INCREMENT) {
            setAutoKey(info.key, entity, rowId);
        }
        return rowId;
    }

    /**
     * Saves every element in one transaction; returns how many were saved.
     */
    public synchronized <T> int save(Collection<T> collection) {
        if (collection == null || collection.isEmpty()) {
            return 0;
        }
        int count = 0;
        db.beginTransaction();
        try {
            for (T entity : collection) {
                if (save((Object) entity) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    public synchronized long insert(Object entity) {
        return save(entity);
    }

    /**
     * Updates the row with the object's primary key; returns the number of rows changed.
     */
    public synchronized int update(Object entity) {
        if (entity == null) {
            return 0;
        }
        TableInfo info = table(entity.getClass());
        if (info.key == null) {
            return 0;
        }
        ContentValues values = toValues(info, entity);
        return db.update(info.name, values, info.key.column + "=?",
                new String[]{argString(info.key.get(entity))});
    }

    public synchronized <T> int update(Collection<T> collection) {
        int count = 0;
        if (collection != null) {
            for (T entity : collection) {
                count += update((Object) entity);
            }
        }
        return count;
    }

    // ---------------------------------------------------------------- query

    public synchronized <T> ArrayList<T> query(QueryBuilder<T> builder) {
        TableInfo info = table(builder.getQueryClass());
        Cursor cursor = db.query(info.name, null, builder.getWhere(), args(builder.getWhereArgs()),
                null, null, builder.getOrderBy(), builder.getLimit());
        return readAll(info, cursor, builder.getQueryClass());
    }

    public synchronized <T> ArrayList<T> query(Class<T> claxx) {
        TableInfo info = table(claxx);
        return readAll(info, db.query(info.name, null, null, null, null, null, null), claxx);
    }

    public synchronized <T> T queryById(long id, Class<T> claxx) {
        return queryById(String.valueOf(id), claxx);
    }

    public synchronized <T> T queryById(String id, Class<T> claxx) {
        TableInfo info = table(claxx);
        if (info.key == null || id == null) {
            return null;
        }
        Cursor cursor = db.query(info.name, null, info.key.column + "=?", new String[]{id},
                null, null, null, "1");
        ArrayList<T> list = readAll(info, cursor, claxx);
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized long queryCount(Class<?> claxx) {
        TableInfo info = table(claxx);
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + info.name, null);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    // ---------------------------------------------------------------- delete

    /**
     * Deletes the row with the object's primary key.
     */
    public synchronized int delete(Object entity) {
        if (entity == null) {
            return 0;
        }
        TableInfo info = table(entity.getClass());
        if (info.key == null) {
            return 0;
        }
        return db.delete(info.name, info.key.column + "=?", new String[]{argString(info.key.get(entity))});
    }

    public synchronized <T> int delete(Collection<T> collection) {
        int count = 0;
        if (collection != null) {
            for (T entity : collection) {
                count += delete((Object) entity);
            }
        }
        return count;
    }

    /**
     * Deletes every row of the class's table.
     */
    public synchronized <T> int delete(Class<T> claxx) {
        TableInfo info = table(claxx);
        return db.delete(info.name, null, null);
    }

    public synchronized <T> int deleteAll(Class<T> claxx) {
        return delete(claxx);
    }

    public synchronized int delete(WhereBuilder where) {
        TableInfo info = table(where.getTableClass());
        return db.delete(info.name, where.getWhere(), args(where.getWhereArgs()));
    }

    /**
     * Deletes the rows ranked start (inclusive) to end (exclusive) when ordered ascending by
     * orderAscColumn; delete(cls, 0, n, col) removes the n lowest.
     */
    public synchronized <T> int delete(Class<T> claxx, long start, long end, String orderAscColumn) {
        if (end <= start) {
            return 0;
        }
        TableInfo info = table(claxx);
        String sub = "SELECT rowid FROM " + info.name + " ORDER BY " + orderAscColumn + " ASC LIMIT "
                + start + "," + (end - start);
        return db.delete(info.name, "rowid IN (" + sub + ")", null);
    }

    /**
     * This stub's close has an empty body. LiteOrm's close releases the instance and closes its
     * database helper.
     */
    public synchronized void close() {
        // The database stays open: it is shared by every instance on the same file.
    }

    // ---------------------------------------------------------------- mapping

    private TableInfo table(Class<?> claxx) {
        TableInfo info;
        synchronized (tableInfos) {
            info = tableInfos.get(claxx);
            if (info == null) {
                info = new TableInfo(claxx);
                tableInfos.put(claxx, info);
            }
        }
        if (!checkedTables.contains(claxx)) {
            createOrAlter(info);
            checkedTables.add(claxx);
        }
        return info;
    }

    private void createOrAlter(TableInfo info) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(info.name).append(" (");
        for (int i = 0; i < info.columns.size(); i++) {
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(info.columns.get(i).definition());
        }
        sql.append(")");
        db.execSQL(sql.toString());
        Set<String> existing = new HashSet<String>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + info.name + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex).toLowerCase());
            }
        } finally {
            cursor.close();
        }
        for (ColumnInfo column : info.columns) {
            if (!existing.contains(column.column.toLowerCase()) && !column.isKey) {
                db.execSQL("ALTER TABLE " + info.name + " ADD COLUMN " + column.definition());
            }
        }
    }

    private static ContentValues toValues(TableInfo info, Object entity) {
        ContentValues values = new ContentValues();
        for (ColumnInfo column : info.columns) {
            Object value = column.get(entity);
            if (column.isKey && column.assign == AssignType.AUTO_INCREMENT
                    && (value == null || ((Number) value).longValue() <= 0)) {
                continue;
            }
            if (value == null) {
                values.putNull(column.column);
            } else if (value instanceof String) {
                values.put(column.column, (String) value);
            } else if (value instanceof Long) {
                values.put(column.column, (Long) value);
            } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                values.put(column.column, ((Number) value).intValue());
            } else if (value instanceof Double || value instanceof Float) {
                values.put(column.column, ((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                values.put(column.column, ((Boolean) value) ? 1 : 0);
            } else if (value instanceof Character) {
                values.put(column.column, value.toString());
            } else if (value instanceof byte[]) {
                values.put(column.column, (byte[]) value);
            } else if (value instanceof Enum) {
                values.put(column.column, ((Enum<?>) value).name());
            } else if (value instanceof java.util.Date) {
                values.put(column.column, ((java.util.Date) value).getTime());
            } else if (value instanceof Serializable) {
                values.put(column.column, serialize(value));
            } else {
                values.putNull(column.column);
            }
        }
        return values;
    }

    private static <T> ArrayList<T> readAll(TableInfo info, Cursor cursor, Class<T> claxx) {
        ArrayList<T> list = new ArrayList<T>();
        try {
            while (cursor.moveToNext()) {
                T entity = newInstance(claxx);
                for (ColumnInfo column : info.columns) {
                    int index = cursor.getColumnIndex(column.column);
                    if (index >= 0 && !cursor.isNull(index)) {
                        column.set(entity, readValue(cursor, index, column.field.getType()));
                    }
                }
                list.add(entity);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object readValue(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == char.class || type == Character.class) {
            String s = cursor.getString(index);
            return s == null || s.isEmpty() ? null : s.charAt(0);
        } else if (type == byte[].class) {
            return cursor.getBlob(index);
        } else if (type.isEnum()) {
            return Enum.valueOf((Class) type, cursor.getString(index));
        } else if (type == java.util.Date.class) {
            return new java.util.Date(cursor.getLong(index));
        }
        return deserialize(cursor.getBlob(index));
    }

    private static <T> T newInstance(Class<T> claxx) {
        try {
            Constructor<T> constructor = claxx.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("LiteOrm: " + claxx.getName() + " needs a no-argument constructor", e);
        }
    }

    private static void setAutoKey(ColumnInfo key, Object entity, long rowId) {
        Class<?> type = key.field.getType();
        if (type == int.class || type == Integer.class) {
            key.set(entity, (int) rowId);
        } else if (type == long.class || type == Long.class) {
            key.set(entity, rowId);
        }
    }

    private static String[] args(Object[] whereArgs) {
        if (whereArgs == null) {
            return null;
        }
        String[] args = new String[whereArgs.length];
        for (int i = 0; i < whereArgs.length; i++) {
            args[i] = argString(whereArgs[i]);
        }
        return args;
    }

    private static String argString(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        return String.valueOf(value);
    }

    private static byte[] serialize(Object value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            return bytes.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    private static Object deserialize(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            Object value = in.readObject();
            in.close();
            return value;
        } catch (Exception e) {
            return null;
        }
    }

    private static final class TableInfo {
        final String name;
        final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
        ColumnInfo key;

        TableInfo(Class<?> claxx) {
            Table table = claxx.getAnnotation(Table.class);
            name = table != null ? table.value() : claxx.getSimpleName();
            for (Class<?> c = claxx; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                            || field.getAnnotation(Ignore.class) != null) {
                        continue;
                    }
                    ColumnInfo column = new ColumnInfo(field);
                    if (column.isKey) {
                        key = column;
                        columns.add(0, column);
                    } else {
                        columns.add(column);
                    }
                }
            }
        }
    }

    private static final class ColumnInfo {
        final Field field;
        final String column;
        final boolean isKey;
        final AssignType assign;
        final String defaultValue;

        ColumnInfo(Field field) {
            this.field = field;
            field.setAccessible(true);
            Column c = field.getAnnotation(Column.class);
            column = c != null ? c.value() : field.getName();
            PrimaryKey pk = field.getAnnotation(PrimaryKey.class);
            isKey = pk != null;
            assign = pk != null ? pk.value() : null;
            Default d = field.getAnnotation(Default.class);
            defaultValue = d != null ? d.value() : null;
        }

        String sqlType() {
            Class<?> type = field.getType();
            if (type == String.class || type == char.class || type == Character.class || type.isEnum()) {
                return "TEXT";
            }
            if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                    || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                    || type == boolean.class || type == Boolean.class || type == java.util.Date.class) {
                return "INTEGER";
            }
            if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
                return "REAL";
            }
            return "BLOB";
        }

        String definition() {
            StringBuilder sb = new StringBuilder(column).append(' ').append(sqlType());
            if (isKey) {
                sb.append(" PRIMARY KEY");
                if (assign == AssignType.AUTO_INCREMENT) {
                    sb.append(" AUTOINCREMENT");
                }
            }
            if (defaultValue != null) {
                String v = defaultValue;
                if ("true".equalsIgnoreCase(v)) {
                    v = "1";
                } else if ("false".equalsIgnoreCase(v)) {
                    v = "0";
                }
                sb.append(" DEFAULT ");
                if (v.matches("-?\\d+(\\.\\d+)?")) {
                    sb.append(v);
                } else {
                    sb.append('\'').append(v.replace("'", "''")).append('\'');
                }
            }
            return sb.toString();
        }

        Object get(Object entity) {
            try {
                return field.get(entity);
            } catch (IllegalAccessException e) {
                return null;
            }
        }

        void set(Object entity, Object value) {
            try {
                if (value == null && field.getType().isPrimitive()) {
                    return;
                }
                field.set(entity, value);
            } catch (Exception e) {
                // a stored value that no longer fits the field is left out
            }
        }
    }
}
