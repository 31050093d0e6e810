/*
 * Bound region record with a name, a code, a pcode and a type that is one of the province, city or
 * area constants.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;

@TypeBinding(value = "area")
public class Area extends AbstractEntity {
	public static final int TYPE_PROVINCE = 0;
	public static final int TYPE_CITY = 1;
	public static final int TYPE_AREA = 2;

	@FieldBinding
	public String name;

	@FieldBinding
	public String pcode;

	@FieldBinding
	public String code;

	@FieldBinding
	public int type;
}
