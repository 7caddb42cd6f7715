/*
 * Static bridge between native game code and the Android side. The native declarations are entry
 * points whose bodies live in native code. The activity calls them to deliver results such as the
 * remote config JSON, the banner size in dp and rewarded placements. Each remaining method
 * forwards to the current GameActivity through getActivity() without a null check. These methods
 * must therefore only be called while a GameActivity exists, that is, between its onCreate and
 * onDestroy.
 */
package com.cylarel.infiniteemoji;

public class JNIHelper
{
    /**
     * Called from Java with a JSON string built from all remote config parameters.
     */
    public static native void handleRemoteConfig(String pConfig);
    public static native void handlePurchaseSuccess(String pSku);
    public static native void handleRestorePurchaseSuccess(String pSku);
    public static native void handleRewardVideoSuccess(String pPlacement);
    public static native void handleBannerAdLoaded(int widthDp, int heightDp);
    public static native void handlePromptConsent();

    public static void trackEvent(String eventName, String params, int provider)
    {
        GameActivity.getActivity().trackEvent(eventName, params, provider);
    }

    public static void supportMail(String question)
    {
       GameActivity.getActivity().supportMail(question);
    }

    public static void rateApp()
    {
        GameActivity.getActivity().rateApp();
    }

    public static void shareApp()
    {
        GameActivity.getActivity().share();
    }

    public static void showFullscreenAd(String placement)
    {
        GameActivity.getActivity().showFullscreenAd(placement);
    }

    public static void showBannerAd()
    {
        GameActivity.getActivity().showBannerAd();
    }

    public static void hideBannerAd()
    {
        GameActivity.getActivity().hideBannerAd();
    }

    public static void showRewardVideo(String placement)
    {
        GameActivity.getActivity().showRewardVideo(placement);
    }

    public static boolean IsRewardVideoCapped(String placement)
    {
        return GameActivity.getActivity().IsRewardVideoCapped(placement);
    }

    public static boolean isAdAvailable(int adPosition)
    {
        return GameActivity.getActivity().isAdAvailable(adPosition);
    }

    public static void startPurchase(String sku)
    {
        GameActivity.getActivity().startPurchase(sku);
    }

    public static void restorePurchases()
    {
        GameActivity.getActivity().restorePurchases();
    }

    public static String getCountryCode()
    {
        return GameActivity.getActivity().getUserCountry();
    }

    public static void notifyConsent(int pConsentStatus)
    {
        GameActivity.getActivity().handleUserConsent(pConsentStatus);
    }

    public static void requestUserData()
    {
        GameActivity.getActivity().requestUserData();
    }

    public static void performHapticFeedback(int type)
    {
        GameActivity.getActivity().performHapticFeedback(type);
    }

    public static boolean isUpdateAvailable()
    {
        return GameActivity.getActivity().isUpdateAvailable();
    }

    public static void scheduleDailyRewardNotif()
    {
        // The notification is scheduled inside run, unlike most forwards here, which call the
        // activity directly.
        GameActivity.getActivity().run(() ->
        {
            RewardNotifManager.scheduleDailyRewardNotif(GameActivity.getActivity());
        });
    }
}
