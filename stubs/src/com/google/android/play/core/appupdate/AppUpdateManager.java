// Stand-in for Play Core's in-app update manager. It is the store: it compares the store's version
// code with the installed one, and the store's starts equal to the installed.
package com.google.android.play.core.appupdate;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

public class AppUpdateManager
{
    private static int sStoreVersionsAhead = 0;

    private final Context mContext;

    AppUpdateManager(Context context)
    {
        mContext = context;
    }

    /**
     * Test hook: the store offers a version code this far above the installed one.
     */
    public static void setStoreVersionsAhead(int versions)
    {
        sStoreVersionsAhead = versions;
    }

    public Task<AppUpdateInfo> getAppUpdateInfo()
    {
        try
        {
            long installed = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).getLongVersionCode();
            long store = installed + sStoreVersionsAhead;

            return new Task<>(new AppUpdateInfo(store > installed
                    ? UpdateAvailability.UPDATE_AVAILABLE : UpdateAvailability.UPDATE_NOT_AVAILABLE));
        }
        catch (PackageManager.NameNotFoundException ex)
        {
            return new Task<>(new AppUpdateInfo(UpdateAvailability.UNKNOWN));
        }
    }
}
