/*
 * Publishes the live service through a static field and binds every client with a WeakBinder built
 * around itself.
 */
package com.velterix.winchime;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.chime.ChimePlayer;
import app.chime.WeakBinder;

/**
 * Keeps the chime player, and so the chime, after the chime screen goes, and hands it to the screen
 * when it comes back.
 */
public class ChimeService extends Service {
	/**
	 * Set in onCreate and cleared in onDestroy, so null means no service is alive. The
	 * media-button receiver checks this before touching the player.
	 */
	public static ChimeService instance;
	public ChimePlayer player;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	@Override
	public void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new binder around this service.
		return new WeakBinder<>(this);
	}
}
