/*
 * Minimal note record holding its identifier, creation time and version.
 */
package com.torlaren.minhang.jia.entity;

import java.util.Calendar;

public class NoteLite extends AbstractEntity {

    public String id;

    public Calendar createAt;

    public int version;
}
