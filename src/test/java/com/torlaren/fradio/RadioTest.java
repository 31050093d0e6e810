/*
 * Drives the radio screens end to end on top of RadioRig. Each test seeds albums and tracks
 * through `server`, opens the radio home, and clicks through the views. `until` and `pump` wait
 * while asynchronous answers and playback move forward. playFromAlbum is the shared path from
 * home, through the first hot album's item list, to a playing item, and the later tests start from
 * the ActivityPlayList it returns. Assertions read the player itself through `radio` and
 * `playing()` rather than only the views.
 */
package com.torlaren.fradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.torlaren.fradio.activity.ActivityAlbumList;
import com.torlaren.fradio.activity.ActivityPlay;
import com.torlaren.fradio.activity.ActivityPlayList;
import com.torlaren.fradio.activity.SDKMainActiviy;
import com.torlaren.fradio.aidl.AlbumInfo;
import com.torlaren.minhang.Tool.CTMViews.views.HorizontalListView;

/** The radio's jobs, from the Discover tab's radio entry on. */
public class RadioTest extends RadioRig {

	/** Home, then the first hot album's items, with the item at row (1-based) playing. */
	ActivityPlayList playFromAlbum(int row) throws Exception {
		final SDKMainActiviy home = radioHome();
		final ListView hot = (ListView) home.findViewById(R.id.hot_album_list);
		// The hot list fills after an asynchronous fetch, so a click made before this wait would
		// land on an empty adapter.
		until(() -> hot.getAdapter().getCount() > 0);
		hot.performItemClick(null, 0, 0);
		final ActivityPlayList list = next(home, ActivityPlayList.class);
		final ListView items = (ListView) list.findViewById(R.id.listView_playlist);
		until(() -> items.getAdapter().getCount() > 1);
		// The position goes straight to performItemClick, and the callers' numbering matches the
		// track order: row 2 plays "Two", as the next-previous test asserts.
		items.performItemClick(null, row, 0);
		// Returns only once the service reports playback, so callers can assert on the playing
		// item at once.
		until(() -> radio.isPlaying());
		return list;
	}

	@Test
	public void homeShowsRecommendedTracksAndHotAlbumsByLanguage() throws Exception {
		// The third argument of addAlbum picks the language. Language 1 albums fill the default
		// home list, 2 is the Shanghai button and 3 the Mandarin one, as the tests below show.
		String stories = server.addAlbum("Stories", "Ann", 1);
		track(stories, "One", 600);
		track(stories, "Two", 600);
		server.addAlbum("Songs", "Bob", 2);
		SDKMainActiviy home = radioHome();
		final HorizontalListView recommended = (HorizontalListView) home.findViewById(R.id.recommend_music_grid);
		final ListView hot = (ListView) home.findViewById(R.id.hot_album_list);
		// Both lists load asynchronously, so waiting on both counts together keeps the assertions
		// off a half-loaded home.
		until(() -> recommended.getAdapter().getCount() == 2 && hot.getAdapter().getCount() == 1);
		assertEquals("Stories", ((AlbumInfo) hot.getAdapter().getItem(0)).getName());
		// onResume and the service connection each ask for the hot albums: let the second answer land too, or
		// it may arrive after the switch and put the first language back
		for (int i = 0; i < 50; i++) {
			// Real sleeps let background threads deliver, and pump(10) then runs what they posted;
			// 50 rounds give them about half a second.
			Thread.sleep(10);
			pump(10);
		}

		home.findViewById(R.id.language_shanghai_btn).performClick();
		// Polled rather than asserted, because the new language's list arrives asynchronously
		// after the click.
		until(() -> "Songs".equals(((AlbumInfo) hot.getAdapter().getItem(0)).getName()));
	}

	@Test
	public void aLanguageWithoutAlbumsLeavesNoOldAlbumToTap() throws Exception {
		server.addAlbum("Stories", "Ann", 1);
		SDKMainActiviy home = radioHome();
		final ListView hot = (ListView) home.findViewById(R.id.hot_album_list);
		for (int i = 0; i < 50; i++) { // both first-language answers land first, as above
			Thread.sleep(10);
			pump(10);
		}
		// Asserted directly, since the loop above already let both first-language answers land.
		assertEquals(1, hot.getAdapter().getCount());
		home.findViewById(R.id.language_mandarin_btn).performClick();
		// Only Stories exists, in language 1, so passing means the adapter is emptied rather than
		// left holding the old album.
		until(() -> hot.getAdapter().getCount() == 0);
	}

	@Test
	public void albumListShowsTheLanguagesHotAlbumsAndOpensOne() throws Exception {
		server.addAlbum("Stories", "Ann", 1);
		server.addAlbum("Songs", "Bob", 3);
		server.addAlbum("Talks", "Cy", 3);
		SDKMainActiviy home = radioHome();
		// Mandarin (language 3) is chosen before the album list opens, so the list shows only that
		// language's albums.
		home.findViewById(R.id.language_mandarin_btn).performClick();
		home.findViewById(R.id.hot_categroy_container).performClick();
		ActivityAlbumList albums = next(home, ActivityAlbumList.class);
		final GridView grid = (GridView) albums.findViewById(R.id.albums_grid);
		// Songs and Talks are the two language 3 albums; Stories must not appear.
		until(() -> grid.getAdapter().getCount() == 2);

		grid.performItemClick(null, 1, 0);
		ActivityPlayList list = next(albums, ActivityPlayList.class);
		// Position 1 opened Talks, so the grid must keep the albums in the order they were added,
		// and the album name becomes the play list's title.
		assertEquals("Talks", ((TextView) list.findViewById(R.id.title_content)).getText().toString());
	}

	@Test
	public void albumItemsPlayAndThePlayerGoesNextPreviousSeeksAndPauses() throws Exception {
		String stories = server.addAlbum("Stories", "Ann", 1);
		track(stories, "One", 600);
		track(stories, "Two", 600);
		track(stories, "Three", 600);
		ActivityPlayList list = playFromAlbum(2);
		assertEquals("Two", playing());
		// Starting an item records exactly one click for that item on the server.
		assertEquals(1, server.clickCount(radio.getPlayingAlbumItem().getId()));

		list.findViewById(R.id.img_playing_item).performClick();
		ActivityPlay player = next(list, ActivityPlay.class);
		player.findViewById(R.id.layout_btn_next).performClick();
		until(() -> "Three".equals(playing()) && radio.isPlaying());
		player.findViewById(R.id.layout_btn_pre).performClick();
		until(() -> "Two".equals(playing()) && radio.isPlaying());
		SeekBar seek = (SeekBar) player.findViewById(R.id.seek_bar);
		seek.setProgress(300000);
		// setProgress alone does not seek, so the touch-end callback is called directly. 300000 ms
		// is halfway through the 600-second track.
		player.onStopTrackingTouch(seek);
		until(() -> radio.getPosition() >= 300000);
		player.findViewById(R.id.layout_btn_play).performClick();
		// The play button toggles, so pressing it while playing pauses at once.
		assertFalse(radio.isPlaying());
		assertEquals("Stories", ((TextView) player.findViewById(R.id.title_content)).getText().toString());
		assertEquals("Two", ((TextView) player.findViewById(R.id.tv_album_item_name)).getText().toString());
	}

	@Test
	public void playerSleepTimerPausesAndDialectSwitchKeepsThePlace() throws Exception {
		String stories = server.addAlbum("Stories", "Ann", 1);
		// A 3600-second track outlasts the ten-minute timer below, so the pause can only come from
		// the timer.
		track(stories, "One", 3600);
		ActivityPlayList list = playFromAlbum(1);
		list.findViewById(R.id.img_playing_item).performClick();
		ActivityPlay player = next(list, ActivityPlay.class);
		// Five seconds of playback give the dialect switch a position to keep.
		pump(5000);

		CompoundButton dialect = (CompoundButton) player.findViewById(R.id.cb_language);
		assertTrue(dialect.isChecked());
		dialect.performClick();
		// The checkbox starts checked, and clicking it moves the radio to type 3. The position
		// check below shows playback resumed near 5000 ms rather than restarting.
		until(() -> radio.getCurrentType() == 3 && radio.isPlaying());
		pump(100);
		assertTrue(radio.getPosition() >= 5000);

		player.findViewById(R.id.layout_btn_timing).performClick();
		final Dialog timer = ShadowDialog.getLatestDialog();
		((ListView) timer.findViewById(R.id.alert_list)).performItemClick(null, 1, 0); // ten minutes
		// The countdown starts just under 10:00, so any 09:5x text shows the timer is running.
		until(() -> ((TextView) timer.findViewById(R.id.last_time)).getText().toString().matches("09:5\\d"));
		assertEquals(1, radio.getTimingCloseIndex());
		// Ten minutes of pumping let the timer fire; it pauses playback and resets the index to 0.
		pump(600 * 1000);
		assertFalse(radio.isPlaying());
		assertEquals(0, radio.getTimingCloseIndex());
	}

	@Test
	public void playBarFollowsPlaybackAndGoesNextOrPicksFromThePlayList() throws Exception {
		String stories = server.addAlbum("Stories", "Ann", 1);
		track(stories, "One", 600);
		track(stories, "Two", 600);
		final ActivityPlayList list = playFromAlbum(1);
		final ArcProgress progress = (ArcProgress) list.findViewById(R.id.circle_play_progress);
		pump(2000);
		// After 2 s of a 600 s track, the arc's max is the length in ms (600 × 1000) and its
		// progress is at least 1000.
		assertEquals(600000, progress.getMax());
		assertTrue(progress.getProgress() >= 1000);
		// The play button is hidden while an item plays.
		assertEquals(View.GONE, list.findViewById(R.id.img_play_btn).getVisibility());

		list.findViewById(R.id.btn_next_container).performClick();
		until(() -> "Two".equals(playing()) && radio.isPlaying());
		list.findViewById(R.id.btn_play_list_container).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_list)).performItemClick(null, 0, 0);
		until(() -> "One".equals(playing()) && radio.isPlaying());

		radio.pause();
		// After a pause from outside the screen the play button shows again, and tapping the
		// playing item resumes playback before the next line.
		until(() -> list.findViewById(R.id.img_play_btn).getVisibility() == View.VISIBLE);
		list.findViewById(R.id.img_playing_item).performClick();
		assertTrue(radio.isPlaying());
	}
}
