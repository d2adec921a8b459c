/*
 * Keeps one ServiceController for ChimeService across the activity starts within a test and
 * registers its binder for bindService. It also makes every media source report a one-minute
 * length so the player can prepare. Tests call start, call idle after each action, and call reset
 * in tearDown so the static state does not carry into the next test.
 */
package com.velterix.winchime;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Plays the system's part that Robolectric leaves out: binding ChimeService hands back the
 * service's own binder, a started service is created, and a MIDI file is accepted as media.
 */
final class Host {
	static ServiceController<ChimeService> service;

	static ActivityController<MainActivity> start() {
		Application app = RuntimeEnvironment.getApplication();
		// Only the first start in a test builds the service, so a second activity binds the same
		// instance and can take over its player.
		if(service == null) {
			service = Robolectric.buildService(ChimeService.class);
			shadowOf(app).setComponentNameAndServiceForBindService(
					new ComponentName(app, ChimeService.class), service.get().onBind(null));
		}
		// Every data source reports 60000 ms with no preparation delay, so the MediaPlayer accepts
		// the written MIDI file.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		return controller;
	}

	/** Runs what the main thread has queued, creating the service first if it was started. */
	static void idle() {
		if(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null
				&& ChimeService.instance == null) service.create();
		ShadowLooper.idleMainLooper();
	}

	/** Forgets the service between tests, as a new process would. */
	static void reset() {
		// Destroying runs onDestroy, which clears ChimeService.instance before the controller is
		// dropped.
		if(ChimeService.instance != null) service.destroy();
		service = null;
	}
}
