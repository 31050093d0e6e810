/*
 * Named store entry tagged with a StoreType; the enum has a single value, ENUM_ST_NOTE.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;

/**
 *
 * Entity mapped to table "store".
 */
@TypeBinding(value = "store")
public class Store extends AbstractEntity {

    @FieldBinding
    public StoreType type;

    @FieldBinding
    public String storeName;

    public enum StoreType {
	ENUM_ST_NOTE
    }


}
