package com.torlaren.minhang.database.entity;

import java.util.List;

/**
 * A question text together with its own option list.
 */
public class Note$SurveyQuestion {
    public String question;

    public List optionList;
}
