/*
 * Reads the key event from a media-button broadcast and, on key-down only, toggles, starts or
 * stops the chime of the player held by the running ChimeService.
 */
package com.velterix.winchime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import app.chime.ChimePlayer;

/**
 * Headset and media buttons act on the player that ChimeService holds.
 */
public class MediaButtonEventReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		// Key-up events are dropped so that one press acts only once.
		if(event == null || event.getAction() != KeyEvent.ACTION_DOWN) return;
		// Without a live service or a player there is nothing to control, so the broadcast is
		// ignored.
		if(ChimeService.instance == null) return;
		ChimePlayer player = ChimeService.instance.player;
		if(player == null) return;
		switch(event.getKeyCode()) {
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			case KeyEvent.KEYCODE_HEADSETHOOK:
				// Play-pause and the headset hook toggle the chime. Keys not listed fall out of
				// the switch untouched.
				if(player.isPlaying()) player.stopChime();
				else player.playChime();
				break;
			case KeyEvent.KEYCODE_MEDIA_PLAY:
				if(!player.isPlaying()) player.playChime();
				break;
			case KeyEvent.KEYCODE_MEDIA_PAUSE:
			case KeyEvent.KEYCODE_MEDIA_STOP:
				player.stopChime();
				break;
		}
	}
}
