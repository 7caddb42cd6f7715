/*
 * Sets up Firebase Analytics, Remote Config and the instance id for the game activities above it,
 * and passes results to native code. onCreate sets the Remote Config fetch settings, then starts
 * two asynchronous jobs through run. One stores the instance id and token in fields. The other
 * registers defaults, fetches and activates, and packs every parameter into one JSON string for
 * JNIHelper.handleRemoteConfig on the GL thread. The same callback refreshes mHintCostStr, which
 * subclasses attach to rewarded-video events. trackFirebaseEvent turns an event name and a JSON
 * parameter string into a Firebase event.
 */
package com.cylarel.infiniteemoji;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FirebaseActivity extends SocialActivity
{
    private static final String TAG = "FirebaseActivity";

    /**
     * Each key is used three times: as a defaults entry, as the Remote Config lookup name, and as
     * the field name in the JSON sent to native code.
     */
    private static final String PARAM_CRITICAL_UPDATE = "critical_update";
    private static final String PARAM_RATE_APP = "rate_the_app";
    private static final String PARAM_COIN_PUZZLES = "coin_puzzles";
    private static final String PARAM_COIN_AMOUNT = "coin_amount";
    private static final String PARAM_PERCENT_CHEST_TIMER = "percent_chest_timer";
    private static final String PARAM_BIG_PACK_AMOUNT = "big_pack_amount";
    private static final String PARAM_HUGE_PACK_AMOUNT = "huge_pack_amount";
    private static final String PARAM_BURIED_TREASURE_AMOUNT = "buried_treasure_amount";
    private static final String PARAM_SOLVE_IT = "solve_it";
    private static final String PARAM_SOLVE_IT_COST = "solve_cost";
    private static final String PARAM_EXPOSE_COST = "expose_cost";
    private static final String PARAM_PUZZLE_COMPLETE_REWARD = "puzzle_complete_reward";
    private static final String PARAM_LETTER_DRAGGING = "letter_dragging";
    private static final String PARAM_ANIMATED_EMOJI_SYSTEM = "Animated_Emoji_System";

    protected FirebaseAnalytics mFirebaseAnalytics;

    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * Both stay empty until the instance-id task succeeds, so anything reading them must accept an
     * empty string.
     */
    protected String mFirebaseToken = "";
    protected String mFirebaseInstanceID = "";
    /**
     * Holds the expose cost, then the solve cost, separated by a comma. The initial value matches
     * the defaults 50 and 250. It is replaced only after a successful fetch; for example, remote
     * values 60 and 300 give "60,300".
     */
    protected String mHintCostStr = "50,250";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // 6 * 60 * 60 = 21600 seconds, so fetchAndActivate contacts the server at most once per
        // six hours and otherwise activates cached values.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(6 * 60 * 60)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        // Both calls go through run and finish asynchronously, so neither the token fields nor the
        // native config are ready when onCreate returns.
        fetchRegistrationToken();
        fetchRemoteConfig();

        // true marks the launch intent; onNewIntent passes false for intents that reach an already
        // running activity.
        checkDeeplinks(true, getIntent());
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        checkDeeplinks(false, intent);
    }

    private void fetchRegistrationToken()
    {
        run(() ->
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task ->
            {
                if (!task.isSuccessful())
                {
                    Log.d(TAG, "getInstanceId failed", task.getException());
                    return;
                }
                // Reached only on success; on failure both fields keep their previous values.
                mFirebaseInstanceID = task.getResult().getId();
                mFirebaseToken = task.getResult().getToken();
            })
        );
    }

    private void fetchRemoteConfig()
    {
        run(() ->
        {
            // Setup defaults
            Map<String, Object> defaults = new HashMap<>();
            // These values apply until a fetch activates server values; all are read back as longs
            // except coin_amount, which is read as a string.
            defaults.put(PARAM_CRITICAL_UPDATE, 0);
            defaults.put(PARAM_RATE_APP, 1);
            defaults.put(PARAM_COIN_PUZZLES, 8);
            defaults.put(PARAM_COIN_AMOUNT, "1,4");
            defaults.put(PARAM_PERCENT_CHEST_TIMER, 1);
            defaults.put(PARAM_BIG_PACK_AMOUNT, 2500);
            defaults.put(PARAM_HUGE_PACK_AMOUNT, 10000);
            defaults.put(PARAM_BURIED_TREASURE_AMOUNT, 40000);
            defaults.put(PARAM_SOLVE_IT, 0);
            defaults.put(PARAM_SOLVE_IT_COST, 250);
            defaults.put(PARAM_EXPOSE_COST, 50);
            defaults.put(PARAM_PUZZLE_COMPLETE_REWARD, 5);
            defaults.put(PARAM_LETTER_DRAGGING, 0);
            defaults.put(PARAM_ANIMATED_EMOJI_SYSTEM, 1);

            mFirebaseRemoteConfig.setDefaultsAsync(defaults);

            // Check for updates
            mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, task ->
                {
                    // The listener is registered with the activity, so it is tied to the
                    // activity's lifecycle and is removed once the activity stops.
                    try
                    {
                        // On failure nothing is sent to native code and mHintCostStr keeps its
                        // earlier value.
                        if (task.isSuccessful())
                        {
                            boolean updated = task.getResult();
                            Log.d(TAG, "Config params updated: " + updated);

                            // The JSON mirrors the defaults map key for key, for example
                            // {"critical_update":0,"coin_amount":"1,4",...}.
                            JSONObject configObj = new JSONObject();
                            configObj.put(PARAM_CRITICAL_UPDATE, mFirebaseRemoteConfig.getLong(PARAM_CRITICAL_UPDATE));
                            configObj.put(PARAM_RATE_APP, mFirebaseRemoteConfig.getLong(PARAM_RATE_APP));
                            configObj.put(PARAM_COIN_PUZZLES, mFirebaseRemoteConfig.getLong(PARAM_COIN_PUZZLES));
                            configObj.put(PARAM_COIN_AMOUNT, mFirebaseRemoteConfig.getString(PARAM_COIN_AMOUNT));
                            configObj.put(PARAM_PERCENT_CHEST_TIMER, mFirebaseRemoteConfig.getLong(PARAM_PERCENT_CHEST_TIMER));
                            configObj.put(PARAM_BIG_PACK_AMOUNT, mFirebaseRemoteConfig.getLong(PARAM_BIG_PACK_AMOUNT));
                            configObj.put(PARAM_HUGE_PACK_AMOUNT, mFirebaseRemoteConfig.getLong(PARAM_HUGE_PACK_AMOUNT));
                            configObj.put(PARAM_BURIED_TREASURE_AMOUNT, mFirebaseRemoteConfig.getLong(PARAM_BURIED_TREASURE_AMOUNT));
                            configObj.put(PARAM_SOLVE_IT, mFirebaseRemoteConfig.getLong(PARAM_SOLVE_IT));
                            configObj.put(PARAM_SOLVE_IT_COST, mFirebaseRemoteConfig.getLong(PARAM_SOLVE_IT_COST));
                            configObj.put(PARAM_EXPOSE_COST, mFirebaseRemoteConfig.getLong(PARAM_EXPOSE_COST));
                            configObj.put(PARAM_PUZZLE_COMPLETE_REWARD, mFirebaseRemoteConfig.getLong(PARAM_PUZZLE_COMPLETE_REWARD));
                            configObj.put(PARAM_LETTER_DRAGGING, mFirebaseRemoteConfig.getLong(PARAM_LETTER_DRAGGING));
                            configObj.put(PARAM_ANIMATED_EMOJI_SYSTEM, mFirebaseRemoteConfig.getLong(PARAM_ANIMATED_EMOJI_SYSTEM));

                            mHintCostStr = mFirebaseRemoteConfig.getLong(PARAM_EXPOSE_COST) + "," + mFirebaseRemoteConfig.getLong(PARAM_SOLVE_IT_COST);

                            // configObj is fully built before the lambda is posted, so the native
                            // side receives one complete snapshot on the GL thread.
                            runOnGLThread(() -> JNIHelper.handleRemoteConfig(configObj.toString()));
                        }
                    }
                    catch (Exception e)
                    {
                        // Any exception, including from getResult or JSON building, is printed and
                        // swallowed, leaving the previously sent config in effect.
                        e.printStackTrace();
                    }
                });
        });
    }

    /**
     *  Event name cannot begin with a number, so a 'p' is prepended
     *  Replace spaces with underscore
     */
    public void trackFirebaseEvent(String name, String params)
    {
        // Example: "3 Stars Won" becomes "p3 Stars Won", then "p3_stars_won". name must be
        // non-null and non-empty, because charAt(0) is read outside the try.
        StringBuilder eventName = new StringBuilder();
        eventName.append(name);

        if (Character.isDigit(name.charAt(0)))
        {
            eventName.insert(0, 'p');
        }

        String eventNameStr = eventName.toString().replaceAll(" ", "_").toLowerCase();

        try
        {
            // Null or empty params log the event without a parameter bundle.
            if (TextUtils.isEmpty(params))
            {
                mFirebaseAnalytics.logEvent(eventNameStr, null);
                Log.d(TAG, "Event::" + eventNameStr);
            }
            else
            {
                JSONObject obj = new JSONObject(params);
                Iterator<String> it = obj.keys();

                Bundle bundle = new Bundle();
                while (it.hasNext())
                {
                    String k = it.next();

                    // Keys get the same space-to-underscore and lowercase rewrite as the event
                    // name, but no digit prefix.
                    String paramKey = k.replaceAll(" ", "_").toLowerCase();

                    // Only String, Integer, Double and Boolean values are copied. Nested objects,
                    // arrays, JSON null and integers too large for int (parsed as Long) are
                    // dropped silently.
                    Class type = obj.get(k).getClass();
                    if (type == String.class)
                    {
                        bundle.putString(paramKey, obj.getString(k));
                    }
                    else if (type == Integer.class)
                    {
                        bundle.putInt(paramKey, obj.getInt(k));
                    }
                    else if (type == Double.class)
                    {
                        bundle.putDouble(paramKey, obj.getDouble(k));
                    }
                    else if (type == Boolean.class)
                    {
                        bundle.putBoolean(paramKey, obj.getBoolean(k));
                    }
                }

                mFirebaseAnalytics.logEvent(eventNameStr, bundle);
                Log.d(TAG, "Event::" + eventNameStr + ":" + bundle.toString());
            }
        }
        catch (JSONException e)
        {
            // Malformed params JSON prints the trace and logs nothing for this event.
            e.printStackTrace();
        }
    }

    /**
     * Empty hook for subclasses to override; it does nothing at this level.
     */
    public void checkDeeplinks(boolean runAsync, Intent intent)
    {
        // Hook in game specific deeplinks processing
    }
}
