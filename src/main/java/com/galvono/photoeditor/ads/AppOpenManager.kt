/*
 * Loads and shows an AdMob app-open ad whenever the whole process returns to the foreground. The
 * constructor registers for activity callbacks, which track the current activity. It also observes
 * the process lifecycle, so each ON_START calls showAdIfAvailable. That method shows the cached ad
 * only if it loaded within four hours and none is already on screen; otherwise it starts a load.
 * Dismissing a shown ad clears it and immediately requests the next one. The load and show
 * callbacks share state through appOpenAd, loadTime and isShowingAd.
 */
package com.galvono.photoeditor.ads

import android.app.Activity
import android.app.Application
import android.os.Bundle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

import com.galvono.photoeditor.PhotoApplication
import com.galvono.photoeditor.tools.JniTool

import java.util.Date

import config.AdConfig

class AppOpenManager(private val application: PhotoApplication) : Application.ActivityLifecycleCallbacks,
    LifecycleObserver {

    private var appOpenAd: AppOpenAd? = null
    private var loadCallback: AppOpenAd.AppOpenAdLoadCallback? = null
    private var currentActivity: Activity? = null
    /**
     * Set in onAdShowedFullScreenContent and cleared on dismissal. It stops a repeated ON_START
     * from showing a second ad over one already on screen.
     */
    private var isShowingAd = false
    /**
     * Epoch milliseconds of the last successful load, and 0 until an ad has loaded.
     */
    private var loadTime: Long = 0

    init {
        application.registerActivityLifecycleCallbacks(this)

        //开启观察者模式
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    fun fetchAd() {
        // Ads are only loaded when the package name matches the one reported by JniTool
        if (application.packageName != JniTool.getName()) {
            return
        }
        // An existing ad that is still fresh makes a new request unnecessary.
        if (isAdAvailable()) {
            return
        }
        loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
            }

            /** Called when an app open ad has loaded. */
            override fun onAdLoaded(ad: AppOpenAd) {
                super.onAdLoaded(ad)
                appOpenAd = ad
                // Starts the freshness window that isAdAvailable checks.
                loadTime = Date().time
            }
        }
        val request: AdRequest = AdRequest.Builder()
            .build()
        AppOpenAd.load(this.application, AdConfig.getOpenAdmobId(), request,
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            loadCallback!!
        )
    }

    /** Utility method to check if ad was loaded less than n hours ago. */
    fun wasLoadTimeLessThanNHoursAgo(numHours: Long): Boolean {
        val dateDifference: Long = Date().time - loadTime
        val numMilliSecondsPerHour: Long = 3600000
        // For the four-hour check below, the limit is 4 × 3,600,000 = 14,400,000 ms. An ad loaded
        // 3 hours ago passes, and one loaded 5 hours ago fails.
        return dateDifference < numMilliSecondsPerHour * numHours
    }

    /** Check if ad exists and can be shown. */
    fun isAdAvailable(): Boolean {
        // The null check comes first, so a loadTime of 0 never matters on its own.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4)
    }

    /**
     * Shows the ad if one isn't already showing.
     */
    fun showAdIfAvailable() {
        if (!isShowingAd && isAdAvailable()) {
            val fullScreenContentCallback = object :
                FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Each ad object is shown once. Clearing it makes isAdAvailable false, so the
                    // fetchAd below loads a replacement instead of returning early.
                    appOpenAd = null
                    isShowingAd = false
                    fetchAd()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {

                }

                override fun onAdShowedFullScreenContent() {
                    isShowingAd = true
                }
            }
            appOpenAd!!.setFullScreenContentCallback(fullScreenContentCallback)
            appOpenAd!!.show(currentActivity)
        } else {
            // Covers both cases: no usable ad yet, or an ad already on screen.
            fetchAd()
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        // Updated on both start and resume so that show always targets the foreground activity.
        currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity:Activity, bundle:Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        // Drops the reference so a destroyed activity is not held.
        currentActivity = null
    }

    /**
     * Fires when the app as a whole enters the foreground, not on every activity start.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        this.showAdIfAvailable()
    }
}
