/*
 * Picture book stored in picturebooks, with its name, icon, counts and timestamps all kept as
 * strings.
 */
package com.torlaren.minhang.jia.entity;

import com.torlaren.minhang.jia.annotation.Column;
import com.torlaren.minhang.jia.annotation.Table;

import java.util.ArrayList;
import java.util.List;

@Table(value = "picturebooks")
public class PictureBooks extends AbstractEntity {

    @Column
    public String id;

    @Column
    public String name;

    @Column
    public String icon;

    @Column
    public String pictureBookItems;

    @Column
    public String createAt;

    @Column
    public String updateAt;

    @Column
    public String readCount;

    @Column
    public String isread;

    public List<PictureBooksItem> pictureBooksItemList = new ArrayList<PictureBooksItem>();
}
