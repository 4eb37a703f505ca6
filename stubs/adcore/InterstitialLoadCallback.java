// Stand-in for the mobile ads SDK's interstitial load callback (adcore.InterstitialLoadCallback): onFailed is the "no ad" answer.
package adcore;

import ads.LoadError;

public abstract class InterstitialLoadCallback {
    public void onLoaded(Interstitial ad) {}

    public void onFailed(LoadError error) {}
}
