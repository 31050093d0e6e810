/*
 * Shows the notification settings of the current profile and sends changed push choices back to
 * the server. Each resume fetches the profile, keeps a copy in mProfile and sets the six push
 * checkboxes from its integer codes through getNotificationType. Leaving by back press or the left
 * title button runs updateProfile. It rebuilds each code from its checkbox plus the code's
 * existing mail bit, then finishes at once if the result equals the stored profile, or submits it
 * and finishes when the request completes. The sound checkbox is handled apart: it is saved
 * locally on every change and never goes into the profile.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.DictionaryDao;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.entity.Profile;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.ProfileProtocol;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.views.TitleActionBar;

public class SettingNotifyActivity extends BaseActivity implements TitleActionBar.TitleActionBarListener {
	private TitleActionBar mTitleActionBar;

	private CheckBox mNotiTune;
	private CheckBox mNotiFriendReqPush;
	private CheckBox mNotiNoteWithMePush;
	private CheckBox mNotiCommentPush;
	private CheckBox mNotiEmotionPush;
	private CheckBox mNotiChatPush;
	private CheckBox mNotiYuanPush;

	/**
	 * Working copy of the profile; null until the first fetch completes, and updateProfile
	 * finishes without saving while it is null.
	 */
	private Profile mProfile;

	/**
	 * Positions in the two-element array from getNotificationType; only INDEX_PUSH is read when
	 * filling the checkboxes.
	 */
	private static final int INDEX_PUSH = 0;
	private static final int INDEX_MAIL = 1;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_notify_activity);

		// Views are looked up only when the base class set up the layout, so initView never runs
		// against a failed layout.
		if (!mInitViewFail) {
			curTitle = getResources()
					.getString(R.string.sys_notice_setting);
			mTitleActionBar = (TitleActionBar) findViewById(R.id.profile_title_bar);
			mTitleActionBar.setTitleActionBarListener(this);
			mTitleActionBar.setTitleActionBar(3, getString(R.string.settings_manage_title),
					0, curTitle, null);

			initView();
		}
	}

	/**
	 * Runs on every resume, so returning to this screen reloads the profile and overwrites any
	 * unsaved checkbox states.
	 */
	private void getProfile() {
		showProgressLayer(getString(R.string.processing_setting_info));

		final ProfileProtocol protocol = ProfileProtocol.getFetchProtocol();
		final TaskUtil.TaskThread thread = TaskUtil.executeProtocol(protocol,
				new TaskUtil.ProtocolCompletion() {

					@Override
					public void onComplete(final int transId,
							final HztException e) {
						closeProgressLayer();
						// Reads the stored profile whether or not the fetch failed, so a locally
						// held profile still fills the screen after a network error.
						final Profile profile = ProfileDao.getCurrent();
						if (profile != null) {
							mProfile = profile.copy();
						} else {
							mProfile = null;
						}
						// Without any profile there is nothing to edit, so the screen closes; the
						// error is reported only when a profile exists.
						if (mProfile != null) {
							updateItems();

							if (transId != 0)
								onException(transId, e, -1);
						}
						else
							finish();
					}
				});
		// Registers the task with the base activity.
		registerThread(thread);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getProfile();
	}

	private void initView() {
		// tune
		View view = findViewById(R.id.settings_notify_tune);
		((TextView) view.findViewById(R.id.setting_key))
		.setText(R.string.notification_tone);
		mNotiTune = (CheckBox) view
				.findViewById(R.id.setting_chkbox_value_push);
		// The listener is attached before setChecked, so loading the stored value also writes that
		// same value back through setNotifySoundEnabled.
		mNotiTune
		.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(
					final CompoundButton buttonView,
					final boolean isChecked) {
				DictionaryDao.setNotifySoundEnabled(isChecked);
			}
		});
		mNotiTune.setChecked(DictionaryDao
				.getNotifySoundEnabled());

		// friend request
		view = findViewById(R.id.settings_notif_friend_request);
		((TextView) view.findViewById(R.id.setting_key))
		.setText(R.string.settings_item_notify_friend_req);
		// The remaining checkboxes have no listeners; their states are only read in updateProfile.
		mNotiFriendReqPush = (CheckBox) view
				.findViewById(R.id.setting_chkbox_value_push);

		// note with me
		view = findViewById(R.id.settings_notif_with_me);
		((TextView) view.findViewById(R.id.setting_key))
		.setText(R.string.settings_item_notify_with_me);
		mNotiNoteWithMePush = (CheckBox) view
				.findViewById(R.id.setting_chkbox_value_push);

		// comment
		view = findViewById(R.id.settings_notif_comment);
		((TextView) view.findViewById(R.id.setting_key))
		.setText(R.string.settings_item_notify_comment);
		mNotiCommentPush = (CheckBox) view
				.findViewById(R.id.setting_chkbox_value_push);

		// emotion
		view = findViewById(R.id.settings_notif_emotion);
		((TextView) view.findViewById(R.id.setting_key))
		.setText(R.string.settings_item_notify_emotion);
		mNotiEmotionPush = (CheckBox) view
				.findViewById(R.id.setting_chkbox_value_push);

		// chat
		view = findViewById(R.id.settings_notif_chat);
		((TextView) view.findViewById(R.id.setting_key))
		.setText(R.string.settings_item_notify_chat);
		mNotiChatPush = (CheckBox) view
				.findViewById(R.id.setting_chkbox_value_push);

		// yuan
		view = findViewById(R.id.settings_notif_yuan);
		((TextView) view.findViewById(R.id.setting_key))
		.setText(R.string.settings_item_notify_yuan);
		mNotiYuanPush = (CheckBox) view
				.findViewById(R.id.setting_chkbox_value_push);
	}

	private void updateItems() {
		final Profile profile = mProfile;

		boolean[] array;
		array = getNotificationType(profile.notificationFriendRequest);
		mNotiFriendReqPush.setChecked(array[INDEX_PUSH]);

		array = getNotificationType(profile.notificationNoteWithMe);
		mNotiNoteWithMePush.setChecked(array[INDEX_PUSH]);

		array = getNotificationType(profile.notificationComment);
		mNotiCommentPush.setChecked(array[INDEX_PUSH]);

		array = getNotificationType(profile.notificationEmotion);
		mNotiEmotionPush.setChecked(array[INDEX_PUSH]);

		array = getNotificationType(profile.notificationChat);
		mNotiChatPush.setChecked(array[INDEX_PUSH]);

		array = getNotificationType(profile.notificationYuan);
		mNotiYuanPush.setChecked(array[INDEX_PUSH]);
	}



	/**
	 * Maps a stored code to {push, mail}: 2 gives push only, 3 gives both, and 0, 1 or any other
	 * value give neither.
	 */
	private boolean[] getNotificationType(final int noti) {
		final boolean[] result = new boolean[] { false, false };
		switch (noti) {
		case 0:
			result[INDEX_PUSH] = false;
			result[INDEX_MAIL] = false;
			break;
		case 1:
			result[INDEX_PUSH] = false;
			result[INDEX_MAIL] = false;
			break;
		case 2:
			result[INDEX_PUSH] = true;
			result[INDEX_MAIL] = false;
			break;
		case 3:
			result[INDEX_PUSH] = true;
			result[INDEX_MAIL] = true;
			break;
		default:
			result[INDEX_PUSH] = false;
			result[INDEX_MAIL] = false;
			break;
		}
		return result;
	}

	/**
	 * Inverse encoding: push adds 2 and mail adds 1, so push without mail gives 2 and mail without
	 * push gives 1.
	 */
	private int chkBox2NotificationType(final boolean push,
			final boolean mail) {
		return (push && mail ? 3 : (push && !mail ? 2 : (!push && mail ? 1 : 0)));
	}

	private void updateProfile() {
		if (mProfile == null) {
			finish();
		} else {
			// Mail is kept from the loaded code, so only push follows the switches.
			mProfile.notificationFriendRequest = chkBox2NotificationType(
					mNotiFriendReqPush.isChecked(), (mProfile.notificationFriendRequest & 1) != 0);
			mProfile.notificationNoteWithMe = chkBox2NotificationType(
					mNotiNoteWithMePush.isChecked(), (mProfile.notificationNoteWithMe & 1) != 0);
			mProfile.notificationComment = chkBox2NotificationType(
					mNotiCommentPush.isChecked(), (mProfile.notificationComment & 1) != 0);
			mProfile.notificationEmotion = chkBox2NotificationType(
					mNotiEmotionPush.isChecked(), (mProfile.notificationEmotion & 1) != 0);
			mProfile.notificationChat = chkBox2NotificationType(
					mNotiChatPush.isChecked(), (mProfile.notificationChat & 1) != 0);
			mProfile.notificationYuan = chkBox2NotificationType(
					mNotiYuanPush.isChecked(), (mProfile.notificationYuan & 1) != 0);

			// Compares against the stored profile so an unchanged screen closes without a server
			// call.
			if (mProfile.equals(ProfileDao.getCurrent())) {
				finish();
			} else {
				submitChange();
			}
		}
	}

	@Override
	public void onBackPressed() {
		updateProfile();
	}

	@Override
	public void onActionButtonClicked(final TitleActionBar.TitleButton clicked) {
		switch (clicked) {
		// Only the left title button saves; other buttons do nothing.
		case LEFT:
			updateProfile();
		default:
		}
	}

	private void submitChange() {
		startProgressBar(R.string.processing_saving_settings, null, false);

		final ProfileProtocol protocol = ProfileProtocol
				.getChangeNotifyProtocol(mProfile);
		final TaskUtil.TaskThread thread = TaskUtil.executeProtocol(protocol,
				new TaskUtil.ProtocolCompletion() {

					@Override
					public void onComplete(final int transId,
							final HztException e) {
						closeProgressLayer();
						if (transId != 0)
							onException(transId, e, -1);

						// Finishes whether the request succeeded or failed, after the error has
						// been reported.
						finish();
					}
				});
		registerThread(thread);

	}
}
