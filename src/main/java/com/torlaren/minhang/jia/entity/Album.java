/*
 * In-memory album record, with no table annotations, holding url, name, description, count, owner
 * and timestamps. compareTo orders albums by type alone: sorting puts icon, cover, default and
 * custom albums in that order, and albums of the same type compare equal.
 */
package com.torlaren.minhang.jia.entity;

import java.util.Calendar;

public class Album extends AbstractEntity implements Comparable<Album> {
	public static final int TYPE_ICON = 0;
	public static final int TYPE_COVER = 1;
	public static final int TYPE_DEFAULT = 2;
	public static final int TYPE_CUSTOM = 3;

	public String id;

	public String url;

	public int type;

	public String name;

	public String desc;

	public int count;

	public String owner;

	public Calendar createAt; // 对应于获取相册列表时返回的 "createAt" 字段
	
	public Calendar lastModified; // 对应于获取相册详情时的返回值 "lastModified" 字段
	
	@Override
	public int compareTo(Album album) {
		return this.type < album.type ? -1 : this.type == album.type ? 0 : 1;
	}
}
