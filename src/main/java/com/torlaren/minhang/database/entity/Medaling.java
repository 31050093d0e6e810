/*
 * One received medal, bound under medalings. It records the medal id, the sender, user and account
 * ids, a description and a star count.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;

import java.util.Calendar;

@TypeBinding(value = "medalings")
public class Medaling extends AbstractEntity {
	
	@FieldBinding
	public String id;
	
	/**
	 * 勋章id
	 */
	@FieldBinding
	public String medalId;

	/**
	 * 创建日期
	 */
	@FieldBinding
	public Calendar createAt;

	@FieldBinding
	public String userId;
	
	@FieldBinding
	public String senderName;

	@FieldBinding
	public String accountId;
	
	/**
	 * 勋章描述
	 */
	@FieldBinding
	public String desc;

	/**
	 * 星级数量
	 */
	@FieldBinding
	public int star;
}
