/*
 * Drives the chime screen's controls and checks the ChimePlayer behind them. It covers the MIDI
 * file written, the notification, audio focus and volume, saved settings, and whether the player
 * outlives the activity under the background-play setting. The static helpers imitate user input
 * by setting a bar or spinner and then calling its listener by hand. Host supplies the service
 * binding and media acceptance the fragment relies on.
 */
package com.velterix.winchime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.preference.PreferenceManager;

import app.chime.ChimeFragment;
import app.chime.ChimePlayer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChimePlaybackTest {
	final Context app = RuntimeEnvironment.getApplication();
	final AudioManager audio = (AudioManager)app.getSystemService(Context.AUDIO_SERVICE);
	final NotificationManager notifications = (NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE);

	@After
	public void tearDown() {
		Host.reset();
	}

	static ChimeFragment chime(ActivityController<MainActivity> controller) {
		return (ChimeFragment)controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
	}

	/**
	 * Idles after the click so that posted work, such as creating a started service, runs before
	 * the assertions.
	 */
	static void click(ChimeFragment fragment, int id) {
		fragment.requireView().findViewById(id).performClick();
		Host.idle();
	}

	static void drag(ChimeFragment fragment, int id, int progress) {
		SeekBar bar = fragment.requireView().findViewById(id);
		// setProgress alone never calls onStopTrackingTouch, so the end of the touch is reported
		// by hand.
		bar.setProgress(progress);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	static void select(ChimeFragment fragment, int id, int position) {
		Spinner spinner = fragment.requireView().findViewById(id);
		spinner.setSelection(position);
		// The listener is called directly so the choice takes effect without waiting for a layout
		// pass.
		spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
	}

	/** Android hands the prepared event to the listener that playChime sets after prepare(). */
	static void prepared(ChimePlayer player) {
		shadowOf(player.player).invokePreparedListener();
	}

	@Test
	public void playWritesTheChimeAndStopRemovesIt() throws Exception {
		ChimeFragment fragment = chime(Host.start());
		ChimePlayer player = fragment.player;
		select(fragment, R.id.instrument, 5);   // Marimba, program 12
		select(fragment, R.id.scale, 4);        // pentatonic 0-2-5-7-9
		drag(fragment, R.id.pitch, 50);
		drag(fragment, R.id.wind, 0);           // delays up to 396 ticks: two-byte delta times
		// A fixed seed makes the random notes and delays repeatable, so the two-byte delay check
		// below has a case to find.
		player.random.setSeed(7);
		click(fragment, R.id.play);
		prepared(player);
		assertTrue(player.player.isPlaying());
		assertEquals(View.VISIBLE, fragment.requireView().findViewById(R.id.stop).getVisibility());
		assertEquals(View.GONE, fragment.requireView().findViewById(R.id.play).getVisibility());
		// The playing chime posts notification 1338, and stopping must remove it again below.
		assertNotNull(shadowOf(notifications).getNotification(1338));

		DataInputStream in = new DataInputStream(new FileInputStream(player.midiPath));
		byte[] tag = new byte[4];
		in.readFully(tag);
		assertEquals("MThd", new String(tag));
		// Standard MIDI header: chunk length 6, then format 1, one track, and 24 ticks per quarter
		// note.
		assertEquals(6, in.readInt());
		assertEquals(1, in.readShort());
		assertEquals(1, in.readShort());
		assertEquals(24, in.readShort());
		in.readFully(tag);
		assertEquals("MTrk", new String(tag));
		// The track's length field sizes the buffer. The -1 read after it proves nothing follows
		// the single track.
		byte[] track = new byte[in.readInt()];
		in.readFully(track);
		assertEquals(-1, in.read());
		// Track bytes 0 to 2 are a zero delta, a program-change status and the program number, so
		// byte 2 must match the chosen instrument.
		assertEquals(12, track[2]);
		// Note events start at offset 7. notes counts them, and twoByte counts the delta times
		// that needed a second byte.
		int at = 7, notes = 0, twoByte = 0;
		// The loop runs until the end-of-track meta event, whose 0 delta and 0xff status follow
		// the last note.
		while((track[at] & 0xff) != 0 || (track[at + 1] & 0xff) != 0xff) {
			// The first byte keeps seven bits of the delta; a set top bit means a second byte
			// follows.
			int delta = track[at] & 0x7f;
			if((track[at++] & 0x80) != 0) {
				// A two-byte quantity holds 7 bits in each byte, so it is at least 128.
				delta = (delta << 7) | (track[at++] & 0xff);
				assertTrue(delta >= 128);
				twoByte++;
			}
			// With wind at 0 the delays are widest. Their maximum of 396 ticks gives 396 * 20 =
			// 7920, still below 7925.
			assertTrue(delta * 20 < 7925);
			// Every note repeats its note-on status with channel nibble 0xd, because no running
			// status is used.
			assertEquals(0x9d, track[at++] & 0xff);
			// Each note is base note 50 plus one step of the pentatonic scale, so any other
			// interval fails.
			int step = track[at++] - 50;
			assertTrue("step " + step, step == 0 || step == 2 || step == 5 || step == 7 || step == 9);
			// Skips the velocity byte, which the test does not check.
			at++;
			notes++;
		}
		assertEquals(200, notes);
		// The seeded delays must include at least one of 128 ticks or more.
		assertTrue(twoByte > 0);
		// The end-of-track event 00 FF 2F 00 is four bytes, so at must land exactly four bytes
		// before the end.
		assertEquals(at + 4, track.length);

		click(fragment, R.id.stop);
		assertFalse(player.isPlaying());
		assertEquals(View.GONE, fragment.requireView().findViewById(R.id.stop).getVisibility());
		assertEquals(View.VISIBLE, fragment.requireView().findViewById(R.id.play).getVisibility());
		assertNull(shadowOf(notifications).getNotification(1338));
		// Stopping deletes both files the player wrote.
		assertFalse(new File(player.midiPath).exists());
		assertFalse(new File(player.subtitlePath).exists());
		assertSame("stopping gives the audio focus back", shadowOf(audio).getLastAudioFocusRequest().audioFocusRequest,
				shadowOf(audio).getLastAbandonedAudioFocusRequest());
	}

	@Test
	public void controlsReachThePlayerAndRebuildAPlayingChime() {
		ChimeFragment fragment = chime(Host.start());
		ChimePlayer player = fragment.player;
		// Instrument position 1 maps to program 11, where position 5 gave program 12 in the test
		// above.
		select(fragment, R.id.instrument, 1);
		assertEquals(11, player.program);
		select(fragment, R.id.scale, 3);
		assertEquals(3, player.scaleIndex);
		drag(fragment, R.id.pitch, 72);
		assertEquals(72, player.baseNote);
		// The pitch bar reports its new value as a toast.
		assertEquals("72", ShadowToast.getTextOfLatestToast());
		drag(fragment, R.id.wind, 20);
		assertEquals(20, player.spread);

		click(fragment, R.id.play);
		Object playing = player.player;
		// Dragging to the current value must leave the MediaPlayer object untouched.
		drag(fragment, R.id.wind, 20);
		assertSame("an unchanged value does nothing", playing, player.player);
		// A new value while playing must swap in a fresh MediaPlayer and keep the chime going.
		drag(fragment, R.id.wind, 90);
		assertTrue(player.isPlaying());
		assertTrue("a change rebuilds the chime", playing != player.player);
	}

	@Test
	public void volumeBarSetsTheMusicStreamAndFollowsIt() {
		ChimeFragment fragment = chime(Host.start());
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Progress 100 is the top of the bar, so the stream must be at its maximum.
		drag(fragment, R.id.volume, 100);
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		// The volume-changed broadcast is how the bar learns of changes made elsewhere.
		app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
		Host.idle();
		// Progress is rescaled with integer division. With a maximum of 15, for example, 100 * 3 /
		// 15 = 20.
		assertEquals(100 * 3 / max, ((SeekBar)fragment.requireView().findViewById(R.id.volume)).getProgress());
	}

	@Test
	public void settingsAreSavedOnLeavingAndRestoredByTheNextStart() {
		ActivityController<MainActivity> first = Host.start();
		ChimeFragment fragment = chime(first);
		select(fragment, R.id.instrument, 6);
		select(fragment, R.id.scale, 2);
		drag(fragment, R.id.pitch, 40);
		drag(fragment, R.id.wind, 100);
		// Tearing the activity down is where the settings are saved, and the next start must
		// restore each one.
		first.pause().stop().destroy();

		ChimeFragment next = chime(Host.start());
		// Instrument position 6 maps to program 106, read back from the saved state.
		assertEquals(106, next.player.program);
		assertEquals(2, next.player.scaleIndex);
		assertEquals(40, next.player.baseNote);
		assertEquals(100, next.player.spread);
		assertEquals(40, ((SeekBar)next.requireView().findViewById(R.id.pitch)).getProgress());
		assertEquals(6, ((Spinner)next.requireView().findViewById(R.id.instrument)).getSelectedItemPosition());
	}

	@Test
	public void backgroundPlayKeepsThePlayerForTheNextScreen() {
		ActivityController<MainActivity> first = Host.start();
		ChimeFragment fragment = chime(first);
		click(fragment, R.id.play);
		ChimePlayer player = fragment.player;
		// With background play on, the fragment's player is the same object the service holds, so
		// it outlives the activity.
		assertSame(player, ChimeService.instance.player);
		first.pause().stop().destroy();
		assertTrue(player.isPlaying());

		// The new screen binds the same service, takes over its player and shows the stop button.
		ChimeFragment next = chime(Host.start());
		assertSame(player, next.player);
		assertEquals(View.VISIBLE, next.requireView().findViewById(R.id.stop).getVisibility());
	}

	@Test
	public void barsWaitForThePlayerOfARunningService() {
		Host.start();
		Host.service.create();                  // running, but it holds no player yet
		ChimeFragment fragment = chime(Host.start());
		// The fragment has no player until the service supplies one. Dragging the bars in that
		// state must not throw.
		assertNull(fragment.player);
		drag(fragment, R.id.pitch, 50);
		drag(fragment, R.id.wind, 50);
	}

	@Test
	public void withoutBackgroundPlayLeavingStopsTheChime() {
		// Committed before start so the fragment reads false from the beginning.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("play_background", false).commit();
		ActivityController<MainActivity> controller = Host.start();
		ChimeFragment fragment = chime(controller);
		click(fragment, R.id.play);
		// No service is started, so the player belongs to the fragment alone.
		assertNull(ChimeService.instance);
		assertTrue(fragment.player.isPlaying());
		// Stopping the activity therefore stops the chime.
		controller.pause().stop();
		assertFalse(fragment.player.isPlaying());
	}

	@Test
	public void mediaButtonTogglesTheServicePlayer() {
		ChimeFragment fragment = chime(Host.start());
		click(fragment, R.id.play);
		ChimePlayer player = ChimeService.instance.player;
		// Two headset-hook presses toggle the chime off and then on again.
		Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON)
				.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
		app.sendBroadcast(button);
		Host.idle();
		assertFalse(player.isPlaying());
		app.sendBroadcast(button);
		Host.idle();
		assertTrue(player.isPlaying());
		Intent up = new Intent(Intent.ACTION_MEDIA_BUTTON)
				.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_STOP));
		app.sendBroadcast(up);
		Host.idle();
		assertTrue("a key-up does nothing", player.isPlaying());
	}

	@Test
	public void audioFocusLossStopsTransientLossPausesAndGainResumes() {
		ChimeFragment fragment = chime(Host.start());
		click(fragment, R.id.play);
		ChimePlayer player = fragment.player;
		prepared(player);
		AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
		// A loss that allows ducking lowers the volume to 0.1 instead of pausing.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
		assertEquals(0.1f, shadowOf(player.player).getLeftVolume(), 0.001f);
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertEquals("regaining focus ends the ducking", 0.9f, shadowOf(player.player).getLeftVolume(), 0.001f);
		// A transient loss pauses the MediaPlayer while ChimePlayer still counts as playing, so a
		// later gain resumes it.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		Host.idle();
		assertTrue(player.isPlaying());
		assertFalse(player.player.isPlaying());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		Host.idle();
		assertTrue(player.player.isPlaying());
		// A permanent loss stops the chime outright, and the play button comes back.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		Host.idle();
		assertFalse(player.isPlaying());
		assertEquals(View.VISIBLE, fragment.requireView().findViewById(R.id.play).getVisibility());
	}
}
