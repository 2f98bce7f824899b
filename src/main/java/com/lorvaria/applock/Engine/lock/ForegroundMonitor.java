/*
 * Watches window changes through the accessibility service to learn which app is in front and
 * decides whether the lock overlay must run. Each passing event is either ignored, which only
 * clears any lock suspension, or treated as a launch. A launch is broadcast as
 * "applocker.launched", recorded in AppSession and passed to handleLaunchedApp. That method keeps
 * the unlock token only while the unlocked app stays in front, starts the lock service for locked
 * packages and for this app, and otherwise stops it when the window is full screen.
 */
package com.lorvaria.applock.Engine.lock;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import java.util.Objects;

import unnamed.AppSession;
import unnamed.AppUtils;
import unnamed.ContextProvider;
import unnamed.LockSettings;
import unnamed.ServiceIntents;

public class ForegroundMonitor extends AccessibilityService {
    /**
     * Holds the record count of the current event. A nonzero count with a class name containing
     * "android" marks a window to ignore.
     */
    private static int recordCount;
    private String lastPackage = "NONE";
    /**
     * Kept so handleLaunchedApp can check whether the window that triggered it is full screen.
     */
    private AccessibilityEvent lastEvent;

    /**
     * Public static so other code can read the latest foreground package and class. Both are
     * updated on every event that passes the type filter, whether ignored or not.
     */
    public static String currentPackage;
    public static String currentClassName;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        lastEvent = event;

        // Only window state changes and window content changes go on; every other event type
        // returns here.
        if (event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED && event.getEventType() != AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED)
            return;
        if (event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED || event.getEventType() == AccessibilityEvent.TYPE_VIEW_SCROLLED)
            return;

        try {

            // Objects.toString turns a null package or class name into "", which the empty check
            // below then ignores.
            currentPackage = Objects.toString(event.getPackageName(), "");
            currentClassName = Objects.toString(event.getClassName(), "");
            recordCount = event.getRecordCount();
            Log.d("switched package", currentPackage);
            Log.d("switched class", currentClassName);

            // Ignore system windows, this app's own ad and dialog screens, installer permission prompts and widgets
            if (currentPackage == null || currentPackage.isEmpty() ||
                    currentPackage.equals("android") || currentPackage.equals("com.android.systemui")
                    || (currentPackage.equals("com.lorvaria.applock") && currentClassName.equals("com.google.android.gms.ads.AdActivity"))
                    || (currentPackage.equals("com.lorvaria.applock") && currentClassName.contains("android"))
                    || (currentPackage.equals("com.lorvaria.applock") && currentClassName.equals("com.lorvaria.applock.engine.newappnotify.NewAppInstalledDialogActivity"))
                    || AppUtils.getExcludedPackages().contains(currentPackage)
                    || (currentPackage.contains("packageinstaller") && currentClassName.contains("permission"))
                    || (recordCount != 0 && currentClassName.contains("android"))
                    || (!event.isFullScreen() && currentClassName.contains("widget"))) {

                // Ignored windows end any pending lock suspension, so a suspension set for an ad
                // does not last past system or excluded windows.
                LockSettings.clearLockSuspension();

            } else {
                Intent intent = new Intent();
                intent.setAction("applocker.launched");
                intent.putExtra("launched_app", currentPackage);

                // Stored before the broadcast so the receivers and the splash ad's poll see the
                // new package.
                AppSession.launchedPackage = currentPackage;
                sendBroadcast(intent);
                handleLaunchedApp(currentPackage);
                lastPackage = currentPackage;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInterrupt() {
    }

    /**
     * Example: after app A is unlocked the token is A, and further events from A keep it. An event
     * from B sets the token to "none" and records B, so returning to A starts the lock again.
     */
    private void handleLaunchedApp(String currentPackage) {

        // Any other app coming to the foreground invalidates the unlock token
        if ((AppSession.unlockToken.equals(currentPackage) || AppSession.interruptingPackage.equals(currentPackage))) {
        } else {
            Log.w("token was:", AppSession.unlockToken);
            AppSession.unlockToken = "none";
            Log.w("token is:", AppSession.unlockToken);
            AppSession.interruptingPackage = currentPackage;
            Log.w("token is corrupted by:", currentPackage);
        }

        Log.i("applock", "launch broadcast taken: " + currentPackage);
        // The shared intent is changed in place. LockService reads this same object in onCreate,
        // not a start intent.
        Intent intent = ServiceIntents.lockService;

        // This app is always locked as well, so opening it needs the code unless it holds the
        // unlock token.
        if ((LockSettings.isLocked(currentPackage) || currentPackage.equals("com.lorvaria.applock"))
                && !currentPackage.equals(AppSession.unlockToken)) {
            Log.i("applock", "locked app detected: " + currentPackage);
            intent.putExtra("locked_app", currentPackage);
            // If the service is already running, only the extra is updated;
            // AppSession.lockedPackage keeps its value and no new overlay is built.
            if (!AppUtils.isServiceRunning(LockService.class)) {
                ContextProvider.context.startService(intent);
                AppSession.lockedPackage = currentPackage;
            }
        } else {
            // A window that is not full screen, such as a dialog over a locked app, leaves the
            // service running.
            if (lastEvent.isFullScreen())
                ContextProvider.context.stopService(intent);
        }
    }
}
