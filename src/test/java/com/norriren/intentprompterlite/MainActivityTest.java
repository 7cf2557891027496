/*
 * Each test starts MainActivity through the package's launch intent, as the launcher does. Shown
 * dialogs and the "settings" preferences carry over between launches within one test. Because of
 * that, the dialog test reads the growth of ShadowDialog.getShownDialogs() to tell whether a given
 * launch showed one.
 */
package com.norriren.intentprompterlite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

// Job 1: the launcher screen and the first-start about dialog

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity launch() {
        // Uses the intent Android's launcher would send, so the manifest's launcher entry is
        // exercised too.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.norriren.intentprompterlite");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void eachButtonOpensItsScreen() {
        MainActivity activity = launch();
        int[] buttons = {R.id.btnUse, R.id.btnSilent, R.id.btnSettings, R.id.btnAbout};
        Class<?>[] screens = {UseActivity.class, SilentActivity.class, SettingsActivity.class, AboutActivity.class};
        // getNextStartedActivity removes the intent it returns, so each pass reads only the intent
        // from its own click.
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Dismissing without OK does not stop the dialog, so the second launch brings the count to 2.
     * After OK is pressed and the looper idles, the third launch adds none and the count stays at
     * 2.
     */
    @Test
    public void aboutDialogShowsAtEachStartUntilOk() {
        launch();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        launch();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets anything the OK click posted run before the next launch reads the result.
        ShadowLooper.idleMainLooper();

        launch();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }
}
