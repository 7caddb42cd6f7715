// Stand-in for ironSource's banner listener.
package com.ironsource.mediationsdk.sdk;

public interface BannerListener
{
    void onBannerAdLoaded();
}
