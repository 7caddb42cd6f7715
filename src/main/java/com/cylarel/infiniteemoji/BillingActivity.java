/*
 * Sells and restores in-app products through the Play Billing client and reports each success to
 * the native game. onCreate builds the client with this activity as its purchase listener and
 * opens the connection. startPurchase and restorePurchases do nothing while the client is not
 * ready. When a purchase flow finishes, Play calls onPurchasesUpdated, which looks each sku up
 * with getIProduct and then either consumes it before reporting or reports it at once. Every
 * report is handed to runOnGLThread rather than made on the callback's own thread.
 */
package com.cylarel.infiniteemoji;

import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * Purchases and their restore through Play Billing, for the products in res/raw/products.
 */
public abstract class BillingActivity extends AdActivity implements PurchasesUpdatedListener
{
    private static final String TAG = "BillingActivity";

    private BillingClient mBillingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mBillingClient = BillingClient.newBuilder(this).setListener(this).build();
        // The setup result is only logged and nothing here retries. While the client is not ready,
        // purchases and restores are silently skipped.
        mBillingClient.startConnection(responseCode -> Log.d(TAG, "Billing setup finished: " + responseCode));
    }

    @Override
    public void startPurchase(String sku)
    {
        run(() ->
        {
            // An unknown sku does nothing.
            IProduct product = getIProduct(sku);
            // A purchase started before the connection is ready is dropped, not queued.
            if (product != null && mBillingClient.isReady())
            {
                BillingFlowParams params = BillingFlowParams.newBuilder()
                        .setSku(product.sku)
                        .setType(product.type)
                        .build();

                mBillingClient.launchBillingFlow(this, params);
            }
        });
    }

    /**
     * A consumable is reported once it is consumed, a non-consumable at once. Any response other
     * than OK reports nothing.
     */
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases)
    {
        // Cancelled or failed flows, and a null list, end here with nothing reported.
        if (responseCode != BillingClient.BillingResponse.OK || purchases == null)
        {
            return;
        }

        for (Purchase purchase : purchases)
        {
            IProduct product = getIProduct(purchase.getSku());
            if (product == null)
            {
                // A sku missing from the product list is neither consumed nor reported.
                continue;
            }

            if (product.consumable)
            {
                // Consuming is what allows the same consumable to be bought again. The report
                // waits until the consume answers OK, so a failed consume reports nothing. Buying
                // big_pack twice in the tests gives two reports.
                mBillingClient.consumeAsync(purchase.getPurchaseToken(), (consumeResponse, purchaseToken) ->
                {
                    if (consumeResponse == BillingClient.BillingResponse.OK)
                    {
                        runOnGLThread(() -> JNIHelper.handlePurchaseSuccess(purchase.getSku()));
                    }
                });
            }
            else
            {
                runOnGLThread(() -> JNIHelper.handlePurchaseSuccess(purchase.getSku()));
            }
        }
    }

    /**
     * Reports each owned non-consumable; consumables are never restored.
     */
    @Override
    public void restorePurchases()
    {
        run(() ->
        {
            if (!mBillingClient.isReady())
            {
                return;
            }

            // Only INAPP purchases are queried; subscriptions are never looked at.
            Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
            if (result.getResponseCode() != BillingClient.BillingResponse.OK)
            {
                return;
            }

            for (Purchase purchase : result.getPurchasesList())
            {
                IProduct product = getIProduct(purchase.getSku());
                // Consumables are consumed at purchase, so any that still appear here are skipped
                // rather than reported as restored.
                if (product != null && !product.consumable)
                {
                    runOnGLThread(() -> JNIHelper.handleRestorePurchaseSuccess(purchase.getSku()));
                }
            }
        });
    }
}
