/*
 * Base for the radio's Robolectric tests. Each test gets a fresh local RadioServer, a newly
 * initialised radio module, and one RadioPlayService reached both by the test through radio and by
 * every activity's bindService. Tests register media with track, then move time forward with pump
 * or until, which feed started-service intents to that service and advance the main looper.
 * radioHome and next open screens the way a user does.
 */
package com.torlaren.fradio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlaren.fradio.activity.SDKMainActiviy;
import com.torlaren.fradio.aidl.IRadioService;
import com.torlaren.fradio.database.DataBaseHelper;
import com.torlaren.fradio.service.RadioPlayService;
import com.torlaren.fradio.ui.BaseActivity;
import com.torlaren.fradio.utils.RadioUtils;
import com.torlaren.minhang.codes.ui.activity.fragment.MainActivity;

import stubs.radio.RadioServer;

/**
 * What the radio tests share: the stand-in server, the real RadioPlayService bound for the activities (and given
 * the intents they start it with), the media player's knowledge of the server's files, and a main-looper pump.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RadioRig {
	RadioServer server;
	RadioPlayService service;
	IRadioService radio;
	Application app;

	@Before
	public void setUpRadio() throws Exception {
		server = RadioServer.start();
		// Frames (the turning covers never stop) come with the clock, not ahead of it.
		ShadowChoreographer.setPaused(true);
		// While paused, the choreographer produces frames only as the main looper's clock is
		// idled, one every 100 ms of that clock.
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(100));
		app = RuntimeEnvironment.getApplication();
		// The radio's statics (database helper, image loader) outlive Robolectric's per-test application.
		DataBaseHelper.releaseOnExit();
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		// Clearing the flag lets initRadio set up again for this test's application.
		RadioUtils.isRadioUtilsInited = false;
		RadioUtils.initRadio(app);
		// setupService creates the service and runs onCreate. The binder from onBind serves both
		// the test's radio proxy and, through the next line, the activities.
		service = Robolectric.setupService(RadioPlayService.class);
		IBinder binder = service.onBind(new Intent(app, RadioPlayService.class));
		radio = IRadioService.Stub.asInterface(binder);
		// Without this, an activity's bindService would not reach this instance, and next would
		// wait on mRadioService until it timed out.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RadioPlayService.class), binder);
	}

	@After
	public void stopServer() {
		RadioServer.stop();
	}

	/** Adds a track in both dialects (2, 3) whose files the media player takes to last mediaSeconds. */
	String track(String album, String name, int mediaSeconds) {
		String id = server.addTrack(album, name, 1, 2, 3);
		// Example: mediaSeconds 2 registers id_2.wav and id_3.wav as 2000 ms long with a 50 ms
		// preparation delay. Each address must match the one the service plays exactly, because
		// the shadow looks media up by data source.
		for (int language = 2; language <= 3; language++) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
					"http://127.0.0.1:" + RadioServer.PORT + "/1/files/" + id + "_" + language + ".wav"),
					new MediaInfo(mediaSeconds * 1000, 50));
		}
		return id;
	}

	/** Hands started-service intents to the service and runs the main looper for ms of its time. */
	void pump(long ms) {
		Intent started;
		// Robolectric only records startService calls. Each recorded intent is therefore delivered
		// here, as a parcelled copy with flags 0 and start id 1, before the looper is idled.
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			service.onStartCommand(parcelled(started), 0, 1);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The intent as the system hands it on: a copy, through a parcel. */
	static Intent parcelled(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		// Extras read later from the copy are unparcelled with the test's class loader, which can
		// resolve the app's Parcelable classes.
		copy.setExtrasClassLoader(RadioRig.class.getClassLoader());
		return copy;
	}

	void until(Callable<Boolean> done) throws Exception {
		// Polls for up to 10 s of wall time. Each round sleeps 10 ms of real time, letting the
		// server and background threads work, then pumps 10 ms of looper time. A condition already
		// true returns at once without pumping; one still false after 10 s fails the test.
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(10);
			pump(10);
		}
	}

	/** The radio's home, opened as the user does: the main screen's Discover tab (2), then its radio entry. */
	SDKMainActiviy radioHome() throws Exception {
		Intent discover = new Intent(app, MainActivity.class).putExtra("tab_name", 2);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, discover).setup().get();
		main.findViewById(R.id.fradio_click).performClick();
		return next(main, SDKMainActiviy.class);
	}

	/** The activity the given one started last, built and shown. */
	<T extends BaseActivity> T next(Activity from, Class<T> type) throws Exception {
		Intent intent = parcelled(shadowOf(from).getNextStartedActivity());
		final T activity = Robolectric.buildActivity(type, intent).setup().get();
		// Binding completes through the main looper, so the activity has no service reference
		// until it is pumped.
		until(() -> activity.mRadioService != null);
		return activity;
	}

	String playing() throws Exception {
		return radio.getPlayingAlbumItem() == null ? null : radio.getPlayingAlbumItem().getName();
	}
}
