package com.norriren.intentprompterlite;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

// Stand-in for the other apps of a phone: installs a pretend app in Robolectric's package manager,
// with one activity that answers the given action, for a MIME type or for each given scheme; and
// which of this app's own components Android hands an intent to.

class PretendApps {

    static ComponentName install(String packageName, String label, String action, String mimeType, String... schemes) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Callers and tests compare against this name: the package name plus ".Main".
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The label is set on both the application and the activity, so whichever one a screen
        // reads shows it.
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        pm.addActivityIfNotPresent(component).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(action);
        // DEFAULT lets implicit intents resolve to this activity. BROWSABLE lets links that carry
        // that category, as Launch sends them, match as well.
        filter.addCategory("android.intent.category.DEFAULT");
        filter.addCategory("android.intent.category.BROWSABLE");
        // With no scheme and no MIME type, the filter matches only intents without data, such as
        // the default apps settings action.
        for (String scheme : schemes) filter.addDataScheme(scheme);
        try {
            // addDataType and addIntentFilterForActivity both throw checked exceptions, which are
            // rethrown unchecked.
            if (mimeType != null) filter.addDataType(mimeType);
            pm.addIntentFilterForActivity(component, filter);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return component;
    }

    // This app's component that the intent resolves to, or "" when none does
    static String ownHandler(Intent intent) {
        Context context = RuntimeEnvironment.getApplication();
        String name = "";
        // If several components of this app match, the last one in the resolver's order wins.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            if (info.activityInfo.packageName.equals(context.getPackageName())) name = info.activityInfo.name;
        }
        return name;
    }

    static ComponentName browser(String packageName, String label) {
        return install(packageName, label, "android.intent.action.VIEW", null, "http", "https");
    }
}
