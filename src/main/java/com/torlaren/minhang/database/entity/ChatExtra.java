/*
 * Per-chat auxiliary record bound to "chat_extra" through `TypeBinding`, holding an unread count
 * and a version. Its `type` is meant to take `TYPE_UNREAD` or `TYPE_CHAT`.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;

@TypeBinding(value = "chat_extra")
public class ChatExtra extends AbstractUserSpecEntity{
	
	public static final int TYPE_UNREAD   = 1;
	public static final int TYPE_CHAT     = 2;
	
	@FieldBinding
	public String chatId;
	
	@FieldBinding
	public int type;
	
	@FieldBinding
	public int unread;
	
	@FieldBinding
	public int version;
}
