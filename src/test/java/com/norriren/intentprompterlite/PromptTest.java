/*
 * Each test installs pretend apps and then opens a link through open, which resolves the VIEW
 * intent to this app's own link component the way Android would. The prompt is then driven through
 * its address field, its app list and its share button. List rows are read as maps with a "title"
 * key. Settings are written to the "settings" preferences file before the prompt that should see
 * them is built, and one test changes them under a running prompt to check when it restarts.
 */
package com.norriren.intentprompterlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

// Jobs 2, 3, 4 and 10, and the restart of job 7: the link prompt

@RunWith(RobolectricTestRunner.class)
public class PromptTest {

    /**
     * The application context, so preferences written here are the same file the activities read
     * within a test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    // Opens the link as Android does: the VIEW intent goes to this app's component that resolves it
    private ActivityController<? extends Activity> open(String link) throws Exception {
        // When no enabled component of this app resolves the link, ownHandler returns "" and
        // Class.forName throws, so only schemes whose component is on can be opened.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(PretendApps.ownHandler(intent)).asSubclass(Activity.class), intent).setup();
        // Work posted during setup has run before any test reads the screen.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /**
     * Assumes every adapter item is a Map; any other item throws ClassCastException.
     */
    private static String title(ListView list, int position) {
        return (String) ((Map<?, ?>) list.getItemAtPosition(position)).get("title");
    }

    /**
     * Idling lets reactions posted for the text change run, such as the list being refilled in
     * noOtherApp...'s geo step.
     */
    private static void type(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.entURI)).setText(text);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Installs a text/plain SEND app, without which the share button stays hidden (see
     * shareButtonIsGone...).
     */
    private static void shareTarget() {
        PretendApps.install("org.example.messenger", "Messenger", Intent.ACTION_SEND, "text/plain");
    }

    /**
     * Two browsers are listed in install order, and this app's own HTTPS component is not among
     * them (count 2, not 3). The row click opens the typed address, not the opened one, in that
     * row's app, and the prompt finishes.
     */
    @Test
    public void linkListsOtherAppsAndTappedOneOpensTheEditedAddress() throws Exception {
        PretendApps.browser("org.example.first", "First");
        ComponentName second = PretendApps.browser("org.example.second", "Second");
        Activity activity = open("https://example.org/a").get();
        assertTrue(activity instanceof HTTPSActivity);
        ListView list = activity.findViewById(R.id.lstBrowsers);
        assertEquals(2, list.getCount());
        assertEquals("First", title(list, 0));
        assertEquals("Second", title(list, 1));

        type(activity, "https://example.org/b");
        shadowOf(list).performItemClick(1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(second, started.getComponent());
        assertEquals("https://example.org/b", started.getDataString());
        assertTrue(activity.isFinishing());
    }

    /**
     * The prompt opens with nothing else installed, so the list is empty. Typing then re-queries
     * the list: "mailto:…" gives Mail's row, and "geo:0,0?q=park" gives only Maps (count 1), since
     * Mail answers only mailto.
     */
    @Test
    public void noOtherAppShowsEmptyTextAndEditedAddressListsItsApps() throws Exception {
        Activity activity = open("http://example.org/").get();
        assertTrue(activity instanceof HTTPActivity);
        ListView list = activity.findViewById(R.id.lstBrowsers);
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtEmpty).getVisibility());

        // A list that no longer holds this app keeps each row's own app
        ComponentName mail = PretendApps.install("org.example.mail", "Mail", Intent.ACTION_VIEW, null, "mailto");
        type(activity, "mailto:me@example.org");
        // Mail is the only app answering mailto here, so it is row 0.
        shadowOf(list).performItemClick(0);
        assertEquals(mail, shadowOf(activity).getNextStartedActivity().getComponent());

        ComponentName maps = PretendApps.install("org.example.maps", "Maps", Intent.ACTION_VIEW, null, "geo");
        type(activity, "geo:0,0?q=park");
        assertEquals(1, list.getCount());
        assertEquals("Maps", title(list, 0));
        shadowOf(list).performItemClick(0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(maps, started.getComponent());
        assertEquals("geo:0,0?q=park", started.getDataString());
    }

    @Test
    public void shareButtonSendsTheFieldThroughAChooser() throws Exception {
        shareTarget();
        Activity activity = open("http://example.org/").get();
        type(activity, "http://example.org/shared");
        activity.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("http://example.org/shared", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * The first open has no SEND target, so the button is gone. The second has a target, but
     * shareButton is false, so it is still gone.
     */
    @Test
    public void shareButtonIsGoneWithoutTargetOrWhenTurnedOff() throws Exception {
        assertEquals(View.GONE, open("http://example.org/").get().findViewById(R.id.btnShare).getVisibility());

        shareTarget();
        // commit writes synchronously, so the following open already reads false.
        context.getSharedPreferences("settings", 0).edit().putBoolean("shareButton", false).commit();
        assertEquals(View.GONE, open("http://example.org/").get().findViewById(R.id.btnShare).getVisibility());
    }

    @Test
    public void silencedEntryClosesThePromptAndEmptyEntrySilencesNothing() throws Exception {
        context.getSharedPreferences("settings", 0).edit().putInt("totalSilenced", 2)
                .putString("website0", "example.org").putString("website1", "").commit();
        assertTrue(open("http://www.example.org/page").get().isFinishing());
        assertFalse(open("http://other.org/page").get().isFinishing());
    }

    /**
     * Changing the setting under a running prompt has no effect on the first focus gain; the same
     * instance stays. A later loss and regain of focus replaces it with a new activity.
     */
    @Test
    public void promptRestartsOnSecondFocusAfterShareSettingChanged() throws Exception {
        ActivityController<? extends Activity> controller = open("http://example.org/");
        Activity first = controller.get();
        context.getSharedPreferences("settings", 0).edit().putBoolean("shareButton", false).commit();
        controller.windowFocusChanged(true);
        assertSame(first, controller.get());
        controller.windowFocusChanged(false).windowFocusChanged(true);
        assertNotSame(first, controller.get());
    }

    @Test
    public void dayKeepsDarkShareIcon() throws Exception {
        shareTarget();
        ImageButton share = open("http://example.org/").get().findViewById(R.id.btnShare);
        // getCreatedFromResId tells which drawable resource the button's icon came from.
        assertEquals(R.drawable.ic_share, shadowOf(share.getDrawable()).getCreatedFromResId());
    }

    @Test
    @Config(qualifiers = "night")
    public void nightShowsWhiteShareIcon() throws Exception {
        shareTarget();
        ImageButton share = open("http://example.org/").get().findViewById(R.id.btnShare);
        assertEquals(R.drawable.ic_share_white, shadowOf(share.getDrawable()).getCreatedFromResId());
    }
}
