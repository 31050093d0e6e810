/*
 * Describes a third-party share target: platform key constants plus a readiness flag, a display
 * label and an icon value.
 */
package com.torlaren.minhang.database.entity;

/**
 * 支持分享第三方的平台类型
 */
public class Sharable extends AbstractEntity {

	/**
	 * 支持微博3rd
	 */
	public static final String SINA_WEIBO = "sina";

	/**
	 * 支持人人3rd
	 */
	public static final String RENREN = "renren";
	
	/**
	 * 支持qq3rd
	 */
	public static final String QQ = "qq";
	
	public boolean ready;
	
	public String mLabel;
	
	public int mIcon;
	
}
