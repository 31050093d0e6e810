/*
 * Entity bound as visitor, recording a note id, a user id, an account id and an emotion code.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;

@TypeBinding(value = "visitor")
public class Visitor extends AbstractEntity {
    /**
     * Marks no emotion; an unset emotion field is 0, not this value.
     */
    public static final int EMOTION_NONE = -1;
    @FieldBinding
    public String noteId;

    @FieldBinding
    public String userId;

    @FieldBinding
    public int emotion;

    @FieldBinding
    public String accountId;

}
