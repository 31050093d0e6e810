/*
 * Holds one question and its answer, and lets any question change a sibling in the same
 * questionnaire. setText and selectOption find the target by item id through find, then change
 * that question and return it. A null id, this question's own id, or an id that is not found all
 * fall back to this question.
 */
package com.torlaren.minhang.codes.ui.activity.questionnaire;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One question of a Questionnaire with the user's answer: the chosen option indexes
 * (selected) for choice questions, or the typed text for text questions.
 */
public class Question implements Serializable {
    private static final long serialVersionUID = 1L;

    public final Questionnaire questionnaire;
    public int index;
    /** The question's item id, sent back as "itemId" with the answer. */
    public String mode;
    public String type;
    public String detail;
    public String hint;
    public String title;
    public String[] options;
    /**
     * Indexes are kept boxed. selectOption boxes the value, so remove(Object) takes out that index
     * value rather than the element at that position.
     */
    public List<Integer> selected = new ArrayList<Integer>();
    public String text;

    public Question(Questionnaire questionnaire) {
        this.questionnaire = questionnaire;
    }

    /** Stores the answer text of the question whose item id is mode. */
    public Question setText(String mode, String text) {
        Question question = find(mode);
        question.text = text;
        return question;
    }

    /**
     * Selects or clears option index of the question whose item id is mode. A single-choice
     * question keeps at most one selection. Returns that question.
     */
    public Question selectOption(String mode, int index, boolean select) {
        Question question = find(mode);
        Integer value = Integer.valueOf(index);
        if (select) {
            // For example, a single-choice question holding {2} becomes {0} after selecting 0,
            // while a multi-choice question becomes {2, 0}.
            if (Questionnaire.SINGLE.equals(question.type))
                question.selected.clear();
            // Duplicates are never added, so selecting an option that is already chosen leaves the
            // list unchanged.
            if (!question.selected.contains(value))
                question.selected.add(value);
        } else {
            // Clearing an option that is not selected leaves the list as it is.
            question.selected.remove(value);
        }
        return question;
    }

    private Question find(String mode) {
        // Without a questionnaire there are no siblings, so only this question is ever changed.
        if (mode == null || mode.equals(this.mode) || questionnaire == null)
            return this;
        // When item ids repeat, the first match in list order wins.
        for (Question question : questionnaire.questions)
            if (mode.equals(question.mode))
                return question;
        return this;
    }
}
