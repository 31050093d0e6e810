/*
 * Base for stored entities: holds a numeric identity that key() returns, and a no-op
 * buildSubFields hook that subclasses override.
 */
package com.torlaren.minhang.jia.entity;

import com.torlaren.minhang.jia.annotation.Column;

import java.io.Serializable;

import org.json.JSONException;

public abstract class AbstractEntity implements Serializable {
	@Column
	public long identity;
	
	public Object key() {
		return identity;
	}
	
	public void buildSubFields() throws JSONException {
	}
}
