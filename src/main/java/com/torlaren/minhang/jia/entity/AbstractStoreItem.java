/*
 * Store-item base entity with store, type, combination and fracture fields plus five generic float
 * properties. description() joins combinId, itemType and isFractureItem into one debug line.
 */
package com.torlaren.minhang.jia.entity;

import com.torlaren.minhang.jia.annotation.Column;

/**
 * 表情之类的抽象类
 */
public class AbstractStoreItem extends AbstractEntity {

	@Column
	public long storeId;

	@Column
	public int itemType;

	@Column
	public String combinId;

	@Column
	public boolean isFractureItem;


	// 碎版的
	@Column
	public String extId;

	@Column
	public float prop0;
	
	@Column
	public float prop1;
	
	@Column
	public float prop2;
	
	@Column
	public float prop3;
	
	@Column
	public float prop4;

	public String description(){
		return "combinId: "+combinId+" itemType: "+itemType+" isFracture: "+isFractureItem;
	}
}
