/*
 * Checks the two permissions the lock depends on: drawing over other apps, and ForegroundMonitor
 * being an enabled accessibility service.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;

import com.lorvaria.applock.Engine.lock.ForegroundMonitor;

public class PermissionState {
    public static boolean canDrawOverlays(Context context) {
        return Settings.canDrawOverlays(context);
    }

    public static boolean isAccessibilityEnabled(Context context) {
        String services = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // The setting is a colon-separated list of component names, null when none are enabled;
        // this looks for ours as a substring.
        return services != null && services.contains(new ComponentName(context, ForegroundMonitor.class).flattenToString());
    }
}
