// Stand-in for the mobile ads SDK's full-screen content callback (a1.AdContentCallback). Never called: nothing is shown.
package a1;

public abstract class AdContentCallback {
    public void onAdShown() {}

    public void onAdDismissed() {}

    public void onAdFailedToShow(AdShowError error) {}
}
