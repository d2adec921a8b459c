/*
 * Creates one BillingManager for each activity instance and swaps the single container fragment
 * whenever a bottom-navigation item is selected. It remembers the selected id across recreation.
 * Only the contribute screen needs the manager, so every new ContributeFragment, and any one the
 * fragment manager restores, gets its billing field set here.
 */
package com.velterix.winchime;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.chime.AboutFragment;
import app.chime.ChimeFragment;
import app.chime.ContributeFragment;
import app.chime.SettingsFragment;

/**
 * Shows the chime, settings, about and contribute screens from the bottom navigation, and hosts the
 * BillingManager that the contribute screen uses.
 */
public class MainActivity extends AppCompatActivity implements BillingManager.BillingHost,
		BottomNavigationView.OnNavigationItemSelectedListener {
	/**
	 * Saved in onSaveInstanceState and read back in onCreate. It records the last selection but
	 * does not decide which screen appears.
	 */
	public int selectedNavigationId;
	public BillingManager billing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		// The manager lives as long as this activity. A recreated activity builds a new one, which
		// is why a restored contribute screen is rewired below.
		billing = new BillingManager(this);
		billing.host = this;
		BottomNavigationView navigation = findViewById(R.id.navigation);
		navigation.setOnNavigationItemSelectedListener(this);
		// On a fresh start, selecting the chime item runs onNavigationItemSelected, which adds the
		// first fragment. On recreation this is skipped so the restored fragment is not replaced.
		if(savedInstanceState == null) navigation.setSelectedItemId(R.id.navigation_chime);
		else {
			// The fragment manager has restored the screen that was shown; it gets the new manager.
			selectedNavigationId = savedInstanceState.getInt("selectedNavigationId");
			Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
			if(shown instanceof ContributeFragment) ((ContributeFragment)shown).billing = billing;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("selectedNavigationId", selectedNavigationId);
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		int id = item.getItemId();
		Fragment fragment;
		// Any other id, including navigation_chime, gets a new ChimeFragment.
		if(id == R.id.navigation_settings) fragment = new SettingsFragment();
		else if(id == R.id.navigation_about) fragment = new AboutFragment();
		else if(id == R.id.navigation_contribute) {
			ContributeFragment contribute = new ContributeFragment();
			contribute.billing = billing;
			fragment = contribute;
		}
		else fragment = new ChimeFragment();
		// replace removes whatever fragment held the container, so only one screen is ever
		// attached there.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		selectedNavigationId = id;
		// Returning true lets the bottom bar mark the item as selected.
		return true;
	}
}
