/*
 * Resolution goes through the package manager by class name, so whichever of the app's own
 * activities is enabled for the intent is the one built. With no url, that is the launcher entry;
 * with a url, it is the link component for its scheme. After setup the looper is idled, the
 * visible view tree is printed depth first, and the decor view is drawn into a bitmap that is
 * written as a PNG.
 */
package com.norriren.intentprompterlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import org.robolectric.RuntimeEnvironment;
import java.io.FileOutputStream;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start in its host, Robolectric: `mvn -q test -Dtest=Launch` starts the launcher's
 * activity as Android's launcher does; with -Durl=ADDRESS it opens that link as Android does, with
 * two pretend browsers installed. It prints what the screen shows and draws it to target/launch.png.
 * It asserts nothing: it is the start, not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String url = System.getProperty("url");
        Intent intent;
        if (url == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        } else {
            // Installed before resolving so the prompt has rows to list; ownHandler ignores them
            // because it keeps only this app's package.
            PretendApps.browser("org.example.firstbrowser", "First Browser");
            PretendApps.browser("org.example.secondbrowser", "Second Browser");
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        }
        String target = PretendApps.ownHandler(intent);
        // An empty name means none of this app's enabled components answers, for example an
        // address whose scheme has no enabled link component.
        if (target.isEmpty()) {
            System.out.println("No component of this app opens " + intent);
            return;
        }
        // Makes the intent explicit for the same component it resolved to, as Android delivers it.
        intent.setClassName(context, target);
        // asSubclass throws ClassCastException if the resolved class is not an Activity.
        Activity activity = Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), intent).setup().get();
        // Runs work posted during setup so the printed views and dialog reflect the settled
        // screen.
        ShadowLooper.idleMainLooper();
        System.out.println("Title: " + activity.getTitle());
        printViews(activity.getWindow().getDecorView());
        // May be null when nothing showed a dialog; isShowing excludes one already dismissed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + org.robolectric.Shadows.shadowOf(dialog).getTitle());
        }
        View decor = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so a decor view that was never laid out
        // still gets a 1×1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and try-with-resources closes the stream
        // even if compress fails.
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/launch.png");
    }

    /**
     * A view that is not VISIBLE is skipped together with its whole subtree. A ListView is printed
     * from its adapter, which includes rows not laid out, and then returns so its row views are
     * not printed a second time.
     */
    private static void printViews(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof EditText) {
            System.out.println("Address: " + ((EditText) view).getText());
        } else if (view instanceof Button) {
            System.out.println("Button: " + ((Button) view).getText());
        } else if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getCount(); i++) {
                Object item = list.getItemAtPosition(i);
                // Rows backed by a Map print their "title" entry; any other item prints through
                // toString.
                System.out.println("App: " + (item instanceof Map ? ((Map<?, ?>) item).get("title") : item));
            }
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printViews(((ViewGroup) view).getChildAt(i));
        }
    }
}
