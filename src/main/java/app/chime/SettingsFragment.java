/*
 * Reapplies the app theme whenever a changed preference key contains "theme", reading it with
 * "default" as the fallback; onCreatePreferences and onCreate add nothing of their own to the base
 * fragment.
 */
package app.chime;

import android.content.SharedPreferences;
import android.os.Bundle;

public class SettingsFragment extends BasePreferenceFragment {

	@Override
	public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if(key.contains("theme")) {
			String theme = sharedPreferences.getString("theme", "default");
			ThemeHelper.applyTheme(theme);
		}
	}

	@Override
	public final void onCreate(Bundle save) {
		super.onCreate(save);
	}


}
