/*
 * Gives activities a shared base for binding to the radio playback and download services,
 * switching loading overlays, showing a spinner dialog and routing messages through a Handler.
 * Binding is lazy: each bind method calls bindService only while its interface field is null. The
 * connection callbacks then fill or clear that field and call an empty hook that subclasses
 * override. Loading overlays are content/loading view pairs kept in a sparse array under an int
 * index, and index 0 is the default for the overloads without an index. onCreate must run before
 * postMessage, because onCreate creates the Handler.
 */
package com.torlaren.fradio.ui;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.torlaren.fradio.R;
import com.torlaren.fradio.aidl.IDownloadService;
import com.torlaren.fradio.aidl.IRadioService;
import com.torlaren.fradio.service.DownloadService;
import com.torlaren.fradio.service.RadioPlayService;

/**
 * Implements Handler.Callback so that the Handler built in onCreate passes every message to
 * handleMessage, which subclasses override.
 */
public abstract class BaseActivity extends FragmentActivity implements Handler.Callback {
	public final String TAG = "mt";
	/**
	 * Stays null until onCreate runs, so postMessage called earlier throws a NullPointerException.
	 */
	protected Handler mHandler;

	private View mDefaultBodyContainer;
	private View mDefaultLoadingContainer;
	/**
	 * Null until the first setLoadingSwitcher call; keys are caller-chosen indexes, and 0 serves
	 * the overloads without an index.
	 */
	private SparseArray<LoadingSwitcher> mLoadingSwitchers;
	/**
	 * Holds at most one dialog, because showProgressLayer closes the previous one before creating
	 * a new one.
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * Set from the binder in onServiceConnected and cleared on disconnect or unbind; a non-null
	 * value is what makes bindRadioService skip binding.
	 */
	public IRadioService mRadioService = null;
	public IDownloadService mDownloadService = null;

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler(this);

	}

	@Override
	protected void onResume() {
		Log.e(TAG, "onResume: " + this.getClass().getName());
		super.onResume();
	}

	/**
	 * Binds the radio service only; the download service needs its own bindDownloadService call.
	 */
	protected void bindAllMyService(Context context) {
		bindRadioService(context);
	}

	/**
	 * The Intent is built from the passed context, but bindService runs on this activity, so the
	 * binding belongs to the activity. The field stays null until the callback arrives, so a
	 * second call made before then passes the null check again.
	 */
	protected void bindRadioService(Context context) {
		Log.e(TAG, "radio service bind by: " + context.getClass().getName());
		if (mRadioService == null) {
			Log.e(TAG, "mRadioService is null begin to bind");
			Intent radioPlayIntent = new Intent(context, RadioPlayService.class);
			bindService(radioPlayIntent, radioServiceConn,
					Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * Uses the same null-check rule as bindRadioService, keyed on mDownloadService and
	 * downloadServiceConn.
	 */
	protected void bindDownloadService(Context context) {
		Log.e(TAG, "download service bind by: " + context.getClass().getName());
		if (mDownloadService == null) {
			Intent downloadServiceIntent = new Intent(context,
					DownloadService.class);
			bindService(downloadServiceIntent, downloadServiceConn,
					Context.BIND_AUTO_CREATE);
		}
	}

	@Override
	protected void onPause() {
		Log.e(TAG, "onPause: " + this.getClass().getName());
		super.onPause();
	}

	protected void unbindMyService() {
		Log.e(TAG, "in unbindMyService: " + this.getClass().getName());
		// Only the radio connection is released, and mRadioService is cleared here. Any
		// exception from unbinding is printed and swallowed.
		try {
			if (mRadioService != null) {
				unbindService(radioServiceConn);
				mRadioService = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Targets switcher 0 and hides its content while loading.
	 */
	public void showLoadingLayer() {
		showLoadingLayer(0, true);
	}

	public void showLoadingLayer(boolean disableContent) {
		showLoadingLayer(0, disableContent);
	}

	/**
	 * The first call with no switchers registers one under the given index. It uses the default
	 * containers, or the global_loading view as the loading container when that is unset.
	 */
	public void showLoadingLayer(int index, boolean disableContent) {
		if (mLoadingSwitchers == null) {
			setLoadingSwitcher(
					index,
					mDefaultBodyContainer,
					mDefaultLoadingContainer == null ? findViewById(R.id.global_loading)
							: mDefaultLoadingContainer);
		}

		// Once any switcher exists nothing is registered above, so an index never passed to
		// setLoadingSwitcher gets null here and the call does nothing.
		LoadingSwitcher _aSwitch = mLoadingSwitchers.get(index);
		if (_aSwitch != null) {
			if (_aSwitch.loadingContainer != null) {
				_aSwitch.loadingContainer.setVisibility(android.view.View.VISIBLE);
				// The animated view is looked up across the whole activity, not inside the
				// switcher's container, and its background must be an AnimationDrawable or the
				// cast throws.
				View loadingImg = findViewById(R.id.myprogressBar);
				AnimationDrawable mAnimation = (AnimationDrawable) loadingImg
						.getBackground();
				mAnimation.start();
			}
			if (_aSwitch.contentContainer != null) {
				_aSwitch.contentContainer
						.setVisibility(disableContent ? android.view.View.GONE
								: android.view.View.VISIBLE);
				// The content branch repeats the lookup and start, so a switcher that has only a
				// content container still starts the animation.
				View loadingImg = findViewById(R.id.myprogressBar);
				AnimationDrawable mAnimation = (AnimationDrawable) loadingImg
						.getBackground();
				mAnimation.start();
			}
		}
	}

	/**
	 * Replaces any switcher already stored at index; either view may be null, and the show and
	 * close methods skip a null one.
	 */
	public void setLoadingSwitcher(int index, View contentContainer,
			View loadingContainer) {
		if (mLoadingSwitchers == null) {
			mLoadingSwitchers = new SparseArray<BaseActivity.LoadingSwitcher>();
		}

		LoadingSwitcher _aSwitch = new LoadingSwitcher();
		_aSwitch.contentContainer = contentContainer;
		_aSwitch.loadingContainer = loadingContainer;

		mLoadingSwitchers.put(index, _aSwitch);
	}

	/**
	 * Returns without effect when no switcher was ever registered. Example: with switchers only at
	 * 0 and 2, closeLoadingLayer(5, false) acts on switcher 0, hiding its loading view and showing
	 * its content.
	 */
	public void closeLoadingLayer(int index, boolean disableContent) {
		if (mLoadingSwitchers == null) {
			return;
		}

		// fall back to the default switcher when none is registered for this index
		int targetIndex = index;
		if (mLoadingSwitchers.indexOfKey(targetIndex) < 0) {
			targetIndex = 0;
		}

		LoadingSwitcher _aSwitch = mLoadingSwitchers.get(targetIndex);
		if (_aSwitch != null) {

			if (_aSwitch.loadingContainer != null) {
				_aSwitch.loadingContainer.setVisibility(android.view.View.GONE);
			}
			if (_aSwitch.contentContainer != null) {
				// With disableContent true, the content stays hidden after the loading view is
				// removed.
				_aSwitch.contentContainer
						.setVisibility(disableContent ? android.view.View.GONE
								: android.view.View.VISIBLE);
			}
		}
	}

	public void closeLoadingLayer(int index) {
		closeLoadingLayer(index, false);
	}

	public void closeLoadingLayer(boolean disableContent) {
		closeLoadingLayer(0, disableContent);
	}

	public void closeLoadingLayer() {
		closeLoadingLayer(0, false);
	}

	public void showProgressLayer(String message) {
		showProgressLayer(null, message);
	}

	/**
	 * Does nothing when no dialog is open; clearing the field lets the next show create a fresh
	 * dialog.
	 */
	public void closeProgressLayer() {
		if (mProgressDialog != null) {
			mProgressDialog.cancel();
			mProgressDialog = null;
		}
	}

	/**
	 * The dialog is indeterminate and the user can cancel it; a null title or message leaves that
	 * part unset.
	 */
	public void showProgressLayer(String title, String message) {
		closeProgressLayer();
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		if (title != null)
			mProgressDialog.setTitle(title);
		if (message != null)
			mProgressDialog.setMessage(message);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
	}

	/**
	 * Passes aMsg to handleMessage on the thread whose Looper mHandler was created with, which is
	 * the thread that ran onCreate.
	 */
	public void postMessage(Message aMsg) {
		mHandler.sendMessage(aMsg);
	}

	/**
	 * The default consumes every message and does nothing; returning true tells the Handler the
	 * message was handled.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		return true;
	}

	/**
	 * Pairs the two views that the show and close methods switch together; either may be null.
	 */
	private class LoadingSwitcher {
		View contentContainer;
		View loadingContainer;
	}

	/**
	 * Turns the binder into the AIDL proxy before calling the hook, so overrides of
	 * afterConnectedRadioService can use mRadioService. On disconnect the field is cleared first,
	 * so a later bindRadioService passes its null check again.
	 */
	ServiceConnection radioServiceConn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.e(TAG, "radio service unbound: " + name.getClassName());
			mRadioService = null;
			afterDisconnectedRadioService();
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.e(TAG, "radio service bound" + name.getClassName());
			mRadioService = IRadioService.Stub.asInterface(service);
			afterConnectedRadioService();
		}
	};

	/**
	 * Works the same way as radioServiceConn, but for mDownloadService and the download hooks.
	 */
	ServiceConnection downloadServiceConn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.e(TAG, "download service connected to: " + name.getClassName());
			mDownloadService = null;
			afterDisconnectedDownloadService();
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.e(TAG, "download service disconnected to: " + name.getClassName());
			mDownloadService = IDownloadService.Stub.asInterface(service);
			afterConnectedDownloadService();
		}
	};

	/**
	 * These empty hooks run from the connection callbacks after the service field has been
	 * updated.
	 */
	public void afterConnectedRadioService() {

	}

	public void afterConnectedDownloadService() {

	}
	
	public void afterDisconnectedRadioService() {
		
	}
	
	public void afterDisconnectedDownloadService() {
		
	}
}
