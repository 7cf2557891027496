/*
 * Robolectric tests that read view visibility on the how-to-use and about screens. Each test sets
 * up a screen, changes what the package manager holds (installs a pretend Settings app, or
 * disables this app's HTTPS component), then sets up a second, new screen. The second screen is
 * needed because the expected visibility changes only for a screen created after the change.
 */
package com.norriren.intentprompterlite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Jobs 8 and 9: the how to use and about screens

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    /**
     * Before any app answers the default-apps action, step two shows and the button is gone. After
     * the install, steps two and three are both hidden and the button starts that action.
     */
    @Test
    public void defaultAppsButtonTakesThePlaceOfStepsTwoAndThree() {
        Activity steps = Robolectric.setupActivity(UseActivity.class);
        assertEquals(View.VISIBLE, steps.findViewById(R.id.txtHowToS2).getVisibility());
        assertEquals(View.GONE, steps.findViewById(R.id.btnDefaultApps).getVisibility());

        // With a null MIME type and no schemes, the filter matches the bare action with no data.
        PretendApps.install("org.example.settings", "Settings", Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS, null);
        Activity activity = Robolectric.setupActivity(UseActivity.class);
        assertEquals(View.GONE, activity.findViewById(R.id.txtHowToS2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.txtHowToS3).getVisibility());
        activity.findViewById(R.id.btnDefaultApps).performClick();
        assertEquals(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void aboutShowsVersionAndOpensTheWebsite() {
        Activity activity = Robolectric.setupActivity(AboutActivity.class);
        // Compared as a literal string, so this line must change with each version bump.
        assertEquals("Version 1.6", ((TextView) activity.findViewById(R.id.txtVersion)).getText().toString());
        activity.findViewById(R.id.btnWebsite).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(activity.getString(R.string.ojanenSite), view.getDataString());

        // Nothing opens https links once this app's own HTTPS component is off too
        activity.getPackageManager().setComponentEnabledSetting(new ComponentName(activity, HTTPSActivity.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        // With this app's own HTTPS component off and no browser installed, the website button is
        // hidden and the text view is shown in its place.
        Activity withoutBrowser = Robolectric.setupActivity(AboutActivity.class);
        assertEquals(View.GONE, withoutBrowser.findViewById(R.id.btnWebsite).getVisibility());
        assertEquals(View.VISIBLE, withoutBrowser.findViewById(R.id.txtWebsite).getVisibility());
    }
}
