/*
 * Drives purchases and restores through JNIHelper and compares what reaches the native game in
 * ShadowJNIHelper.calls. buy arms a paid flow when asked, starts the purchase and runs the posted
 * task. The list is cleared after launch, so only this test's reports are compared.
 */
package com.cylarel.infiniteemoji;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.BillingClient;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingActivityTest
{
    @Before
    public void start()
    {
        Launch.start();
        ShadowJNIHelper.calls.clear();
    }

    private static void buy(String sku, boolean paid)
    {
        if (paid)
        {
            // payNextFlow arms one paid result, which the next launched flow uses up. If no flow
            // is launched, it carries over to a later one, and unknownSkuChangesNothing relies on
            // that.
            BillingClient.payNextFlow();
        }
        JNIHelper.startPurchase(sku);
        Launch.idle(0);
    }

    @Test
    public void unpaidPurchaseReportsNothing()
    {
        buy("big_pack", false);

        assertEquals(Collections.emptyList(), ShadowJNIHelper.calls);
    }

    @Test
    public void paidCoinPackIsConsumedAndCanBeBoughtAgain()
    {
        buy("big_pack", true);
        // The second buy reports again only because the first one consumed big_pack.
        buy("big_pack", true);

        assertEquals(Arrays.asList("handlePurchaseSuccess[big_pack]", "handlePurchaseSuccess[big_pack]"), ShadowJNIHelper.calls);
    }

    @Test
    public void restoreReportsOwnedNonConsumablesOnly()
    {
        // huge_pack is expected to be consumable and remove_ads not, so the restore lists only
        // remove_ads.
        buy("huge_pack", true);
        buy("remove_ads", true);
        ShadowJNIHelper.calls.clear();

        JNIHelper.restorePurchases();
        Launch.idle(0);

        assertEquals(Collections.singletonList("handleRestorePurchaseSuccess[remove_ads]"), ShadowJNIHelper.calls);
    }

    @Test
    public void unknownSkuChangesNothing()
    {
        // no_such_pack is not in the product list, so startPurchase launches no flow and the armed
        // payment stays unused.
        buy("no_such_pack", true);
        assertEquals(Collections.emptyList(), ShadowJNIHelper.calls);

        // The paid flow was not used up by the unknown sku.
        buy("remove_ads", false);
        assertEquals(Collections.singletonList("handlePurchaseSuccess[remove_ads]"), ShadowJNIHelper.calls);
    }
}
