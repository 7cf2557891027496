package com.norriren.intentprompterlite;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

// Helper methods for setting the app language

class LocaleHelper {

    // Take action based on the option defined in the app setting
    static void applyLanguagePreference(Activity activity, SharedPreferences prefs, int titleId) {

        // In new devices the locale is set in a different way
        if (Build.VERSION.SDK_INT >= 33) return;

        int language = prefs.getInt("lang", -1);

        // 1 is English, 2 is Spanish, 0 is the system language, and -1 or any other value leaves
        // the locale alone.
        if (language == 2) {

            LocaleHelper.setLocale(activity, "es");
            // The title is set again after the locale changes; -1 means keep the current title.
            if (titleId != -1) {
                activity.setTitle(titleId);
            }

        } else if (language == 1) {

            LocaleHelper.setLocale(activity, "en");
            if (titleId != -1) {
                activity.setTitle(titleId);
            }

        } else if (language == 0) {

            LocaleHelper.setLocale(activity, "");

            if (titleId != -1) {
                activity.setTitle(titleId);
            }

            // After the system language is applied, the setting goes back to -1, so later starts
            // skip the change.
            prefs.edit().putInt("lang", -1).commit();
        }

    }

    // This changes the app language using Android methods

    static void setLocale(Activity act, String lang) {

        // In new devices the locale is set in a different way
        if (Build.VERSION.SDK_INT >= 33) return;

        String defaultLocale = Locale.getDefault().getLanguage();
        Resources res = act.getResources();
        Configuration conf = res.getConfiguration();
        // The configuration is updated only when the language differs: an empty lang means the
        // device default, anything else is compared as given.
        if (!lang.equals("") && !conf.locale.getLanguage().equals(lang) || lang.equals("") && !conf.locale.getLanguage().equals(defaultLocale)) {
            Locale myLocale;
            if (lang.equals("")) {
                myLocale = new Locale(defaultLocale);
            } else {
                myLocale = new Locale(lang);
            }
            if (Build.VERSION.SDK_INT >= 17) {
                CompatHelper.setConfigLocale(conf, myLocale);
            } else {
                conf.locale = myLocale;
            }
            res.updateConfiguration(conf, res.getDisplayMetrics());
        }

    }

}
