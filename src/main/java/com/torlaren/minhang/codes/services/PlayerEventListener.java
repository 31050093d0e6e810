/*
 * Receives every MediaPlayer event for the audio service and writes the results straight into the
 * service's fields, routing state changes through applyState so the binder callback fires.
 */
package com.torlaren.minhang.codes.services;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.http.NetworkUtils;
import com.torlaren.minhang.Tool.util.PlayerState;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.modules.logger.LogUtils;

class PlayerEventListener implements OnBufferingUpdateListener, OnCompletionListener, OnErrorListener, OnInfoListener, OnPreparedListener, OnSeekCompleteListener {
	final AudioPlayingService service;

	PlayerEventListener(AudioPlayingService service) {
		this.service = service;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		service.bufferPercent = percent;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		LogUtils.d("onCompletion");
		// An error or no bound clients stops the service. Because onError returns false,
		// MediaPlayer then calls onCompletion, which reaches this branch in the ERROR state.
		if (service.state == PlayerState.ERROR || !service.binder.hasBindings()) {
	        service.stopForeground(false);
	        service.stopSelf();
		} else {
			// When playback came from the remote URL, the cache is checked again; if a local file
			// now exists, it is loaded and prepared without starting, and the state ends at
			// PREPARING rather than COMPLETED.
			if (service.sourceUrl == null) {
				service.sourceUrl = service.urlResolver.findLocalFile(service.url);
				if (service.sourceUrl != null) {
					service.setSource(service.sourceUrl);
					service.pendingStart = false;
					service.prepare();
					return;
				}
			}
			
			// Finishing with under 99% buffered while offline is reported as a network error and
			// leaves the position where it stopped; otherwise playback rewinds to the start.
			if (service.bufferPercent < 99 && !NetworkUtils.isConnected(HztApp.appContext)) {
	    		service.showError();
	    	} else {
	    		service.seekTo(0);
	    	}
	    	AudioPlayingService.applyState(service, PlayerState.COMPLETED);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		LogUtils.e("onError what " + what
				+ " extra " + extra);
		if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
			if (!NetworkUtils.isConnected(HztApp.appContext)) {
	    		service.showError();
	    	} else {
	    		Toast.makeText(service, R.string.audio_play_error, Toast.LENGTH_LONG).show();
	    	}
		} else {
			Toast.makeText(service, R.string.audio_play_error, Toast.LENGTH_LONG).show();
		}
		AudioPlayingService.applyState(service, PlayerState.ERROR);
		service.playingUrl = null;
		return false;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		LogUtils.i("onInfo what " + what
				+ " extra " + extra);
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		LogUtils.d("onPrepared");
		AudioPlayingService.applyState(service, PlayerState.PREPARED);
		// Without a pending start, the player stays PREPARED until play or togglePlayback is
		// called.
		synchronized(AudioPlayingService.playerLock){
			if (!service.pendingStart)
				return;
		}
		service.play();
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		LogUtils.d("onSeekComplete");
		service.binder.notifySeekComplete();
	}
}
