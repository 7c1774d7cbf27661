/*
 * A stand-in for Google Mobile Ads' AdManagerInterstitialAdLoadCallback (play-services-ads, not
 * served by any registry here). The stand-in ad service never fills, so onAdLoaded is never called.
 */
package com.google.android.gms.ads.admanager;

public abstract class AdManagerInterstitialAdLoadCallback {

    public abstract void onAdLoaded(AdManagerInterstitialAd interstitialAd);
}
