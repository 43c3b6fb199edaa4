// Stand-in for the ad service's listener (ads are not rebuilt here): the callbacks the app
// overrides, each doing nothing by default.
package com.google.android.gms.ads;

public class AdListener {
    /** The ad was loaded. */
    public void a() {
    }

    /** The ad was opened. */
    public void b() {
    }

    /** The ad was closed. */
    public void c() {
    }

    /** The ad made the user leave the app. */
    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
