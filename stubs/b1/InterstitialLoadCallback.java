// Stand-in for the mobile ads SDK's interstitial load callback (b1.InterstitialLoadCallback): onAdFailedToLoad is the "no ad" answer.
package b1;

import a1.AdLoadError;

public abstract class InterstitialLoadCallback {
    public void onAdLoaded(StickerItem ad) {}

    public void onAdFailedToLoad(AdLoadError error) {}
}
