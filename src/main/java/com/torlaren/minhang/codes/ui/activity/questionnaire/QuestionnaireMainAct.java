/*
 * Shows a questionnaire's landing page: the author's avatar and name, title, date range, cover and
 * intro, with a button that opens QuestionnaireAnswerAct for a result. The same survey data is
 * also bound into a hidden result panel. After a successful submission, onActivityResult swaps
 * that panel in and sets submitted, which MainTitleBarListener reads when the page is closed.
 */
package com.torlaren.minhang.codes.ui.activity.questionnaire;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.Tool.util.ScreenUtils;
import com.torlaren.minhang.Tool.util.StringUtils;
import com.torlaren.minhang.Tool.util.time.DateFormats;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.User;
import com.torlaren.minhang.icon.IconResolver;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.modules.AppTool.string.SpannableStringUtils;

public class QuestionnaireMainAct extends BaseActivity {
    protected TitleActionBar titleBar;
    protected ImageView avatarView;
    protected ImageView avatarBackground;
    protected TextView nameText;
    protected TextView titleText;
    protected TextView dateRangeText;
    protected ImageView coverImage;
    protected TextView introText;
    protected TextView expandText;
    protected Button startButton;
    protected ScrollView scrollView;
    protected ImageView lowerImage;
    protected View resultPanel;
    protected ImageView topAvatarImage;
    protected ImageView topAvatarOverlay;
    protected TextView topNameText;
    protected TextView resultTitleText;
    protected ImageView resultImage;
    protected TextView resultDescriptionText;
    protected Questionnaire survey;
    /**
     * Set only after a successful submission; tells the title-bar listener to send the finished
     * notification.
     */
    protected boolean submitted = false;

     //问卷主页
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.minhang_questionnaire_main);
        if (setContentFailed) {
            return;
        }
        survey = (Questionnaire) getIntent().getSerializableExtra("QuestionnaireSurveyStruct");
        if (survey == null) {
            // Unlike the answer screen, a missing survey leaves this page open with its layout but
            // nothing bound.
            return;
        }
        initTitleBar();
        initViews();
        // All views, the result panel included, must be found before bindSurvey fills them.
        initResultPanel();
        bindSurvey(survey);
    }

    private void initTitleBar() {
        titleBar = (TitleActionBar) findViewById(R.id.q_title);
        titleBar.configure(3,
                "关闭",
                -1, null, -1, null, -1);
        titleBar.setBackArrowVisible(false);
        titleBar.setLeftBtnTextColor(R.color.white);
        titleBar.setMiddleTextColor(R.color.white);
        titleBar.setMiddleText("问卷调查");
        titleBar.setTitleWrapperThemeColor(R.color.main_theme_red);
        titleBar.setTitleActionBarListener(new MainTitleBarListener(QuestionnaireMainAct.this));
    }

    private void initViews() {
        avatarView = (ImageView) findViewById(R.id.icon_avatar);
        avatarBackground = (ImageView) findViewById(R.id.active_icon);
        nameText = (TextView) findViewById(R.id.name_text);
        titleText = (TextView) findViewById(R.id.title_text);
        dateRangeText = (TextView) findViewById(R.id.date_range_text);
        coverImage = (ImageView) findViewById(R.id.cover_image);
        introText = (TextView) findViewById(R.id.intro_text);
        expandText = (TextView) findViewById(R.id.expand_text);
        startButton = (Button) findViewById(R.id.main_answer_question_room);
        scrollView = (ScrollView) findViewById(R.id.q_scroll_room);
        lowerImage = (ImageView) findViewById(R.id.lower_image);
        // Taps on the expand text are taken with no action.
        expandText.setOnClickListener(new EmptyClickListener(QuestionnaireMainAct.this));
        startButton.setOnClickListener(new StartAnswerListener(QuestionnaireMainAct.this));
    }

    private void initResultPanel() {
        resultPanel = findViewById(R.id.result_panel);
        // Hidden until onActivityResult sees a successful submission.
        resultPanel.setVisibility(View.GONE);
        topAvatarImage = (ImageView) findViewById(R.id.result_icon_avatar);
        topAvatarOverlay = (ImageView) findViewById(R.id.result_active_icon);
        topNameText = (TextView) findViewById(R.id.result_name_text);
        resultTitleText = (TextView) findViewById(R.id.result_title_text);
        resultImage = (ImageView) findViewById(R.id.result_image);
        resultDescriptionText = (TextView) findViewById(R.id.result_text);
    }

    private void bindSurvey(Questionnaire survey) {
        //首页 用户头像和头衔
        User user = UserRepository.getUser(survey.status);
        avatarView.setTag(R.id.tag_icon_type, "round");
        topAvatarImage.setTag(R.id.tag_icon_type,"round");
        ImageLoader.displayUserAvatar(avatarView, QuestionnaireMainAct.this, user);
        ImageLoader.displayUserAvatar(topAvatarImage, QuestionnaireMainAct.this, user);
        //设置首页和结果页头像框
        if (user != null) {
            avatarBackground.setBackgroundResource(IconResolver.getActiveIcon(user.who));
            topAvatarOverlay.setBackgroundResource(IconResolver.getActiveIcon(user.who));
        }
        // user comes from survey.status and may be null; then both names fall back to '佚名'
        // (anonymous) and the avatar frames are left unset.
        nameText.setText(user != null ? user.name : "佚名");
        topNameText.setText(user != null ? user.name : "佚名");
        //主页 标题
        showTitle(survey.tip, survey.sortOrder);
        //截止时间
        if (survey.code.equals(Questionnaire.UNLIMIT)) {
            // An UNLIMIT code hides the date line; otherwise the start and end are formatted as
            // short dates into the between string.
            dateRangeText.setVisibility(View.GONE);
        } else {
            dateRangeText.setText(String.format(getString(R.string.minhang_questionnaire_between),
                    DateFormats.ShortDateFormat.getFormat().format(survey.startTime.getTimeInMillis()),
                    DateFormats.ShortDateFormat.getFormat().format(survey.endTime.getTimeInMillis())));
        }
        // The intro page and the result panel show the same cover image.
        ImageLoader.display(DownloadedImageCache.getImageDirName(), survey.url, ImageSize.MEDIUM, coverImage, QuestionnaireMainAct.this, R.drawable.minhang_chajicon_bg_common);
        ImageLoader.display(DownloadedImageCache.getImageDirName(), survey.url, ImageSize.MEDIUM, resultImage, QuestionnaireMainAct.this, R.drawable.minhang_chajicon_bg_common);
        resultDescriptionText.setText(survey.summary);
        showIntro(survey.footer);
    }

    private void showIntro(String footer) {
        // Footers over 150 characters are cut with truncateByBytes at 150, followed by '...' and a
        // blue '全部' (all) link. Tapping the intro then opens a dialog with the full footer, while
        // shorter footers are shown whole with no listener. footer must be non-null.
        if (footer.length() > 150) {
            String shortFooter = StringUtils.truncateByBytes(footer, 150) + "...";
            SpannableStringUtils spStr = SpannableStringUtils.create(QuestionnaireMainAct.this);
            spStr.addSpanText(shortFooter);
            spStr.addSpanText("全部").addParcelable(new ForegroundColorSpan(this.getResources().getColor(R.color.minhang_deep_blue)));
            spStr.ShowSpannableString(introText);
            introText.setOnClickListener(new ShowDialogListener(QuestionnaireMainAct.this, footer));
        } else {
            introText.setText(footer);
        }
    }

    private void showTitle(String tip, int sortOrder) {
        // sortOrder 0 shows the plain tip and 1 adds the hint image before it, on both the intro
        // and result titles; other values set neither.
        switch (sortOrder) {
            case 0:
                titleText.setText(tip);
                resultTitleText.setText(tip);
                break;
            case 1:
                SpannableStringUtils spString = SpannableStringUtils.create(QuestionnaireMainAct.this);
                //添加图片
                spString.addLocalImage(R.drawable.minhang_xingonghui_bg_hint,
                        ScreenUtils.dipToPx(QuestionnaireMainAct.this, 56.0F), ScreenUtils.dipToPx(QuestionnaireMainAct.this, 20.0F));
                spString.addSpanText("  " + tip);
                titleText.setText(spString.getSpannableString());
                resultTitleText.setText(spString.getSpannableString());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10011 is the request code StartAnswerListener uses, and in this code RESULT_OK comes
        // only from SubmitCallback; a cancel from the title bar leaves the intro page as it was.
        if (resultCode == Activity.RESULT_OK && requestCode == 10011) {
            // Swaps the scrollable intro for the result panel.
            resultPanel.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            lowerImage.setVisibility(View.GONE);
            submitted = true;
        }
    }
}
