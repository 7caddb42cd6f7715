/*
 * Starts the app with Launch.start and checks each native-facing feature end to end: remote config
 * defaults and published values, event routing by provider, the support mail, the store and
 * data-request pages, consent, rewarded video, haptics and the update check. Results are read from
 * ShadowJNIHelper.calls, from library logs gathered by Launch.logs, and from the activities
 * Robolectric records as started. Library settings that a test changes are put back in
 * resetStandIns after every test.
 */
package com.cylarel.infiniteemoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.HapticFeedbackConstants;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ironsource.mediationsdk.IronSource;
import com.kochava.base.Tracker;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The game's calls, made through JNIHelper as the native game makes them.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformActivityTest
{
    @After
    public void resetStandIns()
    {
        // Clears any published config, the consent region and the store version lead, so one
        // test's setting cannot carry into the next.
        FirebaseRemoteConfig.publish(Collections.emptyMap());
        Tracker.setConsentRegion(false);
        AppUpdateManager.setStoreVersionsAhead(0);
    }

    @Test
    public void startLoadsProductsAndSendsRemoteConfigDefaults() throws Exception
    {
        PlatformActivity activity = Launch.start().get();

        // getIProduct answers "BIG_PACK" with an amount of 2500, although the other tests buy
        // "big_pack".
        assertEquals(2500, activity.getIProduct("BIG_PACK").amount);
        // At start, the only call to the native game is a single handleRemoteConfig.
        assertEquals(1, ShadowJNIHelper.calls.size());
        // The regex strips the leading "handleRemoteConfig[" and the trailing "]" that record
        // adds, which leaves the JSON text: 14 keys, with coin_amount "1,4", solve_cost 250 and
        // expose_cost 50.
        JSONObject config = new JSONObject(ShadowJNIHelper.calls.get(0).replaceAll("^handleRemoteConfig\\[|]$", ""));
        assertEquals(14, config.length());
        assertEquals("1,4", config.getString("coin_amount"));
        assertEquals(250, config.getLong("solve_cost"));
        assertEquals(50, config.getLong("expose_cost"));
        // mHintCostStr puts expose_cost first, then solve_cost, so 50 and 250 give "50,250".
        assertEquals("50,250", activity.mHintCostStr);
    }

    @Test
    public void publishedRemoteConfigReachesGameAndHintCost() throws Exception
    {
        // The values are published in mixed types. The string "60" comes out as the number 60 both
        // in the JSON and in mHintCostStr, and the number 300 stays a number.
        FirebaseRemoteConfig.publish(Map.of("solve_cost", 300, "expose_cost", "60", "coin_amount", "2,5"));
        PlatformActivity activity = Launch.start().get();

        // These contains checks also pin the key order: percent_chest_timer follows coin_amount,
        // and expose_cost follows solve_cost.
        assertTrue(ShadowJNIHelper.calls.get(0).contains("\"coin_amount\":\"2,5\",\"percent_chest_timer\":1"));
        assertTrue(ShadowJNIHelper.calls.get(0).contains("\"solve_cost\":300,\"expose_cost\":60"));
        // Published values change the hint cost too: expose 60 and solve 300 give "60,300".
        assertEquals("60,300", activity.mHintCostStr);
    }

    @Test
    public void trackEventRoutesByProvider()
    {
        Launch.start();
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);

        // The third argument picks the provider. With 1, the event reaches Firebase Analytics
        // after 1000 ms. Its name is lower-cased with spaces turned into underscores, and "p" is
        // put before the leading digit. Keys are lower-cased too. Big, which is above the int
        // range, and the array Tags do not appear in the bundle.
        JNIHelper.trackEvent("1st Win", "{\"Level Name\":\"Cat\",\"Moves\":3,\"Time\":1.5,\"Hint\":true,\"Big\":12345678901,\"Tags\":[]}", 1);
        // At 999 ms nothing has been logged yet; the event appears after the next millisecond.
        Launch.idle(999);
        assertEquals(Collections.emptyList(), Launch.logs("FirebaseAnalytics"));
        Launch.idle(1);
        assertEquals(Collections.singletonList("Event p1st_win Bundle[{hint=true, time=1.5, moves=3, level_name=Cat}]"),
                Launch.logs("FirebaseAnalytics"));

        // Of these three calls, Kochava logs only level 4, and the Facebook SDK logs one Level Up
        // event. "{bad" is not logged by Kochava, and Firebase still holds only the first event.
        JNIHelper.trackEvent("Level Up", "{\"level\":4}", 2);
        JNIHelper.trackEvent("Level Up", "{\"level\":5}", 3);
        JNIHelper.trackEvent("Level Up", "{bad", 2);
        Launch.idle(1000);
        assertEquals(Collections.singletonList("Event Level Up {level=4}"), Launch.logs("Kochava"));
        assertEquals(1, Launch.logs("FacebookSDK.AppEvents").stream().filter(log -> log.contains("\"_eventName\":\"Level Up\"")).count());
        assertEquals(1, Launch.logs("FirebaseAnalytics").size());
    }

    @Test
    public void supportMailCarriesDetailsAndQuestion()
    {
        PlatformActivity activity = Launch.start().get();

        JNIHelper.supportMail("Where are my coins?");
        Launch.idle(300);

        // The mail intent is wrapped in a chooser started for a result, so the ACTION_SENDTO
        // intent is read from the chooser's EXTRA_INTENT.
        Intent mail = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("support@game-studio.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Infinite Emoji - Android - Support (V1.0.18)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body has five or six lines: app, OS and device, then an IP line only when
        // getLocalIpAddress finds an address, then the UTC time and finally the question as given.
        assertTrue(body, body.matches("App: Infinite Emoji\nOS: .+\nDEV: .+\n(IP: [0-9.]+\n)?TIME\\(UTC\\): [0-9: -]+\nWhere are my coins\\?"));
    }

    @Test
    public void rateAppOpensStorePageAfter300Ms()
    {
        PlatformActivity activity = Launch.start().get();

        JNIHelper.rateApp();
        // rateApp posts its task with a 300 ms delay, so nothing has started at 299 ms.
        Launch.idle(299);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        Launch.idle(1);
        assertEquals("market://details?id=com.cylarel.infiniteemoji", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void rateAppWithNoStoreAppKeepsTheGameRunning()
    {
        PlatformActivity activity = Launch.start().get();
        // checkActivities(true) makes startActivity throw when no activity matches the intent. The
        // test passes only if that failure is caught and the game keeps running.
        shadowOf(activity.getApplication()).checkActivities(true);

        JNIHelper.rateApp();
        Launch.idle(300);

        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void requestUserDataOpensDataRequestPage()
    {
        PlatformActivity activity = Launch.start().get();

        JNIHelper.requestUserData();
        Launch.idle(0);

        // The page's query carries the tracker's device id, NOT_AVAILABLE for both idfa and fbid,
        // then the package and ANDROID.
        assertEquals("https://datarequest.game-studio.example/?kochavaid=" + Tracker.getDeviceId()
                + "&idfa=NOT_AVAILABLE&fbid=NOT_AVAILABLE&package=com.cylarel.infiniteemoji&os=ANDROID",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void consentPromptAndNotifyConsent()
    {
        Tracker.setConsentGranted(false);
        // With consent not granted and the device inside a consent region, starting the app stores
        // consent-required in the default shared preferences and makes handlePromptConsent the
        // first native call.
        Tracker.setConsentRegion(true);
        PlatformActivity activity = Launch.start().get();

        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("consent-required", false));
        assertEquals("handlePromptConsent[]", ShadowJNIHelper.calls.get(0));

        // notifyConsent(1) grants consent and notifyConsent(2) revokes it. Each is also passed on
        // to IronSource, as setConsent true and then setConsent false.
        JNIHelper.notifyConsent(1);
        Launch.idle(0);
        assertTrue(Tracker.isConsentGrantedOrNotRequired());

        JNIHelper.notifyConsent(2);
        Launch.idle(0);
        assertFalse(Tracker.isConsentGrantedOrNotRequired());
        assertEquals(Arrays.asList("setConsent true", "setConsent false"), Launch.logs("IronSource"));
    }

    @Test
    public void rewardVideoIsReportedOnceAfterResume()
    {
        ActivityController<PlatformActivity> controller = Launch.start();
        ShadowJNIHelper.calls.clear();

        // A capped placement reports as capped and shows nothing, so only hint reaches
        // showRewardedVideo.
        IronSource.setPlacementCapped("shop", true);
        assertTrue(JNIHelper.IsRewardVideoCapped("shop"));
        JNIHelper.showRewardVideo("shop");
        JNIHelper.showRewardVideo("hint");
        Launch.idle(0);
        IronSource.setPlacementCapped("shop", false);
        assertEquals(Collections.singletonList("showRewardedVideo hint"), Launch.logs("IronSource"));

        // The reward is reported only after the game resumes. The first resume after the show
        // gives one handleRewardVideoSuccess for hint, and the second pause and resume adds none.
        // Analytics gets one video_ad_view event, and Kochava gets one event carrying the hint
        // cost string.
        controller.pause().resume();
        Launch.idle(300);
        controller.pause().resume();
        Launch.idle(1000);

        assertEquals(Collections.singletonList("handleRewardVideoSuccess[hint]"), ShadowJNIHelper.calls);
        assertEquals(Collections.singletonList("Event video_ad_view null"), Launch.logs("FirebaseAnalytics"));
        assertEquals(Collections.singletonList("Event Video Ad View {hint_coin_cost=50,250}"), Launch.logs("Kochava"));
    }

    @Test
    public void hapticFeedbackType()
    {
        PlatformActivity activity = Launch.start().get();

        JNIHelper.performHapticFeedback(1);
        // 1 maps to VIRTUAL_KEY and 0 to KEYBOARD_TAP, and both are performed on the GL surface
        // view.
        assertEquals(HapticFeedbackConstants.VIRTUAL_KEY, shadowOf(activity.getGLSurfaceView()).lastHapticFeedbackPerformed());
        JNIHelper.performHapticFeedback(0);
        assertEquals(HapticFeedbackConstants.KEYBOARD_TAP, shadowOf(activity.getGLSurfaceView()).lastHapticFeedbackPerformed());
    }

    @Test
    public void updateAvailableWhenStoreOffersHigherVersion()
    {
        Launch.start();
        // The update answer is settled at start, so after setting the store ahead a second
        // Launch.start is needed before isUpdateAvailable turns true.
        assertFalse(JNIHelper.isUpdateAvailable());

        AppUpdateManager.setStoreVersionsAhead(1);
        Launch.start();
        assertTrue(JNIHelper.isUpdateAvailable());
    }
}
