/*
 * Lets a user write and post a new topic, with a name and a body, in the forum whose id arrives in
 * the intent. Each field gets an EmotionTextWatcher. Its inner watcher enables the post button
 * only while both fields hold text, and shows a centred toast once a field reaches its length
 * limit. The post button sends both texts through the add-topic protocol and leaves the screen on
 * success. An Enter key that reaches the activity is passed to insertEndOfLine with the body
 * field.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Toast;

import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.TopicListProtocol;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.emotion.EmotionTextWatcher;
import com.torlaren.minhang.jia.views.TitleActionBar;

public class ForumNewTopicActivity extends BaseActivity implements TitleActionBar.TitleActionBarListener {

    /**
     * The name length at which the warning toast appears; the watcher only warns and does not cut
     * the text.
     */
    public static final int EXTRA_MULTI_EDITOR_TOPIC_NAME_MAX_LENGTH = 30;
    /**
     * The same warning limit for the body.
     */
    public static final int EXTRA_MULTI_EDITOR_TEXT_MAX_LENGTH = 5000;
    private String mForumId;
    private TitleActionBar mTitleBar;
    private EditText mTvTopicName;
    private EditText mTvTopicContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.forum_new_topic);
        // The screen is set up only when the base class reports that its views loaded.
        if (!mInitViewFail) {

            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                mForumId = bundle.getString("com.torlaren.minhang.jia.String");
            }
            // Without a forum id there is nowhere to post, so the screen closes; an empty id is
            // not rejected here.
            if (mForumId == null) {
                finish();
                return;
            } else {
                setTitleBar();
                mTvTopicName = (EditText) findViewById(R.id.forum_topic_name);
                mTvTopicContent = (EditText) findViewById(R.id.forum_topic_content);
                mTvTopicName.addTextChangedListener(new EmotionTextWatcher(mTvTopicName, new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                            int before, int count) {

                        // Each edit re-checks both fields, so the post button follows the current
                        // text.
                        checkRightButtonIsClick();

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                            int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String topicName = s.toString();

                        if (null != topicName && topicName.length() > 0) {
                            // The toast shows on every edit while the name is at or above the
                            // limit: typing the 30th character shows it, and so does each later
                            // edit that keeps the length at 30 or more.
                            if (topicName.length() >= EXTRA_MULTI_EDITOR_TOPIC_NAME_MAX_LENGTH) {
                                Toast toast = Toast.makeText(ForumNewTopicActivity.this,
                                        R.string.common_input_reach_limit, Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, -100);
                                toast.show();
                            }
                        }
                    }
                }));
                mTvTopicContent.addTextChangedListener(new EmotionTextWatcher(mTvTopicContent,
                        new TextWatcher() {

                            @Override
                            public void onTextChanged(CharSequence s,
                                    int start, int before, int count) {

                                checkRightButtonIsClick();

                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start,
                                    int count, int after) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                String content = s.toString();
                                if (null != content && content.length() > 0) {
                                    // The same warning for the body, at 5000 characters.
                                    if (content.length() >= EXTRA_MULTI_EDITOR_TEXT_MAX_LENGTH) {
                                        Toast toast = Toast.makeText(ForumNewTopicActivity.this,
                                                R.string.common_input_reach_limit, Toast.LENGTH_LONG);
                                        toast.setGravity(Gravity.CENTER, 0, -100);
                                        toast.show();
                                    }
                                }
                            }
                        }));
            }
        }
    }

    /**
     * Any character counts as text here: a name of one space and a non-empty body still enable
     * posting.
     */
    private void checkRightButtonIsClick() {

        Editable topicName = mTvTopicName.getText();
        Editable topicContent = mTvTopicContent.getText();

        if ((0 != topicName.length())
                && (0 != topicContent.length())) {
            mTitleBar.setRightButtonClickable(true);
        } else {
            mTitleBar.setRightButtonClickable(false);
        }

    }

    private void setTitleBar() {

        mTitleBar = (TitleActionBar) findViewById(R.id.title_bar);
        mTitleBar.setTitleActionBar(
                1,
                getString(R.string.common_back),
                0,
                getString(R.string.forum_new_topic),
                0,
                getString(R.string.forum_topic_release),
                0);
        mTitleBar.setTitleActionBarListener(this);
        // The post button starts disabled because both fields are still empty;
        // checkRightButtonIsClick enables it as text is typed.
        mTitleBar.setRightButtonClickable(false);
    }

    @Override
    public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {

        switch (clicked) {
            case LEFT:
                onBackPressed();
                break;
            case RIGHT:
                // The right button is the post button, made clickable only while both fields hold
                // text.
                addNewTopic();
                break;
            default:
                break;
        }

    }

    /**
     * Sends the name and body exactly as typed; result 0 shows a success toast and leaves through
     * onBackPressed, 404, 403 and 400 get their own messages, and any other code goes to
     * onException.
     */
    private void addNewTopic() {

        String startStr = mTvTopicName.getText().toString();
        String endStr = mTvTopicContent.getText().toString();
        TaskUtil.TaskThread taskThread = TaskUtil.executeProtocol(
                TopicListProtocol.getNewAddTopicProtocol(mForumId, startStr, endStr),
                new TaskUtil.ProtocolCompletion() {

                    @Override
                    public void onComplete(int resultCode, HztException exception) {

                        if (resultCode == 0) {
                            activityToast.show(getString(R.string.forum_new_topic_success), Toast.LENGTH_SHORT);
                            onBackPressed();
                        } else if (resultCode == 404) {
                            activityToast.show(getString(R.string.forum_error_not_fount), Toast.LENGTH_SHORT);
                        } else if (resultCode == 403) {
                            activityToast.show(getString(R.string.forum_error_not_forum_member), Toast.LENGTH_SHORT);
                        } else if (resultCode == 400) {
                            activityToast.show(getString(R.string.forum_error_parameter_error), Toast.LENGTH_SHORT);
                        } else {
                            onException(resultCode, exception, -1);
                        }
                    }
                });
        registerThread(taskThread);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean done = false;
        // Enter is consumed here and goes to the body field even when the name field has focus, so
        // the body gets a line end.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            EditText editText = (EditText) mTvTopicContent;
            insertEndOfLine(editText);
            done = true;
        } else {
            done = super.onKeyDown(keyCode, event);
        }
        return done;
    }

}
