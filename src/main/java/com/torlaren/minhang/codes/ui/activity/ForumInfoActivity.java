/*
 * Shows a forum's name, icon, description and member count, loaded from ForumDao by the id passed
 * in the Intent. onCreate sets editable to false, so the name field is disabled, the edit arrows
 * are hidden and the icon and description rows get no click listeners; only the member-count row
 * responds. In editable mode, the chosen icon and the edited description come back through
 * onActivityResult under request codes 20 and 50. They are kept in iconPath and desc and sent by
 * saveForum along with the name field. hasChanges decides whether back shows a confirm dialog.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;
import com.torlaren.minhang.Tool.CTMViews.views.RoundedCornersImage;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.emoji.EmojiTextWatcher;
import com.torlaren.minhang.Tool.emoji.EmojiUtils;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.Tool.util.ViewUtils;
import com.torlaren.minhang.codes.request.ForumRequest;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.database.dao.ForumDao;
import com.torlaren.minhang.database.entity.Forum;

public class ForumInfoActivity extends BaseActivity implements
		AlignChangeListener {

	private Forum forum;
	private EditText nameEdit;
	private TextView descView;
	private RoundedCornersImage iconView;
	/**
	 * Set to false in onCreate; it controls the title bar mode, whether the fields can be edited,
	 * and whether RIGHT triggers a save.
	 */
	private boolean editable;
	/**
	 * Set only from the icon chooser result; any non-empty value counts as a change.
	 */
	private String iconPath;
	/**
	 * Set only from the description editor result; saveForum sends this value, not the text shown
	 * in descView.
	 */
	private String desc;
	String forumId;
	private TextView memberCountView;
	TitleActionBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_forum_info);
		Bundle extras = getIntent().getExtras();
		// A missing extras bundle or missing id leaves forumId null, and the activity finishes.
		if (extras != null){
			forumId = extras.getString("com.torlaren.minhang.jia.String");
		}
		if (forumId == null) {
			finish();
		} else {
			editable = false;

			cameraTitle = getString(R.string.activity_forum_info);
			titleBar = (TitleActionBar) findViewById(R.id.title_action_bar);
			titleBar.setTitleActionBarListener(this);
			// Mode 1 adds a save action to the title bar; mode 3 passes no right-hand text.
			if (editable) {
				titleBar.configure(1,
						getString(R.string.create_forum), titlePicId,
						cameraTitle, getString(R.string.save));
			} else {
				titleBar.configure(3,
						getResources().getString(R.string.create_forum),
						titlePicId, cameraTitle, null);
			}

			iconPath = null;
			loadForum();
		}
	}

	private void loadForum() {
		// The fields below are read straight from the returned Forum.
		forum = ForumDao.getForumById(forumId);
		// 圈子名称
		View widget = findViewById(R.id.name);
		TextView textView = (TextView) widget.findViewById(R.id.label);
		textView.setText(R.string.forum_name);
		nameEdit = (EditText) widget.findViewById(R.id.id_7f0d0339);
		nameEdit.setEnabled(editable);
		nameEdit.setText(forum.name);
		// The name field gets two watchers, one for emoji and NameTextWatcher for the name limits.
		nameEdit.addTextChangedListener(new EmojiTextWatcher(nameEdit, null));
		ImageView v = (ImageView) widget.findViewById(R.id.arrow_and_diver);
		if (editable) {
			nameEdit.setHint(R.string.forum_name_hint);
			v.setVisibility(View.VISIBLE);
		} else {
			v.setVisibility(View.INVISIBLE);
		}

		// 名称需要加一下EditText的限制器
		nameEdit.addTextChangedListener(new NameTextWatcher(this));

		// 圈子Icon
		widget = findViewById(R.id.icon);
		textView = (TextView) widget.findViewById(R.id.id_7f0d0451);
		textView.setText(R.string.forum_icon);
		iconView = (RoundedCornersImage) widget.findViewById(R.id.value_icon);
		// Shows the thumbnail from the download cache, with the default forum icon as a fallback.
		ImageLoader
				.display(DownloadedImageCache.getImageDirName(), forum.icon,
						ImageSize.THUMBNAIL, iconView, this, R.drawable.ic_default_forum);
		v = (ImageView) widget.findViewById(R.id.action_icon);
		if (editable) {
			v.setVisibility(View.VISIBLE);
			widget.setOnClickListener(new ForumInfoButtonListener(this));
		} else {
			v.setVisibility(View.INVISIBLE);
		}

		// 圈子描述
		widget = findViewById(R.id.desc);
		textView = (TextView) widget.findViewById(R.id.label);
		textView.setText(R.string.forum_describe);
		descView = (TextView) widget.findViewById(R.id.text);
		descView.setText(forum.desc);
		v = (ImageView) widget.findViewById(R.id.arrow_and_diver);
		if (editable) {
			// 设置成为可以响应
			descView.setHint(R.string.forum_desc_hint);
			v.setVisibility(View.VISIBLE);
			widget.setOnClickListener(new ForumInfoActionListener(this));
		} else {
			v.setVisibility(View.INVISIBLE);
		}

		// 人数
		widget = findViewById(R.id.member_count);
		textView = (TextView) widget.findViewById(R.id.label);
		textView.setText(R.string.forum_count);
		memberCountView = (TextView) widget.findViewById(R.id.text);
		// Shown as a disabled label, while the row itself stays clickable in every mode.
		memberCountView.setText(String.valueOf(forum.memberCount));
		memberCountView.setEnabled(false);
		v = (ImageView) widget.findViewById(R.id.arrow_and_diver);
		v.setVisibility(View.VISIBLE);
		widget.setOnClickListener(new OpenMembersListener(this));

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Only unsaved edits bring up the quit/keep dialog; otherwise back behaves normally.
		if (hasChanges()) {
			ViewUtils.showDialogWithButtonRes(this, "提示",
					getString(R.string.dialog_cancel_create_forum),
					R.string.dialog_button_quit, R.string.dialog_button_keep,
					new DialogResultFinishListener(this));
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onAlignChanged(Alignment align) {
		// LEFT behaves as back; RIGHT saves only in editable mode; other alignments do nothing.
		switch (align) {
		case LEFT:
			onBackPressed();
			break;
		case RIGHT:
			if (editable) {
				saveForum();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Always false when not editable. A name change counts only if the field is non-empty and
	 * differs, so clearing the name to empty is not a change; any chosen icon counts, and the
	 * description follows the same rule as the name.
	 */
	final boolean hasChanges() {

		if (editable) {
			if (nameEdit.getText() != null && nameEdit.getText().length() > 0
					&& !nameEdit.getText().toString().equals(forum.name)) {
				return true;
			} else if (iconPath != null && iconPath.length() > 0) {
				return true;
			} else if (descView.getText() != null
					&& descView.getText().length() > 0
					&& !descView.getText().toString().equals(forum.desc)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * desc stays null until the editor returns, so the description is sent as null if it was never
	 * edited.
	 */
	private void saveForum() {
		trackThread(TaskUtils.start(
				ForumRequest.forSave(forumId, nameEdit.getText()
						.toString(), desc, iconPath),
				new ForumInfoResultCallback(this)));
		showLoading(getString(R.string.save_task_loading));
	}

	/**
	 * Pre-fills the editor with the current desc and caps input at 140 characters; the result
	 * comes back under request code 50.
	 */
	public void openDescriptionEditor() {
		Intent intent = new Intent(this, MultilineEditorActivity.class);
		intent.putExtra(
				"com.torlaren.minhang.multiline_editor_activity.extras.title_text",
				getString(R.string.forum_describe));
		intent.putExtra(
				"com.torlaren.minhang.multiline_editor_activity.extras.hint_text",
				getString(R.string.forum_desc_placeholder));
		intent.putExtra(
				"com.torlaren.minhang.multiline_editor_activity.extras.input_text",
				desc);
		intent.putExtra(
				"com.torlaren.minhang.multiline_editor_activity.extras.text_max_length",
				140);
		startActivityForResult(intent, 50);
	}

	/**
	 * Opens the chooser with type 1; its path comes back under request code 20.
	 */
	final void chooseIcon() {
		Intent intent = new Intent(this, ImageChooseActivity.class);
		intent.putExtra("com.torlaren.minhang.jia.Type", 1);
		startActivityForResultWithTitleOrPic(intent, 20, cameraTitle,
				pendingPicId);
	}

	/**
	 * Reads only the image cache; if the icon is not cached, the view keeps its current image.
	 */
	private void loadIconPreview() {
		Bitmap bitmap = ImageLoader.getCachedBitmap(
				DownloadedImageCache.getImageDirName(), iconPath,
				ImageSize.MEDIUM);
		if (bitmap != null && !bitmap.isRecycled()) {
			iconView.setImageBitmap(bitmap);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with non-null data updates state; other request codes are ignored.
		switch (requestCode) {
		case 20:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					iconPath = data.getStringExtra("com.torlaren.minhang.jia.String");
					loadIconPreview();
				}
			}
			break;
		case 50:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					desc = data.getStringExtra("com.torlaren.minhang.jia.String");
					EmojiUtils.setEmojiText(descView, desc);
				}
			}
			break;
		}

	}

}
