/*
 * Sets up process-wide state when the app starts. It publishes the application context and the
 * screen size through the companion object, initialises the ad and analytics SDKs, starts a
 * consent request and creates the app-open manager. Other code reads FUCONTEXT, screenWidth and
 * screenHeight statically, so their values are only real after onCreate has run.
 */
package com.galvono.photoeditor

import android.app.Application
import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.multidex.MultiDex
import com.facebook.FacebookSdk
import com.facebook.ads.AudienceNetworkAds
import com.facebook.appevents.AppEventsLogger
import com.galvono.photoeditor.ads.AppOpenManager
import consent.AdsConsentHelper
import config.AdConfig

class PhotoApplication : Application() {

    companion object {
        //整个应用程序的context
        lateinit var FUCONTEXT: Context
        /**
         * Defaults in pixels that hold until onCreate overwrites them with the measured display
         * size.
         */
        var screenWidth = 1080
        var screenHeight = 1920
    }

    lateinit var appOpenManager: AppOpenManager
    var pageIndex = 1

    override fun onCreate() {
        super.onCreate()
        // Assigned first so the lateinit FUCONTEXT is set before anything reads it; reading it
        // earlier throws UninitializedPropertyAccessException.
        FUCONTEXT = this
        FacebookSdk.setApplicationId(AdConfig.facebookAppId)
        FacebookSdk.sdkInitialize(this)
        AppEventsLogger.activateApp(this)
        AudienceNetworkAds.initialize(this)
        MultiDex.install(this)

        // The completion callback is empty, so nothing here waits for or reacts to the consent
        // result.
        AdsConsentHelper.requestConsent(this) {
        }
        appOpenManager = AppOpenManager(this)

        // get screen width and height
        val dm = DisplayMetrics()
        val windowManager: WindowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        display.getMetrics(dm)
        screenWidth = dm.widthPixels
        screenHeight = dm.heightPixels
    }
}
