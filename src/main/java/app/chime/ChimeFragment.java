/*
 * Drives the chime screen by moving sound settings between the on-screen controls and a
 * ChimePlayer. onActivityCreated either binds to an already running ChimeService, whose player is
 * adopted or replaced once onServiceConnected fires, or builds a fresh player from saved
 * preferences. It then wires the spinners, seek bars, buttons and a volume-change receiver.
 * syncControls pushes the player's state onto the controls and ends in updateNotification and
 * updateVolumeBar, which keep the play/stop buttons, the notification and the volume bar in step.
 * Settings are saved on pause, stop and view destruction, and onStop also halts playback when
 * background play is switched off.
 */
package app.chime;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.velterix.winchime.ChimeService;
import com.velterix.winchime.MainActivity;
import com.velterix.winchime.MediaButtonEventReceiver;
import com.velterix.winchime.R;

public class ChimeFragment extends Fragment implements SeekBar.OnSeekBarChangeListener,
        AdapterView.OnItemSelectedListener, ChimePlayer.ChimeListener {
	/**
	 * Null until it is built in onActivityCreated or taken from the service on connection; the
	 * methods that use it check it for null first.
	 */
	public ChimePlayer player = null;
	public VolumeReceiver volumeReceiver;
	/**
	 * Set as soon as binding is requested and cleared on unbinding, so onStop and onDestroy
	 * together unbind at most once.
	 */
	public boolean bound = false;

	//Starts the background service if necessary and binds it.
	public final void bindPlayerService()
	{
		Intent intent = new Intent(requireActivity(), ChimeService.class);
		requireActivity().startService(intent);    //Make sure it keeps running.
		requireActivity().bindService(intent, connection, Context.BIND_AUTO_CREATE);
		bound = true;
	}

	/**
	 * The binder is cast to a WeakBinder of ChimeService; if its referent has already been
	 * collected, the connection is ignored.
	 */
	public final ServiceConnection connection = new ServiceConnection() {
		@SuppressWarnings("unchecked")
		@Override public final void onServiceConnected(ComponentName className, IBinder service) {
			ChimeService chimeService = ((WeakBinder<ChimeService>)service).ref.get();
			if(chimeService == null) return;
			// A fragment without a player, as on the bind path, adopts the service's player, fills
			// the controls and becomes its listener; a fragment that already has a player pushes
			// it into the service instead.
			if(player == null) {
				player = chimeService.player;
				syncControls();
				if(player != null) player.listener = ChimeFragment.this;
			}
			else chimeService.player = player;
		}
		@Override public final void onServiceDisconnected(ComponentName arg0) {}
	};

	/**
	 * Refreshes the volume bar on each system volume-change broadcast, such as a hardware key
	 * press.
	 */
	public final class VolumeReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent) {
			updateVolumeBar();
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.chime_fragment, container, false);
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		AudioManager audioManager = (AudioManager)requireActivity().getSystemService(Context.AUDIO_SERVICE);
		ComponentName broadcastReceiver = new ComponentName(requireActivity().getPackageName(), MediaButtonEventReceiver.class.getName());
		audioManager.registerMediaButtonEventReceiver(broadcastReceiver);

		if(ChimeService.instance != null) bindPlayerService();  //If it is already running, bind to it.
		else {
			player = new ChimePlayer(requireActivity()); //Otherwise, create a new one.
			player.listener = this;
			// Each getInt falls back to the default beside it when savePreferences has never
			// stored that key, as on first launch.
			SharedPreferences settings = requireActivity().getSharedPreferences("WinChimePrefs", Context.MODE_PRIVATE);
			if(player != null) {
				int defaultValue = 0;  //Default instrument is 0.
				player.setInstrument(settings.getInt("Instrument", defaultValue));
				defaultValue = 70;     //Default wind is 70.
				player.setSpread(settings.getInt("Wind", defaultValue));
				defaultValue = 0;      //Default scale is 0.
				player.setScale(settings.getInt("Scale", defaultValue));
				defaultValue = 60;     //Default pitch is 60.
				player.setPitch(settings.getInt("Pitch", defaultValue));

				SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(requireActivity());
				String theme = p.getString("theme", null);
				if(theme == null) theme = "Use system theme";
				ThemeHelper.applyTheme(theme);
			}
		}

		View v = getView();

		// The player stores a program number, so it is mapped to a name through the parallel
		// instrumentPrograms and instrumentNames arrays, and then to that name's adapter position.
		Spinner spinner = v.findViewById(R.id.instrument);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				requireActivity(), R.array.instrument_array, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		if(player != null) {
			String s = "";
			for(int i=0; i<player.instrumentPrograms.length; ++i) {
				if(player.program == player.instrumentPrograms[i]) {
					s = player.instrumentNames[i];
					break;
				}
			}
			// An unmatched program leaves s empty, getPosition returns -1, and the spinner falls
			// back to its first entry.
			int spinnerPosition = adapter.getPosition(s);
			if(spinnerPosition < 0) spinnerPosition = 0;
			if(spinnerPosition < adapter.getCount())
				spinner.setSelection(spinnerPosition);
			else spinner.setSelection(0);
		}
		spinner.setOnItemSelectedListener(this);

		// Scale positions are passed straight to setScale and read back from scaleIndex, so the
		// order of scale_array decides each index.
		spinner = v.findViewById(R.id.scale);
		adapter = ArrayAdapter.createFromResource(requireActivity(), R.array.scale_array,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);

		SeekBar seekBar = v.findViewById(R.id.volume);
		seekBar.setOnSeekBarChangeListener(this);
		seekBar = v.findViewById(R.id.pitch);
		seekBar.setOnSeekBarChangeListener(this);
		seekBar = v.findViewById(R.id.wind);
		seekBar.setOnSeekBarChangeListener(this);

		v = v.findViewById(R.id.play);
		v.setOnClickListener(new PlayClickListener(this));

		v = getView().findViewById(R.id.stop);
		v.setOnClickListener(new StopClickListener(this));

		IntentFilter filter = new IntentFilter();
		// Registered here; the matching unregisterReceiver call is in onDestroy().
		filter.addAction("android.media.VOLUME_CHANGED_ACTION");
		volumeReceiver = new VolumeReceiver();
		requireActivity().registerReceiver(volumeReceiver, filter);

		// Only the fresh-player path fills the controls here; on the bind path player is still
		// null, and onServiceConnected calls syncControls once the service's player arrives.
		if(player != null) syncControls();
	}

	/**
	 * Shows exactly one of play and stop according to isPlaying, and posts or cancels notification
	 * 1338 to match; reusing one id makes repeat posts replace the notification.
	 */
	public final void updateNotification() {
		if(player == null) return;
		if(player.isPlaying()) {
			requireView().findViewById(R.id.stop).setVisibility(View.VISIBLE);
			requireView().findViewById(R.id.play).setVisibility(View.GONE);
			NotificationManager notificationManager = (NotificationManager)requireActivity().getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(requireActivity());
			builder.setSmallIcon(R.drawable.ic_stat_notify);
			builder.setContentTitle("WinChime");
			builder.setContentText("playing");
			Intent notificationIntent = new Intent(requireActivity(), MainActivity.class);
			notificationIntent.setAction(Intent.ACTION_MAIN);
			notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			// Tapping the notification brings MainActivity back as the launcher entry.
			PendingIntent contentIntent = PendingIntent.getActivity(requireActivity(), 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(contentIntent);
			notificationManager.notify(1338, builder.build());    //Arbitrary number 1338  
		}
		else {
			requireActivity().findViewById(R.id.play).setVisibility(View.VISIBLE);
			requireActivity().findViewById(R.id.stop).setVisibility(View.GONE);
			((NotificationManager)requireActivity().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1338);
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar arg0) {}

	@Override
	public final void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
		if(arg0.getId()==R.id.volume) {}
	}

	/**
	 * Seek-bar changes take effect only when the thumb is released; the three bars are told apart
	 * by view id.
	 */
	@Override
	public final void onStopTrackingTouch(SeekBar arg0) {
		if(arg0.getId()==R.id.volume) {
			int volume = arg0.getProgress();
			AudioManager audioManager = (AudioManager)requireActivity().getSystemService(Context.AUDIO_SERVICE);
			int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			View v = getView();
			if(v==null) return;
			SeekBar s = v.findViewById(R.id.volume);
			// Integer scaling to the stream range: progress 50 on a 100-step bar with a stream
			// maximum of 15 gives 50*15/100 = 7.
			volume = volume*max/s.getMax();  //Just in case this is different.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		}
		else if(arg0.getId()==R.id.pitch) {
			if(player == null) return;
			// Progress becomes the player's base note, and the wind bar below becomes its spread;
			// these are the fields syncControls reads back.
			player.setPitch(arg0.getProgress());
			Toast.makeText(requireActivity(), String.valueOf(arg0.getProgress()), Toast.LENGTH_SHORT).show();
		}
		else if(arg0.getId()==R.id.wind) {
			if(player == null) return;
			player.setSpread(arg0.getProgress());
		}
	}

	/**
	 * Copies the player's state onto every control and does nothing before the view exists or
	 * without a player. A fresh instrument_array adapter is built only to look up the position, so
	 * the spinner's own adapter has to list the same entries.
	 */
	public final void syncControls() {
		View v = getView();
		if(v == null) return;
		if(player == null) return;
		Spinner spinner = v.findViewById(R.id.instrument);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(requireActivity(), R.array.instrument_array, android.R.layout.simple_spinner_item);
		String s = "";
		for(int i=0; i<player.instrumentPrograms.length; ++i) {
			if(player.program == player.instrumentPrograms[i]) {
				s = player.instrumentNames[i];
				break;
			}
		}
		int spinnerPosition = adapter.getPosition(s);
		if(spinnerPosition < 0) spinnerPosition = 0;
		if(spinnerPosition < adapter.getCount()) spinner.setSelection(spinnerPosition);
		else spinner.setSelection(0);
		SeekBar pitch = v.findViewById(R.id.pitch);
		pitch.setProgress(player.baseNote);
		SeekBar wind = v.findViewById(R.id.wind);
		wind.setProgress(player.spread);
		spinner = v.findViewById(R.id.scale);
		spinner.setSelection(player.scaleIndex);
		SeekBar volume = v.findViewById(R.id.volume);
		// This value is overwritten at once by updateVolumeBar, which reads the actual music
		// stream level.
		volume.setProgress(player.getVolume());
		updateNotification();
		updateVolumeBar();
	}

	/**
	 * Inverse of the scaling in onStopTrackingTouch: stream level 7 of 15 on a 100-step bar gives
	 * 100*7/15 = 46, so a round trip from 50 lands lower because both directions truncate.
	 */
	public final void updateVolumeBar()
	{
		AudioManager audioManager = (AudioManager)requireActivity().getSystemService(Context.AUDIO_SERVICE);
		int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		View v = getView();
		if(v==null) return;
		SeekBar s = v.findViewById(R.id.volume);
		s.setProgress(s.getMax()*volume/max);
	}

	/**
	 * Writes the keys that onActivityCreated reads, with Instrument holding the program number
	 * rather than the spinner position; apply writes in the background, so calling this from three
	 * lifecycle hooks is cheap.
	 */
	public final void savePreferences() {
		if(player == null) return;
		SharedPreferences settings =
				requireActivity().getSharedPreferences("WinChimePrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("Instrument", player.program);
		editor.putInt("Wind", player.spread);
		editor.putInt("Scale", player.scaleIndex);
		editor.putInt("Pitch", player.baseNote);
		editor.putInt("Volume", player.getVolume());
		// Commit the edits!
		editor.apply();
	}

	/**
	 * Instrument names are matched case-insensitively against instrumentNames and the matching
	 * program is sent to setInstrument, with program 0 when nothing matches; scale positions go
	 * unchanged to setScale.
	 */
	@Override
	public final void onItemSelected(AdapterView<?> parent, View arg1, int pos, long arg3) {
		if(parent.getId() == R.id.instrument) {
			if(player == null) return;
			String s = parent.getItemAtPosition(pos).toString();
			int instrument = 0;
			for(int i=0; i<player.instrumentNames.length; ++i) {
				if(s.compareToIgnoreCase(player.instrumentNames[i])==0) {
					instrument = player.instrumentPrograms[i];
					break;
				}
			}
			player.setInstrument(instrument);
		}
		else if(parent.getId() == R.id.scale) {
			if(player == null) return;
			player.setScale(pos);
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> arg0) {}

	/**
	 * Undoes onActivityCreated: unregisters the volume receiver, stops the player calling back
	 * into this fragment, and unbinds unless onStop already has.
	 */
	@Override
	public final void onDestroy() {
		requireActivity().unregisterReceiver(volumeReceiver);
		if(player != null)
			player.listener = null;
		if(bound) {
			requireActivity().unbindService(connection);
			bound = false;
		}
		super.onDestroy();
	}

	@Override
	public final void onPause() {
		super.onPause();
		savePreferences();
	}

	@Override
	public final void onResume() {
		super.onResume();
		updateNotification();
	}

	@Override
	public final void onDestroyView() {
		savePreferences();
		super.onDestroyView();
	}

	/**
	 * play_background defaults to true; when it is off, leaving the screen stops the chime and
	 * unbinds the service, clearing bound so onDestroy skips a second unbind.
	 */
	@Override
	public final void onStop() {
		savePreferences();
		boolean pref_bgplay = PreferenceManager.getDefaultSharedPreferences(requireActivity())
				.getBoolean("play_background", true);
		if(!pref_bgplay) {
			if(player!=null)
				player.stopChime();
			if(bound) {
				requireActivity().unbindService(connection);
				bound = false;
			}
		}
		super.onStop();
	}


}
