// Stand-in for Play Billing's purchase (library 1.x).
package com.android.billingclient.api;

import java.util.List;

public class Purchase
{
    private final String mSku;
    private final String mPurchaseToken;

    /**
     * The library builds a purchase from JSON and a signature; this stub takes the SKU and token.
     */
    Purchase(String sku, String purchaseToken)
    {
        mSku = sku;
        mPurchaseToken = purchaseToken;
    }

    public String getSku()
    {
        return mSku;
    }

    public String getPurchaseToken()
    {
        return mPurchaseToken;
    }

    public static class PurchasesResult
    {
        private final int mResponseCode;
        private final List<Purchase> mPurchaseList;

        PurchasesResult(int responseCode, List<Purchase> purchaseList)
        {
            mResponseCode = responseCode;
            mPurchaseList = purchaseList;
        }

        public int getResponseCode()
        {
            return mResponseCode;
        }

        public List<Purchase> getPurchasesList()
        {
            return mPurchaseList;
        }
    }
}
