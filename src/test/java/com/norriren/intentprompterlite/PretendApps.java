package com.norriren.intentprompterlite;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ApplicationInfo;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

// Stand-in for the other apps of a phone: installs a pretend app in Robolectric's package manager,
// with one activity that answers the given action, for a MIME type or for each given scheme.

class PretendApps {

    static ComponentName install(String packageName, String label, String action, String mimeType, String... schemes) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        pm.addActivityIfNotPresent(component).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory("android.intent.category.DEFAULT");
        filter.addCategory("android.intent.category.BROWSABLE");
        for (String scheme : schemes) filter.addDataScheme(scheme);
        try {
            if (mimeType != null) filter.addDataType(mimeType);
            pm.addIntentFilterForActivity(component, filter);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return component;
    }

    static ComponentName browser(String packageName, String label) {
        return install(packageName, label, "android.intent.action.VIEW", null, "http", "https");
    }
}
