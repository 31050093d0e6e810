/*
 * Tracks an ordering of ids in two independent structures. `put` appends to a list that
 * `getOrderString` serializes as a JSON array. `buildOrderMap` parses a JSON array into
 * id-to-position entries that `getOrder` reads. Neither structure feeds the other.
 */
package com.torlaren.minhang.database.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class ClassOrder extends AbstractEntity{
	
	private static final int ORDER_START = 0;
	
	public static final int TYPE_ALL = 1;
	public static final int TYPE_MY = 2;
	
	private List orderedIdList = new ArrayList();
	private Map idOrderMap = new HashMap();
	
	public int type;
	
	public ClassOrder(int type) {
		this.type = type;
	}
	
	public String getOrderString() {
		return new JSONArray(orderedIdList).toString();
	}
	
	/**
	 * Positions count up from 0, so ["a","b"] maps a to 0 and b to 1. A repeated id keeps its
	 * later position. The map is not cleared first, and malformed JSON is ignored silently.
	 */
	public void buildOrderMap(String input) {
		try {
			JSONArray iArray = new JSONArray(input);
			int order = ORDER_START;
			for(int i = 0; i < iArray.length(); i++) {
				String id = iArray.optString(i);
				idOrderMap.put(id, order++);
			}
		} catch(JSONException e) {
			
		}
	}
	
	public void put(String id) {
		orderedIdList.add(id);
	}
	
	/**
	 * Returns -1 both for an empty map and for an id that was never listed.
	 */
	public int getOrder(String uid) {
		int ret = -1;
		if(idOrderMap != null && !idOrderMap.isEmpty()) {
			Integer o = (Integer)idOrderMap.get(uid);
			ret = o == null ? -1 : o.intValue();
		}
		return ret;
	}
}
