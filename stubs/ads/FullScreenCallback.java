// Stand-in for the mobile ads SDK's full-screen callback (ads.FullScreenCallback). Never called: nothing is shown.
package ads;

public abstract class FullScreenCallback {
    public void onAdShown() {}

    public void onAdDismissed() {}

    public void onAdClosed() {}

    public void onAdFailedToShow(AdShowError error) {}
}
