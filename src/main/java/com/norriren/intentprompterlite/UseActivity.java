/*
 * Shows the usage instructions in the saved language and a light or night theme, both applied
 * before super.onCreate. On API 24 and newer, if the system default-apps settings screen exists,
 * the written steps two and three are hidden. A button that opens that screen is shown in their
 * place.
 */
package com.norriren.intentprompterlite;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

// Activity for showing instructions on how to use the app

public class UseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        LocaleHelper.applyLanguagePreference(this, getSharedPreferences("settings", Activity.MODE_PRIVATE), R.string.help);

        // Night mode keeps the default theme; otherwise, or below API 8, the light theme is set
        // before any views are created.
        if (Build.VERSION.SDK_INT >= 8 && CompatHelper.isNightMode(getResources().getConfiguration())) {
            // do nothing, activity uses the default theme anyway
        } else {
            setTheme(R.style.AppThemeLight);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_use);

        // If the screen for setting default apps exists, replace steps 2 and 3 with a button
        // that opens it

        if (Build.VERSION.SDK_INT >= 24) {

            final Intent defaultAppsIntent = new Intent(android.provider.Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS);

            // resolveActivity returns null when no activity handles the intent. In that case the
            // written steps stay visible and the button keeps its layout state.
            if (defaultAppsIntent.resolveActivity(getPackageManager()) != null) {

                findViewById(R.id.txtHowToS2).setVisibility(View.GONE);

                findViewById(R.id.txtHowToS3).setVisibility(View.GONE);

                Button btnDefaultApps = (Button) findViewById(R.id.btnDefaultApps);

                btnDefaultApps.setVisibility(View.VISIBLE);

                btnDefaultApps.setText(getString(R.string.defaultBrowser));

                btnDefaultApps.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        startActivity(defaultAppsIntent);

                    }

                });
            }

        }

        if (Build.VERSION.SDK_INT >= 26) {

            // Clears touchscreen focus blocking on the framework action bar views, only on API 26
            // and newer.
            CompatHelper.disableTouchscreenFocusBlocking(this);

        }

    }

}
