/*
 * Shows a yes/no dialog naming one app. On yes it removes that package's lock, confirms with a
 * toast and rebroadcasts the locked-app list. The activity only hosts the dialog, so each way out
 * of it (yes, no or cancel) ends in finish().
 */
package com.lorvaria.applock.Engine.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.lorvaria.applock.R;

import unnamed.AppUtils;
import unnamed.LockSettings;

public class UnlockAppDialogActivity extends Activity {
    /**
     * Kept so the click listener can use the activity as the toast context.
     */
    Activity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Filled by the API receiver, which starts this activity with the "packageName" extra.
        final String packageName = getIntent().getStringExtra("packageName");
        final String appName = AppUtils.getAppName(packageName);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.unlock_app_dialog_title)).setMessage(appName).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LockSettings.unlockApp(packageName);
                Toast.makeText(activity, appName + getString(R.string.x_app_unlocked), Toast.LENGTH_SHORT).show();
                APIBroadcast.sendLockedAppsBroadcast();
                finish();
            }
        }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setCancelable(false).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        }).setCancelable(true);

        AlertDialog alert = builder.create();
        alert.show();
    }
}
