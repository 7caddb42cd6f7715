// Stand-in for Kochava's Tracker: a device ID made at configure, consent kept in memory, and each
// event logged with its data. Consent is required only where a test hook puts the user in a region
// that requires it.
package com.kochava.base;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class Tracker
{
    private static final String TAG = "Kochava";

    private static String sDeviceId = "";
    private static Configuration sConfiguration;
    private static boolean sConsentRegion = false;
    private static boolean sConsentGranted = false;

    public interface ConsentStatusChangeListener
    {
        void onConsentStatusChange();
    }

    public static class Configuration
    {
        private boolean mIntelligentConsentManagement;
        private ConsentStatusChangeListener mConsentStatusChangeListener;

        public Configuration(Context context)
        {
        }

        /**
         * The app GUID is ignored; events here are only written to the log.
         */
        public Configuration setAppGuid(String appGuid)
        {
            return this;
        }

        /**
         * The log level is ignored; every event logs at info.
         */
        public Configuration setLogLevel(int logLevel)
        {
            return this;
        }

        public Configuration setIntelligentConsentManagement(boolean enabled)
        {
            mIntelligentConsentManagement = enabled;
            return this;
        }

        public Configuration setConsentStatusChangeListener(ConsentStatusChangeListener listener)
        {
            mConsentStatusChangeListener = listener;
            return this;
        }
    }

    public static class Event
    {
        private final String mName;
        private final Map<String, Object> mData = new LinkedHashMap<>();

        public Event(String name)
        {
            mName = name;
        }

        public Event addCustom(String key, Object value)
        {
            mData.put(key, value);
            return this;
        }
    }

    public static void configure(Configuration configuration)
    {
        sConfiguration = configuration;
        if (sDeviceId.isEmpty())
        {
            sDeviceId = "KA" + UUID.randomUUID().toString().replace("-", "");
        }
        notifyConsentStatusChange();
    }

    public static String getDeviceId()
    {
        return sDeviceId;
    }

    /**
     * Test hook: whether the user is in a region that requires consent.
     */
    public static void setConsentRegion(boolean required)
    {
        sConsentRegion = required;
    }

    public static boolean isConsentRequired()
    {
        // Whether consent is required comes from the test hook here, not from the service.
        return sConsentRegion;
    }

    public static boolean isConsentGrantedOrNotRequired()
    {
        return sConsentGranted || !sConsentRegion;
    }

    public static void setConsentGranted(boolean granted)
    {
        sConsentGranted = granted;
        notifyConsentStatusChange();
    }

    public static void sendEvent(Event event)
    {
        // The event is only logged; nothing is sent.
        Log.i(TAG, "Event " + event.mName + " " + event.mData);
    }

    private static void notifyConsentStatusChange()
    {
        if (sConfiguration != null && sConfiguration.mIntelligentConsentManagement
                && sConfiguration.mConsentStatusChangeListener != null)
        {
            sConfiguration.mConsentStatusChangeListener.onConsentStatusChange();
        }
    }
}
