/*
 * Picture reference stored in the picture table and identified by its URL, regardless of letter
 * case.
 */
package com.torlaren.minhang.jia.entity;

import com.torlaren.minhang.jia.annotation.Column;
import com.torlaren.minhang.jia.annotation.Table;

@Table(value = "picture")
public class Picture extends AbstractEntity {

    public static final int TYPE_COVER = 0;

    @Column
    public int type;

    @Column
    public String url;

    public Picture() {
    }

    public Picture(int type, String url) {
        this.type = type;
        this.url = url;
    }

    /**
     * Two pictures are equal when their URLs match ignoring case, so A.JPG and a.jpg are equal;
     * type is not compared. hashCode lowercases the URL so equal pictures hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        Picture next = (Picture) o;
        return next.url.equalsIgnoreCase(this.url);
    }

    @Override
    public int hashCode() {
        return url.toLowerCase().hashCode();
    }
}
