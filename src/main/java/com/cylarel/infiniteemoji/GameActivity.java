/*
 * Adds IronSource rewarded video, the bundled product list, event tracking, support mail, haptics
 * and an update check to the activity chain. It keeps a static handle to the live instance so
 * JNIHelper can forward calls. A rewarded-video grant is not passed on directly: the callback
 * stores a flag and placement, and onResume later hands the placement to native code on the GL
 * thread. trackEvent routes an event to Firebase, or to Kochava and Facebook app events, by
 * provider number. The abstract methods at the end leave ads, consent, purchases and rating to
 * subclasses.
 */
package com.cylarel.infiniteemoji;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.HapticFeedbackConstants;
import android.view.WindowManager;

import com.facebook.AccessToken;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GameActivity extends FirebaseActivity
{
    private static final String TAG = "GameActivity";

    /**
     * Set before super.onCreate, so getActivity already returns this while the superclass onCreate
     * chain runs; cleared in onDestroy.
     */
    private static GameActivity mGameActivity;

    /**
     * Set by the rewarded callback and consumed in onResume; mRVPlacement holds the placement to
     * report with it.
     */
    boolean mRewardVideoSeen = false;
    String mRVPlacement = "";
    /**
     * Only ever set to true, by the update-info listener.
     */
    private boolean mUpdateAvailable = false;

    /**
     * Filled once in onCreate; list order gives each product its 1-based index.
     */
    protected ArrayList<IProduct> mIProducts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        mGameActivity = this;

        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, so the Firebase setup has started before the notification
        // channel, product list and update check.
        RewardNotifManager.createNotifChannel(this);

        loadBillingProducts();

        checkUpdateAvailable();
    }

    @Override
    protected void onDestroy()
    {
        // From here getActivity returns null, so JNIHelper forwards must not run after the
        // activity is destroyed.
        mGameActivity = null;

        super.onDestroy();
    }

    public static GameActivity getActivity()
    {
        return mGameActivity;
    }

    public void initIronsourceAd()
    {
        // Subclass setup runs first; the listener registration is then queued through run.
        initIronsource();

        // Ironsource video
        run(() ->
        {
            IronSource.setRewardedVideoListener(new RewardedVideoListener()
            {
                @Override
                public void onRewardedVideoAvailabilityChanged(boolean b)
                {

                }

                @Override
                public void onRewardedVideoAdOpened()
                {

                }

                @Override
                public void onRewardedVideoAdClosed()
                {

                }

                @Override
                public void onRewardedVideoAdStarted()
                {

                }

                @Override
                public void onRewardedVideoAdEnded()
                {

                }

                @Override
                public void onRewardedVideoAdRewarded(Placement placement)
                {
                    // The reward is not granted here; the flag defers it to onResume. The view is
                    // tracked twice: provider 1 with no parameters, and provider 2 with the
                    // current hint cost string.
                    run(() ->
                    {
                        mRewardVideoSeen = true;
                        mRVPlacement = placement.getPlacementName();

                        trackEvent("Video Ad View", "", 1);

                        try
                        {
                            JSONObject kochavaParams = new JSONObject();
                            kochavaParams.put("hint_coin_cost", mHintCostStr);
                            trackEvent("Video Ad View", kochavaParams.toString(), 2);
                        }
                        catch (JSONException ex)
                        {

                        }
                    });
                }

                @Override
                public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError)
                {

                }

                @Override
                public void onRewardedVideoAdClicked(Placement placement)
                {

                }
            });
        });
    }

    public void showRewardVideo(String placement)
    {
        run(() -> {
           // When no video is loaded or the placement is capped, nothing is shown and callers get
           // no signal.
           if (IronSource.isRewardedVideoAvailable())
           {
               if (!IronSource.isRewardedVideoPlacementCapped(placement))
               {
                   IronSource.showRewardedVideo(placement);
               }
           }
        });
    }

    public boolean IsRewardVideoCapped(String placement)
    {
        // Called directly rather than through run, so the cap state is returned synchronously.
        return IronSource.isRewardedVideoPlacementCapped(placement);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        IronSource.onResume(this);

        // When the flag is set, the placement goes to native code on the GL thread and the flag is
        // cleared, so each grant is reported once.
        run(() -> {
            if (mRewardVideoSeen)
            {
                runOnGLThread(() -> JNIHelper.handleRewardVideoSuccess(mRVPlacement));

                mRewardVideoSeen = false;
            }
        }, 300);
    }

    private void loadBillingProducts()
    {
        try
        {
            // Expects a JSON array of objects with the keys sku, title, consumable, type, price
            // and amount. A missing key or bad JSON throws and is printed, keeping any products
            // parsed before it.
            InputStream is = getResources().openRawResource(R.raw.products);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            JSONArray arr = new JSONArray(new String(buffer, "UTF-8"));
            int len = arr.length();
            for (int i = 0; i < len; i++)
            {
                JSONObject jO = arr.getJSONObject(i);
                // index is i + 1, so the first entry gets 1.
                IProduct product = new IProduct(
                        i + 1,
                        jO.getString("sku"), jO.getString("title"),
                        jO.getBoolean("consumable"), jO.getString("type"),
                        jO.getDouble("price"), jO.getInt("amount"));

                mIProducts.add(product);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    protected IProduct getIProduct(String sku)
    {
        for (IProduct product : mIProducts)
        {
            // The match ignores case and returns the first hit; when nothing matches the method
            // returns null, so callers must check.
            if (product.sku.equalsIgnoreCase(sku))
            {
                return product;
            }
        }

        return null;
    }

    public void trackEvent(String eventName, String params, int provider)
    {
        // Delay event tracking
        run(() ->
        {
            try
            {
                // Any provider other than 1 or 2 does nothing. Only JSONException is caught; other
                // exceptions propagate out of the queued task.
                if (provider == 1)
                {
                    trackFirebaseEvent(eventName, params);
                }
                else if (provider == 2)
                {
                    trackKochavaEvent(eventName, params);

                    AppEventsLogger fbLogger = AppEventsLogger.newLogger(this);

                    if (TextUtils.isEmpty(params))
                    {
                        fbLogger.logEvent(eventName);
                    }
                    else
                    {
                        JSONObject obj = new JSONObject(params);
                        Iterator<String> it = obj.keys();

                        Bundle bundle = new Bundle();
                        while (it.hasNext())
                        {
                            String k = it.next();
                            // Unlike trackFirebaseEvent, keys and event name pass through
                            // unchanged. The same four value types are copied and others are
                            // dropped.
                            Class type = obj.get(k).getClass();
                            if (type == String.class)
                            {
                                bundle.putString(k, obj.getString(k));
                            }
                            else if (type == Integer.class)
                            {
                                bundle.putInt(k, obj.getInt(k));
                            }
                            else if (type == Double.class)
                            {
                                bundle.putDouble(k, obj.getDouble(k));
                            }
                            else if (type == Boolean.class)
                            {
                                bundle.putBoolean(k, obj.getBoolean(k));
                            }
                        }

                        fbLogger.logEvent(eventName, bundle);
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }, 1000);
    }

    public void supportMail(String question)
    {
        run(() -> {
            String[] recipients = { "support@game-studio.example" };

            // The body lists the app, OS version, device and UTC time. IP, Facebook user id and
            // advertising id lines are added only when present, and the question comes last.
            String message = "App: Infinite Emoji\n" + "OS: " + Build.VERSION.RELEASE + "\n";

            message += "DEV: " + getDeviceName() + "\n";

            String localIp = getLocalIpAddress();
            if (localIp != null)
            {
                message += "IP: " + localIp + "\n";
            }

            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken != null)
            {
                message += "FBID: " + accessToken.getUserId() + "\n";
            }

            if (!TextUtils.isEmpty(mAdverstisingId))
            {
                message += "ADID: " + mAdverstisingId + "\n";
            }

            message += "TIME(UTC): " + getUTCTimestamp() + "\n";

            message += question;

            Intent email = new Intent(Intent.ACTION_SENDTO);
            // ACTION_SENDTO with a bare mailto: URI limits the chooser to mail apps; the recipient
            // is set through EXTRA_EMAIL.
            email.setData(Uri.parse("mailto:"));
            email.putExtra(Intent.EXTRA_EMAIL, recipients);
            email.putExtra(Intent.EXTRA_SUBJECT, "Infinite Emoji - Android - Support (V1.0.18)");
            email.putExtra(Intent.EXTRA_TEXT, message);

            try
            {
                startActivityForResult(
                        Intent.createChooser(email, "Send mail..."),
                        REQUEST_SUPPORT_EMAIL
                );
            }
            catch (ActivityNotFoundException ex)
            {
                ex.printStackTrace();
            }
        }, 300);
    }

    public void performHapticFeedback(int type)
    {
        int feedbackType = HapticFeedbackConstants.KEYBOARD_TAP;
        // Only type 1 selects VIRTUAL_KEY; every other value uses KEYBOARD_TAP.
        if (type == 1)
        {
            feedbackType = HapticFeedbackConstants.VIRTUAL_KEY;
        }

        getGLSurfaceView().performHapticFeedback(feedbackType);
    }

    public void checkUpdateAvailable()
    {
        run(() ->
        {
            // Creates instance of the manager.
            AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(getContext());

            // Requests the current update info.
            Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

            // Flags an update when one is available.
            appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
                // The result arrives asynchronously, so isUpdateAvailable returns false until this
                // runs. It stays false if the request fails or no update is offered.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE)
                {
                    mUpdateAvailable = true;
                }
            });
        });
    }

    public boolean isUpdateAvailable()
    {
        return mUpdateAvailable;
    }

    float getScreenHeightRatio()
    {
        // From KITKAT onward the real size, including system bars, is used. Example: 1080 x 2340
        // in either orientation gives 2340 / 1080 ≈ 2.17.
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        Point size = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            display.getRealSize(size);
        }
        else
        {
            display.getSize(size);
        }

        float height;
        float width;

        // Ratio of the longer side to the shorter side
        if (size.y > size.x)
        {
            height = size.y;
            width = size.x;
        }
        else
        {
            height = size.x;
            width = size.y;
        }

        return height / width;
    }

    /**
     * Every abstract method except initIronsource is called from a JNIHelper forwarding method.
     */
    public abstract void initIronsource();
    public abstract void handleUserConsent(int pConsentStatus);
    public abstract void requestUserData();
    public abstract void rateApp();
    public abstract void showFullscreenAd(String placement);
    public abstract void showBannerAd();
    public abstract void hideBannerAd();
    public abstract boolean isAdAvailable(int adPosition);
    public abstract void startPurchase(String sku);
    public abstract void restorePurchases();
}
