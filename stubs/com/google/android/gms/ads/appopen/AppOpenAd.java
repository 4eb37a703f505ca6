// Stand-in for the mobile ads SDK's AppOpenAd: every load answers "no ad" (each request is written to the log, tag "Ads"), so no instance exists and nothing is shown.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import standin.MainLooper;

public class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    private AppOpenAd() {}

    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
                            AppOpenAdLoadCallback callback) {
        Log.i("Ads", "app open ad " + adUnitId + " requested by " + context);
        // Always answers failure, unlike the Mobile Ads SDK, which hands onAdLoaded a loaded ad
        // when one is served.
        MainLooper.post(() -> callback.onAdFailedToLoad(new LoadAdError()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {}

    public void show(Activity activity) {}

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {}

        public void onAdFailedToLoad(LoadAdError error) {}
    }
}
