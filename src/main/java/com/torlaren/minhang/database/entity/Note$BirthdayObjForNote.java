package com.torlaren.minhang.database.entity;

import java.util.Calendar;

/**
 * Built by Note.parseBirthdayObjForNote; userType is -1 when the key is missing.
 */
public class Note$BirthdayObjForNote {
    public static final int TYPE_STU = 0;

    public static final int TYPE_TEAC = 1;

    public int userType;
    public boolean lunar;
    public Calendar birthday;
}
