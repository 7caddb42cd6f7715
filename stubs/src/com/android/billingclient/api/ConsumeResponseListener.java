// Stand-in for Play Billing's consume listener (library 1.x).
package com.android.billingclient.api;

public interface ConsumeResponseListener
{
    void onConsumeResponse(int responseCode, String purchaseToken);
}
