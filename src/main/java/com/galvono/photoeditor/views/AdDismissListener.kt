package com.galvono.photoeditor.views

import ads.ContentCallback
import ads.ShowError

internal class AdDismissListener(private val activity: BeishiActivity) : ContentCallback() {
    override fun onDismissed() {
        // Clearing the reference makes showInterstitialAd do nothing until a new ad loads.
        activity.interstitialAd = null
    }

    override fun onShown() {
    }

    override fun onShowFailed(adError: ShowError) {
    }
}
