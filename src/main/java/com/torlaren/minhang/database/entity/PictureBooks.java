/*
 * Picture book record bound under picturebooks, with its dates, read state and read count kept as
 * strings.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;

import java.util.ArrayList;
import java.util.List;

@TypeBinding(value = "picturebooks")
public class PictureBooks extends AbstractEntity {

	@FieldBinding
	public String id;

	@FieldBinding
	public String name;

	@FieldBinding
	public String pictureBookItems;

	/**
	 * Starts empty and carries no FieldBinding. Nothing in this class fills it from
	 * pictureBookItems.
	 */
	public List pictureBooksItemList = new ArrayList();

	@FieldBinding
	public String createAt;

	@FieldBinding
	public String updateAt;

	@FieldBinding
	public String isread;

	@FieldBinding
	public String icon;

	@FieldBinding
	public String readCount;

	
}
