/*
 * Lets the user edit one block of text and hands it back to the caller as an activity result.
 * onCreate reads a title, a brief line, a hint, the original text and a length cap from the
 * launching intent, lets saved instance state override them, and then fills the title bar, the
 * brief line and the edit field. The original text is kept apart from the text being edited:
 * onSaveInstanceState stores both under different keys, and onBackPressed compares them to choose
 * between leaving at once and asking through the confirm dialog. Saving, from the right title
 * button or the dialog's positive button, goes through returnText, which finishes with RESULT_OK.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.emoji.EmojiTextWatcher;
import com.torlaren.minhang.Tool.emoji.EmojiUtils;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;

/**
 * 多行文本输入Activity
 */
public class MultilineEditorActivity extends BaseActivity {

	private String titleText;
	private String briefText;
	private String hintText;
	/**
	 * Text supplied by the caller; it stays the reference that onBackPressed compares the current
	 * edit against, while the edited text itself travels in savedInputText.
	 */
	private String inputText;
	int textMaxLength;

	/**
	 * Edited text recovered from instance state; when it is non-empty it takes priority over
	 * inputText when the field is filled.
	 */
	private String savedInputText;

	private TextView briefView;
	EditText inputEditText;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multiline_editor);

		// When setContentFailed is set, the method returns before reading any extra or touching
		// any view.
		if(setContentFailed)
		{
			return;
		}
		
		Bundle extras = getIntent().getExtras();
		// The extras are required: launching without any makes the activity throw instead of
		// showing an empty editor.
		if (extras == null) {
			throw new RuntimeException("");
		}

		titleText = extras.getString(EXTRA_TITLE_TEXT);
		briefText = extras.getString(EXTRA_BRIEF_TEXT);
		hintText = extras.getString(EXTRA_HINT_TEXT);
		inputText = extras.getString(EXTRA_INPUT_TEXT);
		textMaxLength = extras.getInt(EXTRA_TEXT_MAX_LENGTH,
				DEFAULT_TEXT_MAX_LENGTH);

		// After recreation the saved values replace those read from the intent, so the fields hold
		// whatever the previous instance had.
		if (savedInstanceState != null) {
			savedInputText = savedInstanceState.getString(EXTRAS_INPUT_TEXT);
			titleText = savedInstanceState.getString(EXTRA_TITLE_TEXT);
			briefText = savedInstanceState.getString(EXTRA_BRIEF_TEXT);
			hintText = savedInstanceState.getString(EXTRA_HINT_TEXT);
			inputText = savedInstanceState.getString(EXTRA_INPUT_TEXT);
			textMaxLength = savedInstanceState.getInt(EXTRA_TEXT_MAX_LENGTH,
					DEFAULT_TEXT_MAX_LENGTH);
		}

		// 标题栏
		TitleActionBar titleBar = (TitleActionBar) findViewById(R.id.title_bar);
		titleBar.configure(1,
				getString(R.string.cancel_label), 0, titleText, 0,
				getString(R.string.save), 0);
		titleBar.setTitleActionBarListener(new AlignChangeListener() {

			@Override
			public void onAlignChanged(Alignment alignment) {
				// The left title button behaves like Back, including the unsaved-change check; the
				// right button saves.
				if (alignment == Alignment.LEFT) {
					onBackPressed();
				} else if( alignment == Alignment.RIGHT) {
					returnText();
				}
			}
		});
		
		briefView = (TextView) findViewById(R.id.multiline_editor_brief);
		briefView.setText(briefText);

		inputEditText = (EditText) findViewById(R.id.multiline_editor_input);
		inputEditText.setHint(hintText);
		
		// LengthFilter rejects input past textMaxLength; with the default of 500, typing into a
		// full field adds nothing, and a paste is cut to the characters that still fit.
		InputFilter.LengthFilter inputFilter = new InputFilter.LengthFilter(textMaxLength);
		inputEditText.setFilters(new InputFilter[] { inputFilter });
		
		// The text being edited before recreation wins over the caller's original. An empty saved
		// text falls back to the original, and if both are empty the field stays blank with the
		// hint showing.
		if(savedInputText != null && savedInputText.length() > 0)
		{
			EmojiUtils.setEmojiText(inputEditText, savedInputText);
		}
		else if( inputText != null && inputText.length() > 0)
		{
			EmojiUtils.setEmojiText(inputEditText, inputText);
		}
		
		// The watcher is added after the initial text is set, so that setEmojiText call is not
		// seen by it.
		inputEditText.addTextChangedListener(new EmojiTextWatcher(inputEditText, new MultilineEditorEmojiDelegate(this, this)));
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Both the live text (under EXTRAS_INPUT_TEXT) and the original (under EXTRA_INPUT_TEXT)
		// are written, so the change check in onBackPressed still works after recreation.
		String text = getInputText();
		outState.putString(EXTRAS_INPUT_TEXT, text);
		outState.putString(EXTRA_TITLE_TEXT, titleText);
		outState.putString(EXTRA_BRIEF_TEXT, briefText);
		outState.putString(EXTRA_HINT_TEXT, hintText);
		outState.putString(EXTRA_INPUT_TEXT, inputText);
		outState.putInt(EXTRA_TEXT_MAX_LENGTH, textMaxLength);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate has already filled the views, so these assignments only refresh
		// the fields, chiefly inputText, which onBackPressed reads.
		savedInputText = savedInstanceState.getString(EXTRAS_INPUT_TEXT);
		titleText = savedInstanceState.getString(EXTRA_TITLE_TEXT);
		briefText = savedInstanceState.getString(EXTRA_BRIEF_TEXT);
		hintText = savedInstanceState.getString(EXTRA_HINT_TEXT);
		inputText = savedInstanceState.getString(EXTRA_INPUT_TEXT);
		textMaxLength = savedInstanceState.getInt(EXTRA_TEXT_MAX_LENGTH,
							DEFAULT_TEXT_MAX_LENGTH);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Enter is consumed here and passed to insertLineBreak with the edit field; every other
		// key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			insertLineBreak(inputEditText);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	private String getInputText() {
		// Never returns null: an absent Editable yields the empty string.
		String retText = "";
		Editable editable = inputEditText.getText();
		if (editable != null) {
			retText = editable.toString();
		}

		return retText;
	}

	final void returnText() {
		String text = getInputText();
		// The caller reads the edited text from DATA_INPUT_TEXT in its onActivityResult.
		Intent result = new Intent();
		result.putExtra(DATA_INPUT_TEXT, text);
		setResult(Activity.RESULT_OK, result);
		finish();
	}

	@Override
	public void onBackPressed() {
		String text = getInputText();
		// With a non-empty original such as "abc", an unchanged text "abc" cancels at once, while
		// "abcd" opens the confirm dialog. With an empty or absent original, the activity closes
		// without a dialog and without an explicit result, whatever was typed.
		if (inputText != null && inputText.length() > 0) {
			if (text.equals(inputText)) {
				setResult(Activity.RESULT_CANCELED);
				super.onBackPressed();
			} else {
				showDialogSafely(DIALOG_BACK_CONFIRM);
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public Dialog onCreateDialog(int id) {
		if (id == DIALOG_BACK_CONFIRM) {
			// The positive button returns the edited text through returnText; the negative button
			// discards it with RESULT_CANCELED. Any other id goes to the default handling.
			return new AlertDialog.Builder(this)
					.setMessage(R.string.editor_drop_confirm)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									returnText();
								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									setResult(Activity.RESULT_CANCELED);
									finish();
								}
							}).create();
		}

		return super.onCreateDialog(id);
	}

	/**
	 * This key is used only for instance state. It differs from EXTRA_INPUT_TEXT so that the live
	 * text and the caller's original can be stored side by side.
	 */
	public static final String EXTRAS_INPUT_TEXT = "com.torlaren.minhang.multiline_editor_activity.extras.input_text_new";   //保存Instance使用
	
	// Extras
	public static final String EXTRA_TITLE_TEXT = "com.torlaren.minhang.multiline_editor_activity.extras.title_text";

	public static final String EXTRA_BRIEF_TEXT = "com.torlaren.minhang.multiline_editor_activity.extras.brief_text";

	public static final String EXTRA_HINT_TEXT = "com.torlaren.minhang.multiline_editor_activity.extras.hint_text";

	public static final String EXTRA_INPUT_TEXT = "com.torlaren.minhang.multiline_editor_activity.extras.input_text";
	
	public static final String EXTRA_TEXT_MAX_LENGTH = "com.torlaren.minhang.multiline_editor_activity.extras.text_max_length";
	
	/**
	 * Length cap used when the caller passes no EXTRA_TEXT_MAX_LENGTH.
	 */
	public static final int DEFAULT_TEXT_MAX_LENGTH = 500;

	// Results
	public static final String DATA_INPUT_TEXT = "com.torlaren.minhang.jia.String";

	// 对话框
	private static final int DIALOG_BACK_CONFIRM = 11;

}
