/*
 * Collects SQLite query parts through chained calls and hands them to a DAO as separate strings.
 * Each condition adds a "column operator ?" fragment to the where clause and its value to bindArgs
 * in the same order, so placeholders and values line up. Sort keys, grouping, having and limit are
 * stored apart. The getters return null for parts that were never set, except getValues, which
 * returns an empty array.
 */
package com.torlaren.minhang.jia.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * Query builder to generate query for SQLite database, joining the
 * conditions with "AND".
 *
 */
class QueryBuilder {

    final static String OP_EQUALS = "=";
    final static String OP_NOT_EQUALS = "<>";
    final static String OP_GREATER_THAN = ">";
    final static String OP_NOT_GREATER_THAN = "<=";
    final static String OP_LESS_THAN = "<";
    final static String OP_NOT_LESS_THAN = ">=";
    private boolean distinct = false;
    private StringBuilder whereClauseBuilder = null;
    private StringBuilder orderByBuilder = null;
	/**
	 * Holds the bind values in the same order as the "?" placeholders in the where clause.
	 */
	private List<String> bindArgs = new ArrayList<String>();
    private String having = null;
    private String groupBy = null;
    
    /**
     * A negative value means no limit; getLimit then returns null.
     */
    private int limit = -1;

	/**
	 * Set it to true if the result must be a distinct set.
	 */
	QueryBuilder setDistinct(boolean distinct){
		this.distinct = distinct;
		return this;
	}
	
	/**
	 * Filter the query by the given where clause
	 */
	QueryBuilder addWhere(String column, String operator, Object value) {
	
		// A null value drops the whole condition, and no placeholder is added.
		if (value != null) {
			if (whereClauseBuilder == null) {
				whereClauseBuilder = new StringBuilder();
			} else if (whereClauseBuilder.length() > 0) {
				whereClauseBuilder.append(" AND ");
			}
			
			String v;
			// Booleans are stored as "1" or "0", so addEquals("is_read", false) gives "is_read=?"
			// with the value "0".
			if(value.getClass().equals(Boolean.class) || value.getClass().equals(boolean.class)){
				v = String.valueOf(((boolean)value) ? 1 : 0);
			}
			else{
				v = String.valueOf(value);
			}
			
			// Column and operator are joined with no spaces, for example "age>=?" from
			// addNotLessThan("age", 18).
			whereClauseBuilder.append(column).append(operator).append("?");
			bindArgs.add(v);
		}

		return this;
	}
	
	QueryBuilder addEquals(String column, Object value){
		return addWhere(column, OP_EQUALS, value);
	}
	
	QueryBuilder addNotEquals(String column, Object value){
		return addWhere(column, OP_NOT_EQUALS, value);
	}
	
	QueryBuilder addGreaterThan(String column, Object value){
		return addWhere(column, OP_GREATER_THAN, value);
	}
	
	QueryBuilder addNotGreaterThan(String column, Object value){
		return addWhere(column, OP_NOT_GREATER_THAN, value);
	}
	
	QueryBuilder addLessThan(String column, Object value){
		return addWhere(column, OP_LESS_THAN, value);
	}
	
	QueryBuilder addNotLessThan(String column, Object value){
		return addWhere(column, OP_NOT_LESS_THAN, value);
	}
	
	
	/**
	 * Order by the column
	 */
	QueryBuilder addDescendOrderBy(String column){
		return setOrderBy(column, true);
	}
	
	QueryBuilder addAscendOrderBy(String column){
		return setOrderBy(column, false);
	}
	
	private QueryBuilder setOrderBy(String column, boolean descend){
		
		if(orderByBuilder == null){
			orderByBuilder = new StringBuilder();
		}
		else if(orderByBuilder.length() > 0){
			orderByBuilder.append(",");
		}
		// Keys are kept in call order, so addDescendOrderBy("a") then addAscendOrderBy("b") gives
		// "a DESC,b ASC".
		orderByBuilder.append(column).append((descend) ? " DESC" : " ASC");
		return this;
	}

    /**
     * Filter the query by the given having clause
     */
    QueryBuilder setHaving(String having){
    	this.having = having;
    	return this;
    }
    
    /**
     * Filter the query by group by the column
     */
    QueryBuilder setGroupBy(String groupBy){
    	this.groupBy = groupBy;
    	return this;
    }
    
    /**
     * Limits the number of rows returned by the query, formatted as LIMIT clause.
     */
    QueryBuilder setLimit(int limit){
    	this.limit = limit;
    	return this;
    }

    boolean isDistinct() {
       return distinct;
    }

    String getWhereClause() {
       // Null when no condition was added, which leaves the query unfiltered.
       return (whereClauseBuilder == null ? null : whereClauseBuilder.toString());
    }
    
    String[] getValues() {
       return (bindArgs == null || bindArgs.size() <= 0 ? new String[0] : bindArgs.toArray(new String[bindArgs.size()]));
    }

    String valuesToString() {
       return bindArgs.toString();
    }

    String getOrderBy() {
       return (orderByBuilder == null ? null : orderByBuilder.toString());
    }

    String getHaving() {
       return having;
    }

    String getGroupBy() {
        return groupBy;
    }

    String getLimit() {
       // Zero is passed on as "0", so setLimit(0) gives a limit of zero rows, not no limit.
       return (limit < 0 ? null : String.valueOf(limit));
    }

}
