// Stand-in for Firebase Remote Config. The server side is a set of published values that starts
// empty; a fetch activates them, and a key without one falls back to its default.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig
{
    private static final FirebaseRemoteConfig sInstance = new FirebaseRemoteConfig();
    private static final Map<String, Object> sPublished = new HashMap<>();

    private final Map<String, Object> mDefaults = new HashMap<>();
    private final Map<String, Object> mActivated = new HashMap<>();

    public static FirebaseRemoteConfig getInstance()
    {
        return sInstance;
    }

    /**
     * Test hook: the server's values are replaced by these.
     */
    public static void publish(Map<String, Object> values)
    {
        sPublished.clear();
        sPublished.putAll(values);
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings)
    {
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaults)
    {
        mDefaults.clear();
        mDefaults.putAll(defaults);
        return Tasks.forResult(null);
    }

    /**
     * True when activation changed a value.
     */
    public Task<Boolean> fetchAndActivate()
    {
        boolean changed = !mActivated.equals(sPublished);
        mActivated.clear();
        mActivated.putAll(sPublished);
        return Tasks.forResult(changed);
    }

    public long getLong(String key)
    {
        Object value = getValue(key);
        return value == null ? 0 : Long.parseLong(value.toString());
    }

    public String getString(String key)
    {
        Object value = getValue(key);
        return value == null ? "" : value.toString();
    }

    private Object getValue(String key)
    {
        return mActivated.containsKey(key) ? mActivated.get(key) : mDefaults.get(key);
    }
}
