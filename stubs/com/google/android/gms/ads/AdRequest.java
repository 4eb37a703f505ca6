// Stand-in for the mobile ads SDK's AdRequest and its Builder: a request carries nothing, as every load answers "no ad".
package com.google.android.gms.ads;

public class AdRequest {
    protected AdRequest() {}

    public static class Builder {
        /**
         * No keywords or other settings, unlike the SDK's builder.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
