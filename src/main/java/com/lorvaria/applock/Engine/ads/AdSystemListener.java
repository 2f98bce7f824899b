/*
 * Turns lock-engine broadcasts into ad decisions. Each "applocker.unlocked" raises a shared unlock
 * counter, and enough unlocks mark an ad as pending. The next "applocker.launched" that arrives
 * while an ad is pending, with the last unlocked package not this app, clears the flag and shows
 * an ad unless the user is ad-free.
 */
package com.lorvaria.applock.Engine.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AdLauncher;
import unnamed.AdPolicy;
import unnamed.AdState;
import unnamed.AppSession;

public class AdSystemListener extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "applocker.launched":
                if(AdState.adPending) 
                    if(!AppSession.unlockedPackage.equals("com.lorvaria.applock")) {
                        // The flag is cleared even for ad-free users, so a pending ad is never
                        // carried over to a later launch.
                        AdState.adPending = false;
                        if(!AdPolicy.isAdFree())
                            AdLauncher.showAd();
                        break;
                    }
                break;
            case "applocker.unlocked":
                // An ad becomes due after every ninth unlock
                AdState.unlockCount++;
                // Counting restarts from zero when the ad is armed. With the count at 8, the next
                // unlock sets adPending and the one after brings the count back to 1.
                if (AdState.unlockCount >= 9) {
                    AdState.adPending = true;
                    AdState.unlockCount = 0;
                }
                break;
            default:
                break;
        }
    }
}
