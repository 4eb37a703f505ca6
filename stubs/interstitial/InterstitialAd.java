// Stand-in for the mobile ads SDK's InterstitialAd (interstitial.InterstitialAd): every load answers "no ad", so no instance exists and nothing is shown.
package interstitial;

import ads.FullScreenContentCallback;
import ads.LoadAdError;
import android.app.Activity;
import android.content.Context;
import standin.MainLooper;

public class InterstitialAd {
    private FullScreenContentCallback fullScreenContentCallback;

    private InterstitialAd() {}

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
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
