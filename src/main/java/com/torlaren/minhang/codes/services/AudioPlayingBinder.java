/*
 * Exposes the audio service to bound clients as a media controller: control calls go into the
 * service, queries read its player and state fields, and state or seek events go back out through
 * one optional PlaybackCallback. Player queries are gated on the service state, so MediaPlayer is
 * asked for duration, position or playing status only once it holds prepared media.
 */
package com.torlaren.minhang.codes.services;

import android.os.Binder;

import com.torlaren.minhang.Tool.CTMViews.MediaPlayerControl;
import com.torlaren.minhang.Tool.util.PlayerState;

public class AudioPlayingBinder extends Binder implements MediaPlayerControl {
	/**
	 * hasBindings reports bindings only while this is above zero; when it is not, the service
	 * stops itself on completion.
	 */
	int bindCount = 0;
	private PlaybackCallback callback;
	
	final AudioPlayingService service;
	
	public AudioPlayingBinder(AudioPlayingService service) {
		this.service = service;
	}

	public boolean hasBindings() {
		return bindCount > 0;
	}

	public void setCallback(PlaybackCallback callback) {
		this.callback = callback;
	}

    /**
     * Run by the service on each setState, so the callback sees every state change.
     */
    final void notifyStateChanged() {
    	if (callback != null) {
    		callback.onStateChanged(service.state);
    	}
    }
    
    final void notifySeekComplete() {
    	if (callback != null) {
    		callback.onSeekComplete();
    	}
    }
	
	@Override
	public void start() {
		// Setting pendingStart first means that if togglePlayback only reaches prepare, onPrepared
		// still starts playback, e.g. EMPTY to INITIALIZED to PREPARING, then PREPARED and
		// STARTED.
		synchronized(AudioPlayingService.playerLock){
			service.pendingStart = true;
		}
		service.togglePlayback();
	}

	@Override
	public void pause() {
		service.pause();
	}

	@Override
	public int getDuration() {
		// Reports 0 until media is prepared, and after an error.
		return (service.mediaPlayer == null 
				|| service.state == PlayerState.EMPTY 
				|| service.state == PlayerState.INITIALIZED 
				|| service.state == PlayerState.PREPARING
				|| service.state == PlayerState.IDLE
				|| service.state == PlayerState.ERROR) ? 0 : service.mediaPlayer.getDuration();
	}

	@Override
	public int getCurrentPosition() {
		// Also stores the current position in bufferPosition as a side effect. Like getDuration,
		// it reports 0 in the states where the player cannot be asked.
		return service.mediaPlayer != null
				&& service.state != PlayerState.EMPTY 
				&& service.state != PlayerState.INITIALIZED
				&& service.state != PlayerState.PREPARING 
				&& service.state != PlayerState.IDLE
				&& service.state != PlayerState.ERROR ? (service.bufferPosition = service.mediaPlayer.getCurrentPosition()) : 0;
	}

	@Override
	public void seekTo(int pos) {
		service.seekTo(pos);
	}

	@Override
	public boolean isPlaying() {
		// Only the STARTED state asks the player; PAUSED or COMPLETED report false without calling
		// it.
		return service.mediaPlayer != null && service.state == PlayerState.STARTED ? service.mediaPlayer.isPlaying() : false;
	}

	@Override
	public int getBufferPercentage() {
		return service.bufferPercent;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeek() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return canSeek();
	}

	@Override
	public boolean canSeekForward() {
		return canSeek();
	}

	public boolean isLooping() {
		return false;
	}

	public boolean isShuffling() {
		return false;
	}

	@Override
	public boolean hasPrevious() {
		return callback != null ? callback.hasPrevious() : false;
	}

	@Override
	public boolean hasNext() {
		return callback != null ? callback.hasNext() : false;
	}

	public boolean isReady() {
		return service.mediaPlayer != null 
				&& (service.state == PlayerState.STARTED 
					|| service.state == PlayerState.PAUSED 
					|| service.state == PlayerState.PREPARED 
					|| service.state == PlayerState.COMPLETED);
	}

}
