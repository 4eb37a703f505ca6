// Stand-in for the mobile ads SDK's interstitial request (b1.InterstitialRequest) and its Builder.
package b1;

public class InterstitialRequest {
    private InterstitialRequest() {}

    public static class Builder {
        public InterstitialRequest build() {
            return new InterstitialRequest();
        }
    }
}
