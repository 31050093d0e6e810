/*
 * Describes one tab as plain data with getters and setters. Because it implements Serializable, it
 * can be put into an Intent or Bundle extra.
 */
package com.torlaren.minhang.database.entity;

import java.io.Serializable;

/**
 * One tab of a classified list: id is its position or server type id, type the timeline type it
 * shows, title its label.
 */
public class TabClassify implements Serializable {
    /**
     * With no serialVersionUID declared, any change to these fields changes the computed stream id
     * and breaks reading older serialized copies.
     */
    public int id;
    public int type;
    public String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
