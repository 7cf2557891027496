/*
 * Silenced sites are stored in "settings" as a count "totalSilenced" plus keys "website0" up to
 * count minus one, oldest first, and the screen lists them newest first. Adding an entry or
 * clearing the list finishes the screen and starts it again, so the helpers build the next
 * instance from the started intent. Editing and deleting refresh the same list in place. Dialogs
 * are fetched as the latest AlertDialog after idling the looper.
 */
package com.norriren.intentprompterlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

// Job 5: the silenced sites screen

@RunWith(RobolectricTestRunner.class)
public class SilentActivityTest {

    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0);

    // Stores the sites oldest first, as the screen does
    private void store(String... sites) {
        // Writes the count and the keys in one commit, the same layout the screen reads; keys
        // beyond sites.length are left as they were.
        SharedPreferences.Editor editor = prefs.edit().putInt("totalSilenced", sites.length);
        for (int i = 0; i < sites.length; i++) editor.putString("website" + i, sites[i]);
        editor.commit();
    }

    private static ActivityController<SilentActivity> start(Intent intent) {
        // A null intent starts the screen plainly; a non-null one replays the restart the screen
        // itself sent.
        return Robolectric.buildActivity(SilentActivity.class, intent).setup();
    }

    private static AlertDialog dialog() {
        // The dialog a click opens is shown only once the looper idles.
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String row(Activity activity, int position) {
        return (String) ((ListView) activity.findViewById(R.id.lstSilent)).getItemAtPosition(position);
    }

    /**
     * OK stays disabled while the field is empty. After OK, the screen finishes and the next
     * instance is built from its restart intent and returned, so calls chain: add(add(start,
     * "one.org"), "two.org").
     */
    private static Activity add(Activity activity, String site) {
        activity.findViewById(R.id.btnNew).performClick();
        AlertDialog dialog = dialog();
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        ((EditText) dialog.findViewById(R.id.entURI)).setText(site);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        return start(shadowOf(activity).getNextStartedActivity()).get();
    }

    @Test
    public void addedEntriesAreListedNewestFirst() {
        // Two adds give "website0" = one.org and "website1" = two.org. Listed newest first, row 0
        // is two.org.
        Activity activity = add(add(start(null).get(), "one.org"), "two.org");
        assertEquals(2, prefs.getInt("totalSilenced", 0));
        assertEquals("two.org", row(activity, 0));
        assertEquals("one.org", row(activity, 1));
    }

    /**
     * Rows are reversed from the keys, so row 0 is c.org, stored at "website2", and an edit of row
     * 0 writes "website2". Deleting row 1 removes b.org at "website1"; cc.org moves down from
     * "website2" to "website1", and the count drops from 3 to 2.
     */
    @Test
    public void editWritesTheRowsOwnKeyAndDeleteShiftsTheLaterOnesDown() {
        store("a.org", "b.org", "c.org");
        ActivityController<SilentActivity> controller = start(null);
        shadowOf((ListView) controller.get().findViewById(R.id.lstSilent)).performItemClick(0);
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.entNewName)).setText("");
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        ((EditText) dialog.findViewById(R.id.entNewName)).setText("cc.org");
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("cc.org", prefs.getString("website2", null));
        assertEquals("cc.org", row(controller.get(), 0));

        shadowOf((ListView) controller.get().findViewById(R.id.lstSilent)).performItemClick(1);
        // The neutral button deletes the entry the row was tapped for.
        click(dialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals(2, prefs.getInt("totalSilenced", 0));
        assertEquals("a.org", prefs.getString("website0", null));
        assertEquals("cc.org", prefs.getString("website1", null));
        assertEquals(2, ((ListView) controller.get().findViewById(R.id.lstSilent)).getCount());
    }

    /**
     * After confirming, the count becomes 0 and the site keys are removed, not just hidden by the
     * count. The restarted screen shows no rows and a disabled Clear button.
     */
    @Test
    public void clearAllAfterYesEmptiesTheList() {
        store("a.org", "b.org");
        Activity activity = start(null).get();
        activity.findViewById(R.id.btnClear).performClick();
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, prefs.getInt("totalSilenced", -1));
        assertFalse(prefs.contains("website1"));
        Activity restarted = start(shadowOf(activity).getNextStartedActivity()).get();
        assertEquals(0, ((ListView) restarted.findViewById(R.id.lstSilent)).getCount());
        assertFalse(restarted.findViewById(R.id.btnClear).isEnabled());
    }

    /**
     * With five entries stored, New offers the buy link instead of an add field. OK opens buyLink
     * as a VIEW intent and stores nothing, so the count stays at 5 and "website5" never appears.
     */
    @Test
    public void fiveEntriesOfferTheFullVersionInstead() {
        store("a.org", "b.org", "c.org", "d.org", "e.org");
        Activity activity = start(null).get();
        activity.findViewById(R.id.btnNew).performClick();
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        assertEquals(activity.getString(R.string.buyLink), buy.getDataString());
        assertEquals(5, prefs.getInt("totalSilenced", 0));
        assertFalse(prefs.contains("website5"));
    }

    /**
     * After recreate, the add dialog is shown again with the typed text and a cursor position of
     * 3, both carried across in the saved state.
     */
    @Test
    public void openAddDialogSurvivesRecreate() {
        ActivityController<SilentActivity> controller = start(null);
        controller.get().findViewById(R.id.btnNew).performClick();
        EditText field = dialog().findViewById(R.id.entURI);
        field.setText("typed.org");
        field.setSelection(3);
        controller.recreate();
        AlertDialog restored = dialog();
        assertTrue(restored.isShowing());
        EditText restoredField = restored.findViewById(R.id.entURI);
        assertEquals("typed.org", restoredField.getText().toString());
        assertEquals(3, restoredField.getSelectionStart());
    }
}
