/*
 * Ad listener for the banner set up in BaseFragmentActivity. When an ad loads or opens, it makes
 * the shared static ad view visible, and it reaches the activity's views through static fields.
 */
package in.alvotra.cakewithname;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;

public class BannerAdListener extends AdListener {
    private Context context;

    public BannerAdListener(Context context)
    {

        this.context = context;
    }

    @Override
    public void onAdLoaded()
    {
        BaseFragmentActivity.adView.setVisibility(View.VISIBLE);
        // With exactly two children in the root layout, the second one (index 1) is hidden once an
        // ad arrives.
        if (BaseFragmentActivity.rootLayout.getChildCount() == 2)
        {
            (BaseFragmentActivity.rootLayout.getChildAt(1)).setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode)
    {
    }

    @Override
    public void onAdOpened()
    {
        BaseFragmentActivity.adView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdLeftApplication() {
    }
}
