package com.torlaren.fradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;
import android.widget.ListView;

import com.torlaren.fradio.activity.SDKMainActiviy;
import com.torlaren.fradio.aidl.AlbumInfo;
import com.torlaren.minhang.Tool.CTMViews.views.HorizontalListView;

import stubs.radio.RadioServer;

@RunWith(RobolectricTestRunner.class)
public class RadioTest {
	static RadioServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = RadioServer.start();
	}

	@AfterClass
	public static void stopServer() {
		RadioServer.stop();
	}

	static void until(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) fail("timed out");
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void homeShowsRecommendedTracksAndHotAlbumsByLanguage() throws Exception {
		String stories = server.addAlbum("Stories", "Ann", 1);
		server.addTrack(stories, "One", 3, 2, 3);
		server.addTrack(stories, "Two", 3, 2, 3);
		server.addAlbum("Songs", "Bob", 2);
		final SDKMainActiviy home = Robolectric.buildActivity(SDKMainActiviy.class).setup().get();
		final HorizontalListView recommended = (HorizontalListView) home.findViewById(R.id.recommend_music_grid);
		final ListView hot = (ListView) home.findViewById(R.id.hot_album_list);
		until(() -> recommended.getAdapter().getCount() == 2 && hot.getAdapter().getCount() == 1);
		assertEquals("Stories", ((AlbumInfo) hot.getAdapter().getItem(0)).getName());

		home.findViewById(R.id.language_shanghai_btn).performClick();
		until(() -> "Songs".equals(((AlbumInfo) hot.getAdapter().getItem(0)).getName()));
	}
}
