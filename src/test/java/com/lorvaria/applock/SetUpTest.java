/*
 * Drives the two set-up screens through Robolectric with helpers inherited from AppTest. The
 * start-up screen must store a typed PIN, confirm it with a toast, and send its three buttons to
 * the pattern screen and two system settings screens. The pattern screen must save a drawn pattern
 * and make it the lock type.
 */
package com.lorvaria.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.lorvaria.applock.Activities.ResetPatternActivity;
import com.lorvaria.applock.Activities.StartUpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import unnamed.LockSettings;
import unnamed.PrefKeys;
import unnamed.Prefs;

public class SetUpTest extends AppTest {
    @Test
    public void setUpScreenStoresThePinAndOpensTheSettings() {
        StartUpActivity activity = Robolectric.setupActivity(StartUpActivity.class);
        // The PIN typed here must come back unchanged from LockSettings.
        enter(activity.findViewById(R.id.startupPinView), "2580");
        assertEquals("2580", LockSettings.getPin());
        assertEquals(app.getString(R.string.pin_saved), ShadowToast.getTextOfLatestToast());
        View screen = activity.getWindow().getDecorView();
        // Buttons are found by their visible label, so a changed string resource changes what is
        // clicked.
        click(screen, app.getString(R.string.set_pattern));
        assertEquals(ResetPatternActivity.class.getName(), nextActivity());
        click(screen, app.getString(R.string.allow_overlay));
        // getNextStartedActivity removes the intent it returns, so each click's intent is checked
        // in turn.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        click(screen, app.getString(R.string.enable_accessibility));
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void drawnPatternBecomesTheLock() {
        ResetPatternActivity activity = Robolectric.setupActivity(ResetPatternActivity.class);
        // The first child of the content view is the activity's own root; points 6, 4, 2 in that
        // order store "642".
        draw(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), 6, 4, 2);
        // The default "none" makes a missing pattern fail as a plain mismatch.
        assertEquals("642", Prefs.getString(PrefKeys.patternKey, "none"));
        assertEquals("pattern_lock", LockSettings.getLockType());
        // After saving, the screen must close itself.
        assertTrue(activity.isFinishing());
    }
}
