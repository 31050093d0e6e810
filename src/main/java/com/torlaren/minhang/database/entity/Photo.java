package com.torlaren.minhang.database.entity;

import java.util.Calendar;

/**
 * 照片实体
 */
public class Photo extends AbstractEntity {

	/**
	 * 照片id
	 */
	public String id;

	/**
	 * 创建时间
	 */
	public Calendar createAt;

	/**
	 * 更新时间
	 */
	public Calendar lastModified;

	/**
	 * 相册id
	 */
	public String albumId;

	/**
	 * url
	 */
	public String url;

	/**
	 * 创建者id
	 */
	public String owner;
}
