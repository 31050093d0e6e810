/*
 * Stored record pairing a note id with a third-party platform name and a readiness flag; it
 * repeats the platform key constants also found in Sharable.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;

@TypeBinding(value = "share_3rd_item")
public class Share3rdItem extends AbstractEntity {

    /** 支持微博3rd */
    public static final String SINA_WEIBO = "sina";

    /** 支持人人3rd */
    public static final String RENREN = "renren";
    
    /** 支持qq3rd */
    public static final String QQ = "qq";

    /** 1-ready，0-沒準備好*/
    @FieldBinding
    public boolean ready;
    
    @FieldBinding
    public String noteId;
    
    @FieldBinding
    public String nameOf3rd;
}
