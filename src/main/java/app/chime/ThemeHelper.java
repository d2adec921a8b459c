/*
 * Maps the stored theme string onto AppCompat's app-wide default night mode.
 */
package app.chime;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * Applies the theme setting's value at once: light, dark, or anything else to follow the system.
 */
public final class ThemeHelper {
	public static void applyTheme(String theme) {
		// A null theme throws NullPointerException here. Any other unrecognized value, such as
		// "Use system theme", falls through to following the system.
		switch(theme) {
			case "light":
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
				break;
			case "dark":
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
				break;
			default:
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
				break;
		}
	}
}
