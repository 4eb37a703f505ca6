// Stand-in for the mobile ads SDK's full-screen content callback (ads.ContentCallback). Never called: nothing is shown.
package ads;

public abstract class ContentCallback {
    public void onShown() {}

    public void onDismissed() {}

    public void onShowFailed(ShowError error) {}
}
