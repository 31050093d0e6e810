/*
 * Walks the user through the questions of a Questionnaire passed in the intent, one at a time.
 * showQuestion makes a question current and fills the shared views: ten reusable ChoiceItem rows
 * for single and multiple choice, or one text field otherwise. The listeners write answers into
 * the current Question, then call refreshQuestion or updateNextButton to repaint.
 * NextQuestionListener steps through survey.questions and calls submitAnswers after the last one,
 * and SubmitCallback finishes with RESULT_OK so the main screen can show its result panel.
 */
package com.torlaren.minhang.codes.ui.activity.questionnaire;

import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.Tool.util.ScreenUtils;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.codes.request.SurveyRequest;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.modules.AppTool.string.SpannableStringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionnaireAnswerAct extends BaseActivity {
    protected TitleActionBar titleBar;
    protected ImageView coverImage;
    protected TextView descriptionText;
    protected TextView indexText;
    protected TextView questionText;
    protected TextView hintText;
    protected View choicesLayout;
    protected EditText answerInput;
    protected ChoiceItem[] choiceItems;
    protected Button nextButton;
    protected Button resetButton;
    protected View indicatorView;
    protected QuestionIndicator indicator;
    protected Questionnaire survey; //问卷题目问题集合封装类
    protected Question currentQuestion; //问题类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.minhang_questionnaire_answer);
        if (setContentFailed) return;
        // The key must match the one StartAnswerListener puts in the bundle.
        survey = (Questionnaire) getIntent().getSerializableExtra("QuestionnaireSurveyStruct");
        if (survey == null) {
            // Without a survey there is nothing to show, so the screen closes at once.
            finish();
            return;
        }
        initTitleBar();
        initViews();
        // Assumes at least one question; an empty list makes get(0) throw.
        showQuestion(survey.questions.get(0));
        // Clamps index - 1 at 0 for the indicator, so a first question with index 0 or 1 starts
        // the strip at 0.
        indicator.setCurrentIndex(currentQuestion.index - 1 < 0 ? 0 : currentQuestion.index - 1);
    }

    private void initViews() {
        coverImage = (ImageView) findViewById(R.id.q_cover_image);
        descriptionText = (TextView) findViewById(R.id.q_description_text);
        indexText = (TextView) findViewById(R.id.qnum_text);
        questionText = (TextView) findViewById(R.id.question_text);
        hintText = (TextView) findViewById(R.id.hint_text);
        choicesLayout = findViewById(R.id.question_room1);
        answerInput = (EditText) findViewById(R.id.question_room2);
        // Exactly ten rows exist, with ids q_0 to q_9; options past the tenth have no row and are
        // never shown.
        choiceItems = new ChoiceItem[10];
        for (int i = 0; i < 10; i++) {
            ChoiceItem item = new ChoiceItem(QuestionnaireAnswerAct.this, findViewById(QuestionnaireAnswerAct.this.getResources()
                    .getIdentifier("q_" + i, "id", "com.torlaren.minhang.jia")), i);
            choiceItems[i] = item;
        }
        nextButton = (Button) findViewById(R.id.next_button);
        resetButton = (Button) findViewById(R.id.reset_button);
        indicatorView = findViewById(R.id.indicator_layout);
        indicator = new QuestionIndicator(QuestionnaireAnswerAct.this, indicatorView);
        // The visible slots must be fixed before any setCurrentIndex call, because that loop stops
        // at the first hidden slot.
        indicator.setCount(survey.questions.size());
        answerInput.addTextChangedListener(new AnswerTextWatcher(this, QuestionnaireAnswerAct.this, answerInput));
        nextButton.setOnClickListener(new NextQuestionListener(QuestionnaireAnswerAct.this));
        resetButton.setOnClickListener(new ResetListener(QuestionnaireAnswerAct.this));
        ImageLoader.display(DownloadedImageCache.getImageDirName(), survey.url, ImageSize.MEDIUM, coverImage, QuestionnaireAnswerAct.this, R.drawable.minhang_chajicon_bg_common);
        showDescription(survey.tip, survey.sortOrder);
    }

    /**
     * sortOrder 0 puts a hint image before the tip and 1 shows the tip alone, the reverse of
     * showTitle on the main screen; other values leave the text unchanged.
     */
    private void showDescription(String tip, int sortOrder) {
        switch (sortOrder) {
            case 0:
                SpannableStringUtils spString = SpannableStringUtils.create(QuestionnaireAnswerAct.this);
                //添加图片
                spString.addLocalImage(R.drawable.minhang_xingonghui_bg_hint,
                        ScreenUtils.dipToPx(QuestionnaireAnswerAct.this, 56.0F), ScreenUtils.dipToPx(QuestionnaireAnswerAct.this, 20.0F));
                spString.addSpanText("  " + tip);
                spString.ShowSpannableString(descriptionText);
                break;
            case 1:
                descriptionText.setText(tip);
                break;
        }

    }

    private void initTitleBar() {
        titleBar = (TitleActionBar) findViewById(R.id.q_title);
        titleBar.configure(3,
                "关闭",
                -1, null, -1, null,
                -1);
        titleBar.setBackArrowVisible(false);
        titleBar.setLeftBtnTextColor(R.color.white);
        titleBar.setMiddleTextColor(R.color.white);
        titleBar.setMiddleText(getString(R.string.minhang_questionnaire_answer));
        titleBar.setTitleWrapperThemeColor(R.color.main_theme_red);
        titleBar.setTitleActionBarListener(new AnswerTitleBarListener(QuestionnaireAnswerAct.this));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //判断问题答案完整性 答案为空时，下一步按钮被禁用
    final void updateNextButton() {
        // An optional detail is checked before the type, so optional questions can always be
        // skipped. Text questions need a non-empty answer, and choice questions need at least one
        // selected index.
        if (currentQuestion.detail.equals(Questionnaire.UNNECESSARY)) {
            nextButton.setClickable(true);
            nextButton.setEnabled(true);
        } else if (currentQuestion.type.equals(Questionnaire.TEXT)) {
            nextButton.setClickable(currentQuestion.text != null && !currentQuestion.text.equals(""));
            nextButton.setEnabled(currentQuestion.text != null && !currentQuestion.text.equals(""));
        } else {
            nextButton.setClickable(currentQuestion.selected.size() > 0);
            nextButton.setEnabled(currentQuestion.selected.size() > 0);
        }
    }

    /**
     * Builds one JSON object per question, with itemId taken from mode and answer holding either
     * the selected option indices or the text; for example, a choice question with options 0 and 2
     * picked becomes {itemId, answer:[0,2]}.
     */
    final void submitAnswers() {
        JSONArray archive = new JSONArray();
        for (Question question : survey.questions) {
            try {
                JSONObject ans = new JSONObject();
                ans.put("itemId", question.mode);
                // A choice question is added even with nothing selected, giving an empty answer
                // array. A text question is added only when its text is non-empty, other types are
                // left out, and a JSONException drops only that question.
                if (question.type.equals(Questionnaire.SINGLE) || question.type.equals(Questionnaire.MULTI)) {
                    JSONArray store = new JSONArray();
                    for (Integer index : question.selected)
                        store.put(index);
                    ans.put("answer", store);
                    archive.put(ans);
                } else if (question.type.equals(Questionnaire.TEXT)) {
                    if (question.text != null && !"".equals(question.text)) {
                        ans.put("answer", question.text);
                        archive.put(ans);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Sends the archive under the survey title; SubmitCallback closes this screen once the
        // request is delivered.
        TaskUtils.start(SurveyRequest.submitAnswers(survey.title, archive),
                new SubmitCallback(this));
    }

    public void showQuestion(Question question) {
        this.currentQuestion = question;
        indexText.setText(String.valueOf(currentQuestion.index + 1));
        showQuestionType();
        // hint must be non-null; an empty string hides the hint line.
        hintText.setVisibility(!currentQuestion.hint.equals("") ? View.VISIBLE : View.GONE);
        hintText.setText(currentQuestion.hint);
        if (currentQuestion.type.equals(Questionnaire.SINGLE) || currentQuestion.type.equals(Questionnaire.MULTI)) {
            choicesLayout.setVisibility(View.VISIBLE);
            answerInput.setVisibility(View.GONE);
            for (ChoiceItem choiceItem : choiceItems) {
                // Rows within the option count are bound to their option and marked from the
                // question's selected set; the rest are hidden.
                if (choiceItem.index < currentQuestion.options.length) {
                    choiceItem.rootView.setVisibility(View.VISIBLE);
                    choiceItem.bind(currentQuestion.mode, currentQuestion.options.length, true,
                            currentQuestion.options[choiceItem.index],
                            currentQuestion.selected.contains(choiceItem.index));
                    continue;
                }
                choiceItem.rootView.setVisibility(View.GONE);
            }
        } else {
            answerInput.setVisibility(View.VISIBLE);
            choicesLayout.setVisibility(View.GONE);
            // Clearing the field fires AnswerTextWatcher, which stores an empty answer on the
            // question just made current, so a text question always starts empty when shown.
            answerInput.setText("");
        }
        // The last question is the one whose index + 1 reaches the list size: with 5 questions,
        // index 4 shows the finish label and the reset button.
        nextButton.setText(currentQuestion.index + 1 < survey.questions.size() ?
                getString(R.string.minhang_questionnaire_next) : getString(R.string.minhang_questionnaire_finish));
        resetButton.setVisibility(currentQuestion.index + 1 < survey.questions.size() ?
                View.INVISIBLE : View.VISIBLE);
        updateNextButton();
    }

    private void showQuestionType() {
        questionText.setText(currentQuestion.title);
        String prefix = "[ 未知 ]  ";
        if (currentQuestion.type.equals(Questionnaire.SINGLE))
            prefix = "[ 单选 ]  ";
        else if (currentQuestion.type.equals(Questionnaire.MULTI))
            prefix = "[ 多选 ]  ";
        else if (currentQuestion.type.equals(Questionnaire.TEXT)) {
            // Text questions are labelled optional or required by detail; unknown types keep the
            // unknown label, and only the prefix gets the blue colour.
            prefix = currentQuestion.detail.equals(Questionnaire.UNNECESSARY) ?
                    "[ 选填 ]  " : "[ 必填 ]  ";
        }
        SpannableStringUtils spStr = SpannableStringUtils.create(QuestionnaireAnswerAct.this);
        spStr.addSpanText(prefix).addParcelable(new ForegroundColorSpan(getResources().getColor(R.color.blue_half)));
        spStr.addSpanText(currentQuestion.title);
        spStr.ShowSpannableString(questionText);
    }

    public void refreshQuestion(Question question) {
        // Redraws only when the question has the current question's mode, so a tap tied to another
        // question changes nothing on screen.
        if (this.currentQuestion.mode.equals(question.mode))
            showQuestion(question);
    }
}
