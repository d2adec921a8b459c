/*
 * Drives MainActivity through Host to check three things. Each navigation item must show its
 * fragment, with the contribute screen sharing the activity's billing manager. The theme list
 * preference must change the night mode at once. The about page's WebView client must open web
 * links in another app and load asset links itself. tearDown resets the service and the global
 * night mode, which would otherwise carry into later tests.
 */
package com.velterix.winchime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.chime.AboutFragment;
import app.chime.ChimeFragment;
import app.chime.ContributeFragment;
import app.chime.SettingsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {
	@After
	public void tearDown() {
		Host.reset();
		AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
	}

	/**
	 * Selecting through the view runs the activity's listener. Idling lets the committed replace
	 * transaction finish before the container is read. BillingTest reuses this helper.
	 */
	static Fragment show(MainActivity activity, int id) {
		((BottomNavigationView)activity.findViewById(R.id.navigation)).setSelectedItemId(id);
		Host.idle();
		assertEquals(id, activity.selectedNavigationId);
		return activity.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	@Test
	public void opensOnChimeAndEachItemShowsItsScreen() {
		MainActivity activity = Host.start().get();
		// Host.start has already idled, so the fragment added in onCreate is in place.
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ChimeFragment);
		assertTrue(show(activity, R.id.navigation_settings) instanceof SettingsFragment);
		assertTrue(show(activity, R.id.navigation_about) instanceof AboutFragment);
		ContributeFragment contribute = (ContributeFragment)show(activity, R.id.navigation_contribute);
		assertSame(activity.billing, contribute.billing);
		assertSame(activity, activity.billing.host);
		assertTrue(show(activity, R.id.navigation_chime) instanceof ChimeFragment);
	}

	@Test
	public void themeSettingAppliesAtOnce() {
		MainActivity activity = Host.start().get();
		SettingsFragment settings = (SettingsFragment)show(activity, R.id.navigation_settings);
		ListPreference theme = settings.findPreference("theme");
		// setValue persists the choice, and the night mode must have changed before any other
		// call.
		theme.setValue("dark");
		assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
		theme.setValue("light");
		assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
		// A value that is neither "light" nor "dark" falls back to following the system.
		theme.setValue("Use system theme");
		assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
	}

	@Test
	public void aboutPageKeepsFileLinksAndSendsWebLinksOut() {
		MainActivity activity = Host.start().get();
		WebView web = show(activity, R.id.navigation_about).requireView().findViewById(R.id.webAbout);
		assertEquals("file:///android_asset/about.html", shadowOf(web).getLastLoadedUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Returning true means the WebView does not load the web link itself. An ACTION_VIEW
		// intent for it is started instead.
		assertTrue(client.shouldOverrideUrlLoading(web, "https://example.org/chimes"));
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sent.getAction());
		assertEquals("https://example.org/chimes", sent.getDataString());
		// A file link also returns true, but the client loads it in the same WebView, so it
		// becomes the last loaded URL.
		assertTrue("the client loads it, once", client.shouldOverrideUrlLoading(web, "file:///android_asset/about.html#top"));
		assertEquals("file:///android_asset/about.html#top", shadowOf(web).getLastLoadedUrl());
	}
}
