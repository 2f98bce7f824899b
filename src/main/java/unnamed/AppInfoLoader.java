/*
 * Looks up an installed package's icon and label, each with a fallback for a package that isn't
 * installed.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public class AppInfoLoader {
    public static Drawable getIcon(String packageName) {
        PackageManager packageManager = ContextProvider.context.getPackageManager();
        try {
            return packageManager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // The system's generic activity icon stands in.
            return packageManager.getDefaultActivityIcon();
        }
    }

    public static String getLabel(String packageName) {
        PackageManager packageManager = ContextProvider.context.getPackageManager();
        try {
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // The package name itself stands in, so callers always get some text.
            return packageName;
        }
    }
}
