// Stand-in for ironSource's interstitial listener.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

/**
 * Fewer callbacks than the SDK's listener.
 */
public interface InterstitialListener
{
    void onInterstitialAdReady();
    void onInterstitialAdOpened();
    void onInterstitialAdClosed();
    void onInterstitialAdShowFailed(IronSourceError error);
}
