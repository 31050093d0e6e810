package com.torlaren.minhang.database.entity;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Reaction codes are not in declaration order: SURPRISE is 2, SAD 3, LOVE 4.
 */
public class Note$Emotion implements Serializable {

    public static final int Happy = 0;
    public static final int LIKE = 1;
    public static final int LOVE = 4;
    public static final int SAD = 3;
    public static final int SURPRISE = 2;


    public String userId;

    public Calendar clickTime;
    public int emotion;
}
