/*
 * Edits a block of text whose title, brief, hint, initial text and length limit arrive as intent
 * extras. onSaveInstanceState stores the current editor text under a separate "new" key, next to
 * the original values. onCreate and onRestoreInstanceState read all of them back, and the stored
 * new text takes priority over the original when the editor is filled. Back compares the editor
 * against the original text and asks for confirmation through dialog 11 when they differ. A
 * watcher shows a toast once the text reaches the length limit.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.emotion.EmotionManager;
import com.torlaren.minhang.jia.ui.emotion.EmotionTextWatcher;
import com.torlaren.minhang.jia.views.TitleActionBar;

/**
 * Edits a block of text and returns it with RESULT_OK under the "com.torlaren.minhang.jia.String"
 * extra on save; leaving gives RESULT_CANCELED.
 */
public class MultilineEditorActivity extends BaseActivity {

    /**
     * Holds the in-progress text across recreation under its own key. The original input stays
     * under its own key, so onBackPressed still compares against the caller's text.
     */
    public static final String EXTRA_MULTI_EDITOR_INPUT_TEXT_NEW = "com.torlaren.minhang.multiline_editor_activity.extras.input_text_new";
    public static final String EXTRA_MULTI_EDITOR_TITLE_TEXT = "com.torlaren.minhang.multiline_editor_activity.extras.title_text";
    public static final String EXTRA_MULTI_EDITOR_BRIEF_TEXT = "com.torlaren.minhang.multiline_editor_activity.extras.brief_text";
    public static final String EXTRA_MULTI_EDITOR_HINT_TEXT = "com.torlaren.minhang.multiline_editor_activity.extras.hint_text";
    public static final String EXTRA_MULTI_EDITOR_INPUT_TEXT = "com.torlaren.minhang.multiline_editor_activity.extras.input_text";
    /**
     * When this extra is absent, the limit falls back to 500 characters, both here and on restore.
     */
    public static final String EXTRA_MULTI_EDITOR_TEXT_MAX_LENGTH = "com.torlaren.minhang.multiline_editor_activity.extras.text_max_length";
    private TextView mTvBrief;
    private EditText mEditor;

    private String mTxtInputNew;
    private String mTxtTitle;
    private String mTxtBrief;
    private String mTxtHint;
    private String mTxtInput;
    /**
     * This one value is both the LengthFilter maximum and the threshold for the limit toast.
     */
    private int mTxtLimitation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multiline_editor_activity);
        if (!mInitViewFail) {

            Bundle extras = getIntent().getExtras();
            // Without an extras bundle the activity throws, so callers must always put at least
            // one extra on the intent.
            if (extras == null)
                throw new RuntimeException("");

            mTxtTitle = extras.getString(EXTRA_MULTI_EDITOR_TITLE_TEXT);
            mTxtBrief = extras.getString(EXTRA_MULTI_EDITOR_BRIEF_TEXT);
            mTxtHint = extras.getString(EXTRA_MULTI_EDITOR_HINT_TEXT);
            mTxtInput = extras.getString(EXTRA_MULTI_EDITOR_INPUT_TEXT);
            mTxtLimitation = extras.getInt(EXTRA_MULTI_EDITOR_TEXT_MAX_LENGTH,
                    500);

            // Every value read from the extras is replaced by the saved copy. onSaveInstanceState
            // writes all six keys, so none of them come back missing.
            if (savedInstanceState != null) {
                // 优先使用返回的字符串，否则使用原始传递过来的字符串
                mTxtInputNew = savedInstanceState
                        .getString(EXTRA_MULTI_EDITOR_INPUT_TEXT_NEW);

                mTxtTitle = savedInstanceState
                        .getString(EXTRA_MULTI_EDITOR_TITLE_TEXT);
                mTxtBrief = savedInstanceState
                        .getString(EXTRA_MULTI_EDITOR_BRIEF_TEXT);
                mTxtHint = savedInstanceState
                        .getString(EXTRA_MULTI_EDITOR_HINT_TEXT);
                mTxtInput = savedInstanceState
                        .getString(EXTRA_MULTI_EDITOR_INPUT_TEXT);
                mTxtLimitation = savedInstanceState.getInt(
                        EXTRA_MULTI_EDITOR_TEXT_MAX_LENGTH, 500);
            }

            // setup title bar
            TitleActionBar titlebar = (TitleActionBar) findViewById(R.id.title_bar);
            // Sets up Back and Save labels with the title from the extras. The listener below maps
            // LEFT to back and RIGHT to save.
            titlebar.setTitleActionBar(1,
                    getString(R.string.common_back), 0, mTxtTitle, 0,
                    getString(R.string.common_save), 0);
            titlebar.setTitleActionBarListener(new TitleActionBar.TitleActionBarListener() {

                @Override
                public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
                    // apply, hide editor keyboard firstly!
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before either action, so it does not stay up over the
                    // confirmation dialog or the previous screen.
                    imm.hideSoftInputFromWindow(mEditor.getWindowToken(), 0);
                    // Any other button only hides the keyboard.
                    switch (clicked) {
                        case LEFT:
                            onBackPressed();
                            break;
                        case RIGHT:
                            saveText();
                            break;
                    }
                }
            });

            mTvBrief = (TextView) findViewById(R.id.multiline_brief);
            mTvBrief.setText(mTxtBrief);

            this.mEditor = (EditText) findViewById(R.id.multiline_editor);
            this.mEditor.setHint(this.mTxtHint);

            // 文本信息的长度限制
            InputFilter inputFilter = new InputFilter.LengthFilter(
                    mTxtLimitation);
            // setFilters replaces any filters from the layout. Typing or pasting stops at
            // mTxtLimitation characters, for example 500 by default.
            mEditor.setFilters(new InputFilter[]{inputFilter});

            // The length checks treat empty strings the same as null. Content goes in through
            // EmotionManager rather than setText.
            if (mTxtInputNew != null && mTxtInputNew.length() > 0) {
                EmotionManager.dealContent(mEditor, mTxtInputNew);
            } else if (mTxtInput != null && mTxtInput.length() > 0) {
                EmotionManager.dealContent(mEditor, mTxtInput);
            }

            // The watcher is added after the initial content is placed, so filling the editor does
            // not trigger the limit toast. EmotionTextWatcher wraps the limit watcher.
            mEditor.addTextChangedListener(new EmotionTextWatcher(mEditor,new InputTextChangeWatcher(this)));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves what is in the editor now, not mTxtInputNew, so edits made since the last restore
        // are kept.
        String val = getResultString();
        outState.putString(EXTRA_MULTI_EDITOR_INPUT_TEXT_NEW, val);

        outState.putString(EXTRA_MULTI_EDITOR_TITLE_TEXT, mTxtTitle);
        outState.putString(EXTRA_MULTI_EDITOR_BRIEF_TEXT, mTxtBrief);
        outState.putString(EXTRA_MULTI_EDITOR_HINT_TEXT, mTxtHint);
        outState.putString(EXTRA_MULTI_EDITOR_INPUT_TEXT, mTxtInput);
        outState.putInt(EXTRA_MULTI_EDITOR_TEXT_MAX_LENGTH, mTxtLimitation);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // On Android this runs after onCreate has already applied the same saved values, so here
        // it only refreshes the fields.
        mTxtInputNew = savedInstanceState
                .getString(EXTRA_MULTI_EDITOR_INPUT_TEXT_NEW);

        mTxtTitle = savedInstanceState.getString(EXTRA_MULTI_EDITOR_TITLE_TEXT);
        mTxtBrief = savedInstanceState.getString(EXTRA_MULTI_EDITOR_BRIEF_TEXT);
        mTxtHint = savedInstanceState.getString(EXTRA_MULTI_EDITOR_HINT_TEXT);
        mTxtInput = savedInstanceState.getString(EXTRA_MULTI_EDITOR_INPUT_TEXT);
        mTxtLimitation = savedInstanceState.getInt(
                EXTRA_MULTI_EDITOR_TEXT_MAX_LENGTH, 500);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Enter is consumed and returns true, so default key handling does not also run for it.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            insertEndOfLine(mEditor); // 在后面的选择位置插入换行符
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns an empty string instead of null when the editor has no Editable, so callers can call
     * equals on the result directly.
     */
    private String getResultString() {
        String res = "";
        Editable editor = mEditor.getText();
        if (editor != null) {
            res = editor.toString();
        }
        return res;
    }

    private void saveText() {
        String res = getResultString();
        Intent intent = new Intent();
        // The caller reads the edited text back under this key.
        intent.putExtra("com.torlaren.minhang.jia.String", res);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {

        String val = getResultString();

        // Changes are only detected when there was original text. With no original text, back
        // leaves at once even if the user typed, and the result stays at Android's default of
        // RESULT_CANCELED.
        if (mTxtInput != null && mTxtInput.length() > 0) {
            // For example, original "abc" and editor "abcd" differ, so dialog 11 asks the user to
            // confirm leaving.
            if (val.equals(mTxtInput)) {
                // no modification
                setResult(RESULT_CANCELED);
                super.onBackPressed();
            } else {
                // something modification, we need alert a dialog to confirm
                // with the user!
                showDialogEx(11);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public Dialog onCreateDialog(int dialogId) {
        // Id 11 matches the showDialogEx(11) call in onBackPressed.
        if (dialogId == 11) {
            return new AlertDialog.Builder(this)
                    .setMessage(R.string.common_multiline_editor_leave_confirmation)
                    .setPositiveButton(R.string.common_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Confirming discards the edits by finishing with
                                    // RESULT_CANCELED. Cancel only closes the dialog and keeps the
                                    // user in the editor.
                                    setResult(RESULT_CANCELED);
                                    finish();
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton(R.string.common_cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            }).create();
        } else {
            return super.onCreateDialog(dialogId);
        }
    }

    /**
     * Holds the activity only to use as the Toast context. Its single non-empty callback is
     * afterTextChanged.
     */
    private class InputTextChangeWatcher implements TextWatcher {

        MultilineEditorActivity activity;
        public InputTextChangeWatcher(MultilineEditorActivity activity){
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            // Empty text returns before the limit check, so clearing the editor never shows the
            // toast.
            if (text == null || text.length() <= 0) {
                return;
            }
            // The LengthFilter stops the text at the limit, so the toast fires when the length
            // reaches it exactly. For example, with a limit of 500, typing the 500th character
            // shows it, and any later edit that keeps the length at 500 shows it again.
            if (text.length() >= mTxtLimitation) {
                Toast toast = Toast.makeText(activity, R.string.common_input_reach_limit,
                        Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, -100);
                toast.show();
            }
        }
    }
}
