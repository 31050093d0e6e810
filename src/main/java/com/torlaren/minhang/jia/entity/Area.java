/*
 * Stored region row holding a name, a level from the TYPE constants (province, city or area), a
 * code and a pcode.
 */
package com.torlaren.minhang.jia.entity;

import com.torlaren.minhang.jia.annotation.Column;
import com.torlaren.minhang.jia.annotation.Table;

/**
 * 地域
 *
 */
@Table("area")
public class Area extends AbstractEntity {
	public static final int TYPE_PROVINCE = 0;
	public static final int TYPE_CITY = 1;
	public static final int TYPE_AREA = 2;

	@Column
	public String name;

	@Column
	public int type;

	@Column
	public String code;

	@Column
	public String pcode;
}
