/*
 * Inflates every settings screen from the one settings XML resource. It connects the shared
 * preferences to the onSharedPreferenceChanged callback, which subclasses must implement.
 */
package app.chime;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.velterix.winchime.R;

/**
 * Loads the settings and tells the subclass of each change while the screen is resumed.
 */
public abstract class BasePreferenceFragment extends PreferenceFragmentCompat
		implements SharedPreferences.OnSharedPreferenceChangeListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}

	@Override
	public void onResume() {
		super.onResume();
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onPause() {
		// Unregistering here pairs with the registration in onResume. A paused fragment then never
		// hears of changes, and a resumed one never registers twice.
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}
}
