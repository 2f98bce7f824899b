/*
 * Drives the broadcast requests the app answers: asking for the locked apps, asking to lock one,
 * and the dialog that confirms an unlock. Replies come back as lockedapps.request broadcasts
 * carrying a lockedapps array.
 */
package com.lorvaria.applock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.lorvaria.applock.Activities.StartUpActivity;
import com.lorvaria.applock.Engine.api.UnlockAppDialogActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.LockSettings;

public class ApiTest extends AppTest {
    private String[] lockedAppsSent() {
        // Takes the latest reply, so each call reflects the last list sent.
        return lastBroadcast("lockedapps.request").getStringArrayExtra("lockedapps");
    }

    /**
     * Opens the dialog activity for MAIL, presses the given button and runs the posted work.
     */
    private UnlockAppDialogActivity answerUnlockDialog(int button) {
        UnlockAppDialogActivity activity = Robolectric.buildActivity(UnlockAppDialogActivity.class,
                new Intent(app, UnlockAppDialogActivity.class).putExtra("packageName", MAIL)).setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        idle(0);
        return activity;
    }

    @Test
    public void lockedAppsRequestIsAnswered() {
        app.sendBroadcast(new Intent("launcher.request"));
        idle(0);
        assertArrayEquals(new String[]{MAIL}, lockedAppsSent());
    }

    @Test
    public void lockRequestSetsUpLocksOrAsksToUnlock() {
        // The same request is sent three times with different outcomes. With no PIN set, it opens
        // StartUpActivity. With a PIN, MAPS is locked and the list grows to MAIL and MAPS. With
        // MAPS already locked, it opens the unlock dialog for MAPS.
        Intent request = new Intent("launcher.request.lock").putExtra("lockthisapp", MAPS);
        app.sendBroadcast(request);
        idle(0);
        assertEquals(StartUpActivity.class.getName(), nextActivity());
        assertFalse(LockSettings.isLocked(MAPS));

        LockSettings.setPin("1234");
        app.sendBroadcast(request);
        idle(0);
        assertTrue(LockSettings.isLocked(MAPS));
        assertEquals(MAPS + app.getString(R.string.x_app_locked), ShadowToast.getTextOfLatestToast());
        assertEquals(2, lockedAppsSent().length);

        app.sendBroadcast(request);
        idle(0);
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(UnlockAppDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals(MAPS, dialog.getStringExtra("packageName"));
    }

    @Test
    public void unlockDialogUnlocksOnYesOnly() {
        // No keeps MAIL locked and yes unlocks it, toasts and sends an empty list; both close the
        // activity.
        assertTrue(answerUnlockDialog(AlertDialog.BUTTON_NEGATIVE).isFinishing());
        assertTrue(LockSettings.isLocked(MAIL));

        assertTrue(answerUnlockDialog(AlertDialog.BUTTON_POSITIVE).isFinishing());
        assertFalse(LockSettings.isLocked(MAIL));
        assertEquals(MAIL + app.getString(R.string.x_app_unlocked), ShadowToast.getTextOfLatestToast());
        assertEquals(0, lockedAppsSent().length);
    }
}
