/*
 * Stand-in for xUtils 2's WhereBuilder (not served): one condition "column op ?", its value kept as
 * a parameter; a null value with "=" becomes IS NULL.
 */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
    final String sql;
    final List<Object> args = new ArrayList<>();

    private WhereBuilder(String columnName, String op, Object value) {
        if (value == null) {
            sql = "\"" + columnName + "\"" + ("=".equals(op) ? " IS NULL" : " IS NOT NULL");
        } else {
            sql = "\"" + columnName + "\" " + op + " ?";
            args.add(value);
        }
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder(columnName, op, value);
    }
}
