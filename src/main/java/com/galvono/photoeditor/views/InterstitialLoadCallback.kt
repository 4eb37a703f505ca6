package com.galvono.photoeditor.views

import ads.AdError
import interstitial.StickerItem

/**
 * Tells the screen that asked for an interstitial whether one arrived: onAdLoaded with the ad to
 * show later, or onAdFailedToLoad when none is available.
 */
interface InterstitialLoadCallback {
    fun onAdLoaded(ad: StickerItem)

    fun onAdFailedToLoad(error: AdError)
}
