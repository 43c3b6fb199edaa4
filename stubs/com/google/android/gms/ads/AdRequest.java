// Stand-in for the ad service's request (ads are not rebuilt here): carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    /**
     * Takes no settings here, unlike the real builder's keyword and test-device options.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
