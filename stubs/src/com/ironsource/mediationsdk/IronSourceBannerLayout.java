// Stand-in for ironSource's banner view: a plain box of the banner's size.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout
{
    BannerListener mBannerListener;

    IronSourceBannerLayout(Activity activity, ISBannerSize size)
    {
        super(activity);

        float density = activity.getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(size.getWidth() * density));
        setMinimumHeight(Math.round(size.getHeight() * density));
        // A dark gray box stands in for ad content; nothing is rendered.
        setBackgroundColor(Color.DKGRAY);
    }

    public void setBannerListener(BannerListener listener)
    {
        mBannerListener = listener;
    }
}
