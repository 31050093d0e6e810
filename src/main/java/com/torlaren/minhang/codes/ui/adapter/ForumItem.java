/*
 * Flat row model for ForumListAdapter, merging Forum details with an unread count.
 */
package com.torlaren.minhang.codes.ui.adapter;

import java.util.Calendar;

public class ForumItem {
	public String forumId;
	public String name;
	public String icon;
	public int memberCount;
	public Calendar createAt;
	public int unread;
}
