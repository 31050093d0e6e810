/*
 * Queue entry linking a note to a third-party sharing target; nameOf3rd holds one of the three
 * service-name constants.
 */
package com.torlaren.minhang.jia.entity;

import com.torlaren.minhang.jia.annotation.Column;
import com.torlaren.minhang.jia.annotation.Table;

@Table("share_3rd_item")
public class Share3rdItem extends AbstractEntity {

    public static final String SINA_WEIBO = "sina";
    public static final String QQ = "qq";
    public static final String RENREN = "renren";


    @Column
    public String nameOf3rd;

    @Column
    public String noteId;

    /**
     * 标示需要分享的照片是否ready的标示，true为ready，false为not ready
     */
    @Column
    public boolean ready;

}
