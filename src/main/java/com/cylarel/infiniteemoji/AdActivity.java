/*
 * Shows IronSource interstitials and a single bottom banner for the game. initIronsource starts
 * the SDK, sets the interstitial listener and loads the first interstitial; the listener loads a
 * new one each time an ad closes. showFullscreenAd, showBannerAd and hideBannerAd hand their work
 * to run instead of acting at once, and the banner-loaded report goes to the native game through
 * runOnGLThread. mBanner is the one piece of state shared between calls, and it is read and
 * written only inside those tasks passed to run.
 */
package com.cylarel.infiniteemoji;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

/**
 * Interstitials and the banner through IronSource.
 */
public abstract class AdActivity extends GameActivity
{
    private static final String IRONSOURCE_APP_KEY = "YOUR_IRONSOURCE_APP_KEY";

    /**
     * The banner on screen, or null while none is shown.
     */
    private IronSourceBannerLayout mBanner;

    @Override
    public void initIronsource()
    {
        // Rewarded video, interstitial and banner units are all started in this one call; the
        // show, ready and banner calls later in this class assume it has already run.
        IronSource.init(this, IRONSOURCE_APP_KEY,
                IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.BANNER);

        IronSource.setInterstitialListener(new InterstitialListener()
        {
            @Override
            public void onInterstitialAdReady()
            {

            }

            @Override
            public void onInterstitialAdOpened()
            {

            }

            @Override
            public void onInterstitialAdClosed()
            {
                // Load the next one as soon as this one is gone.
                IronSource.loadInterstitial();
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError)
            {

            }
        });

        // Loads the first interstitial; after this, new ones are loaded only from
        // onInterstitialAdClosed.
        IronSource.loadInterstitial();
    }

    @Override
    public void showFullscreenAd(String placement)
    {
        run(() ->
        {
            // If no interstitial is loaded or the placement is capped, the call is dropped, not
            // queued, and the game is told nothing.
            if (IronSource.isInterstitialReady() && !IronSource.isInterstitialPlacementCapped(placement))
            {
                IronSource.showInterstitial(placement);
            }
        });
    }

    @Override
    public void showBannerAd()
    {
        run(() ->
        {
            // A second call while a banner exists returns here, so at most one banner view is ever
            // added; calling showBannerAd twice gives one report and one extra child view.
            if (mBanner != null)
            {
                return;
            }

            mBanner = IronSource.createBanner(this, ISBannerSize.BANNER);
            // Once the banner has loaded, the fixed BANNER size (320 by 50 in the tests) goes to
            // the native game on its GL thread; the size of the laid-out view is never read.
            mBanner.setBannerListener(() -> runOnGLThread(() ->
                    JNIHelper.handleBannerAdLoaded(ISBannerSize.BANNER.getWidth(), ISBannerSize.BANNER.getHeight())));

            // The banner is added over the game's content, centred at the bottom, before loading
            // starts.
            addContentView(mBanner, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

            IronSource.loadBanner(mBanner);
        });
    }

    @Override
    public void hideBannerAd()
    {
        run(() ->
        {
            if (mBanner != null)
            {
                // The SDK is told first, then the view is detached from the parent that
                // addContentView gave it. Clearing the field afterwards lets a later showBannerAd
                // create a new banner.
                IronSource.destroyBanner(mBanner);
                ((ViewGroup) mBanner.getParent()).removeView(mBanner);
                mBanner = null;
            }
        });
    }

    /**
     * adPosition says where in the game the ad would show; it does not change the answer.
     */
    @Override
    public boolean isAdAvailable(int adPosition)
    {
        return IronSource.isInterstitialReady();
    }
}
