/*
 * Opens SplashAdActivity from the application context; FLAG_ACTIVITY_NEW_TASK is required there,
 * since no activity task exists to join.
 */
package unnamed;

import android.content.Intent;

import com.lorvaria.applock.Engine.ads.SplashAdActivity;

public class AdLauncher {
    public static void showAd() {
        ContextProvider.context.startActivity(new Intent(ContextProvider.context, SplashAdActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
