// Stand-in for the mobile ads SDK's ad request (adcore.AdRequestData) and its Builder.
package adcore;

public class AdRequestData {
    private AdRequestData() {}

    public static class Builder {
        public AdRequestData build() {
            return new AdRequestData();
        }
    }
}
