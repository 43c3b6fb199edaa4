// Stand-in for the ad service's banner view (ads are not rebuilt here): an empty view whose
// every load ends with no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Fails right inside this call, whereas the real view loads over the network and reports
     * later.
     */
    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onAdFailedToLoad(3); // 3: no ad to fill the request
        }
    }
}
