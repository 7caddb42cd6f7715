// Stand-in for the ironSource mediation SDK: a plain ad network. After init a rewarded video is
// available; an interstitial is ready once loaded and used up once shown. A shown ad covers the
// activity and closes when the activity resumes. No placement is capped unless a test hook caps it.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IronSource
{
    private static final String TAG = "IronSource";

    public enum AD_UNIT
    {
        REWARDED_VIDEO, INTERSTITIAL, BANNER
    }

    private static List<AD_UNIT> sAdUnits = Arrays.asList();
    private static final Set<String> sCappedPlacements = new HashSet<>();
    private static RewardedVideoListener sRewardedVideoListener;
    private static InterstitialListener sInterstitialListener;
    private static boolean sInterstitialReady = false;
    /**
     * The placement of the rewarded video on screen, or null.
     */
    private static String sRewardedVideoShown;
    private static boolean sInterstitialShown = false;

    /**
     * Only the ad units are kept; the app key and activity are ignored, and no network call is
     * made.
     */
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits)
    {
        sAdUnits = Arrays.asList(adUnits);
    }

    /**
     * Test hook: caps or uncaps a placement.
     */
    public static void setPlacementCapped(String placement, boolean capped)
    {
        if (capped)
        {
            sCappedPlacements.add(placement);
        }
        else
        {
            sCappedPlacements.remove(placement);
        }
    }

    public static void setConsent(boolean consent)
    {
        Log.i(TAG, "setConsent " + consent);
    }

    /**
     * The activity is back, so the ad that covered it has closed.
     */
    public static void onResume(Activity activity)
    {
        // In the SDK these callbacks come from the ad itself; here the activity's resume stands
        // in, and rewarded always comes before closed.
        if (sRewardedVideoShown != null)
        {
            Placement placement = new Placement(sRewardedVideoShown);
            sRewardedVideoShown = null;
            sRewardedVideoListener.onRewardedVideoAdRewarded(placement);
            sRewardedVideoListener.onRewardedVideoAdClosed();
        }
        if (sInterstitialShown)
        {
            sInterstitialShown = false;
            sInterstitialListener.onInterstitialAdClosed();
        }
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener)
    {
        sRewardedVideoListener = listener;
    }

    public static boolean isRewardedVideoAvailable()
    {
        // Availability depends on init alone; no availability-changed callback is ever sent.
        return sAdUnits.contains(AD_UNIT.REWARDED_VIDEO);
    }

    public static boolean isRewardedVideoPlacementCapped(String placement)
    {
        return sCappedPlacements.contains(placement);
    }

    public static void showRewardedVideo(String placement)
    {
        if (!isRewardedVideoAvailable() || isRewardedVideoPlacementCapped(placement))
        {
            sRewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError(509, "No ads to show"));
            return;
        }

        Log.i(TAG, "showRewardedVideo " + placement);
        sRewardedVideoShown = placement;
        sRewardedVideoListener.onRewardedVideoAdOpened();
    }

    public static void setInterstitialListener(InterstitialListener listener)
    {
        sInterstitialListener = listener;
    }

    public static void loadInterstitial()
    {
        if (sAdUnits.contains(AD_UNIT.INTERSTITIAL))
        {
            sInterstitialReady = true;
            sInterstitialListener.onInterstitialAdReady();
        }
    }

    public static boolean isInterstitialReady()
    {
        return sInterstitialReady;
    }

    public static boolean isInterstitialPlacementCapped(String placement)
    {
        return sCappedPlacements.contains(placement);
    }

    public static void showInterstitial(String placement)
    {
        if (!sInterstitialReady || isInterstitialPlacementCapped(placement))
        {
            sInterstitialListener.onInterstitialAdShowFailed(new IronSourceError(509, "No ads to show"));
            return;
        }

        Log.i(TAG, "showInterstitial " + placement);
        sInterstitialReady = false;
        sInterstitialShown = true;
        sInterstitialListener.onInterstitialAdOpened();
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size)
    {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner)
    {
        // Only a successful load is ever reported; nothing is fetched and no failure callback
        // exists here.
        if (sAdUnits.contains(AD_UNIT.BANNER) && banner.mBannerListener != null)
        {
            banner.mBannerListener.onBannerAdLoaded();
        }
    }

    public static void destroyBanner(IronSourceBannerLayout banner)
    {
        banner.setBannerListener(null);
    }
}
