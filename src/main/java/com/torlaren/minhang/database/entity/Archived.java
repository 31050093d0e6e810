/*
 * Bound record holding only a year string besides the inherited identity.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;

@TypeBinding(value = "archived")
public class Archived extends AbstractEntity {

    @FieldBinding
    public String year;
}
