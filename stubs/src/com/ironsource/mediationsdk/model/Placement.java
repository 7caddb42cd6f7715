// Stand-in for ironSource's placement.
package com.ironsource.mediationsdk.model;

/**
 * Unlike the SDK, no reward details.
 */
public class Placement
{
    private final String mPlacementName;

    public Placement(String placementName)
    {
        mPlacementName = placementName;
    }

    public String getPlacementName()
    {
        return mPlacementName;
    }
}
