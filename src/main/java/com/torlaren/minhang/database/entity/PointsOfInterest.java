/*
 * Place record bound under the name poi_temp, holding a name, an address and float latitude and
 * longitude.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;

/**
 * 地址实体
 */

@TypeBinding(value = "poi_temp")
public class PointsOfInterest extends AbstractEntity {
	@FieldBinding
	public String name;
	
	@FieldBinding
	public String address;
	
	@FieldBinding
	public float latitude;
	
	@FieldBinding
	public float longitude;

}
