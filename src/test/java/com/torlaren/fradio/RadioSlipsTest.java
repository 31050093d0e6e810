package com.torlaren.fradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlaren.fradio.activity.ActivityCollection;
import com.torlaren.fradio.activity.ActivityPlay;
import com.torlaren.fradio.activity.ActivityPlayList;
import com.torlaren.fradio.activity.ActivityPlayListHistory;
import com.torlaren.fradio.aidl.AlbumItem;
import com.torlaren.fradio.aidl.IRadioService;
import com.torlaren.fradio.database.DataBaseHelper;
import com.torlaren.fradio.database.PageCacheTableHandler;
import com.torlaren.fradio.service.RadioPlayService;
import com.torlaren.fradio.utils.RadioUtils;

import stubs.radio.RadioServer;

/** The radio's mended slips. */
public class RadioSlipsTest extends RadioRig {

	/** An album list opened with no album shows the first hot album, with row (1-based) playing. */
	ActivityPlayList playFromFirstAlbum(int row) throws Exception {
		final ActivityPlayList list = Robolectric.buildActivity(ActivityPlayList.class).setup().get();
		final ListView items = (ListView) list.findViewById(R.id.listView_playlist);
		until(() -> items.getAdapter().getCount() > row);
		items.performItemClick(null, row, 0);
		until(() -> playing(row, items));
		return list;
	}

	boolean playing(int row, ListView items) throws Exception {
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
		pump(2500);
		assertEquals("Two", playing());
		assertTrue(radio.isPlaying());

		RadioUtils.setTime(list, 5);
		pump(2500);
		assertEquals("Two", playing());
		assertFalse(radio.isPlaying());
		assertEquals(0, radio.getTimingCloseIndex());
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
		for (final int row : new int[] { 2, 3 }) {
			items.performItemClick(null, row, 0);
			until(() -> playing(row, items));
		}
		ActivityController<ActivityPlayListHistory> controller = Robolectric.buildActivity(ActivityPlayListHistory.class).setup();
		ActivityPlayListHistory history = controller.get();
		final ListView rows = (ListView) history.findViewById(R.id.listView_playlist_history);
		for (String name : new String[] { "One", "Three" }) {
			until(() -> history.mRadioService != null);
			rows.performItemClick(null, name.equals("One") ? 2 : 1, 0); // shown newest first
			ActivityPlay player = next(history, ActivityPlay.class);
			until(() -> name.equals(playing()) && radio.isPlaying());
			player.onBackPressed();
			controller.pause().resume();
		}
		controller.pause();
		radio.next(); // plays on while the history is hidden
		until(() -> "Two".equals(playing()) && radio.isPlaying());
		settle();
		controller.resume();
		until(() -> { System.out.println("DBG " + history.mRadioService + " " + rows.getAdapter().getCount() + " " + ((AlbumItem) rows.getAdapter().getItem(0)).getName() + " " + ((AlbumItem) rows.getAdapter().getItem(0)).isSelected()); return ((AlbumItem) rows.getAdapter().getItem(0)).isSelected(); });
		assertEquals("Two", ((AlbumItem) rows.getAdapter().getItem(0)).getName());
	}

	@Test
	public void aFailedQueryDoesNotBlankTheCache() throws Exception {
		DataBaseHelper.getInstance(app).getValue("select nothing from no_such_table", new String[0]);
		PageCacheTableHandler cache = new PageCacheTableHandler(app);
		cache.set("page", "content");
		assertEquals("content", cache.get("page"));
	}

	@Test
	public void theItemRestoredAtStartWaitsForPlay() throws Exception {
		String stories = server.addAlbum("Stories", "Ann", 1);
		track(stories, "One", 600);
		track(stories, "Two", 600);
		playFromFirstAlbum(2);

		RadioPlayService restarted = Robolectric.setupService(RadioPlayService.class);
		final IRadioService again = IRadioService.Stub.asInterface(restarted.onBind(new Intent()));
		until(() -> again.isMediaPrepared());
		assertEquals("Two", again.getPlayingAlbumItem().getName());
		assertFalse(again.isPlaying());
	}

	@Test
	public void theRulesPageShowsAgainAfterARetry() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		ActivityCollection rules = Robolectric.buildActivity(ActivityCollection.class).setup().get();
		WebView page = (WebView) rules.findViewById(R.id.webview);
		assertEquals(View.INVISIBLE, page.getVisibility());

		shadowOf(cm).setActiveNetworkInfo(network);
		rules.findViewById(R.id.network_404_layout).performClick();
		assertEquals(View.VISIBLE, page.getVisibility());
		assertEquals("http://127.0.0.1:" + RadioServer.PORT + "/1/web/rule.htm", shadowOf(page).getLastLoadedUrl());
	}
}
