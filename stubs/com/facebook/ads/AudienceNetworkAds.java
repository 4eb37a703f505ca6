// Stand-in for Facebook Audience Network's AudienceNetworkAds: initialize does nothing; no ad network is reached.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private AudienceNetworkAds() {}

    /**
     * Empty here. The real call initializes the Audience Network SDK.
     */
    public static void initialize(Context context) {}
}
