// Stand-in for the mobile ads SDK's interstitial load callback (interstitial.InterstitialCallback): onAdFailedToLoad is the "no ad" answer.
package interstitial;

import ads.AdError;

public abstract class InterstitialCallback {
    public void onAdLoaded(StickerItem ad) {}

    public void onAdFailedToLoad(AdError error) {}
}
