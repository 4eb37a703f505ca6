// Stand-in for the mobile ads SDK's banner view AdManagerAdView: every load answers "no ad" to the listener set (each request is written to the log, tag "Ads"); the banner stays empty.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import standin.MainLooper;

public class AdManagerAdView extends FrameLayout {
    private AdListener adListener;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public AdManagerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * Skips the SDK's ad size and unit id checks. It always reports a failed load through
     * MainLooper.post and never calls onAdLoaded.
     */
    public void loadAd(AdRequest request) {
        Log.i("Ads", "banner requested by " + getContext());
        MainLooper.post(() -> {
            if (adListener != null) adListener.onAdFailedToLoad(new LoadAdError());
        });
    }
}
