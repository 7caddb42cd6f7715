/*
 * Checks the share chooser and the country lookup that the game reaches through JNIHelper. Share
 * is read back as a chooser intent wrapping an ACTION_SEND text. The country test changes the
 * default locale and the SIM country, and restores the locale afterwards.
 */
package com.cylarel.infiniteemoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocialActivityTest
{
    @Test
    public void shareAppStartsChooserWithStoreLink()
    {
        PlatformActivity activity = Launch.start().get();

        JNIHelper.shareApp();
        Launch.idle(0);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(
                "https://play.google.com/store/apps/details?id=com.cylarel.infiniteemoji"));
    }

    @Test
    public void countryCodeIsSimCountryElseLocale()
    {
        PlatformActivity activity = Launch.start().get();
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE);
        try
        {
            // With no SIM or network country set, the answer falls back to the locale, so FRANCE
            // gives "FR".
            assertEquals("FR", JNIHelper.getCountryCode());

            // The SIM's lower-case "de" now wins over the locale and is returned upper-cased as
            // "DE".
            shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("de");
            assertEquals("DE", JNIHelper.getCountryCode());
        }
        finally
        {
            // Restoring the default keeps the French locale from carrying into later tests in the
            // same JVM.
            Locale.setDefault(locale);
        }
    }
}
