/*
 * Form for uploading an e-book: a category chosen from a tag cloud, a title, a description and a
 * cropped cover image. Categories come from the intent's typeList and are turned into TagItems,
 * then shown, or an empty tip appears when there are none. Tapping the cover offers camera or
 * gallery. Either result goes to cropImage, whose result (request 24) sets coverPath and the
 * preview. updateSubmitButton enables the title bar's right button only while isFormValid holds.
 * uploadCover uploads coverPath, submitEBook creates the book from the form fields and a given
 * URL, and openEBookDetail opens the new book and finishes with RESULT_OK.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.TagCloudLayout;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.util.AppInfo;
import com.torlaren.minhang.Tool.util.DialogHelper;
import com.torlaren.minhang.cache.StorageDirs;
import com.torlaren.minhang.codes.request.BookApiRequest;
import com.torlaren.minhang.codes.request.FileUploadTask;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.adapter.TagAdapter;
import com.torlaren.minhang.database.entity.TabClassify;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UploadEBookActivity extends BaseActivity implements
		View.OnClickListener {
	TagAdapter tagAdapter;
	EditText titleInput;

	private TagCloudLayout tagCloud;
	private TextView emptyTipView;
	private EditText descriptionInput;
	private ImageView coverImageView;
	private TitleActionBar titleBar;
	/**
	 * Raw list of TabClassify read from the intent, also passed on to the detail screen.
	 */
	private List typeList;

	/**
	 * One TagItem per category, in typeList order; each item's position holds the category id, not
	 * its list index.
	 */
	List<TagItem> tagItems;

	/**
	 * -1 means no category chosen; otherwise it is an index into tagItems.
	 */
	int selectedTypeIndex = -1;
	/**
	 * Gallery URI, used by cropImage whenever no readable file path was found.
	 */
	private Uri pickedImageUri;
	/**
	 * Temporary output file for the system camera, used only on pre-Gingerbread devices.
	 */
	private Uri cameraImageUri;
	/**
	 * Set from the crop result; an empty or null value keeps the form invalid.
	 */
	private String coverPath;
	FileUploadTask uploadTask;
	BookApiRequest submitRequest;

	private static final Object lock = new Object();

	AlignChangeListener titleActionListener = new UploadAlignListener(this);

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ebooks_upload);
		typeList = (ArrayList<TabClassify>) getIntent().getSerializableExtra(
				"typeList");
		// Builds tagItems from typeList. This must run before showTags, which shows either
		// the tags or the empty tip.
		buildTagItems();
		cameraTitle = getResources().getString(R.string.comment_camera);// 拍照
		titleBar = (TitleActionBar) findViewById(R.id.ebooks_upload_title);
		titleBar.configure(
				1,
				getString(R.string.title_ebooks),
				0,
				cameraTitle,
				getResources().getString(R.string.comment_menu_dialog));
		// Stays disabled until updateSubmitButton finds the form complete.
		titleBar.setRightButtonClickable(false);
		titleBar.applyThemeColors();
		tagCloud = (TagCloudLayout) findViewById(R.id.ebooks_type_grid);
		emptyTipView = (TextView) findViewById(R.id.ebooks_type_empty_tip);
		titleInput = (EditText) findViewById(R.id.ebooks_title);
		descriptionInput = (EditText) findViewById(R.id.ebooks_description);
		coverImageView = (ImageView) findViewById(R.id.ebooks_cover);
		setupListeners();
		showTags();
		findViewById(R.id.ebooks_root).setOnTouchListener(new UploadTouchListener(this));
	}

	final void hideKeyboard(EditText view) {
		LogUtils.d("Hiding keyboard.");
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	private void buildTagItems() {
		tagItems = new ArrayList<TagItem>();
		if (typeList != null && typeList.size() > 0) {
			TagItem item;
			for (Iterator<TabClassify> iterator = typeList.iterator(); iterator
					.hasNext();) {
				TabClassify type = (TabClassify) iterator
						.next();
				item = new TagItem(this);
				// The category id is stored here and later sent by submitEBook.
				item.position = type.getId();
				item.title = type.getTitle();
				item.selected = false;
				tagItems.add(item);
			}
		}
	}

	private void showTags() {
		if (tagItems != null && tagItems.size() > 0) {
			tagCloud.setVisibility(View.VISIBLE);
			emptyTipView.setVisibility(View.GONE);
			tagAdapter = new TagAdapter(this, tagItems);
			tagCloud.setAdapter(tagAdapter);
			tagCloud.setItemClickListener(new EBookSelectListener(this));
		} else {
			tagCloud.setVisibility(View.GONE);
			emptyTipView.setVisibility(View.VISIBLE);
		}
	}

	private void setupListeners() {
		titleBar.setTitleActionBarListener(titleActionListener);

		TextWatcher textWatcher = new EditTextLengthWatcher(this, 15, this,
				titleInput);
		titleInput.addTextChangedListener(textWatcher);
		TextWatcher descTextWatcher = new EditTextLengthWatcher(this, 25, this,
				descriptionInput);
		descriptionInput.addTextChangedListener(descTextWatcher);
		coverImageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ebooks_cover:
			showImagePicker();
			break;
		}
	}

	private void showImagePicker() {
		DialogHelper.showItemDialog(this, null,
				getResources().getStringArray(R.array.avatar_selector), null,
				new UploadModeListener(this));
	}

	final void takePhoto() {
		// Before Gingerbread the system camera writes to a temporary URI (request 21), which needs
		// mounted storage; newer devices use openCamera instead.
		if (AppInfo.isPreGingerbread()) {
			if (StorageDirs.isMounted()) {
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				cameraImageUri = DownloadedImageCache.getImageDirName()
						.newTempUri();
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
				startActivityForResult(cameraIntent,
						21);
			} else {
				toast.show(R.string.no_application, Toast.LENGTH_SHORT);
			}
		} else {
			openCamera(2,
					2);
		}
	}

	final void pickImage() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent,
				22);
	}

	final void uploadCover() {
		try {
			uploadTask = new FileUploadTask(105,
					coverPath, -1, -1, null,
					512000L,
					90002);
			TaskUtils.start(uploadTask, new UploadResultCallback(this));
			showLoading(getString(R.string.uploading_book));
		} catch (Exception e) { // FileUploadTask throws FileNotFoundException undeclared
			e.printStackTrace();
		}
	}

	void submitEBook(String url) {
		// Precondition: selectedTypeIndex must index tagItems; -1 would make get throw. Title and
		// description are trimmed before sending.
		submitRequest = BookApiRequest.createBook(
				((TagItem) tagItems.get(selectedTypeIndex)).position,
				titleInput.getText().toString().trim(), descriptionInput
						.getText().toString().trim(), url);
		trackThread(TaskUtils.start(submitRequest,new UploadFinishCallback(this)));
	}

	void openEBookDetail(String bookId) {
		Intent i = new Intent(this, EBookDetailActivity.class);
		i.putExtra("com.torlaren.minhang.jia.String", bookId);
		i.putExtra("typeList", (Serializable) typeList);
		startActivity(i);
		// The caller receives RESULT_OK before this screen closes.
		setResult(Activity.RESULT_OK, new Intent());
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored for every request, including the crop.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case 21: {
			String path;
			// Pre-Gingerbread camera results come from the temporary URI. Otherwise the path comes
			// from a string extra and is dropped if that file does not exist.
			if (AppInfo.isPreGingerbread()) {
				if (cameraImageUri == null)
					return;
				path = cameraImageUri.getPath();
			} else {
				if (data == null)
					return;
				path = data
						.getStringExtra("com.torlaren.minhang.jia.String");
				if (path == null)
					return;
				if (!new File(path).exists())
					return;
			}
			if (path != null || pickedImageUri != null)
				cropImage(requestCode, path);
		}
			break;
		case 22:
			if (data != null && data.getData() != null) {
				// Starts from the URI's own path and replaces it with the MediaStore DATA column
				// when that query works; any query failure keeps the URI path.
				String realPathFromURI = data.getData().getPath();
				pickedImageUri = data.getData();
				String[] projection = { MediaStore.Images.Media.DATA };
				Cursor cursor;
				try {
					cursor = getContentResolver().query(pickedImageUri,
							projection, null, null, null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					realPathFromURI = cursor.getString(column_index);
				} catch (Exception e) {
				}

				if (realPathFromURI != null) {
					File selected = new File(realPathFromURI);
					// A missing file clears the path, so cropImage falls back to pickedImageUri.
					if (selected == null || !selected.exists())
						realPathFromURI = null;// 文件不存在，取消
				}

				if (realPathFromURI != null || pickedImageUri != null)
					cropImage(requestCode, realPathFromURI);
			} else {
				Toast.makeText(this, R.string.error_access_to_images,
						Toast.LENGTH_LONG).show();
			}
			return;
		case 24: {
			// The cropped file's path is the cover. The preview and the submit button are updated
			// only if a usable MEDIUM bitmap is found in the cache.
			coverPath = data
					.getStringExtra("com.torlaren.minhang.jia.String");
			Bitmap bitmap = ImageLoader.getCachedBitmap(
					DownloadedImageCache.getImageDirName(), coverPath,
					ImageSize.MEDIUM);
			if (bitmap != null && !bitmap.isRecycled()) {
				coverImageView.setImageBitmap(bitmap);
				updateSubmitButton();
			}
			return;
		}
		}
	}

	/**
	 * Prefers a file path and falls back to pickedImageUri when the path is null.
	 */
	private void cropImage(int compose, String source) {
		Intent intent = new Intent(this, CropImageActivity.class);
		intent.putExtra("crop_type", 1);
		if (source != null) {
			intent.putExtra("image_path", source);
		} else {
			intent.putExtra("uri", pickedImageUri);
		}
		intent.putExtra("image_source", compose);
		startActivityForResult(intent,
				24);
	}

	final void updateSubmitButton() {
		if (isFormValid()) {
			titleBar.setRightButtonClickable(true);
		} else {
			titleBar.setRightButtonClickable(false);
		}
	}

	/**
	 * Valid only with a chosen category, a non-blank title and description, and a non-empty
	 * coverPath; for example, a title of three spaces trims to length 0, which makes the form
	 * invalid.
	 */
	private boolean isFormValid() {
		return !(selectedTypeIndex == -1
				|| titleInput.getText().toString().trim() == null
				|| titleInput.getText().toString().trim().length() == 0
				|| descriptionInput.getText().toString().trim() == null
				|| descriptionInput.getText().toString().trim().length() == 0
				|| coverPath == null || coverPath.length() == 0);
	}
}
