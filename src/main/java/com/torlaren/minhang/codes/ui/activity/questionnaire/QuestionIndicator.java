/*
 * Drives a strip of five numbered slots and four dot groups that shows where the current question
 * sits. setCount hides unused slots, and setCurrentIndex shifts the numbers so the current one
 * stays near the middle and is highlighted.
 */
package com.torlaren.minhang.codes.ui.activity.questionnaire;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaren.minhang.jia.R;

public class QuestionIndicator {
    public int currentIndex;
    private int count;
    final QuestionnaireAnswerAct activity;
    public RelativeLayout[] layoutItems;
    public LinearLayout[] dotGroups;
    public View rootView;

    public QuestionIndicator(QuestionnaireAnswerAct act, View view) {
        this.activity = act;
        this.rootView = view;

        // Slots are found by the resource names layout0 to layout4 in the app package.
        this.layoutItems = new RelativeLayout[5];
        for (int i = 0; i < this.layoutItems.length; i++)
            this.layoutItems[i] = (RelativeLayout) this.rootView.findViewById(this.rootView.getContext().getResources()
                    .getIdentifier("layout" + i, "id", "com.torlaren.minhang.jia"));

        this.dotGroups = new LinearLayout[4];
        for (int i = 0; i < this.dotGroups.length; i++)
            this.dotGroups[i] = (LinearLayout) this.rootView.findViewById(this.rootView.getContext().getResources()
                    .getIdentifier("dian_group_" + i, "id", "com.torlaren.minhang.jia"));
    }

    public void setCount(int count) {
        this.count = count;
        // With three questions, slots 0 to 2 are shown, plus dot groups 0 and 1, one between each
        // pair of visible slots.
        for (int i = 0; i < this.layoutItems.length; i++)
            this.layoutItems[i].setVisibility(count > i ? View.VISIBLE : View.GONE);
        for (int i = 0; i < this.dotGroups.length; i++)
            this.dotGroups[i].setVisibility(count > i + 1 ? View.VISIBLE : View.GONE);
    }

    public boolean moveNext() {
        // Returns false when it moved forward, and true once currentIndex has reached count.
        if (this.currentIndex < count) {
            this.setCurrentIndex(this.currentIndex + 1);
            return false;
        }
        return true;
    }

    public void setCurrentIndex(int index) {
        this.currentIndex = index;
        int count = this.layoutItems.length;
        // Centres the window on the current index and then clamps it. With 8 questions and index
        // 6, start is 6 - 2 = 4, pulled back to 8 - 5 = 3, so the slots read 4 to 8 and slot 3 is
        // green.
        int start = this.currentIndex - count / 2;
        if (start + count > this.count)
            start = this.count - count;
        if (start < 0)
            start = 0;
        for (int i = 0; i < count; i++) {
            if (layoutItems[i].getVisibility() == View.GONE)
                break;
            ((TextView) this.layoutItems[i].findViewById(R.id.num_1)).setText(String.valueOf(start + i + 1));
            this.layoutItems[i].setBackgroundResource(start + i == index ?
                    R.drawable.minhang_qnum_bg_green : R.drawable.minhang_qnum_bg);
        }
    }
}
