/*
 * Bound service that plays one audio source at a time through a MediaPlayer. It keeps its own
 * EPlayerState, and every change goes through setState, which reports it to the client's callback.
 * Clients bind with a URL and title, then drive playback through the binder, whose controller
 * methods forward to the service's player methods. A remote URL is swapped for a local file when
 * AudioManager reports one, both when set and after playback completes. The service runs in the
 * foreground while playing, pauses during phone calls, and stops itself after completion when no
 * client is bound.
 */
package com.torlaren.minhang.jia.services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.system.AudioManager;
import com.torlaren.minhang.jia.system.FamilyReadingManager;
import com.torlaren.minhang.jia.ui.widget.KMediaController;
import com.torlaren.minhang.jia.util.ConnectivityUtil;
import com.torlaren.minhang.jia.util.EPlayerState;
import com.torlaren.minhang.jia.util.LogUtils;
import com.torlaren.minhang.jia.util.NotificationUtil;
import com.torlaren.minhang.jia.util.UmengAnalyticsUtil;

import java.io.IOException;

public class AudioPlayingService extends Service {
	public static final String EXTRA_URL = "com.torlaren.minhang.audio_playing_service.extra.url";
	public static final String EXTRA_TITLE = "com.torlaren.minhang.audio_playing_service.extra.title";

	/**
	 * Guards only mIsStartToPlayWhilePrepared, which onPrepared reads and prepare, start and
	 * startPlayer write.
	 */
	private static final Object LOCK = new Object();

	/**
	 * Supplied by the client through setCallBack. It receives every state change and seek
	 * completion, and answers the binder's hasNext and hasPrev.
	 */
	public interface BinderCallBack {
		boolean hasNext();

		boolean hasPrev();

		void onPlayerStateChanged(EPlayerState newState);

		void onPlayerSeeked();
	}
	
	public class AudioPlayingServiceBinder extends Binder implements KMediaController.MediaPlayerControl{
		private BinderCallBack mCallback;
		
		//绑定该service的客户端数量
		int boundClient = 0;
		/**
		 * The count changes only when clients call clientBound and clientUnbound. onCompletion
		 * stops the service when it is zero.
		 */
		public boolean isBound() {
			return boundClient > 0;
		}

		public void clientBound() {
			boundClient++;
		}

		public void clientUnbound() {
			boundClient--;
		}

		public void setCallBack(BinderCallBack callback) {
			mCallback = callback;
		}

		private void playerStateChanged() {
			if (mCallback != null) {
				mCallback.onPlayerStateChanged(mState);
			}
		}

		private void onSeekComplete() {
			if (mCallback != null) {
				mCallback.onPlayerSeeked();
			}
		}

		/**
		 * Loads a source without starting it. Clearing the auto-start flag leaves onPrepared in
		 * PREPARED. Passing the URL that is already loaded only re-reports the current state, and
		 * a null URL is ignored.
		 */
		public void prepare(final String url, final String title) {
			if (url == null) {
				return;
			}
			if (url.equals(mPlayingUrl)) {
				// already prepared or playing
				playerStateChanged();
			} else {
				synchronized (LOCK) {
					mIsStartToPlayWhilePrepared = false;
				}
				setUrl(url);
				mTitle = title;

				// A local file is preferred over streaming. mLocalPath comes from setUrl just
				// above.
				initPlayer(mLocalPath == null ? mUrl : mLocalPath);
				preparePlayerAsync();
			}
		}

		public EPlayerState getState() {
			return mState;
		}

		@Override
		public void start() {
			// The flag is set first so that, if preparation is still running, onPrepared starts
			// playback when it finishes.
			synchronized (LOCK) {
				mIsStartToPlayWhilePrepared = true;
			}
			initAndStartPlayer();
		}

		@Override
		public void pause() {
			pausePlayer();
		}

		@Override
		public int getDuration() {
			// Returns 0 in states where the player has no prepared media yet, and in ERROR.
			if (mPlayer == null || mState == EPlayerState.EMPTY
					|| mState == EPlayerState.INITIALIZED
					|| mState == EPlayerState.PREPARING
					|| mState == EPlayerState.IDLE
					|| mState == EPlayerState.ERROR) {
				return 0;
			}
			return mPlayer.getDuration();
		}

		@Override
		public int getCurrentPosition() {
			// Unlike getDuration, ERROR is not excluded here, so the player is still asked for its
			// position after an error.
			if (mPlayer == null || mState == EPlayerState.EMPTY
					|| mState == EPlayerState.INITIALIZED
					|| mState == EPlayerState.PREPARING
					|| mState == EPlayerState.IDLE) {
				return 0;
			}
			mCurrentPosition = mPlayer.getCurrentPosition();
			return mCurrentPosition;
		}

		@Override
		public void seekTo(int pos) {
			seekPlayer(pos);
		}

		@Override
		public boolean isPlaying() {
			if (mPlayer == null || mState != EPlayerState.STARTED) {
				return false;
			}
			return mPlayer.isPlaying();
		}

		@Override
		public int getBufferPercentage() {
			return bufferingPercentage;
		}

		@Override
		public boolean canPause() {
			return true;
		}

		@Override
		public boolean canSeekBackward() {
			return false;
		}

		@Override
		public boolean canSeekForward() {
			return false;
		}

		@Override
		public boolean hasNext() {
			return mCallback != null && mCallback.hasNext();
		}

		@Override
		public boolean hasPrev() {
			return mCallback != null && mCallback.hasPrev();
		}

		/**
		 * Seeking is offered only once media is prepared: PREPARED, STARTED, PAUSED or COMPLETED.
		 */
		@Override
		public boolean canSeek() {
			return mPlayer != null
					&& (mState == EPlayerState.STARTED
							|| mState == EPlayerState.PAUSED
							|| mState == EPlayerState.PREPARED || mState == EPlayerState.COMPLETED);
		}
	};
	
	private MediaPlayer mPlayer = null;
	private final AudioPlayingServiceBinder mBinder = new AudioPlayingServiceBinder();
	/**
	 * The app's own AudioManager, used only to look up a downloaded local file for a URL.
	 */
	private AudioManager mAudioManager = FamilyReadingManager.getInstance();


	private MediaCallBacks mMediaCallbacks = new MediaCallBacks();

	/**
	 * Last position read in getCurrentPosition.
	 */
	private int mCurrentPosition;
	private String mTitle = "";
	/** 音频的本地路径 */
	private String mLocalPath = null;
	/** 音频的url */
	private String mUrl = null;
	/** 正在播放的音频 url */
	private String mPlayingUrl = null;
	/**
	 * Set to start playback as soon as preparation finishes. prepare clears it; start and
	 * startPlayer set it.
	 */
	private boolean mIsStartToPlayWhilePrepared = false;
	private EPlayerState mState = EPlayerState.EMPTY;
	/**
	 * Last percentage from onBufferingUpdate. onCompletion reads it to decide whether rewinding is
	 * possible offline.
	 */
	private int bufferingPercentage = 0;
	/**
	 * A ringing or answered call pauses a started player. When the call ends, initAndStartPlayer
	 * runs, which also starts a player that was paused by the user.
	 */
	private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				// 通话结束，恢复播放
				initAndStartPlayer();
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				// 电话来电时和接通状态
			case TelephonyManager.CALL_STATE_OFFHOOK:
				pausePlayer();
				break;
			default:
				break;
			}
		}
	};
	
	private class MediaCallBacks implements MediaPlayer.OnPreparedListener,
			MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
			MediaPlayer.OnInfoListener, MediaPlayer.OnSeekCompleteListener {

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			bufferingPercentage = percent;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			LogUtils.d("onCompletion");
			// With no client bound, or after an error, the service leaves the foreground and stops
			// itself.
			if (mState != EPlayerState.ERROR && mBinder.isBound()) {
				if (mLocalPath == null) {
					// The file may have finished downloading during playback. If it exists, the
					// player reloads from it without auto-start and ends in PREPARED instead of
					// COMPLETED.
					mLocalPath = mAudioManager.getFilePathIfExist(mUrl);
					if (mLocalPath != null) {
						// update local path if just downloaded
						initPlayer(mLocalPath);
						mIsStartToPlayWhilePrepared = false;
						preparePlayerAsync();
						return;
					}
				}
				// Rewinds to 0 when the audio is almost fully buffered (99 percent or more) or the
				// network is up, so a replay starts from the beginning. State becomes COMPLETED
				// either way.
				if (bufferingPercentage >= 99 || ConnectivityUtil.isNetworkAvailable()) {
					seekPlayer(0);
				} else {
					onNetworkError();
				}
				setState(EPlayerState.COMPLETED);
			} else {
				// The false argument keeps the notification shown while the service stops.
				stopForeground(false);
				stopSelf();
			}
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			LogUtils.e("onError what " + what + " extra " + extra);
			if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
				// if there is error, it's mostly because of network
				if (!ConnectivityUtil.isNetworkAvailable()) {
					onNetworkError();
				} else {
					Toast.makeText(AudioPlayingService.this,
							R.string.family_reading_player_init_failed,
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(AudioPlayingService.this,
						R.string.family_reading_player_init_failed,
						Toast.LENGTH_LONG).show();
			}
			// Clearing mPlayingUrl makes the next prepare with the same URL rebuild the player.
			// Returning false makes MediaPlayer call onCompletion next, which sees ERROR and stops
			// the service.
			setState(EPlayerState.ERROR);
			mPlayingUrl = null;
			return false;
		}

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			LogUtils.i("onInfo what " + what + " extra " + extra);
			return false;
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			LogUtils.d("onPrepared");
			// PREPARED is reported before the flag is checked, so a client sees it even when
			// playback then starts at once.
			setState(EPlayerState.PREPARED);
			synchronized (LOCK) {
				if (!mIsStartToPlayWhilePrepared) {
					return;
				}
			}
			startPlayer();
		}

		@Override
		public void onSeekComplete(MediaPlayer mp) {
			LogUtils.d("onSeekComplete");
			mBinder.onSeekComplete();
		}
	}
	
	@Override
	public void onCreate() {
		// Listening to call state can throw SecurityException without the phone-state permission.
		// Catching it lets playback work without call handling.
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			if (tm != null) {
				tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
			}
		} catch (SecurityException e) {
			LogUtils.e("Can not require READ_PHONE_STATE permission.");
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// A null URL extra leaves any earlier URL and local path in place.
		setUrl(intent.getStringExtra(EXTRA_URL));
		mTitle = intent.getStringExtra(EXTRA_TITLE);
		if (mTitle == null) {
			mTitle = "";
		}
		return mBinder;
	}
	
	private boolean isLocal(String url) {
		// Any string not starting with "http" counts as local, so "https" URLs are remote and
		// "/sdcard/a.mp3" is local.
		return !url.startsWith("http");
	}
	
	private void setUrl(String url) {
		if (url != null) {
			mUrl = url;
			/*如果该url是本地的，则直接将其值赋给mLocalPath，否则判断该该音频是否已经存在于本地*/
			if (isLocal(mUrl)) {
				mLocalPath = mUrl;
			} else {
				// Null when the file has not been downloaded, which makes the player stream mUrl.
				mLocalPath = mAudioManager.getFilePathIfExist(mUrl);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		releasePlayer();
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			if (tm != null) {
				tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
			}
		} catch (SecurityException e) {
			LogUtils.e("Can not require READ_PHONE_STATE permission.");
		}
	}
    
	
	/**
	 * mPlayingUrl records the URL, not the path, so prepare compares against what clients pass in.
	 * On failure the player is released, leaving state EMPTY, so a following preparePlayerAsync
	 * does nothing.
	 */
	public void initPlayer(String path) {
		resetPlayer();
		try {
			mPlayer.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
			mPlayer.setDataSource(this, Uri.parse(path));
			mPlayingUrl = mUrl;
			setState(EPlayerState.INITIALIZED);
		} catch (IOException e) {
			Toast.makeText(this, R.string.family_reading_player_init_failed,
					Toast.LENGTH_LONG).show();
			releasePlayer();
			e.printStackTrace();
		} catch (IllegalStateException e) {
			Toast.makeText(this, R.string.family_reading_player_init_failed,
					Toast.LENGTH_LONG).show();
			releasePlayer();
		} catch (SecurityException e) {
			Toast.makeText(this, R.string.family_reading_player_init_failed,
					Toast.LENGTH_LONG).show();
			releasePlayer();
		}
	}

	/**
	 * Preparing is allowed only from INITIALIZED, which initPlayer sets after a successful load.
	 */
	public void preparePlayerAsync() {
		if (mState != EPlayerState.INITIALIZED || mPlayer == null) {
			return;
		}
		try {
			mPlayer.prepareAsync();
			setState(EPlayerState.PREPARING);
		} catch (IllegalStateException e) {
			Toast.makeText(this, R.string.family_reading_player_init_failed,
					Toast.LENGTH_LONG).show();
			releasePlayer();
			UmengAnalyticsUtil.errorReport(e);
		}
	}

	/**
	 * Also removes the foreground notification and resets state to EMPTY. The next load creates a
	 * new MediaPlayer.
	 */
	public void releasePlayer() {
		LogUtils.d("Player released");
		if (mPlayer != null) {
			try {
				mPlayer.release();
			} catch (SecurityException e) {
			}
			mPlayer = null;
		}
		mPlayingUrl = null;
		stopForeground(true);
		setState(EPlayerState.EMPTY);
	}

	public void pausePlayer() {
		LogUtils.d("Player pausing");
		if (mPlayer != null && mState == EPlayerState.STARTED) {
			try {
				mPlayer.pause();
				setState(EPlayerState.PAUSED);
			} catch (IllegalStateException e) {
				Toast.makeText(this, R.string.family_reading_player_init_failed,
						Toast.LENGTH_LONG).show();
				releasePlayer();
				UmengAnalyticsUtil.errorReport(e);
			}
		}
	}

	public void startPlayer() {
		LogUtils.d("Player starting");
		// In any state other than PREPARED, PAUSED or COMPLETED, the start request is recorded so
		// onPrepared can act on it.
		if (mPlayer != null
				&& (mState == EPlayerState.PREPARED
						|| mState == EPlayerState.PAUSED || mState == EPlayerState.COMPLETED)) {
			try {
				mPlayer.start();
				setState(EPlayerState.STARTED);
				// Foreground status keeps the service alive while it plays, and shows the title in
				// a notification.
				startForeground(R.id.noti_audio_player,
						NotificationUtil.getAudioNotifier(this, mTitle));
			} catch (IllegalStateException e) {
				Toast.makeText(this, R.string.family_reading_player_init_failed,
						Toast.LENGTH_LONG).show();
				releasePlayer();
				UmengAnalyticsUtil.errorReport(e);
			}
		} else {
			synchronized (LOCK) {
				mIsStartToPlayWhilePrepared = true;
			}
		}
	}

	/**
	 * Moves playback forward from whatever state it is in. For example, from EMPTY with mUrl set
	 * it goes through INITIALIZED to PREPARING, and playback starts only if the auto-start flag is
	 * set. From PREPARING, startPlayer sets that flag.
	 */
	public void initAndStartPlayer() {
		if (mState == EPlayerState.EMPTY || mState == EPlayerState.IDLE
				|| mState == EPlayerState.ERROR) {
			if (mUrl != null) {
				initPlayer(mLocalPath == null ? mUrl : mLocalPath);
				preparePlayerAsync();
			}
		} else if (mState == EPlayerState.INITIALIZED) {
			preparePlayerAsync();
		} else if (mState == EPlayerState.PREPARED
				|| mState == EPlayerState.PAUSED
				|| mState == EPlayerState.COMPLETED
				|| mState == EPlayerState.PREPARING) {
			startPlayer();
		}
	}

	public void resetPlayer() {
		// A new MediaPlayer is created only when there is none or after EMPTY or ERROR. Listeners
		// are attached only to a new player, and an existing one is reused through reset.
		if (mPlayer == null || mState == EPlayerState.EMPTY
				|| mState == EPlayerState.ERROR) {
			mPlayer = new MediaPlayer();
			mPlayer.setOnPreparedListener(mMediaCallbacks);
			mPlayer.setOnBufferingUpdateListener(mMediaCallbacks);
			mPlayer.setOnCompletionListener(mMediaCallbacks);
			mPlayer.setOnErrorListener(mMediaCallbacks);
			mPlayer.setOnInfoListener(mMediaCallbacks);
			mPlayer.setOnSeekCompleteListener(mMediaCallbacks);
		} else {
			mPlayer.reset();
		}
		setState(EPlayerState.IDLE);
		mPlayingUrl = null;
	}

	public void seekPlayer(int position) {
		LogUtils.d("Player seek: " + position);
		if (mPlayer != null) {
			try {
				// Seek completion comes back asynchronously through onSeekComplete to the client
				// callback.
				mPlayer.seekTo(position);
			} catch (IllegalStateException e) {
				Toast.makeText(this, R.string.family_reading_player_init_failed,
						Toast.LENGTH_LONG).show();
				releasePlayer();
				UmengAnalyticsUtil.errorReport(e);
			}
		}
	}

	private void onNetworkError() {
		Toast.makeText(this, R.string.family_reading_player_network_failed,
				Toast.LENGTH_SHORT).show();
	}

	private void setState(EPlayerState state) {
		// Every state change is reported to the client callback at once, on the calling thread.
		mState = state;
		mBinder.playerStateChanged();
	}
	
}
