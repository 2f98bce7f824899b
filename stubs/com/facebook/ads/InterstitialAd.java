// Stand-in for the ad SDK, which no registry here serves: a() loads at once, d() shows nothing and calls e.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void a() {
        loaded = true;
    }

    public boolean c() {
        return loaded;
    }

    public void d() {
        loaded = false;
        adListener.e(this);
    }
}
