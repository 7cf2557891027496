/*
 * Shows an about dialog until the user accepts it. showAboutDialog checks a boolean flag in the
 * private "settings" preferences, and only while that flag is false does it build a dialog from a
 * layout with a website button, the version text and an OK button. Pressing OK stores the flag as
 * true, so later calls show nothing. The website link is a view intent, and it becomes a button
 * only when an installed app can handle it.
 */
package com.norriren.intentprompterlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

// Used by a dialog showing info about the app

class AboutDialog {

    private final Context context;

    private final SharedPreferences prefs;

    /**
     * Preference key of the flag that hides the dialog once OK has been pressed. It lives in the
     * same "settings" file that the activities read.
     */
    private final String eulaKey = "eula";

    AboutDialog(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("settings", Activity.MODE_PRIVATE);
    }

    /**
     * Does nothing once the flag is set. Closing the dialog any way other than OK leaves the flag
     * unset, so the dialog appears again on the next call.
     */
    void showAboutDialog() {

        if (!prefs.getBoolean(eulaKey, false)) {

            LayoutInflater inflater = LayoutInflater.from(context);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            View myView = inflater.inflate(R.layout.activity_about, null);

            Button btnWebsite = (Button) myView.findViewById(R.id.btnWebsite);

            final Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.ojanenSite)));

            // On old devices, use the inverse of the text color as the background

            if (Build.VERSION.SDK_INT < 11) {

                TextView websiteLabelText = (TextView) myView.findViewById(R.id.txtWebsite);
                int color = websiteLabelText.getCurrentTextColor();
                // Inverts each channel, so a text color of (200, 200, 200) gives a (55, 55, 55)
                // background that contrasts with the label.
                myView.setBackgroundColor(Color.rgb(255 - Color.red(color), 255 - Color.green(color), 255 - Color.blue(color)));

            }

            // If no app can open the website, show it as text instead of the button

            if (viewIntent.resolveActivity(context.getPackageManager()) == null) {

                btnWebsite.setVisibility(View.GONE);

                myView.findViewById(R.id.txtWebsite).setVisibility(View.VISIBLE);

            } else {

                btnWebsite.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        context.startActivity(viewIntent);

                    }

                });
            }

            TextView versionText = (TextView) myView.findViewById(R.id.txtVersion);

            // Fills the format argument of the version string with the fixed value "1.6".
            versionText.setText(context.getString(R.string.version, "1.6"));

            builder.setView(myView);

            builder.setTitle(context.getString(R.string.about));
            builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {

                    // Only show the EULA once per install
                    prefs.edit().putBoolean(eulaKey, true).commit();

                }

            });

            builder.show();

        }

    }

}
