/*
 * Wraps one of the ten reusable option rows on the answer screen. It finds the row's check mark,
 * divider and label, sends taps to ChoiceClickListener, and repaints itself whenever showQuestion
 * binds it to an option.
 */
package com.torlaren.minhang.codes.ui.activity.questionnaire;

import android.view.View;
import android.widget.TextView;

import com.torlaren.minhang.jia.R;

//问题选项
public class ChoiceItem {
    final QuestionnaireAnswerAct activity;
    /**
     * index is the fixed slot position; total is the option count of the question last bound,
     * which getNextItem uses to find the last visible row.
     */
    public int index = 0, total = 0;
    public boolean selected = true, numbered = true;
    public String answerValue, label;
    public View rootView;
    public View checkMark;
    public View dividerView;
    public TextView labelText;

    public ChoiceItem(QuestionnaireAnswerAct act, View view, int index) {
        this.activity = act;
        this.rootView = view;
        this.checkMark = this.rootView.findViewById(R.id.selected_image);
        this.dividerView = this.rootView.findViewById(R.id.divide_line);
        this.labelText = (TextView) this.rootView.findViewById(R.id.choice_text);
        this.index = index;
        this.selected = false;
        this.numbered = true;
        this.rootView.setOnClickListener(new ChoiceClickListener(this, act));
    }

    public void bind(String ansVal, int num, boolean number, String label, boolean selected) {
        this.answerValue = ansVal;
        this.total = num;
        this.numbered = number;
        this.label = label;
        this.selected = selected;
        this.labelText.setText(this.label);
        setSelected(selected);
    }

    // 下一个可见选项，最后一项返回 null
    protected ChoiceItem getNextItem() {
        return index + 1 < total ? this.activity.choiceItems[index + 1] : null;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        // Each call also sets the next row's check mark from this row's state. showQuestion binds
        // rows in ascending order, so each row's own bind then overrides that and its mark ends up
        // showing its own state. Only the last row sets its divider instead.
        this.checkMark.setVisibility(selected ? View.GONE : View.VISIBLE);
        ChoiceItem next = getNextItem();
        if (next == null)
            this.dividerView.setVisibility(selected ? View.GONE : View.VISIBLE);
        else
            next.checkMark.setVisibility(selected ? View.GONE : View.VISIBLE);
        this.labelText.setTextColor(selected ? this.activity.getResources().getColor(R.color.white) :
                this.activity.getResources().getColor(R.color.activity_bg_gray1));
        this.labelText.setBackgroundResource(selected ? R.drawable.minhang_questionnaire_choice_item_bg_selected : R.color.main_theme_red);
    }
}
