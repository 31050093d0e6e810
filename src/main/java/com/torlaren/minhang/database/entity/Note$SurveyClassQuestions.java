package com.torlaren.minhang.database.entity;

import java.util.List;

/**
 * Holds one list of questions; its element type is unchecked.
 */
public class Note$SurveyClassQuestions {
    public List questions;
}
