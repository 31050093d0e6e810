/*
 * Base screen that every activity in the app extends, plus the shared intent-extra keys, request
 * codes and dialog ids that screens pass between each other. Lifecycle hooks start and stop
 * analytics, register the push receiver while the screen is in front, and interrupt registered
 * background threads on pause. Progress dialogs go through the managed showDialog/onCreateDialog
 * path: start methods first store the message, thread and cancel flag that onCreateDialog and the
 * back-key listeners read. DefaultCallBack lets background work post results through a Handler and
 * drive toasts, dialogs and navigation on the owning activity.
 */
package com.torlaren.minhang.jia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.entity.Account;
import com.torlaren.minhang.jia.entity.PushNotification;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.system.ImageLoader;
import com.torlaren.minhang.jia.system.XThread;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.activity.CameraActivity;
import com.torlaren.minhang.jia.ui.activity.SignInActivity;
import com.torlaren.minhang.jia.ui.activity.SplashActivity;
import com.torlaren.minhang.jia.ui.activity.bases.BaseActivityDelegate;
import com.torlaren.minhang.jia.ui.activity.bases.BaseFeature;
import com.torlaren.minhang.jia.ui.activity.tabfragment.MainActivity;
import com.torlaren.minhang.jia.ui.widget.AppDialog;
import com.torlaren.minhang.jia.ui.widget.KAlertDialog;
import com.torlaren.minhang.jia.ui.widget.RoundProgressBar;
import com.torlaren.minhang.jia.util.ConnectivityUtil;
import com.torlaren.minhang.jia.util.LogUtils;
import com.torlaren.minhang.jia.util.NotificationUtil;
import com.torlaren.minhang.jia.util.StorageCleanHelper;
import com.torlaren.minhang.jia.util.StorageUtil;
import com.torlaren.minhang.jia.util.UiUtils;
import com.torlaren.minhang.jia.util.UmengAnalyticsUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity implements BaseFeature {

	public static final String BUNDLE_CROP_IMG_PATH = "croped_image_path";

	public static final String BUNDLE_IMAGE_COVER = "image-cover";

	public static final String BUNDLE_IMAGE_ICON = "image-icon";

	public static final String BUNDLE_IMAGE_UPLOADING_TYPE = "image-uploading-type";

	public static final String CHAT_SHOW_NAME_VISIABLE = "com.torlaren.minhang.jia.namevisiable";

	/**
	 * Evaluates to 1; onCreateDialog builds the spinner progress dialog for this id.
	 */
	public static final int COMMON_DIALOG_IDENTITY = 2 - 1;

	/**
	 * onCreateDialog builds the horizontal progress dialog, capped at 100, for this id.
	 */
	public static final int COMMON_DIALOG_PROGRESSBAR_IDENTITY = 2;

	public static final String CORRENT_VERSION_NAME = "com.torlaren.version";

	public static final int DIALOG_ID_DATETIME_PICKER = 4;

	// 男女
	public static final int DIALOG_ID_GENDER_PICKER = 7;

	public static final int DIALOG_ID_IMAGE_SOURCE_COVER = 6;

	public static final int DIALOG_ID_IMAGE_SOURCE_ICON = 3;

	public static final int DIALOG_ID_PUBLISH_PROGRESS_ITEM_ON_CLICK = 10;

	// 起床和睡眠时间设定
	public static final int DIALOG_ID_SLEEP_AND_WAKEUP = 5;

	public static final int DIALOG_ID_STORAGE_CLEAN_CONFIRM = 9;

	public static final int DIALOG_ID_UNSAVED_EXIT_CONFIRMATION = 11;

	// 短视频录制保存
	public static final int DIALOG_ID_VIDEO_SAVE_CONFIRM = 8;

	/**
	 * onCreateDialog checks for 11 to build the round progress dialog, so any showDialog(11) call
	 * on this activity gets that dialog.
	 */
	public static final int DIALOG_ID_VIDEO_SAVING = 11;
	public static final String EXTRA_ACTIVITY = "com.torlaren.minhang.jia.activity";
	public static final String EXTRA_CHAT_PROFILE = "com.torlaren.minhang.jia.chat_profile";

	public static final String EXTRA_CLASS_USER_ID = "com.torlaren.minhang.jia.medal_grid.class_user_id";

	public static final String EXTRA_COVER_PATH = "com.torlaren.minhang.jia.jia.cover_path";

	public static final String EXTRA_CROP_TYPE = "crop_type";

	public static final String EXTRA_ENTRY = "com.torlaren.minhang.jia.jia.entry";

	public static final String EXTRA_FLAG = "com.torlaren.minhang.jia.flag";

	public static final String EXTRA_FOREGROUND_NOTIFY = "com.torlaren.minhang.jia.notify_foreground";

	public static final String EXTRA_HZTTEAM = "com.torlaren.minhang.jia.hztteam";

	public static final String EXTRA_ICODE = "com.torlaren.minhang.jia.jia.icode";

	// 班级（家）Activity 之间传递 Intent Extra Data
	public static final String EXTRA_ICON_PATH = "com.torlaren.minhang.jia.jia.icon_path";

	public static final String EXTRA_IMAGE_PATH = "image_path";

	public static final String EXTRA_IMAGE_SOURCE = "image_source";

	public static final String EXTRA_INT = "com.torlaren.minhang.jia.Int";

	public static final String EXTRA_MEDAL_ID = "com.torlaren.minhang.jia.medal_grid.medal_id";

	public static final String EXTRA_NOTE_IMAGE_DELETE_FLAG = "com.torlaren.minhang.jia.note_image_delete_flag";

	public static final String EXTRA_NOTIFY = "com.torlaren.minhang.jia.notify";

	public static final String EXTRA_OBJECT = "com.torlaren.minhang.jia.Object";

	public static final String EXTRA_ROLE = "com.torlaren.minhang.jia.jia.role";

	public static final String EXTRA_SCROLL_DOWN = "com.torlaren.minhang.jia.scroll_down";

	public static final String EXTRA_SPLITTABLE_IMAGE_STRING_LIST = "com.torlaren.minhang.jia.filter_image_list";

	public static final String EXTRA_STRING = "com.torlaren.minhang.jia.String";

	// Intent Extra Data
	public static final String EXTRA_STRING_ACT = "com.torlaren.minhang.jia.ACT";

	public static final String EXTRA_STRING_PASSWORD = "com.torlaren.minhang.jia.password";

	public static final String EXTRA_TITLE = "com.torlaren.minhang.jia.title";

	public static final String EXTRA_TITLE_PICID = "com.torlaren.minhang.jia.title.picid";

	public static final String EXTRA_TYPE = "com.torlaren.minhang.jia.Type";

	public static final String EXTRA_URI = "uri";

	public static final String EXTRA_USER_ID = "com.torlaren.minhang.jia.medal_grid.student_id";

	public static final int FORCE_TO_STOP_RECORDER = 122;

	// 接受启动参数的Key
	public final static String FROM_USERPROFILE_TOTIMELINE = "userprofile_timeline";

	public static final String INTENT_KEY_COMBINID = "com.torlaren.minhang.jia.combinId";

	public static final String INTENT_KEY_IDENTITY = "com.torlaren.minhang.jia.identity";

	public static final String INTENT_KEY_NOTEID = "com.torlaren.minhang.jia.noteid";

	public static final String INTENT_KEY_POSITION = "com.torlaren.minhang.jia.position";

	public static final int MAX_AUDIO_RECORD_DURATION_IN_SECOND = 120500;

	/**
	 * 2 * 1024 * 1024 = 2,097,152 bytes.
	 */
	public static final int MAX_AUDIO_RECORD_FILE_SIZE_IN_BYTES = 2 * 1024 * 1024;

	public static final int PHOTO_BEFORE_SEND_IMAGE = 2;

	public static final int PHOTO_BEFORE_SEND_VIDEO = 3;

	public static final int PHOTO_DEFAULT_ICON = 4;

	public static final int PHOTO_MULTIPLE_NOTE_IMAGES = 6;

	public static final int PHOTO_NOTE_IMAGE = 0;

	public static final int PHOTO_USER_COVER = 5;

	public static final int PHOTO_USER_ICON = 1;

	public static final String REG_EMAIL = "^([a-zA-Z0-9_-])+((\\.([a-zA-Z0-9_-])+)){0,}@([a-zA-Z0-9_-])+((\\.[a-zA-Z0-9_-]{2,3}){1,2})$";

	public static final int REQUEST_BIND = 32;

	public static final int REQUEST_CAMERA_WITH_DATA = 21;

	public static final int REQUEST_CHANGE_COVER_FROM_SYSTEM = 23;

	public static final int REQUEST_CHAT_ADD_MEMBER = 34;

	public static final int REQUEST_CHAT_FROM_USER_PROFILE = 35;

	public static final int REQUEST_CHAT_SETTING = 33;

	public static final int REQUEST_CHOICE = 36;

	public static final int REQUEST_CHOOSE_IMAGE = 20;

	public static final int REQUEST_CHOOSE_RANGE = 15;

	public static final int REQUEST_CONNECTION = 11;

	public static final int REQUEST_CROP_IMAGE = 24;

	public static final int REQUEST_FILTER_IMAGE = 25;

	public static final int REQUEST_FORUM_ADD_MEMBER = 70;

	public static final int REQUEST_GUIDE_INIT = 30;

	public static final int REQUEST_LOCATION_SETTING = 12;

	public static final int REQUEST_MULTILINE_INPUT = 50;

	public static final int REQUEST_NOTE_DETAILS = 14;

	public static final int REQUEST_OPEN_ALBUM = 26;

	public static final int REQUEST_PHOTO_PICKED_WITH_DATA = 22;

	public static final int REQUEST_PHOTO_VIEW = 10;

	public static final int REQUEST_PROGRESS_VIEW = 17;

	// Request Code
	public static final int REQUEST_RE_SIGN_IN = 1;

	public static final int REQUEST_SELECT_IMAGE_FROM_ALBUM = 31;

	public static final int REQUEST_SIGNUP_AND_BIND = 2;

	public static final int REQUEST_VIDEO_VIEW = 16;

	public static final int REQUEST_VIEW_MAP = 40;

	public static final int REQUEST_WITH = 13;

	public static final String SAVED_BUNDLE_PICTURE_URI = "bundle-picture-uri";

	public static final String SAVED_BUNDLE_PROFILE = "bundle-profile";

	public static final String SHARESPF_SINGLN = "com.torlaren.minhang.jia.singln";

	public static final String SHARESPF_SINGLN_ACCOUNT_KEY = "com.torlaren.minhang.jia.singln_value";

	public static final String SHARESPF_SINGLN_USERID_KEY = "com.torlaren.minhang.singln_userId_value";
	public static final int TYPE_DELETE_PHOTO = 1;

	public static final int TYPE_EMAIL = 1;
	public static final int TYPE_MOBILE = 2;
	public static final int TYPE_SET_PHOTO = 2;

	public static final String VIDEO_PREVIEW_PIC = "preview_pic";

	/**
	 * Each onCreate overwrites this, so it holds the most recently created screen; nothing in
	 * onDestroy resets it.
	 */
	public static BaseActivity mActivity;
	/**
	 * Contract that background work uses to reach the UI: posting results, progress dialogs,
	 * toasts, navigation and list dialogs. DefaultCallBack implements all of it except execute.
	 */
	public interface CallBack {
		void execute(Object[] objects);

		void sendMessage(Message msg, boolean closeProgressBar);

		void startActivity(Intent intent);

		void startActivity(Class<?> toActivity, Bundle bundle);

		void startActivityForResult(Class<?> toActivity, Bundle bundle, int requestCode);

		void startProgressBar(int message, XThread thread);

		void closeProgressBar();

		void toastShortText(String text);

		void toastShortText(int resId);

		Message obtainMessage();

		CharSequence getTitle();

		AlertDialog showDialog(String title, int resource, CharSequence[] objects, DialogInterface.OnClickListener listener);

		void checkStorageSpace();
	}

	public ActivityToast activityToast;

	public String curTitle;

	/*
	 * --------------------------View & Event Handling---------------------------
	 */
	private BaseActivityDelegate delegate;
	/**
	 * Id that closeProgressBar passes to removeDialog. It is set to -1 when showing or removing a
	 * dialog fails, so later closeProgressBar calls skip removal.
	 */
	private int dialogId;

	/**
	 * Read by the progress dialogs' back-key listeners; when false, the back key leaves the dialog
	 * up.
	 */
	private boolean isCancelable;
	/**
	 * True from onCreate/onResume until onPause. It gates the 401 dialog, the offline prompt,
	 * alert dialogs and push handling, so nothing pops up over a screen that is not in front.
	 */
	private boolean isShowing;
	/**
	 * At most one unauthorized dialog is kept. A new 401 replaces the showing one, and onDestroy
	 * dismisses it so its window is not left attached to a finished activity.
	 */
	private Dialog mDialog401;

	/**
	 * String resource for the progress dialog text; 0 falls back to R.string.processing_refresh.
	 */
	private int message;

	/**
	 * Title text handed over by the launching screen under EXTRA_TITLE, or the "back" string when
	 * the screen was opened from a notification.
	 */
	protected String preTitle;

	public ProgressDialog progressDialog;
	/**
	 * Set from EXTRA_FOREGROUND_NOTIFY; when true, back press runs ExitApp instead of just
	 * finishing.
	 */
	protected boolean quitDirectly;

	private RoundProgressBar roundProgressBar;

	/**
	 * Work tied to the current progress dialog; it is interrupted when the user backs out of a
	 * cancelable dialog.
	 */
	private XThread thread;

	/**
	 * Exactly 11 digits with a leading 1, for example "13800000000".
	 */
	private String expression = "1[0-9]{10}";
	protected long fontStamp = System.currentTimeMillis();
	/**
	 * Bundle.getInt gives 0 when the extra is missing, and the title helpers only send a picture
	 * id above 0, so 0 means "no picture".
	 */
	protected int preTitlePicId = 0;
	/**
	 * -1 means "no picture"; entryCamera forwards it, and startActivityForResultWithTitle then
	 * falls back to curTitle.
	 */
	public int curTitlePicId = -1;

	/**
	 * Set when setContentView fails, so subclass code can test it after the call and skip binding
	 * views that were never inflated.
	 */
	public boolean mInitViewFail = false;

	/**
	 * Used for asynchronous task managing.
	 */
	private final List<TaskUtil.TaskThread> threads = new ArrayList<TaskUtil.TaskThread>();
	
	/**
	 * Set in onDestroy and read by hasDestroyed; the progress and loading layer methods become
	 * no-ops once it is true.
	 */
	private boolean destroyed = false;

    /**
     * Registered in onResume and unregistered in onPause, except in RootActivity, which skips
     * both.
     */
    private final PushReceiver pushReceiver = new PushReceiver();

    /**
     * UI priority places this receiver in the ordered broadcast chain, so a screen in front can
     * abort the broadcast before later receivers see it.
     */
    private final IntentFilter intentFilter = NotificationUtil.getIntentFilter(
            NotificationUtil.RECEIVER_PRIORITY_UI);
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Analytics is initialised before the extras are read, so crashes in the rest of onCreate
		// are reported.
		super.onCreate(savedInstanceState);
        TCAgent.LOG_ON = true;
        TCAgent.init(this);
        TCAgent.setReportUncaughtExceptions(true);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			preTitle = extras.getString(BaseActivity.EXTRA_TITLE);
			// getInt returns 0 when the launcher sent only a text title.
			preTitlePicId = extras.getInt(BaseActivity.EXTRA_TITLE_PICID);

			// Screens opened from a notification always show the generic "back" title, overriding
			// any EXTRA_TITLE.
			if (extras.getBoolean(BaseActivity.EXTRA_NOTIFY, false)) {
				preTitle = getString(R.string.common_back);
			}
			quitDirectly = extras.getBoolean(BaseActivity.EXTRA_FOREGROUND_NOTIFY, false);

		}
		// create toast handler;
		activityToast = new ActivityToast(this);

		// The delegate and the toast helper are created here, so the layer methods and
		// activityToast must not be used before super.onCreate returns in a subclass.
		mActivity = this;
		delegate = new BaseActivityDelegate(this);
		isShowing = true;
		LogUtils.d("BaseActivity onCreate: " + this.getClass().getSimpleName());
	}

	/**
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		LogUtils.d("BaseActivity onStart: " + this.getClass().getSimpleName());
		super.onStart();
	}

	@Override
	protected void onRestart() {
		LogUtils.d("BaseActivity onReStart: " + this.getClass().getSimpleName());
        // On a return from stopped, analytics get a resume call here as well as the one in
        // onResume.
        MobclickAgent.onResume(this);
        TCAgent.onResume(this);
		super.onRestart();
	}

	/**
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		LogUtils.d("BaseActivity onStop: " + this.getClass().getSimpleName());
		super.onStop();
		// Threads were already interrupted in onPause; clearing the list here keeps finished
		// threads from being interrupted again and from piling up across visits.
		threads.clear();
	}

	@Override
	protected void onDestroy() {
		// Destroyed is set after super.onDestroy, so callbacks arriving during teardown can still
		// reach the delegate.
		super.onDestroy();
		destroyed = true;
		mInitViewFail = false;
		if (mDialog401 != null && mDialog401.isShowing()) {
			mDialog401.dismiss();
			LogUtils.d("destroy the 401 dialog");
		}
		LogUtils.d("BaseActivity onDestroy: "+this.getClass().getSimpleName());
	}

	@Override
	public void setContentView(int layoutResID) {

		// If inflation throws, the screen finishes instead of crashing, and mInitViewFail tells
		// the subclass to stop its setup.
		try {
			super.setContentView(layoutResID);
		} catch (Exception e) {
			// 在setContetnView的过程中，如果出现问题，则可以直接结束当前的Activity。
			e.printStackTrace();
			mInitViewFail = true;
			this.finish();
		}
	}

	/**
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		LogUtils.d("BaseActivity onPause: " + this.getClass().getSimpleName());
		super.onPause();
		// Cleared first, so pushes and dialogs triggered while pausing are ignored.
		this.isShowing = false;
		activityToast.hide();
		/*
		 * Interrupt registered threads.
		 */
		for (TaskUtil.TaskThread thread : threads) {
			if (thread != null && thread.isAlive()) {
				thread.interrupt();
			}
		}
        MobclickAgent.onPause(this);
        TCAgent.onPause(this);

        // RootActivity never registers the receiver in onResume, so it is not unregistered here
        // either.
        if (getClass() != RootActivity.class) {
            try {
                MobclickAgent.onPause(this);
            } catch (Exception e) {
                LogUtils.e(e.getMessage(), e);
            }
            try {
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered, for example if onResume returned early.
                unregisterReceiver(pushReceiver);
            } catch (IllegalArgumentException e) {
                // Don't process the exception if the receiver is not
                // currently registered.
            }
        }
	}

	protected void onResume() {
		super.onResume();
		LogUtils.d("BaseActivity onResume: " + this.getClass().getSimpleName());

		isShowing = true;
		if (getClass() != RootActivity.class) {
			try {
                MobclickAgent.onResume(this);
            } catch (Exception e) {
                LogUtils.e(getClass().getSimpleName(), e.getMessage(), e);
            }

            // Paired with the unregister in onPause, so pushes are only handled while this screen
            // is resumed.
            registerReceiver(pushReceiver, intentFilter);
			// The offline prompt waits for the first non-splash screen; offlinePrompt clears the
			// flag once it shows, so the prompt appears only once.
			if (HztApp.offlineModePrompted && getClass() != SplashActivity.class) {
				offlinePrompt();
			}
		}
	}

	/**
	 * Subclasses override these four to change transitions; finish and startActivityForResult
	 * apply them.
	 */
	protected int getFinishInAnimation() {
		return R.anim.pull_slide_right_in;
	}

	protected int getFinishOutAnimation() {
		return R.anim.pull_slide_right_out;
	}

    protected int getStartInAnimation() {
        return R.anim.pull_slide_left_in;
    }

    protected int getStartOutAnimation() {
        return R.anim.pull_slide_left_out;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the slide-right pair replaces the default close transition.
        overridePendingTransition(getFinishInAnimation(),getFinishOutAnimation());
    }

	@Override
	public void onBackPressed() {
		if (quitDirectly) {
			// Activities opened from a foreground notification leave the whole app instead of
			// returning to an earlier screen.
			ExitApp();
		} else {
			finish();
		}
	}

	public void startActivityWithTitle(Intent intent, String title) {
		if (title != null) {
			intent.putExtra(EXTRA_TITLE, title);
		}
		startActivity(intent);
	}

	/**
	 * A picture id above 0 wins, and the text title is then not sent at all; with neither, the
	 * target's preTitle stays null.
	 */
	public void startActivityWithTitle(Intent intent, String title, int imageId) {
		if (imageId > 0) {
			intent.putExtra(EXTRA_TITLE_PICID, imageId);
		} 
		else if (title != null) {
			intent.putExtra(EXTRA_TITLE, title);
		}
		startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int reqCode) {
		try {
			// The slide-left transition is applied only when the launch succeeds.
			super.startActivityForResult(intent, reqCode);
            overridePendingTransition(getStartInAnimation(),getStartOutAnimation());
		}
		catch (ActivityNotFoundException e) {
			if (reqCode == BaseActivity.REQUEST_PHOTO_PICKED_WITH_DATA) {
				Toast.makeText(this, R.string.album_open_failed,Toast.LENGTH_LONG).show();
			}
			else if (reqCode == BaseActivity.REQUEST_CAMERA_WITH_DATA) {
				Toast.makeText(this, R.string.camera_open_failed,Toast.LENGTH_LONG).show();
			}	
			else if (reqCode == BaseActivity.REQUEST_VIEW_MAP) {
				Toast.makeText(this, R.string.timeline_unable_to_start_map_app, Toast.LENGTH_LONG).show();
			} 
			else {
				Toast.makeText(this, "can't find this activity!", Toast.LENGTH_LONG).show();
			}
			LogUtils.d(String.valueOf(reqCode));
		} 
		catch (RuntimeException e) {
			LogUtils.d(String.valueOf(reqCode));
		}
	}

	public void startActivityForResultWithTitle(Intent intent, int reqCode, String title) {
		if (title != null) {
			intent.putExtra(EXTRA_TITLE, title);
		}
		startActivityForResult(intent, reqCode);
	}

	public void startActivityForResultWithTitle(Intent intent, int reqCode, String title, int imageId) 
	{
		if (imageId > 0) {
			intent.putExtra(EXTRA_TITLE_PICID, imageId);
		} 
		else if (title != null) {
			intent.putExtra(EXTRA_TITLE, title);
		}
		startActivityForResult(intent, reqCode);
	}

	/**
	 * Shown only when the screen is in front, the network is down and the current account exists
	 * and is not a demo account.
	 */
	protected void offlinePrompt() {
		if (isShowing && !(ConnectivityUtil.isNetworkAvailable())
				&& ((AccountDao.getCurrent() != null) && !AccountDao
						.getCurrent().isDemo())) {
			// Cleared before showing, so the prompt is not repeated even if showing it fails.
			HztApp.offlineModePrompted = false;
			try {
				UiUtils.showDialog(this, getString(R.string.alert_offline_title), getString(R.string.alert_offline_message), R.string.app_ok, new AppDialog.OnClickListener() {

					@Override
					public void onDialogClick(int nButtonId) 
					{
						if (nButtonId == DialogInterface.BUTTON_POSITIVE) 
						{
							Intent intent = new Intent(BaseActivity.this,MainActivity.class);
							// CLEAR_TOP finishes everything above an existing MainActivity, which
							// returns the user to the main tabs.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					}
				});
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Maps an error code to user feedback. 10001 and 30000 give a generic toast plus an error
	 * report; 401 gives the re-sign-in dialog; 90001 and 130000 give fixed toasts; 50000 (aborted
	 * task) is only logged. In the default branch exception must not be null, because its message
	 * is read there.
	 */
	public void onException(int code, HztException exception, int customErrorMsgId)
	{
		switch (code) 
		{
			case 10001:
			case 30000:
				this.activityToast.show(R.string.err_generic_error_message, Toast.LENGTH_SHORT);
				try
				{
					UmengAnalyticsUtil.errorReport(exception);
				}
				catch(Exception e)
				{
					LogUtils.d("Umeng report failed.");
				}
				break;
			case 401:
				// Nothing is shown when the screen is not in front, so a background 401 does not
				// pop a dialog.
				if(isShowing) {
					if(mDialog401!=null && mDialog401.isShowing()) {
						mDialog401.dismiss();
					}
					mDialog401 = UiUtils.showDialog(this, getString(R.string.alert_unauthorized_title), getString(R.string.alert_unauthorized_message), R.string.app_ok, new AppDialog.OnClickListener() {
						public void onDialogClick(int nButtonId) 
						{
							if (nButtonId == DialogInterface.BUTTON_POSITIVE) 	
							{
								// The current account string is prefilled for sign-in; the result
								// comes back to onActivityResult as REQUEST_RE_SIGN_IN.
								Intent intent = new Intent(BaseActivity.this,SignInActivity.class);
								Account curAcc = AccountDao.getCurrent();
								if (curAcc != null) {
									intent.putExtra(EXTRA_STRING, curAcc.accountString);
								}
								startActivityForResult(intent, REQUEST_RE_SIGN_IN);
							}
						}
					});
				}
				break;
			case 90001:
				activityToast.show(R.string.err_save_file_failed, Toast.LENGTH_SHORT);
				break;
			case 130000:
				activityToast.show(R.string.err_get_contace_failed_message, Toast.LENGTH_LONG);
				break;
			case 50000:
				LogUtils.d("Task Aborted");
				break;
			default:
				// Message choice in priority order: customErrorMsgId above 0, then the exception's
				// own message, then a network text for codes 10000-19999, else generic. Example:
				// code 12345, empty message, custom 0 → network text. Code 20000, message "x",
				// custom 0 → tmp becomes -1, so "x" is shown.
				int customErrorMsgId_tmp = R.string.err_generic_error_message;
				if(code >= 10000 && code <= 19999) {
					customErrorMsgId_tmp = R.string.err_generic_network_exception;
				}
				
				String vellaMsg = exception.getVellaMessage();
				if(vellaMsg!=null && vellaMsg.length()>0) {
					customErrorMsgId_tmp = -1;
				}
				
				if(customErrorMsgId>0) {
					customErrorMsgId_tmp = customErrorMsgId;
				}
				if(customErrorMsgId_tmp>0) {
					activityToast.show(customErrorMsgId_tmp, Toast.LENGTH_SHORT);
				}
				else if(vellaMsg!=null && vellaMsg.length()>0) {
					activityToast.show(vellaMsg, Toast.LENGTH_SHORT);
				}
				else {
					activityToast.show(R.string.err_generic_error_message, Toast.LENGTH_SHORT);
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful re-sign-in is recognised, and only logged; every result still goes to
		// super so fragments get theirs.
		if (resultCode == Activity.RESULT_OK) 
		{
			switch (requestCode) {
				case REQUEST_RE_SIGN_IN:
					LogUtils.i("Resign in success!");
					break;
				default:
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * CLEAR_TOP with SINGLE_TOP brings the existing RootActivity forward, finishing the screens
	 * above it and delivering EXTRA_FLAG=true to it as a new intent.
	 */
	public void ExitApp() {
		final Intent intent = new Intent(HztApp.context, RootActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(BaseActivity.EXTRA_FLAG, true);
		startActivity(intent);
		finish();
		// Called after finish, so no transition is shown; this replaces the slide set in finish().
		overridePendingTransition(0, 0);
		HztApp.setBackground();
		// The image cache is cleared last, once the app has been marked as backgrounded.
		releaseMemory();
	}

	private void releaseMemory() {
		ImageLoader.clear();
	}

	public boolean isShowing() {
		return isShowing;
	}

	public void registerThread(TaskUtil.TaskThread thread) {
		threads.add(thread);
	}

	/**
	 * For a screen embedded in a parent activity, dialogs and inflaters use the parent as context;
	 * otherwise this activity is used.
	 */
	public Activity getActivityParent() {
		return getParent() != null ? getParent() : this;
	}

	public void startProgressBar(int message, XThread thread) {
		startProgressBar(message, thread, true);
	}

	/**
	 * Fields are stored before showDialog because onCreateDialog and the back-key listener read
	 * message, thread and isCancelable. Managed dialogs are built once per id, so a new message
	 * only shows after closeProgressBar has removed the previous one.
	 */
	public synchronized void startProgressBar(int message, XThread thread, boolean isCancelable) {
		this.message = message;
		this.thread = thread;
		this.isCancelable = isCancelable;

		try {
			this.dialogId = COMMON_DIALOG_IDENTITY;
			showDialog(COMMON_DIALOG_IDENTITY);
		} 
		catch (Exception e) 
		{
			// 当Acitivity退出时，Handler还在执行，则会有调用此方法时出现exception，
		}
	}

	public synchronized void setProgressBarThread(XThread thread) {
		this.thread = thread;
	}

	/**
	 * removeDialog drops the cached dialog, so the next start rebuilds it through onCreateDialog
	 * with fresh text.
	 */
	public synchronized void closeProgressBar() {
		try {
			if (this.dialogId != -1) {
				this.removeDialog(this.dialogId);
				this.progressDialog = null;
			}
		}
		catch (Exception e) {
			LogUtils.d("closeProgressBar", "Dialog is not present");
			this.dialogId = -1;
		}
	}

	/**
	 * Set the progress.
	 */
	public void setProgressBarProgress(int progress) {
		// Progress is clamped to each widget's range before it is applied. Example: with max 100,
		// 130 becomes 100 and -5 becomes 0. The round bar gets the value as already clamped for
		// the progress dialog.
		int max;
		if (this.progressDialog != null) {
			max = this.progressDialog.getMax();
			if (progress < 0) {
				progress = 0;
			} 
			else if (progress > max) {
				progress = max;
			}
			this.progressDialog.setProgress(progress);
		}

		if (this.roundProgressBar != null) {
			max = this.roundProgressBar.getMax();
			if (progress < 0) {
				progress = 0;
			} 
			else if (progress > max) {
				progress = max;
			}
			this.roundProgressBar.setProgress(progress);
		}
	}
	
	/**
	 * Same flow as startProgressBar, except that this dialog is always cancelable with the back
	 * key.
	 */
	public synchronized void startHorizontalProgressBar(int message, XThread thread) 
	{
		this.message = message;
		this.thread = thread;
		this.isCancelable = true;
		try {
			this.dialogId = COMMON_DIALOG_PROGRESSBAR_IDENTITY;
			showDialog(COMMON_DIALOG_PROGRESSBAR_IDENTITY);
		} 
		catch (Exception e) 
		{
			// 当Acitivity退出时，Handler还在执行，则会有调用此方法时出现exception，
			this.dialogId = -1;
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		// Id 11 gets the round video progress bar; ids 1 and 2 get a ProgressDialog; any other id
		// goes to the platform default.
		if (id == DIALOG_ID_VIDEO_SAVING) {
			return getRoundProgressBarDialog();
		}
		else if (id == COMMON_DIALOG_IDENTITY || id == COMMON_DIALOG_PROGRESSBAR_IDENTITY) {
			return getProgressBarDialog(id);
		} else {
			return super.onCreateDialog(id); // Default common dialog
		}
	}
	
	private Dialog getRoundProgressBarDialog(){
		LayoutInflater inflater = LayoutInflater.from((Context) getActivityParent());
		View view = inflater.inflate(R.layout.timeline_down_video, null);

		// The bar is kept in a field so setProgressBarProgress can update it while the dialog is
		// up.
		roundProgressBar = (RoundProgressBar) view.findViewById(R.id.roundProgressBar);
		TextView view_message = (TextView) view.findViewById(R.id.video_message);
		view_message.setText(getString(message != 0 ? message : R.string.processing_refresh));
		roundProgressBar.setMax(100);
		AlertDialog alertDialog = new KAlertDialog.Builder(getActivityParent())
				.setView(view)
				.setOnKeyListener(new DialogInterface.OnKeyListener() {

					public boolean onKey(DialogInterface dialogInterface,
							int keyCode, KeyEvent keyEvent) {
						boolean result = false;
						// Back consumes the key only when cancelable; it then closes the dialog
						// and interrupts the owning thread unless that thread is already
						// cancelled.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							if (isCancelable) {
								closeProgressBar();
								if (thread != null && !thread.isCancelled()) {
									thread.interrupt();
								}
								result = true;
							}
						}
						return result;
					}

				}).create();
		alertDialog.setCanceledOnTouchOutside(false);
		return alertDialog;
	}

	private Dialog getProgressBarDialog(int id){
		// Kept in the progressDialog field for setProgressBarProgress; closeProgressBar clears the
		// field.
		progressDialog = new ProgressDialog(getActivityParent());
		if (id == COMMON_DIALOG_IDENTITY) {
			progressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		} 
		else {
			progressDialog
					.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMax(100);
		}
		progressDialog
				.setMessage(getString(message != 0 ? message : R.string.processing_refresh));
		// The system back handling is off, so the key listener below is the only way the user can
		// dismiss this dialog.
		progressDialog.setCancelable(false);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			public boolean onKey(DialogInterface dialogInterface,
					int keyCode, KeyEvent keyEvent) {
				boolean result = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (isCancelable) {
						closeProgressBar();
						if (thread != null && !thread.isCancelled()) {
							thread.interrupt();
						}
						result = true;
					}
				}
				return result;
			}

		});
		progressDialog.setCanceledOnTouchOutside(false);
		return progressDialog;
	}

	/**
	 * Same guard as the progress methods: a failure of showDialog during teardown is ignored.
	 */
	public void showDialogEx(int id) {
		try {
			this.showDialog(id);
		} 
		catch (Exception e) 
		{
			// 当Acitivity退出时，Handler还在执行，则会有调用此方法时出现exception，
		}
	}

	public void entryCamera(int flag, int videoLengthType) {
		final Intent intent = new Intent(this, CameraActivity.class);
		intent.putExtra(BaseActivity.EXTRA_FLAG, flag);
		// The current title text or picture is forwarded so the camera screen can label itself;
		// the result arrives as REQUEST_CAMERA_WITH_DATA.
		intent.putExtra("com.torlaren.minhang.camera_activity.length_limitation", videoLengthType);
		startActivityForResultWithTitle(intent, REQUEST_CAMERA_WITH_DATA,curTitle, curTitlePicId);
	}
	
	/**
	 * Clean up storage if needed.
	 * 
	 * @return true if cleaning procedure has started; false otherwise.
	 */
	protected boolean cleanCache() {
		boolean cleaningStarted = false;
		// A missing timestamp reads as 0, so the first call always starts a cleanup.
		final long latestAutoCacheCleanTime = HztApp.preferences.getLong(
				"com.torlaren.minhangdev.cache_clean_timestamp", 0);

		final long current = System.currentTimeMillis();

		// 7 days
		if (current - latestAutoCacheCleanTime > 604800000L) {
			TaskUtil.TaskThread cleaningTask = StorageCleanHelper
					.cleanOldCachedFiles(0,
							new StorageCleanHelper.OnStorageCleanedListener() {

								@Override
								public void onStorageCleaned() {
									// The timestamp is written only when the cleaner reports
									// success, so an interrupted cleanup runs again on the next
									// call.
									HztApp.preferences
											.edit()
											.putLong(
													"com.torlaren.minhangdev.cache_clean_timestamp",
													current).commit();
								}

							});
			// true only when the cleaner returned a running task.
			if (cleaningTask != null) {
				cleaningStarted = true;
			}
		}

		return cleaningStarted;
	}

	/**
	 * @return true if the low storage notification has been shown.
	 */
	protected boolean checkStorageSpace() {
		boolean toastShown = false;
		// The free-space check is skipped while a cleanup runs, since that cleanup may free space.
		if (!cleanCache()) {
			if (StorageUtil.isStorageNearlyFull()) {
				// At notification bar, remind user remains storage space is low
				NotificationUtil.showStorageRunningLowNotification();
				toastShown = true;
			}
		}

		return toastShown;
	}

	/**
	 * Returns a callback whose execute does nothing, for callers that only need the messaging,
	 * progress and navigation helpers.
	 */
	public DefaultCallBack getDefaultCallBack(final Handler handler) {
		return new DefaultCallBack(handler) {
			@Override
			public void execute(Object[] objects) {
			}
		}; // Using anonymous inner class to create a CallBack implementation.
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = true;
		try {
			// Exceptions thrown while dispatching a touch are swallowed, and the event then counts
			// as consumed (true).
			result = super.dispatchTouchEvent(ev);
		} 
		catch (Exception e) {

		}
		return result;
	}

	/**
	 * 判断手机是否合法
	 */
	public boolean isValidMobile(final EditText editText, int type) {
		// Only the length is checked here (11 characters); isValid also checks the digit pattern.
		boolean isValidMobile = false;
		Editable e = editText.getText();
		if (e != null && e.length() > 0) {
			String input = e.toString();
			if (input.length() != 11) {
				showAlertDialog(getString(R.string.security_bind_mobile_invalid_length), editText);
			} 
			else {
				isValidMobile = true;
			}
		} 
		else {
			// An empty field gets the email or mobile hint depending on type, and OK puts focus
			// back in the field.
			UiUtils.showDialog(this, "提示", getString(type == TYPE_EMAIL ? R.string.security_bind_editor_hint_email : R.string.security_bind_editor_hint_mobile), 
				R.string.app_ok, new AppDialog.OnClickListener() 
				{
					@Override
					public void onDialogClick(int nButtonId) 
					{
						if (nButtonId == DialogInterface.BUTTON_POSITIVE) {
							reInput(editText);
						}
					}
				});
		}
		return isValidMobile;
	}

	/**
	 * Focuses the field, selects its text so typing replaces it, and opens the soft keyboard on
	 * it.
	 */
	public void reInput(final EditText editText) {
		editText.requestFocus();
		editText.selectAll();
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.showSoftInput(editText, 0);
	}

	public void showAlertDialog(String message, final EditText editorToFocus) 
	{
		// Skipped when the screen is not in front; callers still get their false result.
		if(isShowing())
		{
			UiUtils.showDialog(this, "提示", message, R.string.app_ok, new AppDialog.OnClickListener() 
			{
				@Override
				public void onDialogClick(int nButtonId) 
				{
					if (nButtonId == DialogInterface.BUTTON_POSITIVE) 
					{
						reInput(editorToFocus);
					}
				}
			});
		}
	}

	/**
	 * 判断是否合法（手机或邮箱）
	 */
	public boolean isValid(final EditText editText, int type, boolean mIsSmsSent,
			EditText editTextCode) {
		// Returns true only when the input passes; each failure shows an alert that refocuses the
		// offending field.
		boolean isValid = false;
		Editable e = editText.getText();
		if (e != null && e.length() > 0) {
			String input = e.toString();
			if (type == TYPE_EMAIL) {
				if (!input.matches(REG_EMAIL)) {
					showAlertDialog(getString(R.string.common_email_invalid),editText);
				} 
				else {
					isValid = true;
				}
			} 
			else {
				// Once an SMS code was sent, only the code field is checked; the number itself is
				// not rechecked.
				if (mIsSmsSent) {
					isValid = validCode(editTextCode);
				} 
				else {
					// Length is checked before pattern, giving distinct messages. "1234" fails on
					// length; "23456789012" has 11 digits but fails the leading-1 pattern;
					// "13800000000" passes.
					if (input.length() != 11) {
						showAlertDialog(getString(R.string.security_bind_mobile_invalid_length), editText);
					} 
					else {
						if(!input.matches(expression)) {
							showAlertDialog(getString(R.string.security_bind_mobile_invalid_number), editText);
						}
						else {
							isValid = true;
						}
					}
				}
			}

		} 
		else {
			UiUtils.showDialog(this, "提示", getString(type == TYPE_EMAIL ? R.string.security_bind_editor_hint_email : R.string.security_bind_editor_hint_mobile), 
				R.string.app_ok, new AppDialog.OnClickListener() 
				{
					@Override
					public void onDialogClick(int nButtonId) 
					{
						if (nButtonId == DialogInterface.BUTTON_POSITIVE) {
							reInput(editText);
						}
					}
				});
		}
		return isValid;
	}

	public boolean validCode(EditText editText) {
		Editable editable = editText.getText();
		// Any non-empty text counts as valid; the content is not checked.
		if (editable != null && editable.length() > 0) {
			return true;
		} 
		else {
			showAlertDialog(getString(R.string.security_bind_input_code),editText);
			return false;
		}
	}

	public void insertEndOfLine(EditText editText) {
		if (editText.isFocused()) 
		{
			// Both ends of the selection are read before the text changes, because the replace
			// moves them.
			int sStart = editText.getSelectionStart();
			int sEnd = editText.getSelectionEnd();
			LogUtils.d(
					"PublishExpression",
					String.format(
							"insertEndOfLine ENTER sStart = %d sEnd = %d",
							sStart, sEnd));
			Editable edit = editText.getText();// 获取EditText的文字
			// Every ImageSpan in the whole text is removed, not only those in the selection,
			// before the newline is inserted.
			if (edit instanceof Spannable) {
				Spannable s = (Spannable) edit;
				// 删除 ImageSpan
					ImageSpan[] spans = s.getSpans(0, edit.length(),
							ImageSpan.class);
					for (ImageSpan span : spans)
						s.removeSpan(span);
			}
			
			// The selection is replaced by a newline. Example: "abcdefg" with selection 3..5
			// becomes "abc\nfg", and the cursor moves to 4.
			edit.replace(sStart, sEnd, "\n");
			editText.setText(edit);
			try {
				// If the text after setText is shorter than expected, the cursor falls back to the
				// old start.
				editText.setSelection(sStart + 1);
			} 
			catch (IndexOutOfBoundsException e) {
				editText.setSelection(sStart);
			}
		}
	}

    /**
     * Call by the BaseActivity's broadcastReceiver. If ture returns, the
     * pushed message will not be shown by system, otherwise, show it in system
     * notification bar.
     *
     * @param notification
     * @return if this message is consuming as an event.
     */
    protected boolean onNotificationReceived(PushNotification notification) {
        // The default leaves every push to later receivers; subclasses return true to consume it.
        return false;
    }
    
    public boolean hasDestroyed()
    {
    	return destroyed;
    }

    /**
     * Inner class bound to its activity. Progress, toast and navigation calls all act on that
     * screen, and results go to the given Handler.
     */
    public abstract class DefaultCallBack implements CallBack {

		final Handler handler;

		public DefaultCallBack(Handler handler) {
			this.handler = handler;
		}

		public abstract void execute(Object[] objects);

		public void sendMessage(Message msg, boolean closeProgressBar) {
			// The progress dialog is closed before the message is posted, so the handler runs with
			// the dialog gone; with no handler, the message is dropped.
			if (closeProgressBar) {
				closeProgressBar();
			}
			if (handler != null) {
				handler.sendMessage(msg);
			}
		}

		public void startProgressBar(int message, XThread thread) {
			BaseActivity.this.startProgressBar(message, thread);
		}

		public void startActivity(Class<?> toActivity, Bundle bundle) {
			Intent intent = new Intent(BaseActivity.this, toActivity);
			intent.putExtras(bundle);
			BaseActivity.this.startActivity(intent);
		}

		public void startActivityForResult(Class<?> toActivity, Bundle bundle,
				int requestCode) {
			Intent intent = new Intent(BaseActivity.this, toActivity);
			intent.putExtras(bundle);
			BaseActivity.this.startActivityForResult(intent, requestCode);
		}

		public void toastShortText(String text) {
			BaseActivity.this.activityToast.show(text, Toast.LENGTH_SHORT);
		}

		public void toastShortText(int resId) {
			BaseActivity.this.activityToast.show(resId, Toast.LENGTH_SHORT);
		}

		/**
		 * null when no handler was given; callers must check before filling the message.
		 */
		public Message obtainMessage() {
			return handler == null ? null : handler.obtainMessage();
		}

		public void startActivity(Intent intent) {
			BaseActivity.this.startActivity(intent);
		}

		public CharSequence getTitle() {
			return BaseActivity.this.getTitle();
		}

		public AlertDialog showDialog(String title, int resource,
				CharSequence[] objects, DialogInterface.OnClickListener listener) {
			// Rows use the given layout resource and parent context; tapping a row calls the
			// listener with its index, and the dialog is shown before it is returned.
			final ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
					BaseActivity.this.getActivityParent(), resource,
					(CharSequence[]) objects);

			AlertDialog.Builder builder = new AlertDialog.Builder(
					BaseActivity.this);
			builder.setTitle(title);
			builder.setAdapter(adapter, listener);
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
			return alertDialog;
		}

		@Override
		public void checkStorageSpace() {
			// Warns only when storage is nearly full. Both buttons close the dialog, since
			// AlertDialog buttons dismiss on click and the neutral one does nothing else.
			if (StorageUtil.isStorageNearlyFull()) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(
						BaseActivity.this);

				builder.setTitle(R.string.storage_nearly_full_title);
				builder.setMessage(R.string.storage_nearly_full_desc);
				builder.setNeutralButton(R.string.storage_goto_clear_now,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				builder.setNegativeButton(R.string.storage_goto_clear_later,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		}

		public void closeProgressBar() {
			BaseActivity.this.closeProgressBar();
		}
	}

	private class PushReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
			LogUtils.e("qxf" + "onReceive: "+intent);
            // Handles only notification broadcasts that no earlier receiver has aborted, and only
            // while the screen is in front.
            if (NotificationUtil.INTENT_ACTION_NOTIFICATION_RECEIVED
                    .equals(intent.getAction())
                    && !getAbortBroadcast()
                    && isShowing()) {
            	PushNotification notification = (PushNotification) intent
                        .getSerializableExtra(
                                NotificationUtil.EXTRA_ACTION_NOTIFICATION_RECEIVED);

	            // Aborting the ordered broadcast stops lower-priority receivers, so the system
	            // notification is not shown for a push the screen consumed.
	            if (notification != null && onNotificationReceived(notification)) {
                    abortBroadcast();
                }
            }
        }

    }
	
	@Override
	public void showProgressLayer(String message)
	{
		// After onDestroy these layer calls do nothing, so late callbacks do not touch views of a
		// destroyed screen.
		if(!hasDestroyed()) {
			delegate.showProgressLayer(message);
		}
	}
	@Override
	public void closeProgressLayer()
	{
		if(!hasDestroyed()) {
			delegate.closeProgressLayer();
		}
	}
	@Override
	public void showLoadingLayer()
	{
		if(!hasDestroyed()) {
			delegate.showLoadingLayer();
		}
	}
	@Override
	public void closeLoadingLayer()
	{
		if(!hasDestroyed()) {
			delegate.closeLoadingLayer();
		}
	}

}
