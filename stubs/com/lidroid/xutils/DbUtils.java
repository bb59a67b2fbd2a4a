/*
 * Stand-in for xUtils 2's DbUtils, which no registry serves: a small reflection ORM over
 * android.database.sqlite with only the members this app calls. Each entity class is one table
 * named after the class, with a column for every field that is neither static nor transient; the
 * field "id" is the key that the database assigns. Values always go to SQLite as parameters.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {
    private static final String ID = "id";
    private final SQLiteDatabase db;
    private final Set<Class<?>> created = new HashSet<>();

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static DbUtils create(Context context, String dbName) {
        return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        return query(selector, "");
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> rows = query(selector, " LIMIT 1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Inserts an entity whose id is 0 or not in the table (and sets its id), else updates its row. */
    public void saveOrUpdate(Object entity) throws DbException {
        Class<?> type = entity.getClass();
        List<Field> fields = columns(type);
        try {
            Field idField = fields.get(0);
            long id = ((Number) idField.get(entity)).longValue();
            List<Object> args = new ArrayList<>();
            StringBuilder names = new StringBuilder();
            for (Field f : fields.subList(1, fields.size())) {
                names.append(names.length() == 0 ? "" : ",").append('"').append(f.getName()).append('"');
                args.add(f.get(entity));
            }
            String sets = names.toString().replace("\",", "\"=?,") + "=?";
            if (id != 0 && execute("UPDATE " + table(type) + " SET " + sets + " WHERE id=?", args, id) > 0) {
                return;
            }
            String marks = "?" + ",?".repeat(args.size() - 1);
            SQLiteStatement insert = statement("INSERT INTO " + table(type) + " (" + names + ") VALUES (" + marks + ")", args);
            long rowId = insert.executeInsert();
            insert.close();
            if (idField.getType() == int.class || idField.getType() == Integer.class) {
                idField.set(entity, (int) rowId);
            } else {
                idField.set(entity, rowId);
            }
        } catch (ReflectiveOperationException | SQLException e) {
            throw new DbException(e);
        }
    }

    /** Deletes the entity's row, found by its id. */
    public void delete(Object entity) throws DbException {
        Class<?> type = entity.getClass();
        try {
            Object id = columns(type).get(0).get(entity);
            execute("DELETE FROM " + table(type) + " WHERE id=?", new ArrayList<>(), id);
        } catch (ReflectiveOperationException | SQLException e) {
            throw new DbException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> query(Selector selector, String limit) throws DbException {
        Class<?> type = selector.getEntityType();
        List<Field> fields = columns(type);
        List<Object> args = selector.getWhereArgs();
        String[] bind = new String[args.size()];
        for (int i = 0; i < bind.length; i++) {
            bind[i] = String.valueOf(args.get(i));
        }
        List<T> rows = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT * FROM " + table(type) + selector.toSqlTail() + limit, bind)) {
            while (c.moveToNext()) {
                Object row = type.getDeclaredConstructor().newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0 && !c.isNull(i)) {
                        f.set(row, read(c, i, f.getType()));
                    }
                }
                rows.add((T) row);
            }
        } catch (ReflectiveOperationException | SQLException e) {
            throw new DbException(e);
        }
        return rows;
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == float.class || t == Float.class) return c.getFloat(i);
        return c.getString(i);
    }

    private int execute(String sql, List<Object> args, Object last) {
        args.add(last);
        SQLiteStatement statement = statement(sql, args);
        int changed = statement.executeUpdateDelete();
        statement.close();
        args.remove(args.size() - 1);
        return changed;
    }

    private SQLiteStatement statement(String sql, List<Object> args) {
        SQLiteStatement statement = db.compileStatement(sql);
        for (int i = 0; i < args.size(); i++) {
            DatabaseUtils.bindObjectToProgram(statement, i + 1, args.get(i));
        }
        return statement;
    }

    /** The table's name, made on first use: INTEGER for whole numbers and flags, REAL, else TEXT. */
    private String table(Class<?> type) {
        String name = type.getName().replace('.', '_');
        if (created.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            List<Field> fields = columns(type);
            for (Field f : fields.subList(1, fields.size())) {
                Class<?> t = f.getType();
                String sqlType = t == double.class || t == float.class || t == Double.class || t == Float.class ? "REAL"
                        : t.isPrimitive() || Number.class.isAssignableFrom(t) || t == Boolean.class ? "INTEGER" : "TEXT";
                sql.append(",\"").append(f.getName()).append("\" ").append(sqlType);
            }
            db.execSQL(sql.append(')').toString());
        }
        return name;
    }

    /** The stored fields, the id first. */
    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        // Only the class's own declared fields become columns, while xUtils 2 also walks the
        // superclasses, so inherited fields are neither stored nor loaded by this stub.
        for (Field f : type.getDeclaredFields()) {
            int m = f.getModifiers();
            if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || f.isAnnotationPresent(Transient.class)) {
                continue;
            }
            f.setAccessible(true);
            // The key is found only by the name "id" and moved to the front of the list, whereas
            // xUtils 2 also takes a field marked with its @Id annotation or named "_id".
            fields.add(f.getName().equals(ID) ? 0 : fields.size(), f);
        }
        return fields;
    }
}
