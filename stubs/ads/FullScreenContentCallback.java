// Stand-in for the mobile ads SDK's FullScreenContentCallback (ads.FullScreenContentCallback). Never called: nothing is shown.
package ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {}

    public void onAdDismissedFullScreenContent() {}

    public void onAdFailedToShowFullScreenContent(AdError error) {}
}
