/*
 * Photo record with its URL, owner, album, and creation and modification times.
 */
package com.torlaren.minhang.jia.entity;

import java.util.Calendar;

public class Photo extends AbstractEntity {

    public String id;

    public String url;

    public Calendar lastModified;

    public Calendar createAt;

    public String owner;

    public String albumId;
}
