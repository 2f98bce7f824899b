/*
 * Base for the Robolectric tests. Before each test it resets the static session, ad and suspension
 * state, locks MAIL and grants both permissions. Its helpers drive the app from outside: bringUp
 * feeds ForegroundMonitor a window event, and lockScreen builds LockService from the intent that
 * started. overlay, nextActivity and lastBroadcast read back what happened, while click, enter and
 * draw work the lock views.
 */
package com.lorvaria.applock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.lorvaria.applock.Engine.lock.ForegroundMonitor;
import com.lorvaria.applock.Engine.lock.LockService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.AdState;
import unnamed.AppSession;
import unnamed.LockSettings;

// The app started, both permissions granted, MAIL locked, the session fresh
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String MAIL = "com.example.mail";
    protected static final String MAPS = "com.example.maps";
    protected Application app;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        // The runner doesn't reset these static fields between tests, so this is done here;
        // otherwise one test's unlock token, ad count or suspension would carry into the next.
        AppSession.unlockToken = AppSession.interruptingPackage = "none";
        AdState.adPending = false;
        AdState.unlockCount = 0;
        LockSettings.clearLockSuspension();
        LockSettings.lockApp(MAIL);
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, ForegroundMonitor.class).flattenToString());
    }

    protected static void idle(long millis) {
        // Moves the main looper's clock forward and runs the tasks due by then; idle(0) runs only
        // those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // ForegroundMonitor sees the package come up; gives the service started, if any
    protected Intent bringUp(String packageName) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        event.setClassName(packageName + ".Main");
        event.setFullScreen(true);
        Robolectric.setupService(ForegroundMonitor.class).onAccessibilityEvent(event);
        idle(0);
        // Each started service is taken from the queue once; this returns null when nothing
        // started, as for a package that isn't locked.
        return shadowOf(app).getNextStartedService();
    }

    protected LockService lockScreen(String packageName) {
        LockService lockService = Robolectric.buildService(LockService.class, bringUp(packageName)).create().get();
        idle(0);
        return lockService;
    }

    protected View overlay() {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The newest window is last, so this is the top overlay; null when none is shown.
        return views.isEmpty() ? null : views.get(views.size() - 1);
    }

    protected String nextActivity() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    protected Intent lastBroadcast(String action) {
        Intent last = null;
        // Scans every broadcast sent during the test and keeps the last one with the action; null
        // if none.
        for (Intent intent : shadowOf(app).getBroadcastIntents())
            if (intent.getAction().equals(action))
                last = intent;
        return last;
    }

    protected static void click(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        // Matches views whose text contains the given text, ignoring case; the PIN display shows
        // only dots, so a digit finds just its key.
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
    }

    protected static void enter(View pinView, String digits) {
        for (char digit : digits.toCharArray())
            click(pinView, String.valueOf(digit));
    }

    // Drags a finger over cells numbered row * 3 + column
    protected static void draw(View patternView, int... cells) {
        float cellWidth = patternView.getWidth() / 3f, cellHeight = patternView.getHeight() / 3f;
        // Cell 5 is column 2, row 1, so the touch lands on that dot's centre at 2.5 cell widths
        // and 1.5 cell heights. The view must already be laid out.
        for (int i = 0; i < cells.length; i++)
            patternView.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    (cells[i] % 3 + 0.5f) * cellWidth, (cells[i] / 3 + 0.5f) * cellHeight, 0));
        // Where the finger lifts doesn't matter, since ACTION_UP adds no cell.
        patternView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
