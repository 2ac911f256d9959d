package com.lanmenix.worrybox;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * The password entry opens Password while no password is stored, and PasswordReset once one is.
 */
public class Settings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);

		findPreference("setPassword").setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				// Only a missing key counts as no password. The home screen's onResume makes the
				// same null test before asking for one.
				String password = PreferenceManager.getDefaultSharedPreferences(Settings.this).getString("password", null);
				// The first password is set through Password. Once one is stored, changes go
				// through PasswordReset.
				Class<?> screen = (password == null) ? Password.class : PasswordReset.class;
				startActivity(new Intent(Settings.this, screen));
				return true;
			}
		});
	}
}
