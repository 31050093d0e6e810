/*
 * Link from userId to friendId with active and pending flags.
 */
package com.torlaren.minhang.jia.entity;

import com.torlaren.minhang.jia.annotation.Column;
import com.torlaren.minhang.jia.annotation.Table;

@Table("connection")
public class Connection extends AbstractEntity {

	@Column
	public String userId;

	@Column
	public String friendId;

	@Column
	public boolean active;

	@Column
	public boolean pending;

	public Connection(){}

	/**
	 * Returns the primitive pending flag boxed as Boolean.
	 */
	public Boolean getPending(){
		return this.pending;
	}

	/**
	 * Boolean arguments are unboxed into primitive fields, so passing null throws
	 * NullPointerException.
	 */
	public Connection(String userId, String friendId, Boolean active,Boolean pending) {
		this.userId = userId;
		this.friendId = friendId;
		this.active = active;
		this.pending = pending;
	}
}
