/*
 * Base for the app's screens that restarts the current screen when the language or share-button
 * setting has changed. onCreate takes a snapshot of both values from the "settings" preferences.
 * onWindowFocusChanged compares that snapshot with the stored values each time focus returns,
 * ignoring the first focus event after creation.
 */
package com.norriren.intentprompterlite;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

public class BaseActivity extends Activity {

    private SharedPreferences prefs;

    /**
     * Stored language option. On API 33 and newer it is never read and stays 0, and it is never
     * compared there.
     */
    private int language;

    private boolean shareButtonEnabled;

    private boolean focusSeen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = getSharedPreferences("settings", Activity.MODE_PRIVATE);

        if (Build.VERSION.SDK_INT < 33) {
            language = prefs.getInt("lang", -1);
        }

        shareButtonEnabled = prefs.getBoolean("shareButton", true);

        focusSeen = false;

    }

    // Recreate the activity when it regains focus if the language or share button setting has changed

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);

        // The first focus change after creation is skipped

        if(focusSeen) {
            // Restarts only on gaining focus and only if a snapshot differs. The defaults -1 and
            // true match those read in onCreate, so missing keys count as unchanged.
            if (hasFocus && ((Build.VERSION.SDK_INT < 33 && language != prefs.getInt("lang", -1)) || (shareButtonEnabled != prefs.getBoolean("shareButton", true)))) {

                if (Build.VERSION.SDK_INT >= 11) {

                    CompatHelper.recreateActivity(this);

                } else {

                    // Before API 11, relaunches the same class with the current intent's data and
                    // action, then finishes this instance.
                    Intent i = new Intent(BaseActivity.this, getClass());
                    i.setData(getIntent().getData());
                    i.setAction(getIntent().getAction());
                    startActivity(i);
                    finish();

                }
            }
        }
        focusSeen = true;
    }
}
