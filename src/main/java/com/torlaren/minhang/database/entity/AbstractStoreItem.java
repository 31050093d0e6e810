/*
 * Bound store-item record holding a combined id, store, type, fracture flag, external id and five
 * float slots, with a short text summary.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;

public class AbstractStoreItem extends AbstractEntity {
    @FieldBinding
    public String combinId;

    @FieldBinding
    public long storeId;

    @FieldBinding
    public int itemType;

    @FieldBinding
    public boolean isFractureItem;

    @FieldBinding
    public String extId;


    @FieldBinding
    public float prop0;
    @FieldBinding
    public float prop1;
    @FieldBinding
    public float prop2;
    @FieldBinding
    public float prop3;
    @FieldBinding
    public float prop4;


    /**
     * The summary covers only the combined id, the type and the fracture flag; store, external id
     * and the float slots are left out.
     */
    public String description() {
        return "combinId: " + combinId + " itemType: " + itemType + " isFracture: " + isFractureItem;
    }
}
