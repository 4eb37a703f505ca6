/*
 * Keeps every ad setting as a constant behind static accessors, so changing one means editing this
 * class and rebuilding. Several placements read separate fields that hold the same id, so one
 * placement can get its own unit by changing only its field.
 */
package config;

import android.content.Context;

/**
 * The app's ad settings: whether ads are shown and the ad unit ids of each placement. The unit ids
 * are placeholders; a release build puts the app's own ids here.
 */
public final class AdConfig {
    /** Ads are requested only when this is true. */
    private static final boolean AD_ENABLED = true;

    /** The interstitial id that every interstitial placement uses until given its own. */
    private static final String TEST_INTERSTITIAL_ID = "test-interstitial";

    /** The interstitial of the material tabs and of the Beishi and Luoxuan editors. */
    private static final String adUnitId = TEST_INTERSTITIAL_ID;
    /** The home screen's two interstitials. */
    public static final String primaryUnitId = TEST_INTERSTITIAL_ID;
    /**
     * primaryUnitId and secondaryUnitId have no getters and are read as fields.
     */
    public static final String secondaryUnitId = TEST_INTERSTITIAL_ID;
    /** The interstitial of the sticker, poster, picture-in-picture, mixer and emoji editors. */
    private static final String interstitialUnitId = TEST_INTERSTITIAL_ID;
    /** The ad shown when the app comes back to the foreground. */
    private static final String openAdmobId = "test-app-open";
    /** The app's Facebook application id; none is set in this build. */
    public static final String facebookAppId = "";

    private AdConfig() {
    }

    /**
     * The context is never read, so the answer is the same for every caller.
     */
    public static boolean isAdEnabled(Context context) {
        return AD_ENABLED;
    }

    public static String getAdUnitId() {
        return adUnitId;
    }

    public static String getInterstitialAdUnitId() {
        return interstitialUnitId;
    }

    public static String getOpenAdmobId() {
        return openAdmobId;
    }
}
