/*
 * Runs one MediaPlayer for a single audio URL given at bind time and walks it through the
 * PlayerState machine: togglePlayback sets the source, prepares asynchronously and plays, while
 * PlayerEventListener moves it on to PREPARED, COMPLETED or ERROR. Every state change goes through
 * setState, which notifies the binder's callback. pendingStart, guarded by playerLock, lets a play
 * request made before preparation finishes take effect in onPrepared. Remote URLs are swapped for
 * a cached local file when one exists, and phone calls pause playback through CallStateListener.
 */
package com.torlaren.minhang.codes.services;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.image.AudioCache;
import com.torlaren.minhang.Tool.image.ReadingAudioCache;
import com.torlaren.minhang.Tool.util.CrashReporter;
import com.torlaren.minhang.Tool.util.PlayerState;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.io.IOException;

public class AudioPlayingService extends Service {

	/**
	 * Created with this instance, so binder and service refer to each other for the service's
	 * whole lifetime.
	 */
	final AudioPlayingBinder binder = new AudioPlayingBinder(AudioPlayingService.this);

	MediaPlayer mediaPlayer;
	AudioCache urlResolver = ReadingAudioCache.getSharedInstance();
	
	private PlayerEventListener playerListener = new PlayerEventListener(AudioPlayingService.this);

	private String title = "";
	/**
	 * url is the string as bound; sourceUrl is what gets played: the same string for a local path,
	 * a cached file for a remote one, or null when no cached copy is found.
	 */
	String sourceUrl = null;
	String url = null;

	String playingUrl = null;
	int bufferPosition;
	boolean pendingStart = false;
	PlayerState state = PlayerState.EMPTY;
	
	final static Object playerLock = new Object();
	int bufferPercent = 0;

	private PhoneStateListener phoneListener = new CallStateListener(AudioPlayingService.this);
	
	// Lets the player listener change the state while setState stays private.
	static void applyState(AudioPlayingService service, PlayerState state) {
		service.setState(state);
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		try {
			TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
			}
		} catch (SecurityException e) {
			// Without the phone-state permission the service still runs, only without call
			// handling.
			LogUtils.e("Can not require READ_PHONE_STATE permission.");
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		resolveSource(intent.getStringExtra("com.torlaren.minhang.audio_playing_service.extra.url"));
		title = intent.getStringExtra("com.torlaren.minhang.audio_playing_service.extra.title");
		if (title == null) title = "";
		return binder;
	}
	
	/**
	 * Anything not starting with http counts as local, so both http and https URLs are remote and
	 * a plain file path is local.
	 */
	private boolean isLocal(String s) {
		return !s.startsWith("http");
	}
	
	private void resolveSource(String uriString) {
		if (uriString != null) {
			this.url = uriString;
			if (isLocal(url)) {
				sourceUrl = url;
			} else {
				// May be null, in which case togglePlayback plays the remote url directly and
				// onCompletion checks the cache again.
				sourceUrl = urlResolver.findLocalFile(uriString);
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		release();
		
		try {
			TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
			}
		} catch (SecurityException e) {
			LogUtils.e("Can not require READ_PHONE_STATE permission.");
		}
	}

	
	public void setSource(String uriString) {
			// reset leaves the player IDLE, the state in which MediaPlayer accepts a data source.
			reset();
			
			try {
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setDataSource(AudioPlayingService.this, Uri.parse(uriString));
				
				// playingUrl records the bound URL, not the possibly local path that was set.
				playingUrl = url;
				setState(PlayerState.INITIALIZED);
			} catch (IOException e) {
	            Toast.makeText(AudioPlayingService.this, R.string.audio_play_error, Toast.LENGTH_LONG).show();
				// On failure the player is released, leaving state EMPTY, so the next
				// togglePlayback starts over.
				release();
				e.printStackTrace();
			} catch (IllegalStateException | SecurityException e) {
				Toast.makeText(AudioPlayingService.this, R.string.audio_play_error, Toast.LENGTH_LONG).show();
				release();
			}
	}

	public void prepare() {
		if (state == PlayerState.INITIALIZED && mediaPlayer != null) {
			try {
				// Returns at once; onPrepared later moves the state to PREPARED.
				mediaPlayer.prepareAsync();
				setState(PlayerState.PREPARING);
			} catch (IllegalStateException e) {
	            Toast.makeText(AudioPlayingService.this, R.string.audio_play_error, Toast.LENGTH_LONG).show();
				release();
				CrashReporter.reportUmError(e);
			}
		}
	}

	public void release() {
		LogUtils.d("Player released");
		if (mediaPlayer != null) {
			try {
				mediaPlayer.release();
			} catch (SecurityException e) {
			}
			mediaPlayer = null;
		}
		playingUrl = null;
		// Removes any foreground notification along with the player.
		stopForeground(true);
		setState(PlayerState.EMPTY);
	}

	public void pause() {
		LogUtils.d("Player pausing");
		if (mediaPlayer != null && state == PlayerState.STARTED) {
			try {
				mediaPlayer.pause();
				setState(PlayerState.PAUSED);
			} catch (IllegalStateException e) {
	            Toast.makeText(AudioPlayingService.this, R.string.audio_play_error, Toast.LENGTH_LONG).show();
				release();
				CrashReporter.reportUmError(e);
			}
		}
	}

	public void play() {
		LogUtils.d("Player starting");
		if (mediaPlayer != null && 
				(state == PlayerState.PREPARED || state == PlayerState.PAUSED || state == PlayerState.COMPLETED)) {
			try {
				mediaPlayer.start();
				setState(PlayerState.STARTED);
			} catch (IllegalStateException e) {
	            Toast.makeText(AudioPlayingService.this, R.string.audio_play_error, Toast.LENGTH_LONG).show();
				release();
				CrashReporter.reportUmError(e);
			}
		} else {
			// Called too early, for example while PREPARING, it only records the request, and
			// onPrepared calls play again.
			synchronized(playerLock){
				pendingStart = true;
			}
		}
	}

	public void togglePlayback() {
		// Nothing happens in STARTED, or in EMPTY with no url bound.
		if (state == PlayerState.EMPTY || state == PlayerState.IDLE || state == PlayerState.ERROR) {
			if (url != null) {
				setSource(sourceUrl == null ? url : sourceUrl);
				prepare();
			}
		} else if (state == PlayerState.INITIALIZED) {
			prepare();
		} else if (state == PlayerState.PREPARED || state == PlayerState.PAUSED || state == PlayerState.COMPLETED || state == PlayerState.PREPARING) {
			play();
		}
	}

	public void reset() {
		// A new player with all listeners is built when none exists or the state is EMPTY or
		// ERROR; otherwise the existing one is reset and keeps its listeners.
		if (mediaPlayer == null || state == PlayerState.EMPTY || state == PlayerState.ERROR) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(playerListener);
			mediaPlayer.setOnBufferingUpdateListener(playerListener);
			mediaPlayer.setOnCompletionListener(playerListener);
			mediaPlayer.setOnErrorListener(playerListener);
			mediaPlayer.setOnInfoListener(playerListener);
			mediaPlayer.setOnSeekCompleteListener(playerListener);
		} else {
			mediaPlayer.reset();
		}
		setState(PlayerState.IDLE);
		playingUrl = null;
	}

	public void seekTo(int position) {
		LogUtils.d("Player seek: " + position);
		if (mediaPlayer != null) {
			try {
				mediaPlayer.seekTo(position);
			} catch (IllegalStateException e) {
	            Toast.makeText(AudioPlayingService.this, R.string.audio_play_error, Toast.LENGTH_LONG).show();
				release();
				CrashReporter.reportUmError(e);
			}
		}
	}
	
    final void showError() {
    	Toast.makeText(AudioPlayingService.this, R.string.audio_play_error_network, Toast.LENGTH_SHORT).show();
    }
    
    private void setState(PlayerState state) {
    	this.state = state;
    	binder.notifyStateChanged();
    }

}
