/*
 * Medal record bound under the name medal, with its name, icon, description, dates and average
 * star rating. count carries no FieldBinding, unlike every other field.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;

import java.util.Calendar;

/**
 * 勋章实体
 */
@TypeBinding(value = "medal")
public class Medal extends AbstractEntity {
	
	/**
	 * 勋章id
	 */
	@FieldBinding
	public String id;

	/**
	 * 创建日期
	 */
	@FieldBinding
	public Calendar createAt;

	@FieldBinding
	public String accountId;

	/**
	 * 勋章名称
	 */
	@FieldBinding
	public String name;
	
	/**
	 * 勋章icon
	 */
	@FieldBinding
	public String icon;
	
	/**
	 * 勋章描述
	 */
	@FieldBinding
	public String desc;
	
	/**
	 * 最后获取勋章时间
	 */
	@FieldBinding
	public Calendar lastMedalingTime;

	/**
	 * 平均星级
	 */
	@FieldBinding
	public float average;
	
	/**
	 * 勋章个数
	 */
	public int count;
}
