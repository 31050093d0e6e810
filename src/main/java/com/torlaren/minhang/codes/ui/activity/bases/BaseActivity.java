/*
 * Base screen for the app's activities. It reads title extras from the launching intent and tracks
 * background task threads so they are interrupted when the screen pauses. Between resume and pause
 * it registers a notification receiver, for every class except RootActivity. Request failures
 * become dialogs or toasts, and the resumed and dialog401Shown flags keep the relogin dialog to
 * one at a time. Progress dialogs go through showDialog, onCreateDialog and removeDialog, which
 * share the message and dialogId fields, while LoadingHelper backs the simpler loading calls. The
 * input checks for phone numbers, emails and codes show a dialog on failure that can refocus the
 * field.
 */
package com.torlaren.minhang.codes.ui.activity.bases;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.RoundProgressBar;
import com.torlaren.minhang.Tool.CTMViews.SafeAlertDialogBuilder;
import com.torlaren.minhang.Tool.callback.TaskThread;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.http.NetworkUtils;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.Tool.image.InterruptibleThread;
import com.torlaren.minhang.Tool.util.CrashReporter;
import com.torlaren.minhang.Tool.util.ViewUtils;
import com.torlaren.minhang.cache.NotificationHelper;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.ui.RootActivity;
import com.torlaren.minhang.codes.ui.activity.AccountAct.LoginMainAct;
import com.torlaren.minhang.codes.ui.activity.CameraActivity;
import com.torlaren.minhang.codes.ui.activity.SplashActivity;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.entity.Account;
import com.torlaren.minhang.database.entity.PushNotification;
import com.torlaren.minhang.modules.BasicFile.AToast;
import com.torlaren.minhang.modules.NotificationManager.NotificationManager;
import com.torlaren.minhang.modules.NotificationManager.NotificationObj;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint("DefaultLocale")
public abstract class BaseActivity extends FragmentActivity {
	@Deprecated
	public static BaseActivity currentActivity;

	/**
	 * Eleven characters starting with 1. matches() needs the whole string to fit, so "13800000000"
	 * passes and "1380000000a" fails.
	 */
	private String phonePattern = "1[0-9]{10}";

	/**
	 * Set once when the instance is built, before onCreate runs.
	 */
	protected long createTime = System.currentTimeMillis();

	protected String title;
	/**
	 * Zero means no picture; the start helpers put a picture id into an intent only when it is
	 * above zero.
	 */
	protected int titlePicId = 0;

	/**
	 * Starts at -1, so openCamera falls back to cameraTitle until a positive resource id is set
	 * here.
	 */
	public int pendingPicId = -1;
	public String cameraTitle;// 照相页面标题
	/**
	 * set when the layout could not be set in setContentView
	 */
	public boolean setContentFailed = false;

	public AToast toast;

	/**
	 * The same object as this, assigned in onCreate; it is null before then.
	 */
	public BaseActivity activity;

	/**
	 * This screen as a Context, set in onCreate.
	 */
	public Context context;

	/**
	 * Holds threads added by trackThread and its aliases. onPause interrupts the live ones and
	 * onStop then empties the list, so each pause and stop cycle ends with no tracked threads.
	 */
	private final List pendingTasks = new ArrayList();

	private boolean controllerDisabled = false;

	/**
	 * Registered in onResume and unregistered in onPause, except in RootActivity, where both
	 * methods return before reaching it.
	 */
	private final PushNotificationReceiver networkReceiver = new PushNotificationReceiver(this);
	private final IntentFilter receiverFilter = NotificationHelper.createPriorityFilter(NotificationHelper.DEFAULT_PRIORITY);

    /**
     * True when the launching intent asks for it; back then goes to RootActivity through
     * restartToRoot instead of only finishing.
     */
    protected boolean notifyForeground;

	/**
	 * Filled by addNotification, or by createNotificationList if still null at setContentView.
	 * onDestroy hands it to NotificationManager for removal.
	 */
	protected List notifications = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// When there are no extras, title stays null and titlePicId stays 0. The notify flag
		// replaces any passed title with the notification string.
		super.onCreate(savedInstanceState);
        activity = this;
        context = this;
        com.tendcloud.tenddata.TCAgent.LOG_ON = true;
        com.tendcloud.tenddata.TCAgent.init(this);
        com.tendcloud.tenddata.TCAgent.setReportUncaughtExceptions(true);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			title = bundle.getString("com.torlaren.minhang.jia.title");
			titlePicId = bundle.getInt("com.torlaren.minhang.jia.title.picid");
			if (bundle.getBoolean("com.torlaren.minhang.jia.notify", false)) {
				title = getString(R.string.notification);
			}
            this.notifyForeground = bundle.getBoolean("com.torlaren.minhang.jia.notify_foreground", false);
		}
		toast = new AToast(this);
		// This static field is overwritten by each new screen, so it points at the last one
		// created, not necessarily the one on top.
		currentActivity = this;
		sessionController = new LoadingHelper(this);
		// Starts true so error dialogs can show before the first onResume.
		resumed = true;
		dialog401Shown = false;
        LogUtils.d("BaseActivity onCreate: " + getClass().getSimpleName());
	}

	/**
	 * 新建监听Notification事件
	 * 
	 * @return
	 */
	protected List createNotificationList() {
		// Hook for subclasses. Returning null means setContentView registers no notifications.
		return null;
	}

	/**
	 * 新增Notification事件
	 * 
	 * @param notification
	 * @return
	 */
	protected NotificationObj addNotification(NotificationObj notification) {
		// A null input is ignored and returned as null; the list is created lazily on the first
		// real add.
		if (notification == null) {
			return null;
		}

		if (notifications == null) {
			notifications = new ArrayList();
		}

		notifications.add(notification);
		return notification;
	}

    @Override
    protected void onStart() {
        LogUtils.d("BaseActivity onStart: " + getClass().getSimpleName());
        super.onStart();
    }

    @Override
    protected void onRestart() {
        LogUtils.d("BaseActivity onReStart: " + getClass().getSimpleName());
        com.tendcloud.tenddata.TCAgent.onResume(this);
        super.onRestart();
    }

	@Override
	protected void onStop() {
        LogUtils.d("BaseActivity onStop: " + getClass().getSimpleName());
		super.onStop();
		// Runs after onPause has interrupted the live threads, so clearing here only drops the
		// references.
		pendingTasks.clear();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		setContentFailed = false;
		// destroy the 401 dialog
		if(dialog401 != null && dialog401.isShowing()){
			// A dialog still showing when its activity is destroyed leaks its window, so it is
			// closed here.
			dialog401.dismiss();
			LogUtils.d("destroy the 401 dialog");
		}
		NotificationManager.getInstance().removeNotificationByArrayList(notifications);
        LogUtils.d("BaseActivity onDestroy: " + getClass().getSimpleName());
	}

	@Override
	public void setContentView(int layoutResID) {
		// If inflating the layout throws, the screen sets setContentFailed and finishes itself
		// instead of crashing. The notification list is built only after a successful inflate.
		try {
			super.setContentView(layoutResID);
			// Keeps a list already filled by addNotification calls made before setContentView.
			if (notifications == null) {
				notifications = createNotificationList();
			}
		} catch (Exception e) {
			e.printStackTrace();
			setContentFailed = true;
			finish();
		}
	}

	@Override
	protected void onPause() {
        LogUtils.d("BaseActivity onPause: " + getClass().getSimpleName());
		super.onPause();
		// From here on, handleRequestError and showValidationError stop raising dialogs for this
		// screen.
		resumed = false;
		toast.hide();
		// Only threads still alive are interrupted; null entries and finished threads are skipped.
		for (Iterator it = pendingTasks.iterator(); it.hasNext();) {
			TaskThread anTask = (TaskThread) it.next();
			if (anTask != null && anTask.isAlive()) {
				anTask.interrupt();
			}
		}
        com.tendcloud.tenddata.TCAgent.onPause(this);
        // RootActivity returns here, so it never registers or unregisters the receiver.
        if (getClass() == RootActivity.class)
            return;
        try {
            com.umeng.analytics.MobclickAgent.onResume(this);
        } catch (Exception e) {
            LogUtils.e(e.getMessage(), e);
        }
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException;
            // catching it keeps the pause from crashing.
            unregisterReceiver(networkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
	}

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d("BaseActivity onResume: " + getClass().getSimpleName());
        // Set before the RootActivity check, so RootActivity still reports itself as resumed.
        resumed = true;
        if (getClass() == RootActivity.class)
            return;
        try {
            com.umeng.analytics.MobclickAgent.onPause(this);
        } catch (Exception e) {
            LogUtils.e(this.getClass().getSimpleName(), e.getMessage(), e);
        }
        registerReceiver(networkReceiver, receiverFilter);
        // The app-wide suspension flag opens the session dialog on any screen except the splash
        // screen. showSessionExpiredDialog clears the flag only when its own conditions hold.
        if (HztApp.servicesWereSuspended && getClass() != SplashActivity.class) {
            showSessionExpiredDialog();
        }
    }

	/**
	 * This transition pair is used by finish; subclasses can override it to change the closing
	 * animation.
	 */
	protected int getEnterAnimation() {
		return R.anim.anim_7f040022;
	}

	protected int getExitAnimation() {
		return R.anim.anim_7f040023;
	}

	/**
	 * This pair is applied only after startActivityForResult succeeds.
	 */
	protected int getStartEnterAnimation() {
		return R.anim.anim_7f040020;
	}

	protected int getStartExitAnimation() {
		return R.anim.anim_7f040021;
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish, so this transition replaces the default one.
		overridePendingTransition(getEnterAnimation(), getExitAnimation());
	}

	@Override
	public void onBackPressed() {
		if (this.notifyForeground) {
			restartToRoot();
		}else {
			finish();
		}
	}

	public void startActivityWithTitle(Intent i, String intentTitle) {
		// A null title leaves any title extra already in the intent untouched.
		if (intentTitle != null) {
			i.putExtra("com.torlaren.minhang.jia.title", intentTitle);
		}
		startActivity(i);
	}

	public void startActivityWithTitleOrPic(Intent i, String intentTitle,
			int titleResourceId) {
		// A positive picture id wins over the text title, and only one of the two extras is added.
		// For example, id 0 with title "A" adds only the title.
		if (titleResourceId > 0) {
			i.putExtra("com.torlaren.minhang.jia.title.picid", titleResourceId);
		} else if (intentTitle != null) {
			i.putExtra("com.torlaren.minhang.jia.title", intentTitle);
		}
		startActivity(i);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// The for-result helpers, refresh and openCamera all reach this override, so each of them
		// gets the same transition and the same failure handling.
		try {
			super.startActivityForResult(intent, requestCode);
			overridePendingTransition(getStartEnterAnimation(),
					getStartExitAnimation());
		} catch (ActivityNotFoundException e) {
			// A missing target is reported by request code: 22 shows no_activity_to_create, 21
			// (used by openCamera) shows no_activity_to_edit, 40 shows no_file_selector_on_device,
			// and any other code shows a generic text.
			if (requestCode == 22) {
				Toast.makeText(this, R.string.no_activity_to_create, Toast.LENGTH_LONG).show();
			} else if (requestCode == 21) {
				Toast.makeText(this, R.string.no_activity_to_edit, Toast.LENGTH_LONG).show();
			} else if (requestCode == 40) {
				Toast.makeText(this, R.string.no_file_selector_on_device, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, "can't find this activity!", Toast.LENGTH_LONG).show();
			}
			LogUtils.d(String.valueOf(requestCode));
		} catch (RuntimeException e) {
			// Other runtime failures are only logged with the request code, and no transition is
			// applied.
			LogUtils.d(String.valueOf(requestCode));
		}
	}

	public void startActivityForResultWithTitle(Intent i, int resultCode,
			String title) {
		if (title != null) {
			i.putExtra("com.torlaren.minhang.jia.title", title);
		}
		startActivityForResult(i, resultCode);
	}

	public void startActivityForResultWithTitleOrPic(Intent i, int resultCode,
			String intentTitle, int titleResourceId) {
		if (titleResourceId > 0) {
			i.putExtra("com.torlaren.minhang.jia.title.picid", titleResourceId);
		} else if (intentTitle != null) {
			i.putExtra("com.torlaren.minhang.jia.title", intentTitle);
		}
		startActivityForResult(i, resultCode);
	}

	/**
	 * 是否处于resume状态
	 */
	private boolean resumed;
	/**
	 * Set when the token dialog is shown and cleared by refresh and onCreate. While set, it blocks
	 * a second token dialog.
	 */
	private boolean dialog401Shown;

	/**
	 * The last token dialog. It is kept so it can be dismissed before a new one replaces it, and
	 * when the screen is destroyed.
	 */
	private Dialog dialog401;

	protected void showSessionExpiredDialog() {
		// Shows only when the screen is resumed, the device is offline, and the signed-in account
		// is not a demo. In every other case the suspension flag stays set for the next resume.
		if (resumed && !NetworkUtils.isConnected(activity)
				&& AccountDao.getCurrentAccount() != null
				&& !AccountDao.getCurrentAccount().isDemo()) {
			// Cleared before showing, so later resumes do not repeat the dialog even if showing it
			// throws and the error is dropped.
			HztApp.servicesWereSuspended = false;
			try {
				ViewUtils.showDialogWithCode(this, getString(R.string.error_dialog_title),
						getString(R.string.relogin), R.string.action_confirm,
						new MainRedirectListener(this));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Opens the login screen with request code 1, passing the current account string when an
	 * account exists, and allows the token dialog to show again. onActivityResult only logs a
	 * RESULT_OK for code 1.
	 */
	void refresh() {
		Intent intent = new Intent(BaseActivity.this, LoginMainAct.class);
		Account account = AccountDao.getCurrentAccount();

		if(account != null){
			intent.putExtra("com.torlaren.minhang.jia.String", account.accountString);
		}
		startActivityForResult(intent, 1);
		dialog401Shown = false;
	}

	public void handleRequestError(int statusCode, ApiException exception,
                                   int errorResId) {
		String error = null;
		// Each status code leads to a dialog, a toast, a log line or an error report.
		switch (statusCode) {
			case 401:
				// These four sub-codes open the token dialog with ConfirmRefreshListener. Any
				// other exception under 401 only toasts its description. A missing exception opens
				// the same dialog with the refresh-dialog listeners instead.
				if (exception != null
						&& (exception.getSubCode() == 1100 || exception.getSubCode() == 1101 || exception.getSubCode() == 1102 || exception.getSubCode() == 1103)) {
					// Both dialog branches need a resumed screen and no pending token dialog, so
					// repeated 401 errors produce one dialog.
					if (resumed && !dialog401Shown) {
						if (dialog401 != null && dialog401.isShowing()) {
							dialog401.dismiss();
						}
						dialog401Shown = true;
						dialog401 = ViewUtils.showDialogWithCode(this,
								AToast.getRAad(), getString(R.string.token_invalid),
								R.string.action_confirm,
								new ConfirmRefreshListener(this));
						dialog401.setOnDismissListener(new DialogDismissListener(this));
					}
				} else if (exception != null) {
					toast.show(exception.getDescription(), Toast.LENGTH_SHORT);
				} else {
					if (resumed && !dialog401Shown) {
						if (dialog401 != null && dialog401.isShowing()) {
							dialog401.dismiss();
						}
						dialog401Shown = true;
						dialog401 = ViewUtils.showDialogWithCode(this,
								AToast.getRAad(), getString(R.string.token_invalid),
								R.string.action_confirm,
								new ConfirmRefreshDialogListener(this));
						dialog401.setOnDismissListener(new DialogDismissRefreshListener(this));
					}
				}
				break;
			case 50000: // 任务中止时不显示toast
				LogUtils.d("Task Aborted");
				break;
			case 90001:
				toast.show(R.string.phone_is_full, Toast.LENGTH_SHORT);
				break;
			case 130000: // 资源已被删除
				toast.show(R.string.resource_is_deleted, Toast.LENGTH_LONG);
				break;
			case 10001:
			case 30000:
				toast.show(R.string.unknow_error, Toast.LENGTH_SHORT);
				// These two codes are also reported besides the generic toast; a failing report is
				// only logged.
				try{
					CrashReporter.reportUmError(exception);
				}catch (Exception e2){
					LogUtils.d("Umeng report failed.");
				}
				break;
			default:

				// Default fallback: codes from 10000 to 19999 select the server-error text, and
				// anything else selects the unknown-error text.
				int defaultMessage = R.string.unknow_error;
				if (statusCode >= 10000 && statusCode <= 19999) {
					defaultMessage = R.string.error_server_error;
				}

				// A non-empty server description sets defaultMessage to -1, so the description is
				// shown instead of a resource.
				if (exception != null) {
					error = exception.getDescription();
					// if there is a serverError, uses it needless of the default message
					if (error != null && error.length() > 0) {
						defaultMessage = -1;
					}
				}

				// uses toast to show error message
				if (errorResId <= 0) {
					// A caller's positive errorResId always wins. Trace: status 12000 with a null
					// exception and errorResId 0 shows error_server_error. Status 12000 with
					// description "bad" and errorResId 0 passes -1 through and shows "bad".
					errorResId = defaultMessage;
				}
				if (errorResId > 0) {
					error = getResources().getString(errorResId);
				} else {
					if (error != null && error.length() > 0) {
						// This exact server text is replaced with a localized password-error
						// message.
						if("passwd error".equals(error)){
							error =  "密码输入错误";
						}
					} else {
						error = getResources().getString(R.string.unknow_error);
					}
				}

				// if s null or length is zero, donot run toast
				if (!TextUtils.isEmpty(error)) {
					AToast.show(this, error, AToast.getRAad(), 0, Gravity.CENTER);

				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				LogUtils.i("Resign in success!");
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void restartToRoot() {
		// Uses the application context. CLEAR_TOP with SINGLE_TOP brings back an existing
		// RootActivity and closes every screen above it; the flag extra is set to true.
		Intent intent = new Intent(HztApp.appContext, RootActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("com.torlaren.minhang.jia.flag", true);
		startActivity(intent);
		finish();
		// Called after finish has already set this class's exit animation, so the switch to the
		// root screen runs with no transition.
		overridePendingTransition(0, 0);
		// Services are resumed and image downloads stopped only after the root screen has been
		// requested.
		HztApp.resumeServices();
		stopImageDownloads();
	}

	private void stopImageDownloads() {
		ImageLoader.stopDownloading();
	}

	public boolean isActivityResumed() {
		return resumed;
	}

	/**
	 * Each alias below funnels into this method. A tracked thread is interrupted on the next
	 * onPause if it is still alive.
	 */
	public void trackThread(TaskThread anTask) {
		pendingTasks.add(anTask);
	}

	public void addTask(TaskThread anTask) {
		trackThread(anTask);
	}

	public void registerTask(TaskThread anTask) {
		trackThread(anTask);
	}

	public void trackTask(TaskThread anTask) {
		trackThread(anTask);
	}

	/**
	 * 
	 * @return the context use to create dialog
	 */
	public Activity getDialogContext() {
		// When this screen is hosted inside a parent activity, dialogs are built on the parent's
		// window instead.
		return getParent() != null ? getParent() : this;
	}

	/**
	 * Message resource read by both dialog builders; 0 falls back to
	 * progress_dialog_default_message.
	 */
	private int dialogMessageRes;
	private RoundProgressBar roundProgressBar;
	private LoadingHelper sessionController;

	InterruptibleThread task;
	/**
	 * Id of the managed dialog to remove. showProgressDialogCancelable sets it to 1, and it
	 * becomes -1 only when removeDialog throws.
	 */
	private int dialogId;
	boolean cancelable;

	public void showProgressDialog(int messageRes, InterruptibleThread task) {
		showProgressDialogCancelable(messageRes, task, true);
	}

	/**
	 * The message is stored before showDialog(1) because the managed-dialog call builds the dialog
	 * later, in onCreateDialog, which reads dialogMessageRes. Exceptions from showDialog are
	 * dropped.
	 */
	public synchronized void showProgressDialogCancelable(int messageRes,
			InterruptibleThread task, boolean cancelable) {
		this.dialogMessageRes = messageRes;
		this.task = task;
		this.cancelable = cancelable;

		try {
			dialogId = 1;
			showDialog(1);
		} catch (Exception e) {
		}
	}

	/**
	 * removeDialog, unlike dismiss, also drops the cached dialog, so the next showDialog(1)
	 * rebuilds it with the current message.
	 */
	public synchronized void dismissProgressDialog() {

		// progress bar did not show. ignored
		try {
			if (dialogId != -1) {
				removeDialog(dialogId);
				progressDialog = null;
			}
		} catch (Exception e) {
			LogUtils.d("closeProgressBar", "Dialog is not present");
            dialogId = -1;
		}

	}

	/**
	 * Clamps the value into 0..max of each bar that exists. The round bar receives the value
	 * already clamped to the progress dialog's max. Example: 150 with max 100 becomes 100, and -5
	 * becomes 0.
	 */
	public void updateProgress(int progress) {
		if (progressDialog != null) {
			final int max = progressDialog.getMax();
			if (progress < 0) {
				progress = 0;
			} else if (progress > max) {
				progress = max;
			}
			progressDialog.setProgress(progress);
		}

		if (roundProgressBar != null) {
			final int max = roundProgressBar.getMax();
			if (progress < 0) {
				progress = 0;
			} else if (progress > max) {
				progress = max;
			}
			roundProgressBar.setProgress(progress);
		}
	}

	/**
	 * Set by createProgressDialog and cleared by dismissProgressDialog; updateProgress writes to
	 * it only while it is non-null.
	 */
	public ProgressDialog progressDialog;

	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 11 builds the round progress view, 1 a spinner, and 2 a horizontal bar with max 100.
		// Other ids go to the framework default.
		if (id == 11) {
			return createRoundProgressDialog();
		} else if (id == 1 || id == 2) {
			return createProgressDialog(id);
		}

		return super.onCreateDialog(id);
	}

	private Dialog createRoundProgressDialog() {
		AlertDialog dialog;
		View layoutView = LayoutInflater.from(getDialogContext()).inflate(
				R.layout.dialog_round_progress, null);
		// The bar reference is kept so updateProgress can drive it; its max is fixed at 100.
		roundProgressBar = (RoundProgressBar) layoutView
				.findViewById(R.id.dialog_progress_round);

		TextView title = (TextView) layoutView.findViewById(R.id.progress_title);
		title.setText(getString(dialogMessageRes != 0 ? dialogMessageRes
				: R.string.progress_dialog_default_message));

		roundProgressBar.setMax(100);
		dialog = new SafeAlertDialogBuilder(getDialogContext()).setView(layoutView)
				.setOnKeyListener(new BackKeyListener(this)).create();
		// Touches outside the dialog do not close it; key presses go to BackKeyListener.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	private Dialog createProgressDialog(int id) {
		progressDialog = new ProgressDialog(getDialogContext());
		if (id == 1) {
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		} else {
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMax(100);
		}
		progressDialog.setMessage(getString(dialogMessageRes != 0 ? dialogMessageRes
				: R.string.progress_dialog_default_message));

		// Not cancelable by the system; key presses go to BackKeyDialogListener instead.
		progressDialog.setCancelable(false);
		progressDialog.setOnKeyListener(new BackKeyDialogListener(this));

		progressDialog.setCanceledOnTouchOutside(false);
		return progressDialog;
	}

	/**
	 * Same as showDialog, except that any exception is dropped.
	 */
	public void showDialogSafely(int id) {
		try {
			showDialog(id);
		} catch (Exception e) {
		}
	}

	protected boolean handlePushNotification(PushNotification notification) {
		return false;
	}

	/**
	 * Opens the camera screen with request code 21. It uses pendingPicId as the title picture when
	 * positive, and cameraTitle otherwise.
	 */
	public void openCamera(int sourceType, int lengthLimitation) {
		Intent intent = new Intent(this, CameraActivity.class);
		intent.putExtra("com.torlaren.minhang.jia.flag", sourceType);
		intent.putExtra("com.torlaren.minhang.camera_activity.length_limitation",
				lengthLimitation);
		startActivityForResultWithTitleOrPic(intent, 21, cameraTitle,
				pendingPicId);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// If the view tree throws while dispatching, the exception is swallowed and the event is
		// reported as handled (true).
		boolean dispatchTouchEvent = true;
		try {
			dispatchTouchEvent = super.dispatchTouchEvent(ev);
		} catch (Exception e) {
		}
		return dispatchTouchEvent;
	}

	/**
	 * Checks only emptiness and a length of exactly 11; unlike validateInput, it does not apply
	 * phonePattern. inputType 1 changes only the empty-field hint.
	 */
	public boolean validatePhoneNumber(EditText phoneNumber,int inputType) {
		boolean isValid = true;
		Editable phoneNumberText = phoneNumber.getText();
		if (phoneNumberText == null || phoneNumberText.length() <= 0) {
			int dialogHint = R.string.validation_phone_number_hint;
			if (inputType == 1) {
				dialogHint = R.string.validation_input_hint;
			}
			ViewUtils.showDialogWithCode(this, "提示", getString(dialogHint),
					R.string.action_confirm,
					new FocusEditTextListener(this, phoneNumber));
			isValid = false;
		} else {
			String number = phoneNumberText.toString();
			if (number.length() != 11) {
				showValidationError(getString(R.string.validation_phone_number), phoneNumber);
				isValid = false;
			}
		}
		return isValid;
	}

	/**
	 * focus this input field and show the soft keyboard
	 * 
	 * @param editText
	 */
	public void focusAndShowKeyboard(EditText editText) {
		// Selecting all the text before showing the keyboard lets the next typing replace the
		// rejected value.
		editText.requestFocus();
		editText.selectAll();
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.showSoftInput(editText, 0);
	}

	/**
	 * show the validation error message
	 * 
	 * @param message
	 *            the message
	 * @param editText
	 *            the error editText
	 */
	public void showValidationError(String message, EditText editText) {
		// Skipped while the screen is paused, so a check run then shows nothing but still returns
		// its result to the caller.
		if (isActivityResumed())
			ViewUtils.showDialogWithCode(this, "提示", message,
					R.string.action_confirm, new EditTextConfirmListener(this, editText));
	}

	/**
	 * 验证登陆输入
	 * 
	 * @return
	 */
	public boolean validateInput(EditText accountInput, int inputType,
			boolean codeSent, EditText codeInput) {
		// inputType 1 checks the account against an email pattern. Otherwise, with codeSent only
		// the code must be non-empty. Without it, the phone must have 11 chars and match 1
		// followed by 10 digits: "13800000000" passes, "23800000000" fails the pattern.
		boolean isValid = true;
		int stringFormat = R.string.validation_phone_number;
		if (inputType == 1) {
			stringFormat = R.string.validation_error;
		}
		Editable EmailOrPhoneNumberText = accountInput.getText();
		if (EmailOrPhoneNumberText == null
				|| EmailOrPhoneNumberText.length() <= 0) {
			int dialogHint = R.string.validation_phone_number_hint;
			if (inputType == 1) {
				dialogHint = R.string.validation_input_hint;
			}
			ViewUtils.showDialogWithCode(this, "提示", getString(dialogHint),
					R.string.action_confirm,
					new EditTextDialogConfirmListener(this, accountInput));
			isValid = false;
		} else {
			String input = EmailOrPhoneNumberText.toString();
			if (inputType == 1) {
                if (!input.matches("^([a-zA-Z0-9_+-])+((\\.([a-zA-Z0-9_+-])+)){0,}@([a-zA-Z0-9_-])+((\\.[a-zA-Z0-9_-]+){1,})$")) {
					showValidationError(getString(stringFormat), accountInput);
					isValid = false;
				}
			} else {
				if (codeSent) {
					// Once a code has been sent, the account field is not checked further and only
					// codeInput must be non-empty.
					isValid = checkNotEmpty(codeInput);
				} else {
					if ((input.length() != 11)) {
						showValidationError(getString(stringFormat),
								accountInput);
						isValid = false;
					} else {
						if (!input.matches(phonePattern)) {
							showValidationError(
									getString(R.string.current_unique_phone),
									accountInput);
							isValid = false;
						}
					}
				}
			}
		}
		return isValid;
	}

	/**
	 * Whatever field is passed, the error shown uses the password hint text.
	 */
	public boolean checkNotEmpty(EditText input) {
		boolean notEmpty = true;
		Editable password = input.getText();
		if (password == null || password.length() <= 0) {
			showValidationError(getString(R.string.validation_password_hint),
					input);
			notEmpty = false;
		}
		return notEmpty;
	}

	/**
	 * insert a line break at the cursor
	 * 
	 * @param et
	 */
	public void insertLineBreak(EditText et) {
		// Does nothing unless the field has focus, so sStart and sEnd come from an active
		// selection.
		if (et.isFocused()) {
			int sStart = et.getSelectionStart();
			int sEnd = et.getSelectionEnd();

			LogUtils.d(
					"PublishExpression",
					String.format(
							("insertEndOfLine ENTER sStart = %d sEnd = %d"),
							sStart, sEnd));
			// 移除所有ImageSpan
			Editable edt = et.getText();
			// Drops every image span in the whole text, not only those inside the selection.
			if (edt instanceof Spannable) {
				Spannable spannable = (Spannable) edt;

				ImageSpan[] spans = spannable.getSpans(0,
						spannable.length(), ImageSpan.class);
				int spanLen = spans.length;
				for (int i = 0; i < spanLen; i++) {
					spannable.removeSpan(spans[i]);
				}
			}
			// Replaces the selection with one newline. Example: "abcdefg" with selection 3 to 5
			// becomes abc, a newline, then fg, with the cursor at 4.
			edt.replace(sStart, sEnd, "\n");

			et.setText(edt);

			int cursor = sStart + 1;
			try {
				// If sStart + 1 is past the end of the text, the cursor falls back to sStart.
				et.setSelection(cursor);
			} catch (IndexOutOfBoundsException ex) {
				et.setSelection(sStart);
			}
		}
	}

	/**
	 * The four loading methods below do nothing while this returns true.
	 */
	public boolean isControllerDisabled() {
		return controllerDisabled;
	}

	/**
	 * Pairs with hideLoading, as showDefaultLoading pairs with dismissLoading; each calls the
	 * matching LoadingHelper method.
	 */
	public void showLoading(String hit) {
		if (!isControllerDisabled()) {
			sessionController.showDialog(hit);
		}
	}

	public void hideLoading() {
		if (!isControllerDisabled()) {
			sessionController.dismissDialog();
		}
	}

	public void showDefaultLoading() {
		if (!isControllerDisabled()) {
			sessionController.showLoading();
		}
	}

	public void dismissLoading() {
		if (!isControllerDisabled()) {
			sessionController.hideLoading();
		}
	}
}
