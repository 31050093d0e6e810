/*
 * In-memory album record holding an id, count, names, URL, owner, type and dates, comparable by
 * type alone.
 */
package com.torlaren.minhang.database.entity;

import java.util.Calendar;

public class Album extends AbstractEntity implements Comparable{
    public static final int TYPE_ICON = 0;
	public static final int TYPE_COVER = 1;
	public static final int TYPE_DEFAULT = 2;
    public static final int TYPE_CUSTOM = 3;

	public String id;

	public int count;

	public String name;

	public String url;

	public String desc;

	public String owner;

    public int type;

	public Calendar lastModified;

	public Calendar createAt;
	
	@Override
	public int compareTo(Object another) {
		return compareTo((Album) another);
	}

	/**
	 * Orders by type ascending, so TYPE_ICON (0) comes before TYPE_COVER (1). Albums of equal type
	 * compare as 0 whatever their other fields hold.
	 */
	public int compareTo(Album another) {
		if (this.type < another.type) {
			return -1;
		} else if (this.type == another.type) {
			return 0;
		} else {
			return 1;
		}
	}
}
