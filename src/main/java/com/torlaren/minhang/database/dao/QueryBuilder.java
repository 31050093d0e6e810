/*
 * Collects WHERE conditions with their bound arguments, ORDER BY terms and a row limit, then hands
 * each piece out as the strings a single-table SQLite query takes. Builder methods return this so
 * calls chain, and each condition appends one "?" placeholder together with one argument, keeping
 * the clause and the argument list aligned.
 */
package com.torlaren.minhang.database.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * Can be only used for single table query.
 */
class QueryBuilder {
    private boolean           distinct;
    private StringBuilder     whereClause;
    private StringBuilder     orderClause;
    private List<String>      whereArgs;
    private String            groupBy;
    private String            having;
    private int               limit;
    
    QueryBuilder() {
        distinct = false;
        whereClause = null;
        orderClause = null;
        whereArgs = new ArrayList<String>();
        groupBy = null;
        having = null;
        limit = -1;
    }
    
    /**
     * Conditions are joined with AND in call order; for example whereEquals("is_read", false) then
     * whereEquals("receiver_user_id", "u1") gives "is_read=? AND receiver_user_id=?" with
     * arguments ["0", "u1"].
     */
    QueryBuilder addCondition(String field, String op, Object value) {
        // A null value adds nothing, so the query matches as if that condition had not been given.
        if (value == null) {
            return this;
        }
        if (whereClause == null) {
            whereClause = new StringBuilder();
        }
        else {
            if (whereClause.length() > 0) {
                whereClause.append(" AND ");
            }
        }
        String argQuote;
        // Booleans are bound as the digits 1 or 0; every other value goes through String.valueOf.
        if (value.getClass().equals(Boolean.class) || value.getClass().equals(boolean.class)) {
            argQuote = String.valueOf(((Boolean) value) ? 1 : 0);
        }
        else {
            argQuote = String.valueOf(value);
        }
        
        whereClause.append(field).append(op).append("?");
        whereArgs.add(argQuote);
        return this;
    }
    
    QueryBuilder whereEquals(String field, Object value) {
        return addCondition(field, "=", value);
    }
    
    QueryBuilder whereNotEquals(String field, Object value) {
        return addCondition(field, "<>", value);
    }
    
    QueryBuilder whereGreaterThan(String field, Object value) {
        return addCondition(field, ">", value);
    }
    
    QueryBuilder whereLessThan(String field, Object value) {
        return addCondition(field, "<", value);
    }
    
    QueryBuilder orderByDesc(String field) {
        return addOrder(field, true);
    }
    
    QueryBuilder orderByAsc(String field) {
        return addOrder(field, false);
    }
    
    /**
     * Terms are joined with commas in call order, e.g. orderByDesc("a").orderByAsc("b") yields "a
     * DESC,b ASC".
     */
    private QueryBuilder addOrder(String field, boolean isDesc) {
        if (orderClause == null) {
            orderClause = new StringBuilder();
        }
        else {
            if (orderClause.length() > 0) {
                orderClause.append(",");
            }
        }
        orderClause.append(field).append(isDesc ? " DESC" : " ASC");
        return this;
    }
    
    QueryBuilder setLimit(int count) {
        limit = count;
        return this;
    }
    
    boolean isDistinct() {
        return distinct;
    }
    
    String getWhereClause() {
        return whereClause == null ? null : whereClause.toString();
    }
    
    String[] getWhereArgs() {
        // Never returns null: with no conditions it gives an empty array.
        return !(whereArgs == null || whereArgs.size() <= 0) ? whereArgs.toArray(new String[whereArgs
                .size()]) : new String[0];
    }
    
    String getOrderBy() {
        return orderClause == null ? null : orderClause.toString();
    }
    
    String getGroupBy() {
        return groupBy;
    }

    String getHaving() {
        return having;
    }

    String getLimit() {
        // The default of -1, or any negative count, yields null, meaning no limit.
        return limit < 0 ? null : String.valueOf(limit);
    }
}
