/*
 * Settings screen that turns this app's HTTP, HTTPS and geo link handling on or off by enabling or
 * disabling those manifest components, switches the share button preference, and picks the
 * interface language. Component states are read from PackageManager each time the screen opens.
 * The share flag, which the prompt reads, is kept in the shared settings preferences, and so is
 * the language index below API 33. From API 33 the language goes through the per-app locale via
 * CompatHelper instead.
 */
package com.norriren.intentprompterlite;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.ToggleButton;

public class SettingsActivity extends Activity {

	private SharedPreferences.Editor prefsEditor;
	private PackageManager pm;

	/**
	 * DONT_KILL_APP keeps the running process alive while the component state changes, so this
	 * screen stays open.
	 */
	private void setBrowserEnabled(Context context, Class<? extends Activity> cls, boolean enabled) {
		int componentEnabledSetting = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;

		// Set the state of the component.
		pm.setComponentEnabledSetting(new ComponentName(context, cls), componentEnabledSetting,
		// don't kill the app
				PackageManager.DONT_KILL_APP);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SharedPreferences prefs = getSharedPreferences("settings", Activity.MODE_PRIVATE);
		LocaleHelper.applyLanguagePreference(this, prefs, R.string.settings);

		prefsEditor = prefs.edit();

		if (Build.VERSION.SDK_INT < 8 || !CompatHelper.isNightMode(getResources().getConfiguration()))
			setTheme(R.style.AppThemeLight);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		// get a Package Manager instance
		pm = getPackageManager();
		// get component usage checkboxes
		final CheckBox chkHTTP = (CheckBox) findViewById(R.id.chkHTTP);
		final CheckBox chkHTTPS = (CheckBox) findViewById(R.id.chkHTTPS);
		final CheckBox chkGEO = (CheckBox) findViewById(R.id.chkGEO);

		// The HTTP and HTTPS boxes are cleared only when their component is explicitly disabled,
		// while GEO is ticked only when explicitly enabled. A component still in its default state
		// leaves the box as the layout set it.
		if (pm.getComponentEnabledSetting(new ComponentName(this, HTTPActivity.class)) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED)
			chkHTTP.setChecked(false);
		if (pm.getComponentEnabledSetting(new ComponentName(this, HTTPSActivity.class)) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED)
			chkHTTPS.setChecked(false);
		if (pm.getComponentEnabledSetting(new ComponentName(this, GEOActivity.class)) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
			chkGEO.setChecked(true);

		// Listeners are attached after the initial setChecked calls, so restoring the boxes does
		// not write component states back.
		chkHTTP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setBrowserEnabled(SettingsActivity.this, HTTPActivity.class, isChecked);
			}
		});
		chkHTTPS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setBrowserEnabled(SettingsActivity.this, HTTPSActivity.class, isChecked);
			}
		});
		chkGEO.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setBrowserEnabled(SettingsActivity.this, GEOActivity.class, isChecked);
			}
		});

		final ToggleButton btnShowShareButton = (ToggleButton) findViewById(R.id.btnShowShareButton);
		btnShowShareButton.setChecked(prefs.getBoolean("shareButton", true));
		btnShowShareButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// commit() writes at once; the prompt reads this key with the same default of
				// true.
				prefsEditor.putBoolean("shareButton", isChecked).commit();
			}
		});

		final Spinner spnLang = (Spinner) findViewById(R.id.spnLang);
		int selectedLanguage;

		// The locale tag maps to a spinner position: containing "es" gives 2, else containing "en"
		// gives 1, else 0. For example, "es-es" selects 2.
		if (Build.VERSION.SDK_INT >= 33) {
			String appLocale = CompatHelper.getAppLocale(this).toLowerCase();
			if (appLocale.contains("es")) {
				spnLang.setSelection(2);
				selectedLanguage = 2;
			}
			else {
				if (appLocale.contains("en")) {
					spnLang.setSelection(1);
					selectedLanguage = 1;
				}
				else {
					spnLang.setSelection(0);
					selectedLanguage = 0;
				}
			}
		}
		else {
			// -1 means no choice has been saved, and it maps to the first entry.
			int savedLanguage = prefs.getInt("lang", -1);
			if (savedLanguage == -1) savedLanguage = 0;
			spnLang.setSelection(savedLanguage);
			selectedLanguage = savedLanguage;
		}

		spnLang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				// A Spinner also reports its initial selection. Comparing with selectedLanguage
				// keeps that first report from re-applying the language and restarting the screen.
				if (selectedLanguage != position) {
					if (Build.VERSION.SDK_INT >= 33)
						CompatHelper.setAppLocale(SettingsActivity.this, position);
					else {
						// The relaunched activity runs onCreate again, where LocaleHelper applies
						// the saved preference.
						prefsEditor.putInt("lang", position);
						prefsEditor.commit();

						startActivity(new Intent(SettingsActivity.this, SettingsActivity.class));
						finish();
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});

		if (Build.VERSION.SDK_INT >= 26) {
			CompatHelper.disableTouchscreenFocusBlocking(this);
		}
	}
}
