package com.torlaren.minhang.database.entity;

import java.util.List;

/**
 * Per-class survey results; Note.getIsReplied checks noAnswers for the kid.
 */
public class Note$SurveyClassAnswers {
    public String classId;
    public List noAnswers;
    public List answers;
}
