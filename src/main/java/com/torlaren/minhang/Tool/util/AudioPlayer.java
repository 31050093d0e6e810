/*
 * Plays one audio clip at a time through an Android MediaPlayer, tracks its lifecycle in
 * playerState and reports each change to a PlayerCallback. play records the URLs. resolveAndPlay
 * then uses a local path or a copy cached by AudioCache, or downloads the remote file first.
 * startPlayer moves the player forward by state: set the data source, prepare asynchronously, and
 * MediaPlayerListener.onPrepared then starts playback. A phone-state listener registered at start
 * pauses and resumes for calls, and release drops both the MediaPlayer and that listener.
 */
package com.torlaren.minhang.Tool.util;

import android.app.Service;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.image.AudioCache;
import com.torlaren.minhang.Tool.callback.TaskThread;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.codes.request.SignedRequest;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.modules.BasicFile.AToast;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.io.IOException;

public class AudioPlayer {
	
	Context context;
	BaseActivity activity;
	
	private AToast toast = null;
	private MediaPlayer mediaPlayer = null;
	private boolean isPrepared = false;
	
	String sourceUrl = null;
	String playUrl;
	String currentUrl;
	/**
	 * Every change goes through setState, which also fires the matching PlayerCallback method.
	 */
	PlayerState playerState = PlayerState.EMPTY;
	private PlayerCallback playerCallback = null;
	
	private MediaPlayerListener listener;
	private PhoneStateListener phoneStateListener = new CallStateListener(this);
	
	/**
	 * Last buffering percentage from MediaPlayerListener; onCompletion treats a value below 99 as
	 * an unfinished stream.
	 */
	int bufferPercent;
	
	TaskThread loadTask;
	
	public AudioPlayer() {
		initListener();
	}
	
	private void initListener() {
		listener = new MediaPlayerListener(this);
	}
	
	public boolean isPlaying() {
		// Also true when the MediaPlayer itself reports playing, even if the state field says
		// otherwise.
		return playerState == PlayerState.STARTED || (mediaPlayer != null && mediaPlayer.isPlaying());
	}

	public String getCurrentUrl() {
		return currentUrl;
	}
	
	public static boolean isHttpUrl(String url) {
		return url != null && url.startsWith("http");
	}
	
	public static boolean isStoragePath(String url) {
		return url != null && url.startsWith("/storage/");
	}
	
	private boolean isLocalPath(String url) {
		return !url.startsWith("http");
	}
	
	public void play(BaseActivity activity, String url, boolean isTemp, String slaveUrl, PlayerCallback callback) {
		// A missing url or slaveUrl only tells the previous callback that playback is over; the
		// new callback is not stored.
		if(url == null || url.length() <= 0 || slaveUrl == null || slaveUrl.length() <= 0) {
			if(playerCallback != null) {
				playerCallback.onCompleted();
			}
			return;
		}
		
		// Stopping the current clip notifies the old callback before it is replaced.
		if(isPlaying()) {
			resetPlayer();
			if(playerCallback != null) {
				playerCallback.onCompleted();
			}
		}
		
		playerCallback = callback;
        context = activity;
        this.activity = activity;
		sourceUrl = url;
		currentUrl = slaveUrl;

		if(!isLocalPath(sourceUrl)) {
			// For remote sources playUrl is the cached local file, or null while not cached.
			playUrl = AudioCache.getInstance().findLocalFile(sourceUrl);
		} else {
			playUrl = sourceUrl;
		}
		
		// With isTemp the URLs are only recorded, and nothing plays until startPlayer or replay
		// runs.
		if(!isTemp) {
			resolveAndPlay();
		}
		
	}
	
    private void resolveAndPlay() {
    	if(!isLocalPath(sourceUrl)) {
	    	playUrl = AudioCache.getInstance().findLocalFile(sourceUrl);
	    	if(playUrl == null) {
	    		// Not cached yet: start a signed download and return without starting the player.
	    		downloadUrl(sourceUrl);
	    		return;
	    	}
    	} else {
    		playUrl = sourceUrl;
    	}
    	startPlayer();
    }
    
    private void downloadUrl(String url) {
    	loadTask = TaskUtils.start(new SignedRequest(url, new AudioPlayerCallback(this)),
    			new AudioDownloadListener(this));
    }

	public void stop() {
		// Interrupts only a download that is still running and not cancelled.
		if(loadTask != null && loadTask.isAlive() && !loadTask.isCancelled()) {
			loadTask.interrupt();
			loadTask = null;
		}

		release();
		setCountdownView(null);
        activity = null;
	}
	
	public void setCountdownView(CountdownView countdownView) {
	}

	final void replay() {
		// Reuses the stored activity, URLs and callback; after stop the stored activity is null.
		play(activity, sourceUrl, false, currentUrl, playerCallback);
	}
	
	public void reset() {
        resetPlayer();
        sourceUrl = null;
        playUrl = null;
        currentUrl = null;
        if(playerCallback != null) {
			playerCallback.onCompleted();
		}
	}

	final void showError() {
		Toast.makeText(context, R.string.http_error_net, Toast.LENGTH_SHORT).show();
	}

	final void setDataSource(String path) {
		// resetPlayer runs first so a MediaPlayer exists in IDLE. Success moves to INITIALIZED,
		// which reports onPreparing. Any IO, state or permission failure shows a toast and
		// releases to EMPTY.
		resetPlayer();
		try {
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(context, Uri.parse(path));
	        setState(PlayerState.INITIALIZED);
		} catch (IOException e1) {
			Toast.makeText(context, R.string.http_error_net, Toast.LENGTH_LONG).show();
			release();
			e1.printStackTrace();
		} catch (IllegalStateException e) {
			Toast.makeText(context, R.string.http_error_net, Toast.LENGTH_LONG).show();
			release();
		} catch (SecurityException e) {
			Toast.makeText(context, R.string.http_error_net, Toast.LENGTH_LONG).show();
			release();
		}
	}
	
	final void startPlayer() {
		// From EMPTY, IDLE or ERROR a fresh data source is needed, and nothing happens while
		// playUrl is null. In PREPARING, startPlayback does nothing because it needs PREPARED,
		// PAUSED or COMPLETED; playback then begins from onPrepared.
		if(playerState == PlayerState.EMPTY || playerState == PlayerState.IDLE || playerState == PlayerState.ERROR) {
			if(playUrl != null) {
				setDataSource(playUrl);
				prepareAsync();
			}
		} else if(playerState == PlayerState.INITIALIZED) {
			prepareAsync();
		} else if(playerState == PlayerState.PREPARED || playerState == PlayerState.PAUSED || 
                playerState == PlayerState.COMPLETED || playerState == PlayerState.PREPARING) {
			startPlayback();
		}
	}

	final void prepareAsync() {
		// Acts only right after setDataSource; any other state is ignored.
		if(playerState == PlayerState.INITIALIZED) {
			try {
	            mediaPlayer.prepareAsync();
	            setState(PlayerState.PREPARING);
	        } catch (IllegalStateException e) {
	        	Toast.makeText(context, R.string.http_error_net, Toast.LENGTH_LONG).show();
	        	release();
	        	CrashReporter.reportUmError(e);
	        }
		}
    }

	final void startPlayback() {
		LogUtils.d("Player starting");
		if(mediaPlayer != null && (playerState == PlayerState.PREPARED || playerState == PlayerState.PAUSED || playerState == PlayerState.COMPLETED)) {
	        try {
	        	// Registered before start so a phone call can pause this playback through
	        	// CallStateListener.
	        	registerPhoneListener();
	            mediaPlayer.start();
	            setState(PlayerState.STARTED);
	        } catch (IllegalStateException e) {
	        	Toast.makeText(context, R.string.http_error_net, Toast.LENGTH_LONG).show();
	        	release();
	        	CrashReporter.reportUmError(e);
	        }
		}
    }

	final void pausePlayback() {
		LogUtils.d("Player pausing");
		if(mediaPlayer != null && playerState == PlayerState.STARTED) {
	        try {
	            mediaPlayer.pause();
	            setState(PlayerState.PAUSED);
	        } catch (IllegalStateException e) {
	        	Toast.makeText(context, R.string.http_error_net, Toast.LENGTH_LONG).show();
	        	release();
	        	CrashReporter.reportUmError(e);
	        }
		}
    }

	void setState(PlayerState state) {
        playerState = state;
        // IDLE and EMPTY fire no callback. A normal start fires onPreparing twice (INITIALIZED,
        // then PREPARING), then onStarted twice (PREPARED from onPrepared, then STARTED from
        // startPlayback).
        switch(playerState) {
        case PREPARING:
        case INITIALIZED:
        	if(playerCallback != null)
            playerCallback.onPreparing();		
        	break;
         case PREPARED:
        case STARTED:
        	if(playerCallback != null)
            playerCallback.onStarted();
            break;
        case COMPLETED:
        	if(playerCallback != null)
            playerCallback.onCompleted();
            break;
        case ERROR:
        	if(playerCallback != null)
            playerCallback.onError();
        default:
            break;
        }
    }
 
    final void resetPlayer() {
    	// A live player is reused via reset(). With no player, or after EMPTY or ERROR, a new
    	// MediaPlayer is built, with the shared listener attached for every event type.
    	if(mediaPlayer != null && (playerState != PlayerState.EMPTY) && (playerState != PlayerState.ERROR)) {
    		mediaPlayer.reset();
    	} else {
	    	mediaPlayer = new MediaPlayer();
	    	mediaPlayer.setOnPreparedListener(listener);
	    	mediaPlayer.setOnBufferingUpdateListener(listener);
	    	mediaPlayer.setOnCompletionListener(listener);
	    	mediaPlayer.setOnErrorListener(listener);
	    	mediaPlayer.setOnInfoListener(listener);
	    	mediaPlayer.setOnSeekCompleteListener(listener);
    	}
    	setState(PlayerState.IDLE);
    }

	private void release() {
		LogUtils.d("Player released");
		if(mediaPlayer != null) {
			// A released player cannot be used again, so the field is cleared and the next
			// resetPlayer builds a new one.
			mediaPlayer.release();
			mediaPlayer = null;
		}
		unregisterPhoneListener();
		setState(PlayerState.EMPTY);
	}
	
	private void registerPhoneListener() {
		try {
			// A missing READ_PHONE_STATE permission is only logged, and playback continues without
			// call handling.
			TelephonyManager telephonyManager = (TelephonyManager)context. getSystemService(Service.TELEPHONY_SERVICE);
			if(telephonyManager != null) {
				telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
			}
		} catch(SecurityException e) {
			LogUtils.e("Can not require READ_PHONE_STATE permission.");
		}
	}
	
	private void unregisterPhoneListener() {
		// Nothing to unregister before play has set a context.
		if(context == null) {
			return;
		}
		try {
			TelephonyManager telephonyManager = (TelephonyManager)context. getSystemService(Service.TELEPHONY_SERVICE);
			if(telephonyManager != null) {
				telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			}
		} catch(SecurityException e) {
			LogUtils.e("Can not require READ_PHONE_STATE permission.");
		}
	}
}
