// Stand-in for the ad service's interstitial (ads are not rebuilt here): it never has an ad, so
// callers always take their no-ad path.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    /**
     * The id is dropped here, while the real ad requires it before loadAd.
     */
    public void setAdUnitId(String adUnitId) {
    }

    /** Loads an ad: none comes. */
    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onAdFailedToLoad(3); // 3: no ad to fill the request
        }
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Whether an ad is loaded: never. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows the loaded ad: there is none. */
    public void show() {
    }
}
