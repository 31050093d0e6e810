/*
 * Lets the user edit either their own profile or, when a student id arrives in the launching
 * intent, that student's profile. On first resume the profile is loaded by a background task and
 * shown through fillViews; its rows then open the birthday dialog, the area picker, the multiline
 * editor or the photo grid. save copies the view contents back into the profile field. With its
 * flag set, save checks the URL and either finishes when nothing differs from the stored copy or
 * sends an update request. The in-memory profile survives recreation through the saved-instance
 * bundle, and back asks before discarding unsaved differences.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;
import com.torlaren.minhang.Tool.CTMViews.views.LunarDatePickerDialog;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.emoji.EmojiUtils;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.Tool.util.CrashReporter;
import com.torlaren.minhang.Tool.util.ScreenUtils;
import com.torlaren.minhang.Tool.util.ViewUtils;
import com.torlaren.minhang.Tool.util.time.DateFormats;
import com.torlaren.minhang.Tool.util.time.LunarConverter;
import com.torlaren.minhang.Tool.util.time.TimeFormatter;
import com.torlaren.minhang.Tool.util.time.TimeSpan;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.codes.request.ProfileRequest;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.adapter.AreaAdapter;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.AreaDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.Area;
import com.torlaren.minhang.database.entity.Profile;
import com.torlaren.minhang.database.entity.User;
import com.torlaren.minhang.icon.IconResolver;

import java.util.Calendar;

public class ProfileEditActivity extends BaseActivity implements AlignChangeListener {
	/**
	 * Request codes for the description editor and the photo grid; onActivityResult tells the two
	 * results apart by these values.
	 */
	private static final int REQUEST_CODE_OF_DESC = 50;
	private static final int REQUEST_CODE_OF_ICON = 26;

	private ImageView iconView;
	private ImageView coverView;
	private TextView doudouNoView;
	private TextView nameView;
	TextView birthdayView;
	private ImageView calendarIcon;
	TextView genderView;
	private TextView descView;
	EditText urlEdit;
	Profile profile;
	/**
	 * Cleared by fillViews once a stored birthday is shown.
	 */
	boolean birthdayPending;
	private TextView areaView;
	/**
	 * Description text shown in the description row; seeded from a restored profile and replaced
	 * by the multiline editor's result.
	 */
	String descText;
	/**
	 * Set when the description editor returns a result.
	 */
	boolean descChanged;
	/**
	 * Province picked in the first picker step; its code selects the cities offered in the second
	 * step.
	 */
	Area parentArea;
	/**
	 * City chosen in the picker, or the stored area found by fillViews; save writes its code into
	 * the profile.
	 */
	Area selectedArea;
	AreaAdapter pickerAdapter;
	private ImageView roleBadge;

	String studentId; // 如果studentId != null，表示编辑学生资料，否则表示编辑用户资料
	boolean loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_edit);
		if (setContentFailed)
			return;

		// Must be read before initViews, which hides the order-number and region rows when a
		// student is being edited.
		studentId = getIntent().getStringExtra("com.torlaren.minhang.jia.String");
		cameraTitle = getResources().getString(R.string.activity_profile);
		TitleActionBar titleActionBar = (TitleActionBar) findViewById(R.id.id_7f0d05e4);
		titleActionBar.setTitleActionBarListener(this);
		if (studentId != null) {
			cameraTitle = getResources().getString(R.string.activity_profile_kid);
		}
		titleActionBar.configure(1, title, titlePicId, cameraTitle, getResources().getString(R.string.alert_achieve));

		loading = false;

		initViews();

		// After recreation the profile comes from the bundle, so onResume redraws instead of
		// reloading; descText is seeded too because fillViews shows descText, not profile.desc.
		if (savedInstanceState != null) {
			profile = (Profile) savedInstanceState.getSerializable("com.torlaren.minhang.profile_edit.profile");
			if (profile != null) {
				descText = profile.desc;
			}
		}
		
		roleBadge = (ImageView) findViewById(R.id.header_role_badge);
		// The role badge reflects the signed-in account's user, even when a student's profile is
		// being edited.
		String uuid = AccountDao.getCurrentAccount().userid;
		User user = UserRepository.getUser(uuid);
		roleBadge.setBackgroundResource(IconResolver.getActiveIcon(user.who));
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The first resume starts a background load; later resumes, or a profile restored from the
		// bundle, only redraw the views.
		if (profile == null) {
			loadProfile(!loading);
		} else {
			fillViews();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			profile = (Profile) savedInstanceState.getSerializable("com.torlaren.minhang.profile_edit.profile");
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Copies edits from the views into the profile first so the typed URL and description are
		// serialized; false skips URL checking and submission.
		save(false);
		outState.putSerializable("com.torlaren.minhang.profile_edit.profile", profile);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		// 点返回键时回调finish
		hideKeyboard();
		save(false);

		// For the own profile this compares against ProfileDao.getProfile(), for a student against
		// ProfileDao.getKidProfile(); the discard prompt appears only when the edited copy
		// differs, and a null profile always finishes directly.
		if (profile != null && (studentId != null || !profile.equals(ProfileDao.getProfile())) && (studentId == null || !profile.equals(ProfileDao.getKidProfile()))) {
			showDiscardDialog();
		} else {
			setResult(RESULT_CANCELED);
			finish();
			overridePendingTransition(R.anim.push_from_left_in, R.anim.push_from_left_out);
		}
	}

	private void showDiscardDialog() {
		ViewUtils.showDialogWithButtonRes(this, "个人资料设置", getString(R.string.alert_abandon_changes), R.string.app_ok, R.string.alert_cancel, new ProfileEditFinishCallback(this));

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog id 4 is the birthday picker; a missing birthday or one at epoch zero opens it on
		// today's date, and lunar value 1 starts it in lunar mode.
		if (id == 4) {
			Calendar birthDay = null;
			if (profile.birthDay == null || profile.birthDay.getTimeInMillis() == 0) {
				birthDay = Calendar.getInstance();
			} else {
				birthDay = profile.birthDay;
			}
			LunarDatePickerDialog dialog = new LunarDatePickerDialog(this, new ProfileEditBirthDateListener(this), new ProfileEditDatePickerCancelListener(this), birthDay.get(Calendar.YEAR), birthDay.get(Calendar.MONTH),
					birthDay.get(Calendar.DAY_OF_MONTH), profile.lunar == 1);
			return dialog;
		} else {
			return super.onCreateDialog(id);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Only an OK result with data replaces the description; a cancelled editor leaves descText
		// unchanged.
		case REQUEST_CODE_OF_DESC:
			if (resultCode == RESULT_OK && data != null) {
				descChanged = true;
				descText = data.getStringExtra("com.torlaren.minhang.jia.String");
				EmojiUtils.setEmojiText(descView, descText);
			}
			break;
		case REQUEST_CODE_OF_ICON:
			// Icon and cover are re-read from the student's user record or the stored own profile
			// and copied into the edited profile; if the stored own profile is missing, nothing is
			// refreshed.
			if (resultCode == RESULT_OK) {
				if (studentId != null) {
					User user = UserRepository.getUser(studentId);
					if (user != null && profile != null) {
						profile.icon = user.icon;
						profile.cover = user.cover;
					}
				} else if (profile != null) {
					Profile p = ProfileDao.getProfile();
					if (p == null)
						return;
					profile.icon = p.icon;
					profile.cover = p.cover;
				}
				if (profile != null) {
					refreshIcons();
				}
			}
			break;
		}
	}

	final void openPhotoGrid(int type) {
		Intent itt = new Intent(this, PhotoGridActivity.class);
		// Type 1 maps to grid type 0 and any other value to grid type 1.
		if (type == 1) {
			itt.putExtra("com.torlaren.minhang.jia.Type", 0);
		} else {
			itt.putExtra("com.torlaren.minhang.jia.Type", 1);
		}

		if (studentId != null) {
			itt.putExtra("com.torlaren.minhang.jia.medal_grid.student_id", studentId);
		} else {
			// Without a stored own profile there is no id to pass, so the grid is not opened.
			Profile p = ProfileDao.getProfile();
			if (p == null)
				return;
			itt.putExtra("com.torlaren.minhang.jia.medal_grid.student_id", p.id);
		}
		startActivityForResultWithTitle(itt, REQUEST_CODE_OF_ICON, cameraTitle);

	}

	/**
	 * Shows a progress indicator and registers the load task with the activity, pairing it with a
	 * callback that receives this activity.
	 */
	final void loadProfile(boolean toastUidError) {
		showLoading(getString(R.string.progress_loading));
		registerTask(TaskUtils.start(new ProfileEditLoadTask(this), new ProfileEditLoadCallback(this)));
	}

	private void saveProfile() {
		showLoading(getString(R.string.progress_profile_saving));
		// Mobile and email are set to null on the edited profile before it is handed to the
		// request; a student id selects the request variant that also carries that id.
		profile.mobile = null;
		profile.email = null;
		registerTask(TaskUtils.start(studentId != null ? ProfileRequest.forProfileUpdateWithXrep(profile, studentId)
				: ProfileRequest.forProfileUpdate(profile), new ProfileEditSaveCallback(this)));
	}

	/**
	 * Each row is a layout with shared child ids such as item_title, item_value and item_detail,
	 * so every lookup goes through the row view.
	 */
	private void initViews() {

		View vDoudouNo = findViewById(R.id.activity_profile_edit_order_number);
		TextView key = (TextView) vDoudouNo.findViewById(R.id.item_title);
		key.setText(R.string.account_yi);
		doudouNoView = (TextView) vDoudouNo.findViewById(R.id.item_value);
		if (studentId != null) {
			vDoudouNo.setVisibility(View.GONE);
		}

		View vNickName = findViewById(R.id.activity_profile_edit_nick);
		key = (TextView) vNickName.findViewById(R.id.item_title);
		key.setText(R.string.info_on);
		nameView = (TextView) vNickName.findViewById(R.id.item_value);

		View vGender = findViewById(R.id.activity_profile_edit_gender);
		key = (TextView) vGender.findViewById(R.id.item_title);
		key.setText(R.string.info_to);
		genderView = (TextView) vGender.findViewById(R.id.item_value);
		((ImageView) vGender.findViewById(R.id.item_detail)).setVisibility(View.VISIBLE);
		vGender.setOnClickListener(new ProfileEditGenderClickListener(this));
		((ImageView) vGender.findViewById(R.id.item_detail)).setVisibility(View.VISIBLE);

		View vDescription = findViewById(R.id.activity_profile_edit_desc);
		key = (TextView) vDescription.findViewById(R.id.item_title);
		key.setText(R.string.info_jie);
		descView = (TextView) vDescription.findViewById(R.id.item_value);
		((ImageView) vDescription.findViewById(R.id.item_detail)).setVisibility(View.VISIBLE);
		vDescription.setOnClickListener(new ProfileEditDescriptionClickListener(this));

		View vUrl = findViewById(R.id.activity_profile_edit_url);
		key = (TextView) vUrl.findViewById(R.id.item_title);
		key.setText(R.string.info_zu1);
		urlEdit = (EditText) vUrl.findViewById(R.id.item_edit);
		urlEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
		((ImageView) vUrl.findViewById(R.id.item_detail)).setVisibility(View.VISIBLE);

		View vRegion = findViewById(R.id.activity_profile_edit_region);
		key = (TextView) vRegion.findViewById(R.id.item_title);
		key.setText(R.string.info_zu);
		areaView = (TextView) vRegion.findViewById(R.id.item_value);
		areaView.setOnClickListener(new ProfileEditRegionClickListener(this));
		// The adapter starts on the province level, with no parent code and level 0;
		// showAreaPicker reloads it for each step.
		pickerAdapter = new AreaAdapter();
		pickerAdapter.loadAreas(null, 0);
		pickerAdapter.notifyDataSetChanged();

		if (studentId != null) {
			vRegion.setVisibility(View.GONE);
		}

		((ImageView) vRegion.findViewById(R.id.item_detail)).setVisibility(View.VISIBLE);

		View vBirthday = findViewById(R.id.activity_profile_edit_birthday);
		vBirthday.findViewById(R.id.item_image).setVisibility(View.GONE);
		key = (TextView) vBirthday.findViewById(R.id.item_title);
		key.setText(R.string.info_te);
		calendarIcon = (ImageView) vBirthday.findViewById(R.id.birthday_calendar);
		((ImageView) vBirthday.findViewById(R.id.item_detail)).setVisibility(View.VISIBLE);
		vBirthday.setOnClickListener(new ProfileEditBirthClickListener(this));
		calendarIcon.setVisibility(View.VISIBLE);
		View astro = vBirthday.findViewById(R.id.birthday_astro);
		astro.setVisibility(View.VISIBLE);
		birthdayView = (TextView) vBirthday.findViewById(R.id.item_value);
		birthdayView.setOnClickListener(new ProfileEditDialogClickListener(this));
		// Assumes the birthday value sits in a RelativeLayout; its left margin is fixed at 95 dp,
		// converted to pixels for the screen.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) birthdayView.getLayoutParams();
		params.leftMargin = ScreenUtils.dipToPx(this, 95);
		birthdayView.setLayoutParams(params);

		View vPortrait = findViewById(R.id.activity_profile_edit_portrait);
		TextView tvPortrait = (TextView) vPortrait.findViewById(R.id.id_7f0d0451);
		tvPortrait.setText("头像");
		iconView = (ImageView) vPortrait.findViewById(R.id.portrait_image);
		iconView.setTag(R.id.tag_first, "setting_icon_preview");

		View vFrontCover = findViewById(R.id.activity_profile_edit_frontcover);
		key = (TextView) vFrontCover.findViewById(R.id.id_7f0d04ad);
		key.setText(R.string.info_hou);
		coverView = (ImageView) vFrontCover.findViewById(R.id.edit_image);

		vPortrait.setOnClickListener(new ProfileEditAvatarClickListener(this));

		vFrontCover.setOnClickListener(new ProfileEditCoverClickListener(this));
	}

	/**
	 * Uses today when no birthday is stored; lunar value 0 shows the date in the short date
	 * format, any other value converts to a lunar date and formats it as a time span.
	 */
	final void refreshBirthday() {
		Calendar birthday;
		if (profile.birthDay != null) {
			birthday = profile.birthDay;
		} else {
			birthday = Calendar.getInstance();
		}

		if (profile.lunar == 0) {
			birthdayView.setText(DateFormats.ShortDateFormat.getFormat().format(birthday.getTime()));
		} else {
			TimeSpan span = LunarConverter.toTimeSpan(LunarConverter.toLunar(birthday));
			birthdayView.setText(TimeFormatter.formatTimeSpan(span));
		}
	}

	/**
	 * Draws the avatar from the profile and the cover as a thumbnail from the downloaded-image
	 * directory; run after loading and after the photo grid returns.
	 */
	private void refreshIcons() {
		ImageLoader.displayUserAvatar(iconView, this, profile);
		ImageLoader.display(DownloadedImageCache.getImageDirName(), profile.cover, ImageSize.THUMBNAIL, coverView, this);
	}

	final void fillViews() {
		// Reads through a local copy of the field and assumes profile is non-null.
		Profile profile = this.profile;

		doudouNoView.setText(profile.doudouNo);
		nameView.setText(profile.getFullName());

		// A null birthday or one at epoch zero counts as unset and leaves the row untouched.
		if (profile.birthDay != null && profile.birthDay.getTimeInMillis() != 0) {
			birthdayPending = false;

			calendarIcon.setImageResource(R.drawable.btn_historical_settings_pic);
			birthdayView.setText(DateFormats.ShortDateFormat.getFormat().format(profile.birthDay.getTime()));
		}

		// Gender 0 clears the text, 1 is female, 2 is male; any other value leaves the previous
		// text.
		switch (profile.gender) {
		case 0:
			genderView.setText("");
			break;
		case 1:
			genderView.setText(R.string.gender_female);
			break;
		case 2:
			genderView.setText(R.string.gender_male);
			break;
		}

		// Uses descText rather than profile.desc, so an editor result survives a redraw.
		EmojiUtils.setEmojiText(descView, descText);

		if (profile.url != null && profile.url.length() > 0) {
			urlEdit.setText(profile.url);
		} else {
			urlEdit.setText("");
		}

		// Area is shown only for the own profile, as the parent's name followed directly by the
		// area's name; an area without a parent code, or whose parent has no name, leaves the row
		// text as it was.
		if (studentId == null) {
			Area area = AreaDao.getAreaByCode(profile.area);
			if (area != null && area.pcode != null && area.pcode.length() != 0) {
				selectedArea = area;

				area = AreaDao.getAreaByCode(area.pcode);
				if (area != null && area.name != null && area.name.length() != 0) {
					StringBuffer areaName = new StringBuffer();
					areaName.append(area.name);
					areaName.append(selectedArea.name);
					areaView.setText(areaName.toString());
				}
			}
		}

		refreshIcons();
	}

	/**
	 * Copies view contents into the profile. updateUrl is true only for the done button: it checks
	 * the URL and stores an empty field as an empty string. It then finishes with RESULT_CANCELED
	 * when nothing differs from the stored copy, or starts saveProfile. With false, the URL text
	 * is copied unchecked and nothing more happens.
	 */
	private void save(boolean updateUrl) {
		if (profile == null) {
			// With no profile loaded there is nothing to save; the done button just closes the
			// screen.
			if (updateUrl) {
				finish();
				overridePendingTransition(R.anim.push_from_left_in, R.anim.push_from_left_out);
			}
		} else {

			// The area code is overwritten only by a non-empty selection; otherwise the stored
			// code stays.
			if (selectedArea != null && selectedArea.code != null && selectedArea.code.length() != 0) {
				profile.area = selectedArea.code;
			}
			profile.desc = descView.getText().toString();
			if (updateUrl) {
				if (urlEdit.getText() != null && urlEdit.getText().length() > 0) {
					// A URL that fails the web-URL pattern stops the save; the profile keeps its
					// previous URL and the dialog's callback takes over.
					if (!Patterns.WEB_URL.matcher(urlEdit.getText()).matches()) {
						ViewUtils.showDialogWithCode(this, "提示", getString(R.string.url_tip), R.string.app_ok, new ProfileEditFocusCallback(this));
						return;
					}
					profile.url = urlEdit.getText().toString();
				} else {
					profile.url = "";
				}
			} else {
				profile.url = urlEdit.getText().toString();
			}

			if (updateUrl) {
				// Same comparison as in onBackPressed: own profile against getProfile(), student
				// against getKidProfile().
				if (profile.equals(ProfileDao.getProfile()) && studentId == null || studentId != null && profile.equals(ProfileDao.getKidProfile())) {
					setResult(RESULT_CANCELED);
					finish();
					overridePendingTransition(R.anim.push_from_left_in, R.anim.push_from_left_out);
				} else {
					saveProfile();
				}
			}
		}
	}

	/**
	 * Shows the parent area name followed by the selected area name, so parent "A" and selected
	 * "B" give "AB".
	 */
	public void updateAreaText() {
		String aname = null;

		if (parentArea != null) {
			if (parentArea.name != null) {
				aname = parentArea.name;
			}
		}

		if (selectedArea != null) {
			if (selectedArea.name != null) {
				aname += selectedArea.name;
			}
		}

		areaView.setText(aname);
	}

	@Override
	public void onAlignChanged(Alignment alignment) {
		// The left button behaves like back, with the discard prompt; the right button submits
		// through save(true).
		switch (alignment) {
		case LEFT:
			onBackPressed();
			break;
		case RIGHT:
			save(true);
			break;
		}
	}

	// 选择省份或城市的提示框
	final void showAreaPicker(int choice) {
		// Choice 0 lists provinces; any other choice lists cities under parentArea, which must
		// already be set. The selection listener receives the choice so it knows which step
		// finished.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater.from(this);
		TextView tv = new TextView(context);
		tv.setLayoutParams(new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		tv.setBackgroundColor(Color.parseColor("#5b7fc9"));
		tv.setTextColor(Color.parseColor("#e5e5e5"));
		tv.setPadding(10, 25, 0, 25);
		tv.setTextSize(20);
		tv.setGravity(Gravity.CENTER);

		if (choice == 0) {
			pickerAdapter.loadAreas(null, 0);
			pickerAdapter.notifyDataSetChanged();
			tv.setText(getString(R.string.alert_choose_province));
		} else {
			pickerAdapter.loadAreas(parentArea.code, 1);
			pickerAdapter.notifyDataSetChanged();
			tv.setText(getString(R.string.alert_choose_city));

		}
		builder.setCustomTitle(tv);
		builder.setAdapter(pickerAdapter, new ProfileEditAreaSelectListener(this, choice));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public void openMultilineEditor() {
		Intent intent = new Intent(this, MultilineEditorActivity.class);
		intent.putExtra("com.torlaren.minhang.multiline_editor_activity.extras.title_text", getString(R.string.info_jie));
		intent.putExtra("com.torlaren.minhang.multiline_editor_activity.extras.brief_text", getString(R.string.info_jie));
		intent.putExtra("com.torlaren.minhang.multiline_editor_activity.extras.hint_text", getString(R.string.info_jie));
		if (profile != null) {
			intent.putExtra("com.torlaren.minhang.multiline_editor_activity.extras.input_text", profile.desc);
		}
		// The editor starts from profile.desc and is given 30 as its maximum text length; its
		// result comes back under REQUEST_CODE_OF_DESC.
		intent.putExtra("com.torlaren.minhang.multiline_editor_activity.extras.text_max_length", 30);

		startActivityForResult(intent, REQUEST_CODE_OF_DESC);
	}

	public void hideKeyboard() {
		// A null from the system service is caught and reported instead of crashing the back path.
		try {
			InputMethodManager imm = (InputMethodManager) ProfileEditActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
			View view = ProfileEditActivity.this.getWindow().getDecorView();
			if (view != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (NullPointerException e) {
			CrashReporter.reportUmError(e);
		}
	}

}
