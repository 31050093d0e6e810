package com.torlaren.minhang.database.entity;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Pairs a visitor id with a Calendar time, and implements Serializable.
 */
public class Note$Visit implements Serializable {
    public String visitorId;

    public Calendar useTime;
}
