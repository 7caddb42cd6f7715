// Stand-in for the native game behind JNIHelper's native methods: a Robolectric shadow that records
// each call with its arguments, in order, and logs it.
package com.cylarel.infiniteemoji;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNIHelper.class)
public class ShadowJNIHelper
{
    public static final List<String> calls = new ArrayList<>();

    private static void record(String method, Object... args)
    {
        // Native code receives nothing here; each call becomes only a string such as
        // handleBannerAdLoaded[320, 50], which the tests read back.
        String call = method + Arrays.toString(args);
        Log.i("NativeGame", call);
        calls.add(call);
    }

    @Implementation
    protected static void handleRemoteConfig(String pConfig)
    {
        record("handleRemoteConfig", pConfig);
    }

    @Implementation
    protected static void handlePurchaseSuccess(String pSku)
    {
        record("handlePurchaseSuccess", pSku);
    }

    @Implementation
    protected static void handleRestorePurchaseSuccess(String pSku)
    {
        record("handleRestorePurchaseSuccess", pSku);
    }

    @Implementation
    protected static void handleRewardVideoSuccess(String pPlacement)
    {
        record("handleRewardVideoSuccess", pPlacement);
    }

    @Implementation
    protected static void handleBannerAdLoaded(int widthDp, int heightDp)
    {
        record("handleBannerAdLoaded", widthDp, heightDp);
    }

    @Implementation
    protected static void handlePromptConsent()
    {
        record("handlePromptConsent");
    }
}
