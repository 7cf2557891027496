/*
 * Wraps framework calls that exist only on some API levels, so callers can keep one code path.
 * Each method is marked with the level it needs. setConfigLocale and
 * disableTouchscreenFocusBlocking also check the running level themselves before acting.
 */
package com.norriren.intentprompterlite;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.LocaleManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.Locale;

// Helper class for methods not available in older devices

class CompatHelper {

    @TargetApi(33)
    static void setAppLocale(Context c, int lang) {
        if (lang == 1)
            c.getSystemService(LocaleManager.class).setApplicationLocales(LocaleList.forLanguageTags("en"));
        else if (lang == 2)
            c.getSystemService(LocaleManager.class).setApplicationLocales(LocaleList.forLanguageTags("es"));
        else
            c.getSystemService(LocaleManager.class).setApplicationLocales(LocaleList.getEmptyLocaleList());
    }

    @TargetApi(33)
    static String getAppLocale(Context c){
        return c.getSystemService(LocaleManager.class).getApplicationLocales().toLanguageTags();
    }

    @TargetApi(11)
    static void recreateActivity(Activity activity) {
        activity.recreate();
    }

    @TargetApi(16)
    static void setNotImportantForAccessibility(View v) {
        v.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    @TargetApi(17)
    static void setConfigLocale(Configuration conf, Locale loc) {
        // On API 33 and newer the configuration is left unchanged.
        if(Build.VERSION.SDK_INT < 33) conf.setLocale(loc);
    }

    @TargetApi(8)
    static void smoothScrollToPosition(ListView listView, int scroll) {
        listView.smoothScrollToPosition(scroll);
    }

    @TargetApi(8)
    static boolean isNightMode(Configuration config) {
        // Masks uiMode down to its night bits. Only UI_MODE_NIGHT_YES returns true, so "no" and
        // "undefined" both return false.
        switch (config.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
                return true;
            default:
                return false;
        }
    }

    @TargetApi(26)
    static void disableTouchscreenFocusBlocking(Activity activity) {
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }

        // Any exception is caught and ignored, leaving focus behaviour as it was. That covers a
        // view that is missing from this layout or is not a ViewGroup.
        try {

            // Looks up the framework's action bar views by resource name. getIdentifier returns 0
            // when a name does not exist, so each view is touched only when its id was found.
            int actionBarContainerId = activity.getResources().getIdentifier("action_bar_container", "id", "android");
            int actionBarId = activity.getResources().getIdentifier("action_bar", "id", "android");

            if (actionBarContainerId != 0) {

                ViewGroup actionBarContainer = (ViewGroup) activity.findViewById(actionBarContainerId);
                actionBarContainer.setTouchscreenBlocksFocus(false);

            }

            if (actionBarId != 0) {

                ViewGroup actionBar = (ViewGroup) activity.findViewById(actionBarId);
                actionBar.setTouchscreenBlocksFocus(false);

            }
        } catch (Exception e) {
        }
    }
}
