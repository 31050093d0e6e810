/*
 * Plain data for one queued note as shown by PublishProgressAdapter.
 */
package com.torlaren.minhang.codes.ui.adapter;

public class PublishProgressItem {
	public String id;
	public int type;
	public long createTime;
	public String imagePath;
	public String text;
	public int progress;
}
