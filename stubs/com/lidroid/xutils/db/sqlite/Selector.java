/*
 * Stand-in for xUtils 2's Selector (not served): a SELECT over one entity's table with an optional
 * condition and order, only the members this app calls.
 */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class Selector {
    private final Class<?> entityType;
    private WhereBuilder where;
    private String orderBy = "";

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        return where(WhereBuilder.b(columnName, op, value));
    }

    public Selector where(WhereBuilder whereBuilder) {
        this.where = whereBuilder;
        return this;
    }

    public Selector orderBy(String columnName, boolean desc) {
        orderBy = " ORDER BY \"" + columnName + "\"" + (desc ? " DESC" : " ASC");
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The WHERE and ORDER BY part of the query; the condition's values are placeholders. */
    public String toSqlTail() {
        return (where == null ? "" : " WHERE " + where.sql) + orderBy;
    }

    public List<Object> getWhereArgs() {
        return where == null ? new ArrayList<>() : where.args;
    }
}
