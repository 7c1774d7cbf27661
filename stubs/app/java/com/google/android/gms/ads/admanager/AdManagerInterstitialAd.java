/*
 * A stand-in for Google Mobile Ads' AdManagerInterstitialAd (play-services-ads, not served by any
 * registry here): no interstitial is ever filled, so load never calls back and nothing is shown.
 */
package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.content.Context;

public abstract class AdManagerInterstitialAd {

    /**
     * Does nothing: no ad is filled, so the callback's onAdLoaded is never called.
     */
    public static void load(Context context, String adUnitId, AdManagerAdRequest request,
                            AdManagerInterstitialAdLoadCallback callback) {
    }

    public abstract void show(Activity activity);
}
