/*
 * One picture book entry bound under picturebooksitem, with title, icon, content, read state, tag
 * and timestamps. Here readCount is an int, while PictureBooks keeps it as a string.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;

/**
 * 绘本明细 实体
 */
@TypeBinding(value = "picturebooksitem")
public class PictureBooksItem extends AbstractEntity {
	@FieldBinding
	public String id;

	@FieldBinding
	public String pictureBookTypeId;

	@FieldBinding
	public String title;

	@FieldBinding
	public String icon;

	@FieldBinding
	public String content;

	@FieldBinding
	public String isread;

	@FieldBinding
	public int readCount;

	@FieldBinding
	public String tag;

	@FieldBinding
	public String updateAt;

	@FieldBinding
	public String createAt;
}
