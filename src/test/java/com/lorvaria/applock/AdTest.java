/*
 * Checks the ads against the shared AppTest setup. It covers an interstitial after the ninth
 * unlock unless ad-free, the interstitial waiting for an unlocked app and suspending the lock, and
 * banners on both lock screen layouts.
 */
package com.lorvaria.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.facebook.ads.AdView;
import com.lorvaria.applock.Engine.ads.SplashAdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.LockSettings;
import unnamed.PrefKeys;

public class AdTest extends AppTest {
    private void buyAdFree() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(PrefKeys.adFreeKey, true).apply();
    }

    /**
     * Sends the given number of unlock broadcasts, brings up MAPS (which isn't locked), and
     * returns the activity then started, or null.
     */
    private Intent adAfterUnlocks(int unlocks) {
        for (int i = 0; i < unlocks; i++)
            app.sendBroadcast(new Intent("applocker.unlocked"));
        bringUp(MAPS);
        return shadowOf(app).getNextStartedActivity();
    }

    private boolean bannerIn(int adLayout) {
        // An empty layout gives a null child, which isn't an AdView.
        return ((ViewGroup) overlay().findViewById(adLayout)).getChildAt(0) instanceof AdView;
    }

    @Test
    public void interstitialIsDueAfterTheNinthUnlock() {
        // Eight unlocks start nothing and the ninth brings SplashAdActivity. With no further
        // unlocks nothing follows, and once ad-free is bought even nine unlocks start nothing.
        assertNull(adAfterUnlocks(8));
        assertEquals(SplashAdActivity.class.getName(), adAfterUnlocks(1).getComponent().getClassName());
        assertNull(adAfterUnlocks(0));
        buyAdFree();
        assertNull(adAfterUnlocks(9));
    }

    @Test
    public void interstitialWaitsForAnUnlockedAppAndSuspendsTheLock() {
        bringUp(MAIL);
        Robolectric.setupActivity(SplashAdActivity.class);
        idle(0);
        assertFalse(LockSettings.isLockSuspended());
        bringUp(MAPS);
        // With MAIL, a locked app, in front, the lock isn't suspended; once MAPS comes up and 200
        // ms pass, it is.
        idle(200);
        assertTrue(LockSettings.isLockSuspended());
    }

    @Test
    public void lockScreensCarryABannerUnlessAdFree() {
        lockScreen(MAIL);
        assertTrue(bannerIn(R.id.adViewPinLayout));
        LockSettings.setLockType("pattern_lock");
        lockScreen(MAIL);
        assertTrue(bannerIn(R.id.adViewLayout));
        buyAdFree();
        lockScreen(MAIL);
        assertFalse(bannerIn(R.id.adViewLayout));
    }
}
