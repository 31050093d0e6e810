/*
 * Stores a link between a user and a friend, bound to "connection", with active and pending flags.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;

@TypeBinding(value = "connection")
public class Connection extends AbstractEntity {
	
	@FieldBinding
    public String userId;
	
	@FieldBinding
    public String friendId;
	
	@FieldBinding
    public boolean active;
	
	@FieldBinding
    public boolean pending;
	
	public Connection() {
    }
	
	/**
	 * The `Boolean` arguments are unboxed into primitive fields, so passing null throws
	 * `NullPointerException`.
	 */
	public Connection(String userId, String friendId, Boolean active, Boolean pending) {
        this.userId = userId;
        this.friendId = friendId;
        this.active = active;
        this.pending = pending;
    }

	/**
	 * Boxes the primitive field on return.
	 */
	public Boolean getPending() {
		return this.pending;
	}
}
