/*
 * A data holder for one questionnaire and its questions. Its string constants are matched against
 * code, Question.detail and Question.type; for example, selectOption uses SINGLE to keep at most
 * one selection. It is Serializable, and every Question keeps a reference back to it, so they
 * serialize together.
 */
package com.torlaren.minhang.codes.ui.activity.questionnaire;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One questionnaire as SurveyRequest parses it, passed between the screens under the extra
 * "QuestionnaireSurveyStruct". The string constants are the values the server sends in
 * "timeType" (code), "isOptional" (Question.detail) and "questionType" (Question.type).
 */
public class Questionnaire implements Serializable {
    private static final long serialVersionUID = 1L;

    /** code: the questionnaire has no end date. */
    public static final String UNLIMIT = "unlimit";
    /** Question.detail: the question may be left unanswered (the default is "necessary"). */
    public static final String UNNECESSARY = "unnecessary";
    /** Question.type values. */
    public static final String TEXT = "text";
    public static final String SINGLE = "single";
    public static final String MULTI = "multi";

    public String title;
    public String description;
    public String summary;
    public String tip;
    public String footer;
    public String url;
    public String code;
    public String status;
    public Calendar startTime;
    public Calendar endTime;
    public int sortOrder;
    /**
     * Each Question's questionnaire field should refer to this object, because Question.find
     * searches this list.
     */
    public List<Question> questions = new ArrayList<Question>();
}
