/*
 * Each test builds its own album and tracks on the rig's server, drives the real screens and
 * services, and waits with until or pump rather than fixed sleeps. Track lengths are picked per
 * test: 2 s tracks let a few pumped seconds reach a track's end, and 600 s tracks never end during
 * a test. playFromFirstAlbum and restartAfterPlayingTheSecond are shared setups that leave a known
 * track playing.
 */
package com.torlaren.fradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlaren.fradio.activity.ActivityCollection;
import com.torlaren.fradio.activity.ActivityPlay;
import com.torlaren.fradio.activity.ActivityPlayList;
import com.torlaren.fradio.activity.ActivityPlayListHistory;
import com.torlaren.fradio.aidl.AlbumItem;
import com.torlaren.fradio.aidl.DownloadItem;
import com.torlaren.fradio.aidl.IDownloadService;
import com.torlaren.fradio.aidl.IRadioService;
import com.torlaren.fradio.database.DataBaseHelper;
import com.torlaren.fradio.database.PageCacheTableHandler;
import com.torlaren.fradio.service.DownloadService;
import com.torlaren.fradio.service.RadioPlayService;
import com.torlaren.fradio.utils.RadioUtils;

import stubs.radio.RadioServer;

/**
 * The rules the radio's screens rest on: a finished track moves on and the sleep timer pauses at a
 * track's end, the history plays the tapped item, a restored track waits for play, a failed query
 * leaves the page cache working, the rules page shows again after a retry, and queued downloads
 * finish one after another.
 */
public class RadioRulesTest extends RadioRig {

	/** An album list opened with no album shows the first hot album, with row (1-based) playing. */
	ActivityPlayList playFromFirstAlbum(int row) throws Exception {
		// The list is built with no intent, so it picks the first hot album itself. With one album
		// on the server, that is the album just added.
		final ActivityPlayList list = Robolectric.buildActivity(ActivityPlayList.class).setup().get();
		final ListView items = (ListView) list.findViewById(R.id.listView_playlist);
		// Positions are as the ListView sees them, with row 1 the first track. count > row
		// therefore means that track has loaded; for example, row 2 waits for a count of 3.
		until(() -> items.getAdapter().getCount() > row);
		items.performItemClick(null, row, 0);
		until(() -> playing(row, items));
		return list;
	}

	boolean playing(int row, ListView items) throws Exception {
		// Matches by id rather than name, and only while playing, so a loaded but paused track
		// does not count.
		return radio.isPlaying() && ((AlbumItem) items.getAdapter().getItem(row)).getId().equals(radio.getPlayingAlbumItem().getId());
	}

	@Test
	public void aFinishedTrackMovesOnAndStopAfterThisTrackPausesAtItsEnd() throws Exception {
		String stories = server.addAlbum("Stories", "Ann", 1);
		track(stories, "One", 2);
		track(stories, "Two", 2);
		track(stories, "Three", 2);
		ActivityPlayList list = playFromFirstAlbum(1);
		// the header is the album's, though it came from the hot list rather than the intent
		assertEquals("Ann", ((TextView) list.findViewById(R.id.anchor_name)).getText().toString());
		// One is 2 s long, so 2.5 s of looper time carries playback past its end into Two.
		pump(2500);
		assertEquals("Two", playing());
		assertTrue(radio.isPlaying());

		// The asserts after the next pump show the effect of setting the timer with 5: Two stays
		// current but paused, and the timer index is back at 0.
		RadioUtils.setTime(list, 5);
		pump(2500);
		assertEquals("Two", playing());
		assertFalse(radio.isPlaying());
		assertEquals(0, radio.getTimingCloseIndex());
		// Playing after the timed pause moves on to the next track rather than replaying Two.
		radio.play();
		until(() -> "Three".equals(playing()) && radio.isPlaying());
	}

	@Test
	public void historyPlaysTheTappedItem() throws Exception {
		String stories = server.addAlbum("Stories", "Ann", 1);
		track(stories, "One", 600);
		track(stories, "Two", 600);
		track(stories, "Three", 600);
		ActivityPlayList list = playFromFirstAlbum(1);
		final ListView items = (ListView) list.findViewById(R.id.listView_playlist);
		// Tapping rows 2 and 3 after row 1 leaves One, Two and Three in the history, in that
		// order.
		for (final int row : new int[] { 2, 3 }) {
			items.performItemClick(null, row, 0);
			until(() -> playing(row, items));
		}
		ActivityController<ActivityPlayListHistory> controller = Robolectric.buildActivity(ActivityPlayListHistory.class).setup();
		ActivityPlayListHistory history = controller.get();
		final ListView rows = (ListView) history.findViewById(R.id.listView_playlist_history);
		until(() -> history.mRadioService != null);
		for (String name : new String[] { "One", "Three" }) {
			// Newest first, the history reads Three, Two, One, so One is at position 2. Replaying
			// One moves it to the front, leaving One, Three, Two with Three at position 1.
			rows.performItemClick(null, name.equals("One") ? 2 : 1, 0); // shown newest first
			ActivityPlay player = next(history, ActivityPlay.class);
			until(() -> name.equals(playing()) && radio.isPlaying());
			// Going back from the player, then pausing and resuming the history, matches a user
			// returning to it. The next tap waits until the history's service reference is set
			// again.
			player.onBackPressed();
			controller.pause().resume();
			until(() -> history.mRadioService != null);
		}
	}

	@Test
	public void aFailedQueryDoesNotBlankTheCache() throws Exception {
		// The query names a table that does not exist. The test would fail here if getValue threw,
		// so it also checks that the failure is absorbed.
		DataBaseHelper.getInstance(app).getValue("select nothing from no_such_table", new String[0]);
		// A handler created after the failure must still store and return a value.
		PageCacheTableHandler cache = new PageCacheTableHandler(app);
		cache.set("page", "content");
		assertEquals("content", cache.get("page"));
	}

	/** Plays the second of two tracks, then starts the service anew, which restores that track. */
	private IRadioService restartAfterPlayingTheSecond() throws Exception {
		String stories = server.addAlbum("Stories", "Ann", 1);
		track(stories, "One", 600);
		track(stories, "Two", 600);
		playFromFirstAlbum(2);

		// A second service instance stands for a restart; its setup restores the item played last,
		// which is Two.
		RadioPlayService restarted = Robolectric.setupService(RadioPlayService.class);
		return IRadioService.Stub.asInterface(restarted.onBind(new Intent()));
	}

	@Test
	public void theItemRestoredAtStartWaitsForPlay() throws Exception {
		final IRadioService again = restartAfterPlayingTheSecond();
		// until pumps the looper past the 50 ms preparation delay that track registered.
		until(() -> again.isMediaPrepared());
		assertEquals("Two", again.getPlayingAlbumItem().getName());
		assertFalse(again.isPlaying());
	}

	@Test
	public void playTappedWhileTheRestoredItemLoadsStartsIt() throws Exception {
		final IRadioService again = restartAfterPlayingTheSecond();
		// play is called before any pumping, so it reaches the service while the restored item is
		// still preparing.
		again.play();
		until(() -> again.isPlaying());
		assertEquals("Two", again.getPlayingAlbumItem().getName());
	}

	@Test
	public void theRulesPageShowsAgainAfterARetry() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The real network info is saved so that the retry can restore it.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		ActivityCollection rules = Robolectric.buildActivity(ActivityCollection.class).setup().get();
		WebView page = (WebView) rules.findViewById(R.id.webview);
		assertEquals(View.INVISIBLE, page.getVisibility());

		shadowOf(cm).setActiveNetworkInfo(network);
		// With the network back, tapping the error layout retries. The page turns visible and
		// loads the rule page from the local server.
		rules.findViewById(R.id.network_404_layout).performClick();
		assertEquals(View.VISIBLE, page.getVisibility());
		assertEquals("http://127.0.0.1:" + RadioServer.PORT + "/1/web/rule.htm", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void downloadsFinishEachQueuedFileInTurn() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DownloadService downloads = Robolectric.setupService(DownloadService.class);
		final IDownloadService queue = IDownloadService.Stub.asInterface(downloads.onBind(new Intent()));
		String stories = server.addAlbum("Stories", "Ann", 1);
		DownloadItem[] items = new DownloadItem[2];
		for (int i = 0; i < items.length; i++) {
			items[i] = new DownloadItem();
			items[i].setName("track" + i);
			items[i].setMd5("m" + i);
			// Each URL points at the server's file for a new track, in the same form that track
			// registers for the player.
			items[i].setUrl("http://127.0.0.1:" + RadioServer.PORT + "/1/files/" + server.addTrack(stories, "T" + i, 2, 2) + "_2.wav");
			items[i].setUserAction(10);
			queue.addDownloadItem(items[i]);
		}
		// The checks below read the test's own DownloadItem objects, so they depend on the
		// in-process binder handing the service these same instances rather than copies.
		until(() -> queue.getDownloadList().isEmpty());
		for (DownloadItem item : items) {
			assertEquals(4, item.getDownloadStatus());
			// A downloaded size equal to the total size shows that each file arrived whole, not
			// cut short when the next one started.
			assertEquals(item.getTotalSize(), item.getDownloadSize());
		}
	}
}
