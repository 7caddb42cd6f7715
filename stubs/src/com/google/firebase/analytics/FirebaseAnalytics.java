// Stand-in for Firebase Analytics: logs each event with its parameters, and drops a name that the
// service would refuse.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.regex.Pattern;

public final class FirebaseAnalytics
{
    private static final String TAG = "FirebaseAnalytics";

    /**
     * A letter, then letters, digits and underscores, 40 characters at most.
     */
    private static final Pattern EVENT_NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_]{0,39}");

    private static final FirebaseAnalytics sInstance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context)
    {
        return sInstance;
    }

    public void logEvent(String name, Bundle params)
    {
        if (!EVENT_NAME.matcher(name).matches())
        {
            Log.w(TAG, "Invalid event name, dropped: " + name);
            return;
        }

        Log.i(TAG, "Event " + name + " " + params);
    }
}
