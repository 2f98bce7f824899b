/*
 * Loads a full-screen interstitial and shows it once it has loaded and the foreground app is
 * neither locked nor this app. onCreate starts the load, posts the first poll to a Handler and
 * finishes the activity at once. The posted runnables keep polling on the main looper, reading the
 * interstitialAd field and the adFailed flag that the ad listener sets. Dismissing a shown ad
 * starts a new load.
 */
package com.lorvaria.applock.Engine.ads;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.lorvaria.applock.R;

import unnamed.AppSession;
import unnamed.LockSettings;

public class SplashAdActivity extends Activity {
    InterstitialAd interstitialAd;
    /**
     * Set by the listener on any load error. It stops the polling loop, and nothing here resets
     * it.
     */
    boolean adFailed;

    // Unless the ad fails, polls until it is loaded and the foreground app is neither locked nor this app
    private void waitForAd(int delay) {
        // Captured on each call, and each retry calls again, so every check sees the package the
        // foreground monitor stored most recently.
        final String currentPackage = AppSession.launchedPackage;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd.isAdLoaded() && !LockSettings.isLocked(currentPackage) && !currentPackage.equals("com.lorvaria.applock")) {
                    // The lock is suspended just before showing, so the next lock service start
                    // clears the suspension instead of drawing its overlay.
                    LockSettings.suspendLock();
                    interstitialAd.show();
                } else if (!adFailed) {
                    // Retries every 100 ms, with no upper bound, until the ad can be shown or
                    // loading fails.
                    waitForAd(100);
                }
            }
        }, delay);
    }

    private void loadAd() {
        interstitialAd.loadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interestial_id));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                adFailed = true;
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Only loads the next ad. No new poll is started here.
                loadAd();
            }
        });

        loadAd();
        waitForAd(0);
        // The activity finishes straight away and shows no UI of its own; the already-posted poll
        // still runs.
        finish();
    }
}
