/*
 * Sets up the process at start-up: it publishes the application context and the LockService intent
 * through static holders that the unnamed helpers read, then registers an AdSystemListener for the
 * launched and unlocked broadcasts. loadBannerAd puts a banner into a lock screen layout unless
 * the ad-free flag is stored.
 */
package com.lorvaria.applock;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.widget.LinearLayout;

import com.facebook.ads.AdView;
import com.lorvaria.applock.Engine.ads.AdSystemListener;
import com.lorvaria.applock.Engine.lock.LockService;

import unnamed.AdPolicy;
import unnamed.ContextProvider;
import unnamed.ServiceIntents;

public class AppClass extends Application {
    // Held by apps signed like this one: the manifest declares it
    public static final String PRIVATE_PERMISSION = "com.lorvaria.applock.permission.PRIVATE";

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set before anything else, because Prefs and the other helpers read this context.
        ContextProvider.context = this;
        ServiceIntents.lockService = new Intent(this, LockService.class);

        IntentFilter filter = new IntentFilter();
        filter.addAction("applocker.launched");
        filter.addAction("applocker.unlocked");
        // API 33 added the not-exported flag, which keeps the receiver to this app's own
        // broadcasts; on older versions, senders must hold PRIVATE_PERMISSION instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(new AdSystemListener(), filter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(new AdSystemListener(), filter, PRIVATE_PERMISSION, null);
    }

    public void loadBannerAd(LinearLayout adLayout) {
        if (AdPolicy.isAdFree())
            return;
        // Tests look for the banner as the layout's first child.
        AdView adView = new AdView(this, getString(R.string.fb_banner_id));
        adLayout.addView(adView);
        adView.loadAd();
    }
}
