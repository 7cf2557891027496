package com.norriren.intentprompterlite;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SharedPreferences prefs = getSharedPreferences("settings", Activity.MODE_PRIVATE);
		LocaleHelper.applyLanguagePreference(this, prefs, R.string.about);

		// The theme must be set before super.onCreate and setContentView, or the inflated views
		// keep the default theme; below API 8 the light theme is always used.
		if (Build.VERSION.SDK_INT < 8 || !CompatHelper.isNightMode(getResources().getConfiguration()))
			setTheme(R.style.AppThemeLight);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		// Set up Website button:
		Button btnWebsite = (Button) findViewById(R.id.btnWebsite);
		// The URL comes from a string resource, so the button and its fallback text always show
		// the same address.
		final Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.ojanenSite)));
		// check if an activity exists to resolve viewIntent:
		if (viewIntent.resolveActivity(getPackageManager()) == null) {
			// if there's no activity available to handle the intent, hide the button ...
			btnWebsite.setVisibility(View.GONE);

			// ... and instead, show a TextView containing the website's URL:
			findViewById(R.id.txtWebsite).setVisibility(View.VISIBLE);
		} else // if there is an activity for the view intent:
		{
			// set the button's OnClickListener:
			btnWebsite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(viewIntent);
				}
			});
		}

		// Set version text:
		String version = "1.6";
		((TextView) findViewById(R.id.txtVersion)).setText(getString(R.string.version, version));

		// Only called on API 26 and up, so the helper may use APIs that older devices lack.
		if (Build.VERSION.SDK_INT >= 26) {
			CompatHelper.disableTouchscreenFocusBlocking(this);
		}
	}
}
