/*
 * Reads the "settings" preferences and the current configuration before super.onCreate so the
 * language and theme are in place before the base class runs and the layout is inflated. Each of
 * the four buttons then gets a listener that starts its screen. The about dialog is asked to show
 * on every creation, and a focus helper runs only on API 26 and above.
 */
package com.norriren.intentprompterlite;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

// The launcher screen: opens the app's other screens, and shows the about dialog until its OK is pressed

public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Read ahead of setContentView, so any language change applies to the inflated views.
        SharedPreferences prefs = getSharedPreferences("settings", Activity.MODE_PRIVATE);
        LocaleHelper.applyLanguagePreference(this, prefs, R.string.app_name);

        // setTheme must come before super.onCreate and setContentView to affect this window. The
        // short-circuit skips the night-mode check below API 8, where the light theme is always
        // used.
        if (Build.VERSION.SDK_INT < 8 || !CompatHelper.isNightMode(getResources().getConfiguration())) {
            setTheme(R.style.AppThemeLight);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        openOnClick(R.id.btnUse, UseActivity.class);
        openOnClick(R.id.btnSilent, SilentActivity.class);
        openOnClick(R.id.btnSettings, SettingsActivity.class);
        openOnClick(R.id.btnAbout, AboutActivity.class);

        new AboutDialog(this).showAboutDialog();

        if (Build.VERSION.SDK_INT >= 26) {

            CompatHelper.disableTouchscreenFocusBlocking(this);

        }

    }

    /**
     * screen is final so the anonymous listener can capture it; each click builds a new explicit
     * intent for that class.
     */
    private void openOnClick(int buttonId, final Class<? extends Activity> screen) {

        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startActivity(new Intent(MainActivity.this, screen));

            }

        });

    }

}
