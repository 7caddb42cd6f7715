/*
 * Adds helpers for the game to the engine's activity. run posts tasks to a main-looper Handler.
 * Plain getters supply the device name, an IPv4 address, a UTC timestamp and the user's country.
 * onCreate starts the Facebook SDK and looks up the advertising ID on a background thread, storing
 * it in mAdverstisingId for later readers. share opens the system chooser with a text built from
 * the package name, and trackKochavaEvent is left for subclasses to implement.
 */
package com.cylarel.infiniteemoji;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Adds posting of work to the main thread, device details, the advertising ID, sharing, the user's
 * country and the Facebook SDK start-up on top of the engine's activity.
 */
public abstract class SocialActivity extends Cocos2dxActivity
{
    private static final String TAG = "SocialActivity";

    protected static final int REQUEST_SUPPORT_EMAIL = 1001;

    /**
     * The Handler is bound to the main looper whichever thread creates it, so tasks posted through
     * run execute on the UI thread in the order they were posted.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * "" until the lookup in onCreate succeeds; it stays "" where Play services are missing.
     */
    protected volatile String mAdverstisingId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // sdkInitialize runs before activateApp, which logs the app's activation through the
        // started SDK.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(getApplication());

        // getAdvertisingIdInfo must not run on the main thread.
        new Thread(() ->
        {
            try
            {
                // This write happens on the worker thread while other threads may read the field;
                // the field is volatile so they see the new value.
                mAdverstisingId = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext()).getId();
            }
            catch (Exception ex)
            {
                // Any failure only logs, and the ID is left as "".
                Log.d(TAG, "Advertising ID not available", ex);
            }
        }).start();
    }

    public void run(Runnable task)
    {
        // A delay of 0 still posts the task. It runs on a later pass of the main looper, never
        // inside the caller, which is why the tests call Launch.idle(0).
        run(task, 0);
    }

    public void run(Runnable task, long delayMs)
    {
        mHandler.postDelayed(task, delayMs);
    }

    public String getDeviceName()
    {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * The first non-loopback IPv4 address, or null when there is none.
     */
    public String getLocalIpAddress()
    {
        try
        {
            // Interfaces and addresses are walked in the order the system lists them, so that
            // order decides which address is returned. Loopback and IPv6 addresses are skipped.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces()))
            {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses()))
                {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address)
                    {
                        return address.getHostAddress();
                    }
                }
            }
        }
        catch (SocketException ex)
        {
            // On a socket error the stack trace is printed and the method falls through to null,
            // the same result as finding no address.
            ex.printStackTrace();
        }

        return null;
    }

    public String getUTCTimestamp()
    {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        // Locale.US keeps ASCII digits whatever the device locale is.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // Without this line the time would be in the device's own zone.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));

        return format.format(new Date());
    }

    public void share()
    {
        run(() ->
        {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text, getPackageName()));

            // A null title gives the chooser's default heading, and the user picks an app each
            // time.
            startActivity(Intent.createChooser(intent, null));
        });
    }

    /**
     * The SIM's country, else the network's, else the default locale's, in upper case.
     */
    public String getUserCountry()
    {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // TextUtils.isEmpty treats null and "" alike, so a missing SIM code moves on to the next
        // source.
        String country = telephonyManager.getSimCountryIso();
        if (TextUtils.isEmpty(country))
        {
            country = telephonyManager.getNetworkCountryIso();
        }
        if (TextUtils.isEmpty(country))
        {
            // The locale's country can itself be "", for example with a locale that has only a
            // language, and then "" is returned.
            country = Locale.getDefault().getCountry();
        }

        // Telephony codes come in lower case, so "de" becomes "DE". Locale.US avoids case rules
        // that depend on the locale.
        return country.toUpperCase(Locale.US);
    }

    public abstract void trackKochavaEvent(String eventName, String params);
}
