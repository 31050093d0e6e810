package com.torlaren.minhang.database.entity;

import java.util.Calendar;

/**
 * 笔记的简单信息
 */
public class NoteLite extends AbstractEntity {

	/**
	 * 笔记id
	 */
	public String id;

	/**
	 * 创建日期
	 */
	public Calendar createAt;

	/**
	 * 版本号
	 */
	public int version;
}
