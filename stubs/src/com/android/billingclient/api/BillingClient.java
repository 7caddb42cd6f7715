// Stand-in for Play Billing's client (library 1.x), which is also the store. It answers unpaid: a
// billing flow ends USER_CANCELED unless a test has let the next flow be paid. A paid product is
// owned, under a new purchase token, until it is consumed.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient
{
    public @interface SkuType
    {
        String INAPP = "inapp";
    }

    public @interface BillingResponse
    {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    private static boolean sNextFlowPaid = false;

    private final PurchasesUpdatedListener mListener;
    private final Map<String, Purchase> mOwned = new LinkedHashMap<>();
    private boolean mReady = false;

    private BillingClient(PurchasesUpdatedListener listener)
    {
        mListener = listener;
    }

    public static Builder newBuilder(Context context)
    {
        return new Builder();
    }

    public static class Builder
    {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener)
        {
            mListener = listener;
            return this;
        }

        public BillingClient build()
        {
            return new BillingClient(mListener);
        }
    }

    /**
     * Test hook: the next billing flow is paid.
     */
    public static void payNextFlow()
    {
        sNextFlowPaid = true;
    }

    public void startConnection(BillingClientStateListener listener)
    {
        // Setup finishes at once, inside this call, with OK; the library reports it
        // asynchronously.
        mReady = true;
        listener.onBillingSetupFinished(BillingResponse.OK);
    }

    public boolean isReady()
    {
        return mReady;
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params)
    {
        int response;
        List<Purchase> purchases = null;

        if (mOwned.containsKey(params.getSku()))
        {
            response = BillingResponse.ITEM_ALREADY_OWNED;
        }
        else if (sNextFlowPaid)
        {
            sNextFlowPaid = false;
            Purchase purchase = new Purchase(params.getSku(), UUID.randomUUID().toString());
            mOwned.put(purchase.getSku(), purchase);
            purchases = Collections.singletonList(purchase);
            response = BillingResponse.OK;
        }
        else
        {
            response = BillingResponse.USER_CANCELED;
        }

        // The listener hears the result before this method returns, with no purchase screen shown.
        mListener.onPurchasesUpdated(response, purchases);
        return response;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType)
    {
        // The SKU type is ignored: every owned product is returned.
        return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<>(mOwned.values()));
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener listener)
    {
        for (Purchase purchase : mOwned.values())
        {
            if (purchase.getPurchaseToken().equals(purchaseToken))
            {
                mOwned.remove(purchase.getSku());
                listener.onConsumeResponse(BillingResponse.OK, purchaseToken);
                return;
            }
        }

        listener.onConsumeResponse(BillingResponse.ITEM_NOT_OWNED, purchaseToken);
    }
}
