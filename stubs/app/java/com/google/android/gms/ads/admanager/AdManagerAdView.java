/*
 * A stand-in for Google Mobile Ads' AdManagerAdView (play-services-ads, not served by any registry
 * here): an empty view that layouts can hold. No ad is ever filled, so it stays empty.
 */
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdManagerAdView extends View {

    public AdManagerAdView(Context context) {
        super(context);
    }

    public AdManagerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing: the stand-in ad service has no ads.
     */
    public void loadAd(AdManagerAdRequest request) {
    }
}
