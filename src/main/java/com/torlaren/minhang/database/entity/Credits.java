/*
 * Plain record of an account's credits: two string ids plus an integer rank and score, each field
 * marked @FieldBinding under the binding name "credits".
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;

@TypeBinding(value = "credits")
public class Credits extends AbstractEntity {
    @FieldBinding
    public String accountId;
    @FieldBinding
    public String userId;
    @FieldBinding
    public int rank;
    @FieldBinding
    public int score;
}
