/*
 * Exercises the lock from outside. It covers which apps coming up start LockService, when the
 * unlock token is dropped, and unlocking by PIN, pattern and fingerprint. It also covers the
 * forgotten-pattern path and the cases that lay no overlay. Unlocking removes the overlay and
 * broadcasts applocker.unlocked with the app's package.
 */
package com.lorvaria.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lorvaria.applock.Activities.ResetPatternActivity;
import com.lorvaria.applock.Activities.StartUpActivity;
import com.lorvaria.applock.Engine.lock.LockService;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowSettings;

import java.util.Collections;

import unnamed.AppSession;
import unnamed.FingerprintHandler;
import unnamed.LockSettings;
import unnamed.PrefKeys;
import unnamed.Prefs;

public class LockTest extends AppTest {
    private String unlockedApp() {
        // Package of the last unlock broadcast, or a null pointer error if none was sent.
        return lastBroadcast("applocker.unlocked").getStringExtra("unlocked_app");
    }

    @Test
    public void lockedAppComingUpStartsTheLock() {
        // MAIL is locked by the setup, so it starts LockService and is announced as launched; MAPS
        // starts nothing.
        Intent started = bringUp(MAIL);
        assertEquals(LockService.class.getName(), started.getComponent().getClassName());
        assertEquals(MAIL, started.getStringExtra("locked_app"));
        assertEquals(MAIL, lastBroadcast("applocker.launched").getStringExtra("launched_app"));
        assertNull(bringUp(MAPS));
    }

    @Test
    public void onlyAnotherAppComingUpDropsTheUnlockToken() {
        shadowOf(app.getSystemService(InputMethodManager.class)).setEnabledInputMethodInfoList(Collections.singletonList(
                new InputMethodInfo("com.example.keyboard", "com.example.keyboard.Ime", "Keyboard", null)));
        AppSession.unlockToken = MAIL;
        // A keyboard and the system UI coming up neither announce a launch nor drop the token, so
        // MAIL, still holding it, isn't locked again. Only MAPS clears the token.
        bringUp("com.example.keyboard");
        bringUp("com.android.systemui");
        assertNull(lastBroadcast("applocker.launched"));
        assertNull(bringUp(MAIL));
        bringUp(MAPS);
        assertEquals("none", AppSession.unlockToken);
        assertNotNull(bringUp(MAIL));
    }

    @Test
    public void pinLockUnlocksWithTheRightPinOnly() {
        LockSettings.setPin("1234");
        lockScreen(MAIL);
        // A wrong four-digit PIN leaves the overlay; the right one removes it and leaves MAIL as
        // the unlock token.
        enter(overlay().findViewById(R.id.ddPinView), "1235");
        assertNotNull(overlay());
        enter(overlay().findViewById(R.id.ddPinView), "1234");
        assertNull(overlay());
        assertEquals(MAIL, unlockedApp());
        assertEquals(MAIL, AppSession.unlockToken);
    }

    @Test
    public void patternLockUnlocksWithTheStoredPatternOnly() {
        // 0124 is cells 0, 1, 2 and 4: the top row, then the centre. Drawing 0, 1, 2, 5 ends on
        // the middle-right cell instead, so it doesn't unlock.
        Prefs.putString(PrefKeys.patternKey, "0124");
        LockSettings.setLockType("pattern_lock");
        lockScreen(MAIL);
        draw(overlay().findViewById(R.id.ddPatternLock), 0, 1, 2, 5);
        assertNotNull(overlay());
        draw(overlay().findViewById(R.id.ddPatternLock), 0, 1, 2, 4);
        assertNull(overlay());
        assertEquals(MAIL, unlockedApp());
    }

    @Test
    public void fingerprintUnlocksOrShowsWhyNot() {
        FingerprintManager fingerprintManager = app.getSystemService(FingerprintManager.class);
        ShadowFingerprintManager sensor = Shadow.extract(fingerprintManager);
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        LockSettings.setLockType("pattern_lock");
        // The handler sends its broadcasts through the service it was given, and the overlay
        // reacts to them.
        new FingerprintHandler(lockScreen(MAIL)).startAuth(fingerprintManager, null);
        sensor.authenticationFails();
        idle(0);
        assertEquals(app.getString(R.string.fingerprint_not_recognised), ((TextView) overlay().findViewById(R.id.ddFingerPrintText)).getText().toString());
        sensor.authenticationSucceeds();
        idle(0);
        assertNull(overlay());
        assertEquals(MAIL, unlockedApp());
    }

    @Test
    public void forgotPatternOpensTheResetScreenBehindThePin() {
        LockSettings.setLockType("pattern_lock");
        lockScreen(MAIL);
        overlay().findViewById(R.id.ddPatternForgotText).performClick();
        assertEquals("pin_lock", LockSettings.getLockType());
        // The home screen starts at once and the reset screen after 1000 ms, and the lock type
        // returns to pattern_lock 1500 ms later. While the reset screen opens, the lock type is
        // pin_lock.
        assertEquals(Intent.CATEGORY_HOME, shadowOf(app).getNextStartedActivity().getCategories().iterator().next());
        idle(1000);
        assertEquals(ResetPatternActivity.class.getName(), nextActivity());
        idle(1500);
        assertEquals("pattern_lock", LockSettings.getLockType());
    }

    @Test
    public void missingPermissionOrSuspendedLockLaysNoOverlay() {
        ShadowSettings.setCanDrawOverlays(false);
        lockScreen(MAIL);
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "");
        lockScreen(MAIL);
        assertNull(overlay());
        // Each missing permission sends the user to StartUpActivity instead of showing the lock.
        assertEquals(StartUpActivity.class.getName(), nextActivity());
        assertEquals(StartUpActivity.class.getName(), nextActivity());

        startApp();
        // startApp grants the permissions again. The suspension then lets the first lock pass
        // without an overlay, and the second lock shows it.
        LockSettings.suspendLock();
        lockScreen(MAIL);
        assertNull(overlay());
        lockScreen(MAIL);
        assertNotNull(overlay());
    }
}
