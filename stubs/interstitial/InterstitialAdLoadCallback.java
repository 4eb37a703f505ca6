// Stand-in for the mobile ads SDK's InterstitialAdLoadCallback (interstitial.InterstitialAdLoadCallback): onAdFailedToLoad is the "no ad" answer.
package interstitial;

import ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd ad) {}

    public void onAdFailedToLoad(LoadAdError error) {}
}
