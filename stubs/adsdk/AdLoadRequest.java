// Stand-in for the mobile ads SDK's app-open ad request (adsdk.AdLoadRequest) and its Builder.
package adsdk;

public class AdLoadRequest {
    private AdLoadRequest() {}

    public static class Builder {
        public AdLoadRequest build() {
            return new AdLoadRequest();
        }
    }
}
