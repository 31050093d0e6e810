/*
 * Links an account id to a note id as one favorite, with both fields bound under "favorite".
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;

@TypeBinding(value = "favorite")
public class Favorite extends AbstractEntity {
    @FieldBinding
    public String accountId;

    @FieldBinding
    public String noteId;
}
