/*
 * Clears BeishiActivity's interstitial reference when the full-screen ad is dismissed, so
 * showInterstitialAd does nothing afterwards; show and show-failure events are ignored.
 */
package com.galvono.photoeditor.views

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

internal class AdDismissListener(private val activity: BeishiActivity) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        activity.interstitialAd = null
    }

    override fun onAdShowedFullScreenContent() {
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
    }
}
