/*
 * Concrete top of the activity chain, wiring Kochava tracking and consent. onCreate configures the
 * Kochava tracker with intelligent consent management. When consent turns out to be required, it
 * records "consent-required" in default shared preferences and asks native code to prompt. The
 * answer returns through JNIHelper.notifyConsent into handleUserConsent, which sets consent in
 * both Kochava and IronSource. IronSource ads start at creation only when Kochava already reports
 * a device id. The class also provides store rating, Kochava event sending and a user-data request
 * page opened with the device's identifiers.
 */
package com.cylarel.infiniteemoji;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.ironsource.mediationsdk.IronSource;
import com.kochava.base.Tracker;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformActivity extends BillingActivity
{
    private static final String TAG = "PlatformActivity";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Tracker.configure(new Tracker.Configuration(getApplicationContext())
                .setAppGuid("YOUR_KOCHAVA_APP_GUID")
                .setLogLevel(3)
                .setIntelligentConsentManagement(true)
                .setConsentStatusChangeListener(() ->
                {
                    // The granted-or-not-required branch is empty; only the required case acts.
                    if (Tracker.isConsentGrantedOrNotRequired())
                    {

                    }
                    else if (Tracker.isConsentRequired())
                    {
                        // The flag is saved before native code is told to prompt, so it persists
                        // even if the prompt is never answered.
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                        editor.putBoolean("consent-required", true);
                        editor.apply();

                        runOnGLThread(JNIHelper::handlePromptConsent);
                    }
                })
        );

        // IronSource initialisation is attempted only here, and only when Kochava already has a
        // non-empty device id.
        if (!Tracker.getDeviceId().equals(""))
        {
            initIronsourceAd();
        }
    }

    @Override
    public void rateApp()
    {
        run(() ->
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Opens the store listing for this package; without a store app the exception is
            // printed and nothing opens.
            intent.setData(Uri.parse("market://details?id=" + getPackageName()));

            try
            {
                startActivity(intent);
            }
            catch (ActivityNotFoundException ex)
            {
                ex.printStackTrace();
            }
        }, 300);
    }

    @Override
    public void trackKochavaEvent(String eventName, String params)
    {
        try
        {
            Tracker.Event event = new Tracker.Event(eventName);

            // An empty params string sends the bare event. Otherwise String, Integer, Double and
            // Boolean values become custom fields and other types are skipped.
            if (!TextUtils.isEmpty(params))
            {
                JSONObject obj = new JSONObject(params);
                Iterator<String> it = obj.keys();

                while (it.hasNext())
                {
                    String k = it.next();
                    Class type = obj.get(k).getClass();
                    if (type == String.class)
                    {
                        event = event.addCustom(k, obj.getString(k));
                    } else if (type == Integer.class)
                    {
                        event = event.addCustom(k, obj.getInt(k));
                    } else if (type == Double.class)
                    {
                        event = event.addCustom(k, obj.getDouble(k));
                    } else if (type == Boolean.class)
                    {
                        event = event.addCustom(k, obj.getBoolean(k));
                    }
                }
            }

            Tracker.sendEvent(event);
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void handleUserConsent(int pConsentStatus)
    {
        run(() ->
        {
            // Only status 1 grants consent; every other value revokes it in both Kochava and
            // IronSource.
            if (pConsentStatus == 1)
            {
                Tracker.setConsentGranted(true);
                IronSource.setConsent(true);
            }
            else
            {
                Tracker.setConsentGranted(false);
                IronSource.setConsent(false);
            }
        });
    }

    @Override
    public void requestUserData()
    {
        run(() ->
        {
            String kochavaId = Tracker.getDeviceId();
            // Any missing id is sent as NOT_AVAILABLE, so every query key is always present; the
            // values are concatenated without encoding.
            String advertId = TextUtils.isEmpty(mAdverstisingId) ? "NOT_AVAILABLE": mAdverstisingId;

            String fbUserId = "NOT_AVAILABLE";
            if (AccessToken.getCurrentAccessToken() != null)
            {
                fbUserId = AccessToken.getCurrentAccessToken().getUserId();
            }

            String urlQuery =
                    "kochavaid=" + (TextUtils.isEmpty(kochavaId) ? "NOT_AVAILABLE" : kochavaId) +
                    "&idfa=" + advertId +
                    "&fbid=" + fbUserId +
                    "&package=" + getPackageName() +
                    "&os=ANDROID";

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://datarequest.game-studio.example/?" + urlQuery));
            startActivity(intent);
        });
    }
}
