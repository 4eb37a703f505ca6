// Stand-in for the mobile ads SDK's InterstitialAd: every load answers "no ad" (each request is written to the log, tag "Ads"), so no instance exists and nothing is shown.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import standin.MainLooper;

public class InterstitialAd {
    private FullScreenContentCallback fullScreenContentCallback;

    private InterstitialAd() {}

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        Log.i("Ads", "interstitial " + adUnitId + " requested by " + context);
        // Always answers failure, unlike the Mobile Ads SDK, which hands onAdLoaded a loaded ad
        // when one is served.
        MainLooper.post(() -> callback.onAdFailedToLoad(new LoadAdError()));
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {}
}
