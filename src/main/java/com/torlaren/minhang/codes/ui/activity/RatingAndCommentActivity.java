/*
 * A screen for rating a book and writing or editing a comment on it, then submitting both.
 * onCreate reads the book id, an optional comment id, the display texts, the length limits and the
 * starting rating from the intent extras, then lets any saved state override them. It wires the
 * title bar, rating bar and text watcher to listener objects that are given this activity. The
 * finish button is enabled only while both isCommented and isRated are true. updateCommentCount
 * toggles isCommented, and updateFinishButton pushes a change to the bar. submitComment chooses
 * between adding a comment and updating one based on commentId, and pressing back with edited text
 * first asks for confirmation.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaren.minhang.Tool.emoji.EmojiTextWatcher;
import com.torlaren.minhang.Tool.emoji.EmojiUtils;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.callback.TaskThread;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.codes.R;
import com.torlaren.minhang.codes.request.BookApiRequest;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;

public class RatingAndCommentActivity extends BaseActivity {

    /**
     * These keys are used for the incoming intent and the saved-state bundle; the comment id,
     * input text and rating keys are also reused as extras on the success broadcast.
     */
    public static final String EXTRAS_BOOK_ID = "com.torlaren.minhang.rating_and_comment_activity.extras.book_id";
    public static final String EXTRAS_COMMENT_ID = "com.torlaren.minhang.rating_and_comment_activity.extras.coment_id";
    public static final String EXTRAS_TITLE_TEXT = "com.torlaren.minhang.rating_and_comment_activity.extras.title_text";
    public static final String EXTRAS_HINT_TEXT = "com.torlaren.minhang.rating_and_comment_activity.extras.hint_text";
    public static final String EXTRAS_INPUT_TEXT = "com.torlaren.minhang.rating_and_comment_activity.extras.input_text";
    public static final String EXTRAS_INPUT_TEXT_NEW = "com.torlaren.minhang.rating_and_comment_activity.extras.input_text_new";
    public static final String EXTRAS_TEXT_MIN_LENGTH = "com.torlaren.minhang.rating_and_comment_activity.extras.text_min_length";
    public static final String EXTRAS_TEXT_MAX_LENGTH = "com.torlaren.minhang.rating_and_comment_activity.extras.text_max_length";
    public static final String EXTRAS_RATING = "com.torlaren.minhang.rating_and_comment_activity.extras.rating";
    public static final String EXTRAS_IS_RATED = "com.torlaren.minhang.rating_and_comment_activity.extras.is_rated";
    public static final String RATING_AND_COMMENT_BROADCAST_EDIT_BOOK_COMMENT_SUCCESS = "com.torlaren.minhang.rating_and_comment_activity.broadcast.edit_book_comment_success";
    public static final String RATING_AND_COMMENT_EXTRAS_BROADCAST_TYPE = "com.torlaren.minhang.rating_and_comment_activity.broadcast.extras.type.key";
    public static final String BROADCAST_EXTRA_TYPE_UPDATE_BOOK_COMMENT = "broadcast.extra.type.update_book_comment";
    public static final String BROADCAST_EXTRA_TYPE_NEW_BOOK_COMMENT = "broadcast.extra.type.new_book_comment";

    /**
     * Passed to showDialogSafely and matched in onCreateDialog.
     */
    private static final int DIALOG_RATING_AND_COMMENT_CANCEL_CONFIRMATION = 11;

    String bookId;
    /**
     * A null or empty value makes submitComment add a new comment; any other value updates that
     * comment.
     */
    String commentId;

    private TitleActionBar titleActionBar;
    private RatingBar ratingBar;
    EditText commentEdit;
    private TextView countView;

    private String titleText;
    private String hintText;
    /**
     * inputText is the original text from the intent, which onBackPressed compares against;
     * inputTextNew is the draft saved across recreation.
     */
    private String inputText;
    private String inputTextNew;
    /**
     * Defaults to 15 and 1000 characters when the intent or saved state has no value.
     */
    private int textMinLength;
    private int textMaxLength;

    /**
     * True only while the text length is at least textMinLength.
     */
    private boolean isCommented = false;
    boolean isRated = false;
    /**
     * Holds the enabled state last pushed to the title bar, so the bar is only touched on a
     * change. It starts false, and onCreate pushes its current value to the bar.
     */
    private boolean rightButtonClickable = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("mt", "in RatingAndCommentActivity onCreate");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rating_and_comment_activity);
        // When the base class reports the layout could not be set, the rest of setup is skipped
        // and no views are looked up.
        if (setContentFailed) {
            return;
        }

        titleActionBar = (TitleActionBar) findViewById(R.id.rating_and_comment_title_action_bar);
        ratingBar = (RatingBar) findViewById(R.id.rbvrating_and_comment);
        countView = (TextView) findViewById(R.id.count_rating_and_comment_tv);
        commentEdit = (EditText) findViewById(R.id.comment_edit_rating_and_comment);


        Bundle bundle = getIntent().getExtras();
        // A screen without extras has no book id to submit against, so it fails at once.
        if (bundle == null) {
            throw new RuntimeException("");
        }
        bookId = bundle.getString(EXTRAS_BOOK_ID);
        commentId = bundle.getString(EXTRAS_COMMENT_ID);
        titleText = bundle.getString(EXTRAS_TITLE_TEXT, getString(R.string.rating_and_comment_edit));
        hintText = bundle.getString(EXTRAS_HINT_TEXT);
        inputText = bundle.getString(EXTRAS_INPUT_TEXT);
        textMinLength = bundle.getInt(EXTRAS_TEXT_MIN_LENGTH, 15);
        textMaxLength = bundle.getInt(EXTRAS_TEXT_MAX_LENGTH, 1000);
        // The default of 1 means a missing rating extra still counts as rated; only an explicit 0
        // or less leaves isRated false.
        final int rating = bundle.getInt(EXTRAS_RATING, 1);
        ratingBar.setRating(rating);
        if (rating > 0) {
            isRated = true;
        }

        // Saved values overwrite the intent values read above. commentId is not saved, so it
        // always comes from the intent.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }

        updateFinishButton();

        titleActionBar.configure(1, getString(R.string.cancel), 0,
                titleText, 0, getString(R.string.rating_and_comment_finish), 0);
        // Pushed explicitly because updateFinishButton only touches the bar when the state
        // changes, and the restored value may already match the cached one.
        titleActionBar.setRightButtonClickable(rightButtonClickable);
        titleActionBar.applyThemeColors();
        titleActionBar.setTitleActionBarListener(new RatingTitleBarListener(this));
        ratingBar.setOnRatingBarChangeListener(new RatingBarChangeListener(this));
        commentEdit.setHint(hintText);
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(textMaxLength);
        commentEdit.setFilters(new InputFilter[]{lengthFilter});
        // CommentTextListener receives the text changes through the emoji wrapper.
        commentEdit.addTextChangedListener(new EmojiTextWatcher(commentEdit, new CommentTextListener(this)));

        // inputTextNew is only set when a saved state was restored
        if (inputTextNew != null && inputTextNew.length() > 0) {
            // A restored draft wins over the original text. Its isCommented flag was already set
            // in restoreState, so only the original-text branch checks the length here.
            EmojiUtils.setEmojiText(commentEdit, inputTextNew);
        } else if (inputText != null && inputText.length() > 0) {
            EmojiUtils.setEmojiText(commentEdit, inputText);
            // For example, with the default minimum of 15, a 20-character original comment counts
            // as commented straight away.
            if (inputText.length() >= textMinLength) {
                isCommented = true;
            }
        }

        final int length = commentEdit.getText().length();
        if (length > 0) {
            // Puts the cursor after any prefilled text.
            commentEdit.setSelection(length);
        }

        // Applies the isCommented value set above to the bar, which is configured by now.
        updateFinishButton();
    }

    /**
     * Runs from onCreate and again from onRestoreInstanceState. It sets rightButtonClickable
     * without touching the title bar, so the caller has to push that value.
     */
    private void restoreState(Bundle savedInstanceState) {
        bookId = savedInstanceState.getString(EXTRAS_BOOK_ID);
        inputTextNew = savedInstanceState.getString(EXTRAS_INPUT_TEXT_NEW);
        titleText = savedInstanceState.getString(EXTRAS_TITLE_TEXT);
        hintText = savedInstanceState.getString(EXTRAS_HINT_TEXT);
        inputText = savedInstanceState.getString(EXTRAS_INPUT_TEXT);
        textMinLength = savedInstanceState.getInt(EXTRAS_TEXT_MIN_LENGTH, 15);
        textMaxLength = savedInstanceState.getInt(EXTRAS_TEXT_MAX_LENGTH, 1000);
        isRated = savedInstanceState.getBoolean(EXTRAS_IS_RATED);
        // The rating is written only when isRated was true, so it is read back under the same
        // condition.
        if (ratingBar != null && isRated) {
            ratingBar.setRating(savedInstanceState.getFloat(EXTRAS_RATING, 0));
        }
        // This can only set isCommented; a short draft leaves the flag as it was.
        if (inputTextNew != null && inputTextNew.length() >= textMinLength) {
            isCommented = true;
        }
        rightButtonClickable = (isCommented && isRated);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The live editor text is saved as the draft, while the original inputText is kept
        // separately so the back-press comparison still works after recreation.
        final String inputTextNew = getCommentText();
        outState.putString(EXTRAS_BOOK_ID, bookId);
        outState.putString(EXTRAS_INPUT_TEXT_NEW, inputTextNew);
        outState.putString(EXTRAS_TITLE_TEXT, titleText);
        outState.putString(EXTRAS_HINT_TEXT, hintText);
        outState.putString(EXTRAS_INPUT_TEXT, inputText);
        outState.putInt(EXTRAS_TEXT_MIN_LENGTH, textMinLength);
        outState.putInt(EXTRAS_TEXT_MAX_LENGTH, textMaxLength);
        outState.putBoolean(EXTRAS_IS_RATED, isRated);
        if (isRated) {
            outState.putFloat(EXTRAS_RATING, ratingBar.getRating());
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Enter is consumed and handed to insertLineBreak, and returning true marks it as handled;
        // every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            insertLineBreak(commentEdit);
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private String getCommentText() {
        final Editable editable = commentEdit.getText();
        // Returns an empty string instead of null, so callers can call length and equals directly.
        return (editable != null) ? editable.toString() : "";
    }


    /**
     * The float rating is truncated for the request (3.5 becomes 3), while the callbacks receive
     * the untruncated value. The task thread is registered with the base class through
     * trackThread.
     */
    final void submitComment() {
        final String comment = getCommentText();
        final float rating = ratingBar.getRating();

        TaskThread taskThread;
        if (TextUtils.isEmpty(commentId)) {
            super.showLoading("正在发表评论...");
            taskThread = TaskUtils.start(BookApiRequest.addStarComment(bookId, comment, (int) rating),
                    new BookCommentSubmitCallback(this, comment, rating));
        } else {
            super.showLoading("正在修改评论...");
            taskThread = TaskUtils.start(BookApiRequest.updateStarComment(bookId, commentId, comment, (int) rating),
                    new RatingSubmitCallback(this, comment, rating));
        }
        super.trackThread(taskThread);
    }

    /**
     * The type extra tells receivers whether the comment was added or updated. The comment id sent
     * is the field as it stands, which is null or empty for a new comment.
     */
    void sendCommentEditedBroadcast(boolean isUpdate, String commentText, int rating) {
        Log.e("mt", "sendCommentEditedBroadcast: isUpdate=" + isUpdate + " comment=" + commentText + " rating=" + rating);
        final Intent intent = new Intent(RATING_AND_COMMENT_BROADCAST_EDIT_BOOK_COMMENT_SUCCESS);
        if (isUpdate) {
            intent.putExtra(RATING_AND_COMMENT_EXTRAS_BROADCAST_TYPE, BROADCAST_EXTRA_TYPE_UPDATE_BOOK_COMMENT);
        } else {
            intent.putExtra(RATING_AND_COMMENT_EXTRAS_BROADCAST_TYPE, BROADCAST_EXTRA_TYPE_NEW_BOOK_COMMENT);
        }
        intent.putExtra(EXTRAS_COMMENT_ID, commentId);
        intent.putExtra(EXTRAS_INPUT_TEXT, commentText);
        intent.putExtra(EXTRAS_RATING, rating);
        sendBroadcast(intent);
    }

    @Override
    public void onBackPressed() {
        final String commentNew = getCommentText();
        // No text means nothing to lose, so the screen closes without asking. Text equal to the
        // original closes with RESULT_CANCELED. Anything else opens the confirmation dialog.
        if (commentNew != null && commentNew.length() > 0) {
            if (commentNew.equals(inputText)) {
                setResult(Activity.RESULT_CANCELED);
                super.onBackPressed();
            } else {
                showDialogSafely(DIALOG_RATING_AND_COMMENT_CANCEL_CONFIRMATION);
            }
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        if (id == DIALOG_RATING_AND_COMMENT_CANCEL_CONFIRMATION) {
            // The OK and Cancel buttons are handled by listeners that are given this activity.
            dialog = new AlertDialog.Builder(this).setMessage(R.string.rating_and_comment_edit_cancel_confirmation)
                    .setPositiveButton(R.string.button_ok_text, new CancelAndFinishClickListener(this))
                    .setNegativeButton(R.string.button_cancel_text, new RatingDismissDialogClickListener(this)).create();
        } else {
            // Any other dialog id is left to the base class.
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    final void updateFinishButton() {
        final boolean isClickable = (isCommented && isRated);
        Log.e("mt", "isCommented:" + isCommented + " isRated:" + isRated
                + " newState:" + isClickable + " isRightClickable:" + rightButtonClickable);
        // Compares the derived state with the value last pushed, so repeated calls with no change
        // do nothing.
        if (isClickable != rightButtonClickable) {
            rightButtonClickable = isClickable;
            titleActionBar.setRightButtonClickable(rightButtonClickable);
        }
    }

    /**
     * Splits the length into three ranges, shown here with min 15 and max 1000. 10 characters
     * shows 5 still needed and clears isCommented. 15 characters shows 985 left and sets it. Over
     * 1000 shows a warning toast and leaves the flag alone. The button is refreshed only when the
     * flag changes, and null input is ignored.
     */
    void updateCommentCount(String commentNew) {
        if (commentNew != null) {
            int countCurr = commentNew.length();
            if (countCurr < textMinLength) {
                countView.setText(String.format(getString(R.string.rating_and_comment_count_comment_number),
                        (textMinLength - countCurr)));
                if (isCommented) {
                    isCommented = false;
                    updateFinishButton();
                }
            } else if (countCurr >= textMinLength && countCurr <= textMaxLength) {
                countView.setText(String.format(getString(R.string.rating_and_comment_count_word_number),
                        (textMaxLength - countCurr)));
                if (!isCommented) {
                    isCommented = true;
                    updateFinishButton();
                }
            } else {
                final Toast toast = Toast.makeText(context, com.torlaren.minhang.codes.R.string.rating_and_comment_word_number_max_warning, Toast.LENGTH_LONG);
                // Centres the warning, shifted up 100 pixels.
                toast.setGravity(Gravity.CENTER, 0, -100);
                toast.show();
            }
        }
    }
}
