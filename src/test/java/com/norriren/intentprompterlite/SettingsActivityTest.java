/*
 * Settings are checked from outside the screen: which of this app's components a VIEW intent now
 * resolves to, the values in the "settings" preferences, the app locale held by LocaleManager, and
 * the strings picked under a language qualifier. Each check follows the UI action directly, with a
 * reopened screen used to read stored state back.
 */
package com.norriren.intentprompterlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.LocaleManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

// Jobs 6 and 7: the settings screen and the language

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns "" when no enabled component of this app answers the link.
     */
    private static String handler(String link) {
        return PretendApps.ownHandler(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    @Test
    public void linkBoxesTurnTheLinkComponentsOnAndOff() {
        // By default, HTTP and HTTPS are answered and geo is not.
        assertEquals(HTTPActivity.class.getName(), handler("http://example.org/"));
        assertEquals(HTTPSActivity.class.getName(), handler("https://example.org/"));
        assertEquals("", handler("geo:0,0"));

        // Changing a checkbox takes effect at once, with no save step: http stops resolving and
        // geo resolves to GEOActivity. A reopened screen then reads the HTTP box back as
        // unchecked.
        Activity activity = Robolectric.setupActivity(SettingsActivity.class);
        ((CheckBox) activity.findViewById(R.id.chkHTTP)).setChecked(false);
        ((CheckBox) activity.findViewById(R.id.chkGEO)).setChecked(true);
        assertEquals("", handler("http://example.org/"));
        assertEquals(GEOActivity.class.getName(), handler("geo:0,0"));

        Activity reopened = Robolectric.setupActivity(SettingsActivity.class);
        assertFalse(((CheckBox) reopened.findViewById(R.id.chkHTTP)).isChecked());
    }

    @Test
    public void toggleStoresTheShareSettingAndSpinnerSetsTheAppLanguage() {
        Activity activity = Robolectric.setupActivity(SettingsActivity.class);
        // The stored value is read with a default of true, so false proves the click wrote the
        // value.
        activity.findViewById(R.id.btnShowShareButton).performClick();
        assertFalse(context.getSharedPreferences("settings", 0).getBoolean("shareButton", true));

        ((Spinner) activity.findViewById(R.id.spnLang)).setSelection(2);
        // Spinner selection callbacks arrive through the main looper and run only once it idles.
        ShadowLooper.idleMainLooper();
        assertEquals("es", context.getSystemService(LocaleManager.class).getApplicationLocales().toLanguageTags());
    }

    @Test
    @Config(qualifiers = "es")
    public void spanishScreenShowsSpanishTitleAndTexts() {
        Activity activity = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals("Ajustes", activity.getTitle().toString());
        assertEquals("Ofrecer abrir enlaces http", ((TextView) activity.findViewById(R.id.chkHTTP)).getText().toString());
    }
}
