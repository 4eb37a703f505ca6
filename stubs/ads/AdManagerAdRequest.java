// Stand-in for the mobile ads SDK's AdManagerAdRequest (ads.AdManagerAdRequest) and its Builder.
package ads;

public class AdManagerAdRequest {
    private AdManagerAdRequest() {}

    public static class Builder {
        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
