/*
 * Per-user chat side row: type tells whether it holds an unread count or chat-level data, with a
 * version kept alongside.
 */
package com.torlaren.minhang.jia.entity;

import com.torlaren.minhang.jia.annotation.Column;
import com.torlaren.minhang.jia.annotation.Table;

@Table("chat_extra")
public class ChatExtra extends AbstractUserSpecEntity {
	public static final int TYPE_UNREAD = 1;
	public static final int TYPE_CHAT = 2;
	
	@Column
	public int type;
	
	@Column
	public int unread;
	
	@Column
	public String chatId;
	
	@Column
	public int version;
}
