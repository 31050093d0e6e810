/*
 * One entry of a picture book, stored in picturebooksitem and linked by pictureBookTypeId, with
 * its title, tag, content, icon, read count and timestamps.
 */
package com.torlaren.minhang.jia.entity;

import com.torlaren.minhang.jia.annotation.Column;
import com.torlaren.minhang.jia.annotation.Table;

@Table(value = "picturebooksitem")
public class PictureBooksItem extends AbstractEntity {

    @Column
    public String id;

    @Column
    public String pictureBookTypeId;

    @Column
    public String content;

    @Column
    public String icon;

    @Column
    public String title;

    @Column
    public String tag;

    @Column
    public int readCount;

    @Column
    public String isread;

    @Column
    public String createAt;

    @Column
    public String updateAt;
}
