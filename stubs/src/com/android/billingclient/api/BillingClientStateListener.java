// Stand-in for Play Billing's connection listener (library 1.x).
package com.android.billingclient.api;

public interface BillingClientStateListener
{
    void onBillingSetupFinished(int responseCode);
}
