/*
 * Answers launcher-side requests sent as broadcasts: it reports the set of locked apps and toggles
 * the lock on one package. Replies go out as "lockedapps.request" broadcasts, limited to holders
 * of the app's private permission. The same reply follows every lock change made here, so the
 * client stays in sync. Unlocking is not done here; it is handed to a confirmation dialog.
 */
package com.lorvaria.applock.Engine.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.lorvaria.applock.Activities.StartUpActivity;
import com.lorvaria.applock.AppClass;
import com.lorvaria.applock.R;

import unnamed.AppUtils;
import unnamed.ContextProvider;
import unnamed.LockSettings;

public class APIBroadcast extends BroadcastReceiver {
    /**
     * Static so the unlock dialog can resend the list after it removes a package.
     */
    public static void sendLockedAppsBroadcast() {
        Intent intent = new Intent("lockedapps.request");
        intent.putExtra("lockedapps", LockSettings.getLockedApps());
        ContextProvider.context.sendBroadcast(intent, AppClass.PRIVATE_PERMISSION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.w("API ACTION", action);
        switch (action) {
            case "launcher.request":
                sendLockedAppsBroadcast();
                break;
            case "launcher.request.lock":
                // A PIN of "0" means the lock has not been set up yet
                if (LockSettings.getPin().equals("0"))
                    context.startActivity(new Intent(context, StartUpActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                else {
                    // The target comes from the "lockthisapp" extra. A locked package opens the
                    // unlock confirmation, and an unlocked one is locked at once.
                    final String packageName = intent.getStringExtra("lockthisapp");
                    String appName = AppUtils.getAppName(packageName);
                    if (LockSettings.isLocked(packageName))
                        context.startActivity(new Intent(context, UnlockAppDialogActivity.class).putExtra("packageName", packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    else {
                        LockSettings.lockApp(packageName);
                        sendLockedAppsBroadcast();
                        // The toast is the app label followed directly by the localized suffix,
                        // with no separator added here.
                        Toast.makeText(context, appName + context.getString(R.string.x_app_locked), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Accepted but ignored: no action is taken for this request.
            case "launcher.checkpin":
                break;
        }
    }
}
