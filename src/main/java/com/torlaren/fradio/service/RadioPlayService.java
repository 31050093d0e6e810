/*
 * Plays album items in the background. The service owns one inner RadioPlayer that wraps a
 * MediaPlayer, and takes commands from start intents, a registered broadcast receiver and an AIDL
 * binder, all of which call into the same player methods. Each loaded item is resolved to a URL by
 * the current language and prepared asynchronously. It is then announced by broadcast, reported to
 * a remote click endpoint and written to a key-value page cache together with the play list,
 * index, language and a history. On creation the service restores that cached state and prepares
 * the last item without starting it, and the isInitPlayer flag tells onPrepared whether a prepare
 * is that restore or a real play. A Handler posts one-second ticks for a sleep timer that pauses
 * playback when it runs out, while audio focus, call state and noisy-audio events also pause the
 * player.
 */
package com.torlaren.fradio.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.audiofx.AudioEffect;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.torlaren.fradio.aidl.AlbumInfo;
import com.torlaren.fradio.aidl.AlbumItem;
import com.torlaren.fradio.aidl.IRadioService;
import com.torlaren.fradio.database.PageCacheTableHandler;
import com.torlaren.fradio.network.NetworkClient;
import com.torlaren.fradio.utils.ApiUtils;
import com.torlaren.fradio.utils.CommonConstants;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class RadioPlayService extends Service implements AudioManager.OnAudioFocusChangeListener {

	/**
	 * The time-change and time-finished actions are broadcast out by the sleep timer; SET_TIMING
	 * and SELECT_PROGRAM_LIST are read from start intents in onStartCommand.
	 */
	public static final String ACTION_TIME_CHANGE = "com.torlaren.fradio.intent.action.TIMING_CLOSE_TIME_CHANGE";
	public static final String ACTION_TIME_FINISHED = "com.torlaren.fradio.intent.action.TIMING_CLOSE_TIME_FINISHED";
	public static final String ACTION_SET_TIMING = "com.torlaren.fradio.intent.action.TIMING_CLOSE_SET_TIMING";
	public static final String ACTION_STOP_TIMING = "com.torlaren.fradio.intent.action.TIMING_CLOSE_STOP_TIMING";
	public static final String ACTION_SELECT_PROGRAM_LIST = "com.torlaren.fradio.intent.action.SELECT_PROGRAM_LIST";
	public static final String ACTION_START_RADIO_SERVICE = "com.torlaren.fradio.intent.action.START_RADIO_SERVICE";

	/**
	 * PlayerReceiver handles the first seven control actions; the service broadcasts the last
	 * three to report buffering, play state and the loaded item.
	 */
	public static final String ACTION_PLAY = "com.torlaren.fradio.intent.action.PLAY";
	public static final String ACTION_PAUSE = "com.torlaren.fradio.intent.action.PAUSE";
	public static final String ACTION_NEXT = "com.torlaren.fradio.intent.action.NEXT";
	public static final String ACTION_PREVIOUS = "com.torlaren.fradio.intent.action.PREVIOUS";
	public static final String ACTION_SEEK_TO_POSITION = "com.torlaren.fradio.intent.action.SEEK_TO_POSITION";
	public static final String ACTION_SEEK_TO_PERCENT = "com.torlaren.fradio.intent.action.SEEK_TO_PERCENT";
	public static final String ACTION_STOP = "com.torlaren.fradio.intent.action.STOP";
	public static final String ACTION_BUFFER_CHANGED = "com.torlaren.fradio.intent.action.BUFFER_CHANGED";
	public static final String ACTION_PLAYING_STATUS_CHANGED = "com.torlaren.fradio.intent.action.PLAYING_STATUS_CHANGED";
	public static final String ACTION_PROGRAM_CHANGED = "com.torlaren.fradio.intent.action.PROGRAM_CHANGED";

	/**
	 * Extra keys shared by incoming intents and outgoing broadcasts.
	 */
	public static final String KEY_TIMING_VALUE = "timing_value";
	public static final String KEY_TIMING_INDEX = "timing_index";
	public static final String KEY_ALBUM_INFO = "album_info";
	public static final String KEY_ALBUM_ITEM = "album_item";
	public static final String KEY_ALBUM_ITEM_LIST = "album_item_list";
	public static final String KEY_ALBUM_ITEM_POSITION = "album_item_position";
	public static final String KEY_BUFFERED_PERCENTAGE = "buffered_percentage";
	public static final String KEY_ACCOUNT_INFO = "account_info";
	public static final String KEY_CURRENT_LANGUAGE = "current_language";
	public static final String KEY_IS_PLAYING = "is_playing";

	public static final String EXTRA_POSITION = "position";
	public static final String EXTRA_PERCENT = "percent";

	/**
	 * Handler message codes that drive the sleep timer.
	 */
	private static final int MSG_SET_TIMING = 0xf1;
	private static final int MSG_TIMING_TICK = 0xf2;
	private static final int MSG_STOP_TIMING = 0xf3;
	private static final int MSG_FINISH_TIMING = 0xf4;
	/**
	 * Index into CommonConstants.TIMING_STOP_VALUE of the active sleep timer, where 0 means none.
	 * While it is 5, ticks do not count down, and onCompletion ends the timer instead of moving to
	 * the next item.
	 */
	public int mTimingCloseIndex = 0;
	/**
	 * Ticks left before the timer pauses playback; each one-second MSG_TIMING_TICK takes one away.
	 */
	private int timeRemain = 0;

	private static final String TAG = "mt";
	/**
	 * Set when a focus loss or a call pauses a playing item, so that a later AUDIOFOCUS_GAIN
	 * resumes only what was interrupted.
	 */
	private boolean isPlayingBefore = false;

	AudioManager audioManager;
	WifiLock wifiLock;
	RadioPlayService that = this;
	RadioPlayer player;
	/**
	 * At 0, each item's first pFile is played; any other value picks the first pFile whose type
	 * equals it. onStartCommand and changePlayingType both turn a type of 1 into 2 before storing
	 * it.
	 */
	int currentLanguage = 0;
	/**
	 * Playback position in milliseconds to seek to after a language switch re-prepares the same
	 * item. -1 means none, and loadAlbumItem resets it so a new item starts from its beginning.
	 */
	int switchPosition = -1;
	PlayerReceiver receiver;
	/**
	 * Key-value cache, all under the UserVisitor user, that keeps language, album info, play list,
	 * index and history between service runs.
	 */
	PageCacheTableHandler pageCache = new PageCacheTableHandler(this);
	/**
	 * False until the first prepare after start-up; while it is false, onPrepared readies the
	 * restored item without playing it.
	 */
	boolean isInitPlayer = false;

	@Override
	public IBinder onBind(Intent intent) {
		// Every binding client gets the same mBinder, so all AIDL calls reach the one player.
		Log.e(TAG, "readio service onBind: Intent " + intent.toString());
		return mBinder;
	}

	/**
	 * Builds the player, restores the language and playlist from the cache, then loads the
	 * restored item. isInitPlayer turns true only later, once an item is prepared, play is
	 * requested or the list proves empty.
	 */
	private synchronized void initPlayer() {
		if (!this.isInitPlayer) {
			player = new RadioPlayer(this);
			// Language is read before the play info because loadAlbumItem picks the URL by
			// currentLanguage.
			initCurrentLanguageFromCache();
			initPlayInfoFromCache();
			// With a restored list, this prepares the cached item and onPrepared then holds it
			// paused; with an empty list, it only marks the player initialized.
			player.loadAlbumItem();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		Log.e(TAG, "radio service onCreate");

		// Sets up the player, receiver, locks and listeners only when they do not exist yet.
		if (player == null || receiver == null) {
			this.initPlayer();

			//register broadcast receiver
			receiver = new PlayerReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION_SELECT_PROGRAM_LIST);
			filter.addAction(ACTION_PLAY);
			filter.addAction(ACTION_PAUSE);
			filter.addAction(ACTION_NEXT);
			filter.addAction(ACTION_STOP);
			filter.addAction(ACTION_PREVIOUS);
			filter.addAction(ACTION_SEEK_TO_POSITION);
			filter.addAction(ACTION_SEEK_TO_PERCENT);
			// Sent when audio output is about to fall back to the speaker, for example when
			// headphones are unplugged; the receiver pauses on it.
			filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
			registerReceiver(receiver, filter);

			//register audio manager and wifi manager
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			// A full Wi-Fi lock keeps the radio awake for streaming. It is held for the service's
			// whole life and released in onDestroy.
			wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "wifi_lock");
			wifiLock.acquire();

			// get focus
			audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN);

			// Incoming or active calls pause playback through mPhoneListener.
			TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			//set listener
			tm.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);

			// The service starts with no sleep timer.
			mTimingCloseIndex = 0;
			timeRemain = 0;
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.w(TAG, "radio service onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A null intent returns at once, and intents without extras are ignored as well, so
		// SET_TIMING and SELECT_PROGRAM_LIST must carry a bundle.
		if (intent == null) {
			Log.e(TAG, "readio service onStartCommand: Null intent");
			return super.onStartCommand(intent, flags, startId);
		} else {
			Log.e(TAG, "readio service onStartCommand, intent: " + intent.toString());
			Bundle extras = intent.getExtras();

			if (extras != null) {
				String action = intent.getAction();

				switch (action) {
				case ACTION_SET_TIMING: {
					// Every timer message is cleared first, so a new setting replaces a running
					// countdown instead of running beside it.
					int timingIndex = extras.getInt(KEY_TIMING_INDEX);
					handler.removeMessages(MSG_SET_TIMING);
					handler.removeMessages(MSG_TIMING_TICK);
					handler.removeMessages(MSG_FINISH_TIMING);
					handler.removeMessages(MSG_STOP_TIMING);

					// Index 0 cancels the timer, and an index inside TIMING_STOP_VALUE starts one.
					// Any other value only leaves the old messages removed: ticking stops without
					// resetting mTimingCloseIndex or sending a finished broadcast.
					if (timingIndex == 0) {
						Message msg = handler.obtainMessage(MSG_STOP_TIMING);
						handler.sendMessage(msg);
					} else if (timingIndex > 0 && timingIndex < CommonConstants.TIMING_STOP_VALUE.length) {
						Message msg = handler.obtainMessage(MSG_SET_TIMING);
						msg.arg1 = timingIndex;
						handler.sendMessage(msg);
					}
					break;
				}

				case ACTION_SELECT_PROGRAM_LIST: {
					Log.e(TAG, "ACTION_SELECT_PROGRAM_LIST start");

					// The album, and the index of the item to play within its album items.
					AlbumInfo albumInfo = extras.getParcelable(KEY_ALBUM_INFO);
					Log.e(TAG, "ACTION_SELECT_PROGRAM_LIST step one, get albumInfo : " + albumInfo);

					int playingIndex = extras.getInt(KEY_ALBUM_ITEM_POSITION);

					if (albumInfo != null) {
						Log.e(TAG, "startCommond: albumInfo=" + albumInfo.getId() + " type=" + albumInfo.getType());

						// The album is cached before any comparison, so a restart restores it even
						// when the same item was already playing.
						this.restorePlayAlbumInfoToCache(albumInfo);

						Log.e(TAG, "radioService onStartCommand, currentLanguage=" + this.currentLanguage);

						// A pick made by the user ends the start-up restore: what loads now plays.
						this.isInitPlayer = true;
						// if is same album info and not same itme, start the item (from the list sent);
						if (this.player.albumInfo != null && this.player.albumInfo.getId().equals(albumInfo.getId())) {
							AlbumItem playingItem = this.player.getPlayingProgram();
							if (playingItem == null || !playingItem.getId().equals(albumInfo.getAlbumItems().get(playingIndex).getId())) {
								this.player.setAlbumInfo(albumInfo, playingIndex);
								this.player.loadAlbumItem();
								Log.e(TAG, "same albumInfo, not same item");
							} else {
								Log.e(TAG, "same albumInfo, same item");
							}
						}

						// if not same album info, save the album info and start it player
						else {
							// Language follows the album type. A type-1 album keeps a language
							// already chosen, or takes 2 when the language is 0; any other type
							// resets it to 0. For example, type 1 with language 0 gives 2, type 1
							// with language 2 stays 2, and type 0 with language 2 gives 0.
							if (albumInfo.getType() != 1 || this.currentLanguage == 0) {
								this.currentLanguage = albumInfo.getType();
								if (this.currentLanguage == 1) {
									this.currentLanguage = 2;
								} else {
									this.currentLanguage = 0;
								}
							}
							// Language is cached before loadAlbumItem so the URL choice and the
							// cache agree.
							this.restoreCurrentLanguageToCache();
							this.player.setAlbumInfo(albumInfo, playingIndex);
							this.player.loadAlbumItem();
							Log.e(TAG, "not same albumInfo");
						}

					} else {
						// Without an album nothing is loaded, and a toast is shown instead.
						Toast.makeText(this, "未能获取专辑信息", Toast.LENGTH_SHORT).show();
					}
				}
					break;
				}
			}
			return super.onStartCommand(intent, flags, startId);
		}
	}

	/**
	 * Reports buffering progress to listeners; onBufferingUpdate calls it until 100 is reached.
	 */
	private void sendBufferChangedBroadcast(int bufferedPercentage) {
		Log.e(TAG, "begin send bufferBufferChangedBroadcast: " + bufferedPercentage);
		Intent broadCastIntent = new Intent();
		broadCastIntent.setAction(RadioPlayService.ACTION_BUFFER_CHANGED);
		broadCastIntent.putExtra(RadioPlayService.KEY_BUFFERED_PERCENTAGE, bufferedPercentage);
		sendBroadcast(broadCastIntent);
	}

	/**
	 * Sent whenever an item is loaded or its language is switched, carrying the item, its index,
	 * the current language and the player's album.
	 */
	private void sendProgramChangedBroadcast(AlbumItem albumItem, int playingIndex) {
		Intent broadCastIntent = new Intent();
		broadCastIntent.setAction(RadioPlayService.ACTION_PROGRAM_CHANGED);
		broadCastIntent.putExtra(RadioPlayService.KEY_ALBUM_ITEM, albumItem);
		broadCastIntent.putExtra(RadioPlayService.KEY_ALBUM_ITEM_POSITION, playingIndex);
		broadCastIntent.putExtra(RadioPlayService.KEY_CURRENT_LANGUAGE, this.currentLanguage);
		broadCastIntent.putExtra(RadioPlayService.KEY_ALBUM_INFO, this.player.albumInfo);
		sendBroadcast(broadCastIntent);
	}

	private void sendPlayingStatusChangedBroadcast(AlbumInfo albumInfo, AlbumItem albumItem, int position,
			boolean isPlaying) {

		// A playing update also broadcasts an audio effect control session open for this package,
		// which equalizer apps listen for.
		if (isPlaying) {
			//send broadcast open eq
			Intent openEqIntent = new Intent(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
			openEqIntent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, getPackageName());
			sendBroadcast(openEqIntent);
		}

		Intent broadCastIntent = new Intent();
		broadCastIntent.setAction(RadioPlayService.ACTION_PLAYING_STATUS_CHANGED);
		broadCastIntent.putExtra(RadioPlayService.KEY_ALBUM_INFO, albumInfo);
		broadCastIntent.putExtra(RadioPlayService.KEY_ALBUM_ITEM, albumItem);
		broadCastIntent.putExtra(RadioPlayService.KEY_ALBUM_ITEM_POSITION, position);
		broadCastIntent.putExtra(RadioPlayService.KEY_IS_PLAYING, isPlaying);
		sendBroadcast(broadCastIntent);
	}

	@Override
	public void onDestroy() {
		Log.e(TAG, "readio service onDestroy");
		super.onDestroy();

		// Removes any foreground notification along with the foreground state.
		stopForeground(true);

		// destroy saves the pause position and list to the cache before releasing the MediaPlayer.
		// player is then nulled, so the binder's guarded calls do nothing.
		this.player.destroy();
		this.player = null;

		unregisterReceiver(receiver);

		// Balances the acquire in onCreate.
		wifiLock.release();
	}

	/**
	 * Reports a played item to the server, choosing the URL by album. With no album it uses the
	 * item URL. With an album that has a recommend document id it uses the recommend URL. With an
	 * album id but no document id it uses the serial URL, and with neither it uses the item URL.
	 */
	private void clickNotify(AlbumItem albumItem) {
		RequestParams params = new RequestParams();
		String webUrl = null;
		if (this.player.albumInfo == null) {
			webUrl = ApiUtils.getItemClickNotifyUri(albumItem.getId());
		} else if (this.player.albumInfo.getId() != null && !this.player.albumInfo.getId().equals("")) {
			if (this.player.albumInfo.getRecommendDocumentId() != null
					&& !this.player.albumInfo.getRecommendDocumentId().equals("")) {
				webUrl = ApiUtils.getRecommendItemClickNotifyUri(this.player.albumInfo.getRecommendDocumentId(),
						albumItem.getId());
			} else {
				webUrl = ApiUtils.getSerialItemClickNotifyUri(this.player.albumInfo.getId(), albumItem.getId());
			}
		} else {
			if (this.player.albumInfo.getRecommendDocumentId() != null
					&& !this.player.albumInfo.getRecommendDocumentId().equals("")) {
				webUrl = ApiUtils.getRecommendItemClickNotifyUri(this.player.albumInfo.getRecommendDocumentId(),
						albumItem.getId());
			} else {
				webUrl = ApiUtils.getItemClickNotifyUri(albumItem.getId());
			}
		}

		// The request is asynchronous: playback does not wait for it, and the reply, success or
		// failure, is only logged.
		NetworkClient.getInstance().get(webUrl, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Log.e(TAG, "click(" + albumItem.getId() + ") notify succeed");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Log.e(TAG, "click(" + albumItem.getId() + ") notify failed");
			}
		});
	}

	/**
	 * Wraps one MediaPlayer together with the current album, item list and index, and acts as its
	 * own listener for every player callback. isMediaPrepared gates each call that needs a
	 * prepared player, while isPlaying records the requested state even before a prepare finishes.
	 */
	class RadioPlayer implements OnBufferingUpdateListener, OnPreparedListener, OnSeekCompleteListener,
			OnErrorListener, OnCompletionListener {

		/**
		 * Requested play state; it turns true as soon as an item is loaded, before it is prepared.
		 */
		private boolean isPlaying = false;
		private List<AlbumItem> itemList = new ArrayList<AlbumItem>();
		private AlbumInfo albumInfo = null;
		/**
		 * Index into itemList of the current item; next and previous wrap it around the list.
		 */
		private int playingIndex = -1;
		MediaPlayer mediaPlayer = null;
		/**
		 * True only between onPrepared and the next reset. Queries and seeks check it because
		 * MediaPlayer rejects those calls in other states.
		 */
		private boolean isMediaPrepared = false;
		/**
		 * Stops buffer broadcasts once 100 percent has been reported for the current item.
		 */
		private boolean isFinishBuffered = false;
		/**
		 * Set by onCompletion under timer index 5, so the next play request moves to the following
		 * item instead of starting the finished one again.
		 */
		private boolean isChangeToNext = false;

		@SuppressWarnings("unused")
		private boolean isSwapToBeforePosition = false;
		private Context mRadioPlayerContext;

		public RadioPlayer(Context ctx) {
			Log.e(TAG, "ctx: " + ctx.toString());
			this.mRadioPlayerContext = ctx;
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setLooping(false);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setScreenOnWhilePlaying(true);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnSeekCompleteListener(this);
			// Holds a partial wake lock during playback so the CPU keeps decoding with the screen
			// off.
			mediaPlayer.setWakeMode(RadioPlayService.this, PowerManager.PARTIAL_WAKE_LOCK);
		}

		/**
		 * Marks the player unprepared; it is called right after every reset.
		 */
		private void doCleanUp() {
			isMediaPrepared = false;
		}

		public boolean isPlaying() {
			// A requested play counts only once the media is prepared, so an item that is still
			// loading reads as not playing.
			return mediaPlayer != null && isMediaPrepared && (isPlaying || this.mediaPlayer.isPlaying());

		}

		public void play() {
			if (mediaPlayer != null) {
				// After the timer paused at the end of an item, play loads the next item, whose
				// prepare then starts it.
				if (isChangeToNext) {
					isChangeToNext = false;
					Log.e(TAG, "after timing, play next");
					next();
				} else if (isAlbumItemListEmpty()) {
					Log.e(TAG, "no album item to play");
				} else {
					// Only a prepared, paused player is started here; an unprepared one starts
					// itself from onPrepared once isInitPlayer is true.
					if (!mediaPlayer.isPlaying() && isMediaPrepared) {
						Log.e(TAG, "begin to play");
						mediaPlayer.start();
					} else if (!isMediaPrepared) {
						// A play request while the restored item is still loading lets it start once prepared.
						RadioPlayService.this.isInitPlayer = true;
					}
					isPlaying = true;
					// Reached only with a non-empty list.
					sendPlayingStatusChangedBroadcast(albumInfo, itemList.get(playingIndex), playingIndex, true);
				}

			} else {
				Log.e(TAG, "media player not inited before play");
			}
		}

		public void pause() {
			// Ignored unless the player is prepared, so pausing during a load leaves isPlaying
			// true and the item still starts once prepared.
			if (mediaPlayer != null && isMediaPrepared) {
				isPlaying = false;
				if (mediaPlayer != null) {
					mediaPlayer.pause();
				}
				sendPlayingStatusChangedBroadcast(albumInfo, itemList.get(playingIndex), playingIndex, false);
			} else {
				Log.e(TAG, "media player not inited before pause");
			}
		}

		public void stop() {
			if (mediaPlayer != null && isMediaPrepared) {
				// Saves the pause position before the release. stopSelf then leads to onDestroy,
				// where destroy finds mediaPlayer null and skips its own release.
				savePlayStatus();
				isPlaying = false;
				if (mediaPlayer != null) {
					mediaPlayer.reset();
					mediaPlayer.release();
				}

				mediaPlayer = null;
				doCleanUp();
				stopSelf();
			} else {
				Log.e(TAG, "media player not inited before stop");
			}
		}

		private void next() {
			if (mediaPlayer != null && itemList != null && itemList.size() != 0) {
				// Wraps forward: with 4 items, index 3 becomes 0.
				playingIndex = (playingIndex + 1) % itemList.size();
				Log.e(TAG, "in next begin to loadAlbumItem");
				loadAlbumItem();
			} else {
				Log.e(TAG, "media player not inited before next");
			}
		}

		private void previous() {
			if (mediaPlayer != null && itemList != null && itemList.size() != 0) {
				// Adding the size keeps the dividend non-negative: with 4 items, index 0 becomes
				// (-1+4)%4 = 3.
				playingIndex = ((playingIndex - 1) + itemList.size()) % itemList.size();
				loadAlbumItem();
			} else {
				Log.e(TAG, "media player not inited before previous");
			}
		}

		/**
		 * Resolves the current item's URL, resets the MediaPlayer and prepares it asynchronously;
		 * playback starts later in onPrepared. The cache update and the program-changed broadcast
		 * run even when setting the data source throws, but the click report does not.
		 */
		public void loadAlbumItem() {
			if (mediaPlayer != null) {
				if (itemList == null || itemList.size() == 0) {
					// An empty list has nothing to prepare, so the start-up restore is simply
					// marked done.
					RadioPlayService.this.isInitPlayer = true;
				} else {
					Log.e(TAG, "begin load album item");
					isPlaying = true;
					// Clears any pending language-switch position so the new item starts from the
					// beginning.
					switchPosition = -1;
					AlbumItem albumItem = itemList.get(playingIndex);
					// The first pFile is the fallback when currentLanguage is 0 or no pFile
					// matches it, so the item needs at least one pFile.
					String url = albumItem.getpFiles().get(0).getUrl();

					if (currentLanguage != 0) {
						for (int i = 0; i < albumItem.getpFiles().size(); i++) {
							if (currentLanguage == albumItem.getpFiles().get(i).getType()) {
								url = albumItem.getpFiles().get(i).getUrl();
								break;
							}
						}

					}

					Log.e(TAG, "play url: " + url);

					// reset returns the player, from any earlier state, to the idle state that
					// setDataSource requires.
					this.mediaPlayer.reset();
					try {
						this.doCleanUp();
						isFinishBuffered = false;

						this.mediaPlayer.setDataSource(url);
						this.mediaPlayer.prepareAsync();

						clickNotify(albumItem);
					} catch (Exception e) {
						Log.e(TAG, e.toString());
					}

					updatePlayingItemToCache(albumItem, playingIndex);
					sendProgramChangedBroadcast(albumItem, playingIndex);
				}
			} else {
				Log.e(TAG, "media player not inited before loadAlbumItem");
			}
		}

		/**
		 * Reloads the current item in the given language and keeps the position. While the item is
		 * prepared, its position goes into switchPosition, and onPrepared seeks back to it before
		 * playing. The URL is chosen by the argument, and the caller updates currentLanguage after
		 * this returns.
		 */
		public void switchPlayingType(int type) {
			if (mediaPlayer != null) {
				if (itemList == null || itemList.size() == 0) {
					RadioPlayService.this.isInitPlayer = true;
				} else {
					Log.e(TAG, "begin load album item");
					isPlaying = true;
					AlbumItem albumItem = itemList.get(playingIndex);
					String url = albumItem.getpFiles().get(0).getUrl();

					if (type != 0) {
						for (int i = 0; i < albumItem.getpFiles().size(); i++) {
							if (type == albumItem.getpFiles().get(i).getType()) {
								url = albumItem.getpFiles().get(i).getUrl();
								break;
							}
						}

					}

					// know current position;
					if (isMediaPrepared) {
						// Skipped while the item is still loading, which leaves switchPosition as
						// it was.
						switchPosition = mediaPlayer.getCurrentPosition();
					}

					Log.e(TAG, "play url: " + url);

					this.mediaPlayer.reset();
					try {
						this.doCleanUp();
						isFinishBuffered = false;

						this.mediaPlayer.setDataSource(url);
						this.mediaPlayer.prepareAsync();

						clickNotify(albumItem);
					} catch (Exception e) {
						Log.e(TAG, e.toString());
					}

					updatePlayingItemToCache(albumItem, playingIndex);
					sendProgramChangedBroadcast(albumItem, playingIndex);
				}
			} else {
				Log.e(TAG, "media player not inited before loadAlbumItem");
			}
		}

		/**
		 * Replaces the album and list and caches the list and index, but does not load; callers
		 * follow it with loadAlbumItem.
		 */
		public void setAlbumInfo(AlbumInfo albumInfo, int playingIndex) {
			this.albumInfo = albumInfo;
			this.playingIndex = playingIndex;
			this.itemList = albumInfo.getAlbumItems();

			restorePlayListToCache(this.itemList, playingIndex);
		}

		/**
		 * Replaces the list without touching albumInfo and without loading, then updates the
		 * cached list and index.
		 */
		public void setAlbumItemList(List<AlbumItem> items, int position) {
			this.itemList = items;
			this.playingIndex = position;

			restorePlayListToCache(items, position);
		}

		public boolean isAlbumItemListEmpty() {
			return (itemList == null || itemList.size() == 0);
		}

		/**
		 * Milliseconds from the MediaPlayer, or 0 when nothing is prepared.
		 */
		public int getDuration() {
			int duration = 0;

			if (mediaPlayer != null && isMediaPrepared) {
				duration = mediaPlayer.getDuration();
			} else {
				Log.e(TAG, "media player not inited before getDuration");
			}

			return duration;
		}

		public void seekToPercent(float percentage) {
			if (mediaPlayer != null && isMediaPrepared) {
				// percentage counts in hundredths of the duration: a 200000 ms item at 25 seeks to
				// 50000 ms.
				int dest = (int) (((float) mediaPlayer.getDuration() * percentage) / 100f);
				seekToPosition(dest);
			} else {
				Log.e(TAG, "media player not inited before seekToPercent");
			}
		}

		public void seekToPosition(int dest) {
			Log.e(TAG, "in radio player seekToPosition");
			if (mediaPlayer != null && isMediaPrepared) {
				try {
					mediaPlayer.seekTo(dest);
				} catch (Exception e) {
					Log.e(TAG, "when seek to position: " + dest + "/" + mediaPlayer.getDuration() + " failed!", e);
					e.printStackTrace();
				}
				// Reports the state at once; the seek itself finishes asynchronously in
				// onSeekComplete.
				sendPlayingStatusChangedBroadcast(albumInfo, itemList.get(playingIndex),
						playingIndex, isPlaying());
			} else {
				Log.e(TAG, "media player not inited before seekToPosition");
			}
		}

		/**
		 * Stores the current position on the playing item, then writes the whole list and index to
		 * the cache so the position survives a restart.
		 */
		private void savePlayStatus() {
			if (this.mediaPlayer != null) {
				if (this.isMediaPrepared && itemList != null) {
					int pausePosition = this.mediaPlayer.getCurrentPosition();
					this.itemList.get(playingIndex).setPausePosition(pausePosition);
				}

				if (itemList != null) {
					restorePlayListToCache(this.itemList, playingIndex);
				}
			}
		}

		/**
		 * Pausing before the save fixes the position that gets cached; the player is then stopped
		 * and released and cannot be used again.
		 */
		public void destroy() {
			isPlaying = false;

			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				}
				savePlayStatus();
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}

		public long getPosition() {
			long position = 0L;
			if (mediaPlayer != null && isMediaPrepared) {
				position = mediaPlayer.getCurrentPosition();
			} else {
				Log.e(TAG, "media player not inited before getPosition");
			}

			return position;
		}

		public AlbumItem getPlayingProgram() {
			// Returns null for an empty list.
			return itemList == null || itemList.size() == 0 ? null : itemList.get(playingIndex);
		}

		public boolean isMediaPrepared() {
			return this.isMediaPrepared;
		}

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			// Broadcasts each update for the current item until 100 is seen; later updates are
			// dropped until loadAlbumItem clears the flag.
			if (!isFinishBuffered) {
				if (percent == 100) {
					isFinishBuffered = true;
				}
				Log.e(TAG, "buffer complete: " + percent + "%");
				sendBufferChangedBroadcast(percent);
			}
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			Log.e(TAG, "onPrepared: current:" + mp.getCurrentPosition() + " duration:" + mp.getDuration());
			isMediaPrepared = true;

			if (mediaPlayer != null) {
				// After a language switch, the player seeks back when the stored position lies
				// inside the new stream's duration, then goes on to play.
				if (switchPosition != -1 && switchPosition < mp.getDuration()) {
					isSwapToBeforePosition = true;
					// A language switch goes on from where the other language was.
					mp.seekTo(switchPosition);
				} else if (!RadioPlayService.this.isInitPlayer) {
					if (this.itemList != null) {
						// The item restored from the cache when the service starts is made ready
						// but waits for play.
						isPlaying = false;
						RadioPlayService.this.isInitPlayer = true;
						return;
					}
				}

				Log.e(TAG, "media is prepared, begin to play");
				// Every other successful prepare starts playback, whether it came from a new item,
				// next, previous or a language switch.
				play();
			}
			// Reached after play or with mediaPlayer null; it marks the restore as done, so later
			// prepares play.
			RadioPlayService.this.isInitPlayer = true;
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Log.e(TAG, "onError: w=" + what + " e=" + extra);
			// Every error shows a toast to the user.
			Toast.makeText(mRadioPlayerContext, "当前服务器不可用，请稍后重试", Toast.LENGTH_SHORT).show();

			if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
				Log.e(TAG, "MEDIA_ERROR_SERVER_DIED");
				// Server death needs a reset before the player can be used again; other errors
				// leave its state as it is.
				mp.reset();
			} else if (what == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
				Log.e(TAG, "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
			} else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
				Log.e(TAG, "MEDIA_ERROR_UNKNOWN");
			}

			// Returning true marks the error as handled, so MediaPlayer does not call onCompletion
			// afterwards.
			return true;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			Log.e(TAG, "onCompletion, " + mp.getCurrentPosition() + "/" + mp.getDuration());
			// A finished item restarts from 0 the next time it plays.
			itemList.get(playingIndex).setPausePosition(0);
			// With timer index 5, the timer ends with this item: playback pauses, ticks stop,
			// MSG_FINISH_TIMING resets the timer, and the next play advances. Any other index
			// moves on to the next item, wrapping to the first after the last.
			if (RadioPlayService.this.mTimingCloseIndex == 5) {
				isChangeToNext = true;
				RadioPlayService.this.player.pause();
				RadioPlayService.this.handler.removeMessages(MSG_TIMING_TICK);
				RadioPlayService.this.handler.sendEmptyMessage(MSG_FINISH_TIMING);
			} else {
				RadioPlayService.this.player.next();
			}
		}

		@Override
		public void onSeekComplete(MediaPlayer mp) {
			Log.e(TAG, "onPrepared onSeekComplete, current:" + mp.getCurrentPosition() + " duration:" + getDuration());
		}
	}

	/**
	 * Missing or unparsable values fall back to 0.
	 */
	private void initCurrentLanguageFromCache() {
		String language = pageCache.getNoDeleteByUserId("UserVisitor", "CurrentLanguage");
		if (language != null) {
			try {
				this.currentLanguage = Integer.valueOf(language);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
				this.currentLanguage = 0;
			}

		} else {
			this.currentLanguage = 0;
		}
	}

	/**
	 * Prefers the cached album and takes its items as the list; without one, it falls back to the
	 * cached bare play list. In both cases the index is restored only after the list is set,
	 * because it is checked against the list size.
	 */
	private void initPlayInfoFromCache() {
		String albumInfoString = pageCache.getNoDeleteByUserId("UserVisitor", "PlayingAlbumInfo");
		Log.e(TAG, "initPlayInfoFromCache, albumInfo from cache: " + albumInfoString);
		if (albumInfoString == null || albumInfoString.equals("")) {
			String itemListString = pageCache.getNoDeleteByUserId("UserVisitor", "PlayingList");

			if (itemListString != null) {
				if (player != null && !player.isPlaying) {
					// Reads the isPlaying field rather than isPlaying(); at start-up both are
					// false.
					this.player.itemList = JSON.parseArray(itemListString, AlbumItem.class);
				}
				initPlayIndexFromCache();
			}
		} else {
			if (player != null && !player.isPlaying()) {
				this.player.albumInfo = JSON.parseObject(albumInfoString, AlbumInfo.class);
				Log.e(TAG, "initPlayInfoFromCache, albumInfo inited, albumInfo is null: " + (albumInfoString == null));
				if (this.player.albumInfo == null) {
					Log.e(TAG, "initPlayInfoFromCache albumInfo is null");
				} else {
					Log.e(TAG, "initPlayInfoFromCache, init albumItems and index");
					this.player.itemList = this.player.albumInfo.getAlbumItems();
					initPlayIndexFromCache();
				}
			} else {
				Log.e(TAG, "initPlayInfoFromCache, player is null: " + (player == null) + " or isPlaying");
			}
		}
	}

	private void initPlayIndexFromCache() {
		String playingIdxString = pageCache.getNoDeleteByUserId("UserVisitor", "PlayingIndex");
		if (playingIdxString != null) {
			// The cached index must be numeric, or parseInt throws.
			int playingIdx = Integer.parseInt(playingIdxString);
			// An out-of-range index falls back to 0: with 3 cached items and a cached index of 5,
			// playback restores at item 0.
			if (player != null && !player.isPlaying && player.itemList != null && player.itemList.size() > playingIdx) {
				player.playingIndex = playingIdx;
			} else {
				player.playingIndex = 0;
			}
		}
	}

	/**
	 * Serializes the album to JSON under PlayingAlbumInfo; a failed write is only logged.
	 */
	private void restorePlayAlbumInfoToCache(AlbumInfo albumInfo) {
		Log.e(TAG, "restorePlayAlbumInfoToCache, albumInfo is null: " + (albumInfo == null));
		if (albumInfo != null) {
			String albumInfoStr = JSON.toJSONString(albumInfo);
			Log.e(TAG, "restorePlayAlbumInfoToCache, albumInfoStr: " + albumInfoStr);
			if (!pageCache.setByUserId("UserVisitor", "PlayingAlbumInfo", albumInfoStr)) {
				Log.e(TAG, "restore playAlbumInfo failed");
			}
		}
	}

	private void restoreCurrentLanguageToCache() {
		if (!pageCache.setByUserId("UserVisitor", "CurrentLanguage", String.valueOf(currentLanguage))) {
			Log.e(TAG, "restore currentLanguage failed");
		}
	}

	/**
	 * The index is written only after the list was stored, so a failed list write leaves the
	 * previous index in place.
	 */
	private void restorePlayListToCache(List<AlbumItem> items, int playingIndex) {
		String playingListToCache = JSON.toJSONString(items);

		if (playingListToCache != null) {
			if (!pageCache.setByUserId("UserVisitor", "PlayingList", playingListToCache)) {
				Log.e(TAG, "restore playList failed");
			} else {
				restorePlayIndexToCache(playingIndex);
			}
		}
	}

	private void restorePlayIndexToCache(int playingIndex) {
		String playingIdx = String.valueOf(playingIndex);
		if (!pageCache.setByUserId("UserVisitor", "PlayingIndex", playingIdx)) {
			Log.e(TAG, "restore playInfo index failed");
		}
	}

	/**
	 * Counts a play of the item, writes the updated list and index, then moves the item to the end
	 * of a history list capped at 50 entries.
	 */
	private void updatePlayingItemToCache(AlbumItem playingItem, int playingIndex) {
		if (player != null && player.itemList != null) {
			List<AlbumItem> list = player.itemList;
			int count = list.size();

			for (int index = 0; index < count; ++index) {
				AlbumItem item = list.get(index);
				if (item.getId().equals(playingItem.getId())) {
					// Bumps the click count on the passed item and stores it in the list at the
					// matching id; only the first match is replaced.
					playingItem.setClickCount(playingItem.getClickCount() + 1);
					list.set(index, playingItem);
					break;
				}
			}

			restorePlayListToCache(list, playingIndex);

			// keep a history of the most recently played items
			String itemHistoryString = pageCache.getNoDeleteByUserId("UserVisitor", "playListHistory");

			List<AlbumItem> itemHistory;
			if (itemHistoryString == null) {
				itemHistory = new ArrayList<AlbumItem>();
			} else {
				itemHistory = JSON.parseArray(itemHistoryString, AlbumItem.class);
			}

			// An existing entry is removed before the item is appended, so playing an item again
			// never duplicates it.
			int i = -1;
			for (int idx = 0; idx < itemHistory.size(); idx++) {
				if (itemHistory.get(idx).getId().equals(playingItem.getId())) {
					i = idx;
					break;
				}
			}

			if (i == -1) {
				itemHistory.add(playingItem);
			} else {
				itemHistory.remove(i);
				itemHistory.add(playingItem);
			}

			// Drops the oldest entry: a full history of 50 plus a new item becomes 51 and falls
			// back to 50, while an item played again leaves the size unchanged.
			if (itemHistory.size() > 50) {
				itemHistory.remove(0);
			}

			String playListHistoryStr = JSON.toJSONString(itemHistory);
			boolean isCacheSuccess = pageCache.setByUserId("UserVisitor", "playListHistory", playListHistoryStr);
			Log.e(TAG, "update playListHistory status: " + isCacheSuccess);
		}
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		// Every kind of loss, ducking included, pauses a playing item and remembers it. Regaining
		// focus resumes only when the item is prepared and was paused by a loss or a call.
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
			Log.i(TAG, "AudioManager.AUDIOFOCUS_LOSS_TRANSIENT");
			if (player != null && player.isPlaying()) {
				isPlayingBefore = true;
				player.pause();
			}

			break;
		}
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
			Log.i(TAG, "AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
			if (player != null && player.isPlaying()) {
				isPlayingBefore = true;
				player.pause();
			}
			break;
		}

		case AudioManager.AUDIOFOCUS_GAIN:
			Log.i(TAG, "AudioManager.AUDIOFOCUS_GAIN");
			// The flag is cleared after resuming, so one interruption resumes only once.
			if (player != null && player.isMediaPrepared() && isPlayingBefore) {
				player.play();
				isPlayingBefore = false;
			}
			break;
		case AudioManager.AUDIOFOCUS_LOSS:
			Log.i(TAG, "AudioManager.AUDIOFOCUS_LOSS");
			if (player != null && player.isPlaying()) {
				isPlayingBefore = true;
				player.pause();
			}
			break;
		}
	}

	/**
	 * Maps each control broadcast to one player call.
	 */
	private class PlayerReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context ctx, Intent intent) {
			if (intent == null) {
				Log.e(TAG, "radio service on Receive, null Intent");
			} else {
				String action = intent.getAction();

				switch (action) {
				case RadioPlayService.ACTION_PLAY: {
					RadioPlayService.this.player.play();
				}
					break;
				case RadioPlayService.ACTION_NEXT: {
					RadioPlayService.this.player.next();
				}
					break;
				case RadioPlayService.ACTION_PREVIOUS: {
					RadioPlayService.this.player.previous();
				}
					break;
				case RadioPlayService.ACTION_SEEK_TO_POSITION: {
					// A missing extra seeks to 0.
					int position = intent.getIntExtra(RadioPlayService.EXTRA_POSITION, 0);
					Log.d(TAG, "ACTION_SEEK_TO_POSITION, position:" + position);
					RadioPlayService.this.player.seekToPosition(position);
				}
					break;
				case RadioPlayService.ACTION_SEEK_TO_PERCENT:
					// The int percent is widened to a float for seekToPercent, and a missing extra
					// seeks to the start.
					int percent = intent.getIntExtra(RadioPlayService.EXTRA_PERCENT, 0);
					RadioPlayService.this.player.seekToPercent(percent);
					break;
				case RadioPlayService.ACTION_STOP: {
					RadioPlayService.this.player.stop();
				}
					break;
				case RadioPlayService.ACTION_PAUSE: {
					RadioPlayService.this.player.pause();
				}
					break;
				case AudioManager.ACTION_AUDIO_BECOMING_NOISY:
					// Pauses without setting isPlayingBefore, so a later focus gain does not
					// resume it.
					RadioPlayService.this.player.pause();
					break;
				}
			}
		}
	}

	/**
	 * Ringing or an active call pauses a playing item and marks it for resumption on focus gain;
	 * returning to idle does not resume it here.
	 */
	PhoneStateListener mPhoneListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
			case TelephonyManager.CALL_STATE_OFFHOOK:
				if (player != null && player.isPlaying()) {
					isPlayingBefore = true;
					player.pause();
				}
				break;
			}
		}
	};

	/**
	 * Runs the sleep timer on the thread that created the service, one message per second; the
	 * timer state lives in mTimingCloseIndex and timeRemain.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SET_TIMING: {
				Log.e(TAG, "MSG_SET_TIMING");
				if (msg.arg1 > 0 && msg.arg1 < CommonConstants.TIMING_STOP_VALUE.length) {
					mTimingCloseIndex = msg.arg1;
					// Starts one below the table value because the first tick is sent a second
					// later. For a value of 3, broadcasts show 2, 1 and 0, and the pause comes two
					// seconds after setting, as the 0 is broadcast.
					timeRemain = CommonConstants.TIMING_STOP_VALUE[msg.arg1] - 1;
					sendTimeChangeBroadcast();
					nextTick();
				}
			}
				break;
			case MSG_TIMING_TICK: {
				// Index 5 never counts down, so its ticks only repeat the same remaining value.
				if (mTimingCloseIndex != 0 && mTimingCloseIndex != 5) {
					timeRemain--;
				}
				sendTimeChangeBroadcast();
				nextTick();
			}
				break;
			// There is no break, so a finished timer runs the STOP case below, which resets state
			// and broadcasts TIME_FINISHED.
			case MSG_FINISH_TIMING: {
				Log.e(TAG, "MSG_FINISH_TIMING");
			}
			case MSG_STOP_TIMING: {
				Log.e(TAG, "MSG_STOP_TIMING");
				mTimingCloseIndex = 0;
				timeRemain = 0;
				// Removing pending ticks keeps a stopped timer from restarting itself.
				handler.removeMessages(MSG_TIMING_TICK);
				sendTimeFinishedBroadcast();
			}
				break;
			}
		}
	};

	private void sendTimeChangeBroadcast() {
		Intent broadCastIntent = new Intent();
		broadCastIntent.setAction(RadioPlayService.ACTION_TIME_CHANGE);
		broadCastIntent.putExtra(RadioPlayService.KEY_TIMING_INDEX, mTimingCloseIndex);
		broadCastIntent.putExtra(RadioPlayService.KEY_TIMING_VALUE, timeRemain);
		sendBroadcast(broadCastIntent);
	}

	private void sendTimeFinishedBroadcast() {
		Log.e(TAG, "RadioService action_time_finished");
		Intent broadCastIntent = new Intent();
		broadCastIntent.setAction(RadioPlayService.ACTION_TIME_FINISHED);
		sendBroadcast(broadCastIntent);
	}

	/**
	 * Schedules the next timer step one second ahead. While time remains or no timer is set, that
	 * step is another tick; otherwise it pauses now and schedules MSG_FINISH_TIMING, which clears
	 * the timer.
	 */
	private void nextTick() {
		// Keeps a single tick pending even right after a fresh MSG_SET_TIMING.
		handler.removeMessages(MSG_TIMING_TICK);
		int nextTickMessageId = 0;
		if (mTimingCloseIndex == 0 || timeRemain != 0) {
			nextTickMessageId = MSG_TIMING_TICK;
		} else {
			nextTickMessageId = MSG_FINISH_TIMING;
			handler.removeMessages(MSG_FINISH_TIMING);
			if (player != null) {
				player.pause();
			}

		}

		handler.sendEmptyMessageDelayed(nextTickMessageId, 1000);
	}

	/**
	 * AIDL entry points for bound clients; most of them forward to the player when it exists.
	 */
	IRadioService.Stub mBinder = new IRadioService.Stub() {

		@Override
		public void play() throws RemoteException {
			if (player != null) {
				player.play();
			}
		}

		@Override
		public void pause() throws RemoteException {
			if (player != null) {
				player.pause();
			}
		}

		@Override
		public void stop() throws RemoteException {
			if (player != null) {
				player.stop();
			}
		}

		@Override
		public void seekToPosition(int position) throws RemoteException {
			Log.e(TAG, "in radio service seekToPosition");
			if (player != null) {
				player.seekToPosition(position);
			}
		}

		@Override
		public void seekToPercent(int percent) throws RemoteException {
			if (player != null) {
				player.seekToPercent(percent);
			}
		}

		@Override
		public void next() throws RemoteException {
			if (player != null) {
				player.next();
			}
		}

		@Override
		public void previous() throws RemoteException {
			if (player != null) {
				player.previous();
			}
		}

		@Override
		public long getDuration() throws RemoteException {
			// Returns 0 when no player exists or nothing is prepared.
			return player != null ? player.getDuration() : 0;
		}

		@Override
		public long getPosition() throws RemoteException {
			return player != null ? player.getPosition() : 0;
		}

		@Override
		public boolean isPlaying() throws RemoteException {
			return player != null && player.isPlaying();
		}

		@Override
		public boolean isMediaPrepared() throws RemoteException {
			return player != null && player.isMediaPrepared();
		}

		@Override
		public int getAlbumType() throws RemoteException {
			// The album's type, or 0 without an album.
			return player.albumInfo != null ? player.albumInfo.getType() : 0;
		}

		@Override
		public int getCurrentType() throws RemoteException {
			return currentLanguage;
		}

		@Override
		public void changePlayingType(int type) throws RemoteException {

			// Type 1 is stored and matched as 2, as in onStartCommand, and an unchanged type does
			// nothing.
			if (type == 1) {
				type = 2;
			}

			// switchPlayingType takes the new type as its argument, so currentLanguage is updated
			// only after it and then cached.
			if (type != currentLanguage) {
				player.switchPlayingType(type);
				currentLanguage = type;
				restoreCurrentLanguageToCache();
			}
		}

		@Override
		public AlbumItem getPlayingAlbumItem() throws RemoteException {
			if (player == null) {
				Log.e(TAG, "there's no playing albumItem");
				return null;
			}
			return player.getPlayingProgram();
		}

		@Override
		public void setAlbumItemList(List<AlbumItem> items, int position) throws RemoteException {
			if (player != null) {
				player.setAlbumItemList(items, position);
			}
		}

		@Override
		public List<AlbumItem> getAlbumItemList() throws RemoteException {
			return player.itemList;
		}

		@Override
		public int getTimingCloseIndex() throws RemoteException {
			Log.e(TAG, "from getTimingCloseIndex: " + mTimingCloseIndex);
			return mTimingCloseIndex;
		}
		
		@Override
		public AlbumInfo getPlayingAlbumInfo() throws RemoteException {
			return player.albumInfo;
		}
		
		@Override
		public boolean isAlbumListEmpty() throws RemoteException {
			// Empty means a null list or a list with no items.
			return player.itemList == null || player.itemList.size() <= 0;
		}
	};

}
