package com.galvono.photoeditor.views

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

/**
 * Keeps the activity so that dismissal can clear its interstitialAd. Show and failure callbacks
 * leave that field as it is.
 */
class AdDismissCallback(activity: PictureMakeActivity) :
    FullScreenContentCallback() {
    private val activity: PictureMakeActivity

    init {
        this.activity = activity
    }

    override fun onAdDismissedFullScreenContent() {
        // Called when fullscreen content is dismissed.
        // Set the ad reference to null so you don't show the ad a second time.
        activity.interstitialAd = null
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        // Called when fullscreen content failed to show.
    }

    override fun onAdShowedFullScreenContent() {
        // Called when fullscreen content is shown.
    }
}
