// Stand-in for Play Core's update info.
package com.google.android.play.core.appupdate;

/**
 * Carries only the availability, unlike Play Core's fuller class.
 */
public class AppUpdateInfo
{
    private final int mUpdateAvailability;

    AppUpdateInfo(int updateAvailability)
    {
        mUpdateAvailability = updateAvailability;
    }

    public int updateAvailability()
    {
        return mUpdateAvailability;
    }
}
