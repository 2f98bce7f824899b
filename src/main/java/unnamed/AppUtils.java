/*
 * Static helpers over the application context. They give app names, the keyboard packages to
 * ignore, whether a service of a given class is running, and the current orientation as an
 * activity orientation constant.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;

public class AppUtils {
    public static String getAppName(String packageName) {
        return AppInfoLoader.getLabel(packageName);
    }

    // Keyboards come up over the app in front: their windows never count as an app coming up
    public static List<String> getExcludedPackages() {
        List<String> packages = new ArrayList<>();
        // Each enabled input method adds its package, so a package with two keyboards appears
        // twice.
        InputMethodManager inputMethodManager = (InputMethodManager) ContextProvider.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        for (InputMethodInfo inputMethod : inputMethodManager.getEnabledInputMethodList())
            packages.add(inputMethod.getPackageName());
        return packages;
    }

    public static boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager activityManager = (ActivityManager) ContextProvider.context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by fully qualified class name against the running services the system lists.
        for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE))
            if (serviceClass.getName().equals(service.service.getClassName()))
                return true;
        return false;
    }

    /**
     * Landscape maps to landscape; portrait and any other value, such as undefined, map to
     * portrait.
     */
    public static int getScreenOrientation() {
        return ContextProvider.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }
}
