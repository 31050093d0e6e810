package com.torlaren.minhang.database.entity;

/**
 * One sender's answer. Note.getSurveyRepliedAnswer treats 0 as no answer.
 */
public class Note$SurveyAnswer {
    public String sender;

    public int answer;   // 0: 未答复
}
