// Stand-in for the mobile ads SDK's LoadAdError: the "no ad" answer of every banner, interstitial and app-open load.
package com.google.android.gms.ads;

/**
 * Has no code, message or response info, unlike the SDK's.
 */
public class LoadAdError extends AdError {
}
