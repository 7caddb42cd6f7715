/*
 * Drives ads through JNIHelper the way the native game does. It checks that an interstitial is
 * shown once and then used up until the next one loads, and that the banner is added once,
 * reported with its size and removed again. Each test starts the app with Launch.start and runs
 * the posted work with Launch.idle.
 */
package com.cylarel.infiniteemoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.ironsource.mediationsdk.IronSourceBannerLayout;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdActivityTest
{
    @Test
    public void fullscreenAdIsUsedUpUntilTheNextLoads()
    {
        ActivityController<PlatformActivity> controller = Launch.start();
        assertTrue(JNIHelper.isAdAvailable(0));

        // Both calls post before idling. The second task runs after the first has shown the ad and
        // finds none ready, so the log holds exactly one show.
        JNIHelper.showFullscreenAd("level_end");
        JNIHelper.showFullscreenAd("level_end");
        Launch.idle(0);

        assertEquals(Collections.singletonList("showInterstitial level_end"), Launch.logs("IronSource"));
        assertFalse(JNIHelper.isAdAvailable(0));

        // The ad closes when the game comes back, and the next one loads.
        controller.pause().resume();
        assertTrue(JNIHelper.isAdAvailable(0));
    }

    @Test
    public void bannerShowsOnceAndHides()
    {
        ViewGroup content = Launch.start().get().findViewById(android.R.id.content);
        ShadowJNIHelper.calls.clear();

        JNIHelper.showBannerAd();
        JNIHelper.showBannerAd();
        Launch.idle(0);

        assertEquals(Arrays.asList("handleBannerAdLoaded[320, 50]"), ShadowJNIHelper.calls);
        // Two children means the game's own view plus the banner that addContentView added; after
        // hiding, the count is back to one.
        assertEquals(2, content.getChildCount());
        assertTrue(content.getChildAt(1) instanceof IronSourceBannerLayout);

        JNIHelper.hideBannerAd();
        Launch.idle(0);
        assertEquals(1, content.getChildCount());
    }
}
