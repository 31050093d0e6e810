/*
 * Named store with a type; StoreType has only the note kind.
 */
package com.torlaren.minhang.jia.entity;

import com.torlaren.minhang.jia.annotation.Column;
import com.torlaren.minhang.jia.annotation.Table;

@Table(value = "store")
public class Store extends AbstractEntity {

    public enum StoreType {
        ENUM_ST_NOTE
    }

    @Column
    public String storeName;

    @Column
    public StoreType type;

}
