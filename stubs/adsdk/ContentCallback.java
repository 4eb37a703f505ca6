// Stand-in for the mobile ads SDK's app-open content callback (adsdk.ContentCallback). Never called: nothing is shown.
package adsdk;

public abstract class ContentCallback {
    public void onShown() {}

    public void onDismissed() {}

    public void onShowFailed(ShowError error) {}
}
