// Stand-in for the mobile ads SDK's banner view AdManagerAdView: every load answers "no ad" to the listener set (each request is written to the log, tag "Ads"); the banner stays empty.
package com.google.android.gms.ads.admanager;

import a1.ImageFolderQuery;
import a1.c_2;
import a1.f_2;
import a1.l_2;
import adcore.AdRequestData;
import ads.AdManagerAdRequest;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import standin.MainLooper;

public class AdManagerAdView extends FrameLayout {
    private c_2 adListener;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public AdManagerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(c_2 listener) {
        adListener = listener;
    }

    public void loadAd(AdManagerAdRequest request) { answerNoAd(); }

    public void b(AdManagerAdRequest request) { answerNoAd(); }

    public void b(f_2 request) { answerNoAd(); }

    public void b(ImageFolderQuery request) { answerNoAd(); }

    public void e(b1.a_2 request) { answerNoAd(); }

    public void e(AdRequestData request) { answerNoAd(); }

    private void answerNoAd() {
        Log.i("Ads", "banner requested by " + getContext());
        MainLooper.post(() -> {
            if (adListener != null) adListener.m(new l_2());
        });
    }
}
