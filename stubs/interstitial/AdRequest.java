// Stand-in for the mobile ads SDK's interstitial AdRequest (interstitial.AdRequest); callers build it as Builder() or AdRequestBuilder().
package interstitial;

public class AdRequest {
    private AdRequest() {}

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    public static class AdRequestBuilder extends Builder {
    }
}
