/*
 * System notice bound under the name notice. Its type field takes one of the TYPE constants, and
 * text and link carry the content.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;

import java.util.Calendar;

/**
 * 系统通知
 */
@TypeBinding(value = "notice")
public class Notice extends AbstractEntity {
	/**
	 * Values for the type field.
	 */
	public static final int TYPE_TEXT = 1;
	
	public static final int TYPE_LINK_INTERNAL = 2;
	
	public static final int TYPE_LINK_OUTSIDE = 3;
	
	public static final int NOTICE_LOAD_SIZE = 20;
	
	/**
	 * 通知id
	 */
	@FieldBinding
	public String id;

	/**
	 * 创建日期
	 */
	@FieldBinding
	public Calendar createAt;
	
	/**
	 * 通知内容类型 - 1文字
	 */
	@FieldBinding
	public int type;

	@FieldBinding
	public String accountId;

	/**
	 * 通知内容相关
	 */
	@FieldBinding
	public String text;
	
	/*
	 * 跳转链接
	 */
	@FieldBinding
	public String link;
}
