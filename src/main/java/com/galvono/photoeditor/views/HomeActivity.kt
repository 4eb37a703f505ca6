/*
 * Home screen activity that shows looping promo video, feature tiles and banners, and sends each
 * tap either to a photo picker or to a material browser, with interstitial ads shown along the
 * way. Each tap in onClick first checks storage permission. If it is missing, the activity asks
 * for it with a request code, and onRequestPermissionsResult maps that code back to the same
 * action. Picker launches carry one of the REQUEST_* codes, and onActivityResult turns that code
 * into the matching editor screen, passing on the picked image URI. The two interstitial fields
 * are filled by asynchronous load callbacks started in onCreate and read by the show paths, which
 * skip the ad while a field is still null. ButterKnife.bind must run in onCreate before any bound
 * view is touched.
 */
package com.galvono.photoeditor.views

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.VideoView
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.photo.PermissionConstants
import app.photo.PhotoAlbumLoader
import app.photo.SegmenterProvider
import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.galvono.photoeditor.BaseUmenActivity
import com.galvono.photoeditor.PhotoApplication
import com.galvono.photoeditor.R
import com.galvono.photoeditor.tools.JniTool
import config.AdConfig
import common.Analytics
import consent.AdsConsentHelper
import consent.ConsentInfo

/**
 * Every lateinit view below is filled by ButterKnife.bind in onCreate; reading one before that
 * throws UninitializedPropertyAccessException.
 */
class HomeActivity : BaseUmenActivity(), View.OnClickListener {
    /**
     * Each feature has a banner view and an apply view that share one onClick branch, so both lead
     * to the same picker request code.
     */
    @BindView(R.id.banner_pip)
    lateinit var bannerPip: ImageView

    @BindView(R.id.banner_effect)
    lateinit var bannerEffect: ImageView

    @BindView(R.id.banner_skymixer)
    lateinit var bannerSkymixer: ImageView

    @BindView(R.id.banner_glasssticker)
    lateinit var bannerGlasssticker: ImageView

    @BindView(R.id.banner_loveposter)
    lateinit var bannerLoveposter: ImageView

    @BindView(R.id.apply_pip)
    lateinit var applyPip: ImageView

    @BindView(R.id.apply_effect)
    lateinit var applyEffect: ImageView

    @BindView(R.id.apply_skymixer)
    lateinit var applySkymixer: ImageView

    @BindView(R.id.apply_glasssticker)
    lateinit var applyGlasssticker: ImageView

    @BindView(R.id.apply_loveposter)
    lateinit var applyLoveposter: ImageView

    @BindView(R.id.main_rightbtn)
    lateinit var mainRightbtn: ImageView

    /**
     * Plays a raw-resource clip on loop; playback is started in onResume and paused in onPause,
     * not when the path is set.
     */
    @BindView(R.id.banner_video)
    lateinit var bannerVideo: android.widget.VideoView

    /**
     * Opens the same material tab as view_sticker (index 0) and uses permission code 200, but
     * records "more" as the ad location.
     */
    @BindView(R.id.lin_more)
    lateinit var linMore: LinearLayout
    /**
     * These cards and rows open MaterialActivity at a fixed tab index instead of going through the
     * photo picker.
     */
    @BindView(R.id.view_sticker)
    lateinit var mViewSticker: CardView
    @BindView(R.id.view_poster)
    lateinit var mViewPoster: CardView
    @BindView(R.id.view_pip)
    lateinit var mViewPip: LinearLayout
    @BindView(R.id.view_mixer)
    lateinit var mViewMixer: LinearLayout
    @BindView(R.id.view_effects)
    lateinit var mViewEffects: LinearLayout

    // Permissions still missing, collected before asking the user for them.
    val pendingPermissions: MutableList<String> = ArrayList<String>()

    private fun onConsentLoaded(info: ConsentInfo) { }

    /**
     * Runs SegmenterProvider's availability check on a background thread so onCreate does not
     * block on it; it is started only when the provider reports itself not initialized.
     */
    inner class ServiceInitTask : AsyncTask<Void, Void, Boolean>() {
        override fun doInBackground(vararg params: Void): Boolean? {
            return SegmenterProvider.getInstance().isAvailable(applicationContext)
        }
    }
    
    /**
     * Runs 600 ms after onCreate. If storage access is missing it asks with code 101. No branch of
     * onRequestPermissionsResult's when matches 101, so a grant there only starts album loading
     * and opens no screen.
     */
    private fun onDelayedStart(activity: HomeActivity) {
        val permission = PermissionConstants.storagePermissions
        if (!hasPermissions(permission, activity)) {
            activity.requestStoragePermissions(101)
        } else {
            PhotoAlbumLoader.getInstance(activity).startLoading()
        }
    }
    
    /**
     * The request code comes back in onActivityResult, where it decides which editor receives the
     * picked image.
     */
    private fun startPictureActivity(requestCode: Int) {
        val intent = Intent(this, PictureActivity::class.java)
        startActivityForResult(intent, requestCode)
    }
    
    /**
     * Index 0 to 4 logs Sticker, Poster, Pip, Mixer or Effect, and the same index goes to
     * MaterialActivity as the "index" extra. Any other value logs nothing but still starts the
     * activity.
     */
    private fun openMaterialActivity(index: Int) {
        when (index) {
            0 -> Analytics.logEvent(this, Analytics.channel, "Home", "Sticker")
            1 -> Analytics.logEvent(this, Analytics.channel, "Home", "Poster")
            2 -> Analytics.logEvent(this, Analytics.channel, "Home", "Pip")
            3 -> Analytics.logEvent(this, Analytics.channel, "Home", "Mixer")
            4 -> Analytics.logEvent(this, Analytics.channel, "Home", "Effect")
        }
        val intent = Intent(this, MaterialActivity::class.java)
        intent.putExtra("index", index)
        startActivity(intent)
    }

    /**
     * Picker request codes 10 to 14 are kept apart from the permission request codes (101, 200 to
     * 204, 301 to 306), so the two callbacks never confuse them.
     */
    companion object {
        const val REQUEST_PIP = 10
        const val REQUEST_LUOXUAN = 11
        const val REQUEST_MIXER = 12
        const val REQUEST_STICKER = 13
        const val REQUEST_POSTER = 14

        /**
         * Returns true only when no permission is denied. Below API 23 the per-permission check is
         * skipped, so the result is always true, and an empty array also gives true. For example,
         * two permissions with one denied leave denied.size at 1, so the result is false.
         */
        fun hasPermissions(permissions: Array<String>, activity: Activity): Boolean {
            val denied = ArrayList<String>()
            for (permission in permissions) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission)
                }
            }
            return denied.size <= 0
        }
    }

    /**
     * All listeners route to this activity's onClick, which tells the views apart by id; call this
     * only after ButterKnife.bind.
     */
    private fun setClickListeners() {
        mViewSticker.setOnClickListener(this)
        mViewPoster.setOnClickListener(this)
        mViewPip.setOnClickListener(this)
        mViewMixer.setOnClickListener(this)
        mViewEffects.setOnClickListener(this)
        bannerPip.setOnClickListener(this)
        bannerEffect.setOnClickListener(this)
        bannerSkymixer.setOnClickListener(this)
        bannerGlasssticker.setOnClickListener(this)
        bannerLoveposter.setOnClickListener(this)
        applyPip.setOnClickListener(this)
        applyEffect.setOnClickListener(this)
        applySkymixer.setOnClickListener(this)
        applyGlasssticker.setOnClickListener(this)
        applyLoveposter.setOnClickListener(this)
        linMore.setOnClickListener(this)
        mainRightbtn.setOnClickListener(this)
        
        // lin_video is not a bound field, so it is looked up here directly.
        val linVideo = findViewById<LinearLayout>(R.id.lin_video)
        linVideo.setOnClickListener(this)
    }
    
    /**
     * The URI is built from the android.resource scheme, the package name and the raw resource id.
     * Looping is set once the player is prepared, because the MediaPlayer is only reachable in
     * that callback.
     */
    private fun setupBannerVideo() {
        bannerVideo.setVideoPath("android.resource://${this.packageName}/${R.raw.garden2}")
        bannerVideo.setOnPreparedListener { mp -> mp.isLooping = true //设置视频循环播放
        }
    }

    /**
     * Builds one AdRequest and loads it into the layout's ad-manager banner. The listener
     * overrides only pass each event on to the base class.
     */
    private fun loadAdxBanner() {
        if (!AdConfig.isAdEnabled(this)) return
        // Ads are only loaded when the package name matches the native check
        if (this.packageName != JniTool.getName()) return
        val adRequest = AdRequest.Builder().build()
        val adxBanner = findViewById<AdManagerAdView>(R.id.home_adxbanner)
        adxBanner.setAdListener(object : AdListener() {
            override fun onAdClicked() {
                super.onAdClicked()
            }

            override fun onAdClosed() {
                super.onAdClosed()
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                super.onAdFailedToLoad(error)
            }

            override fun onAdImpression() {
                super.onAdImpression()
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
            }

            override fun onAdOpened() {
                super.onAdOpened()
            }
        })
        adxBanner.loadAd(adRequest)
    }

    /**
     * Both interstitial fields stay null until their load callback delivers an ad, and go back to
     * null on a load failure or after dismissal. The show paths test for null, so an ad is shown
     * only when one is ready.
     */
    private var adLocation: String? = null
    private var primaryInterstitialAd: InterstitialAd? = null
    private var bannerTag: String? = null
    private var secondaryInterstitialAd: InterstitialAd? = null

    /**
     * Called from onCreate and again each time the primary ad is shown, so the next ad is already
     * loading while the current one is on screen.
     */
    private fun loadPrimaryInterstitial() {
        if (!AdConfig.isAdEnabled(this)) return
        if (this.packageName != JniTool.getName()) return
        adLocation = ""
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(this, AdConfig.primaryUnitId, adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                primaryInterstitialAd = ad
                primaryInterstitialAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                    // Only the primary interstitial reloads itself, from this callback. The
                    // secondary's is empty, so it is loaded once per onCreate.
                    override fun onAdShowedFullScreenContent() { loadPrimaryInterstitial() }
                    override fun onAdDismissedFullScreenContent() { primaryInterstitialAd = null }
                    override fun onAdFailedToShowFullScreenContent(error: AdError) {}
                })
            }
            override fun onAdFailedToLoad(error: LoadAdError) {
                primaryInterstitialAd = null
            }
        })
    }

    /**
     * Loaded once from onCreate and shown only from onActivityResult, after the picked image has
     * been handed to an editor.
     */
    private fun loadSecondaryInterstitial() {
        if (!AdConfig.isAdEnabled(this)) return
        if (this.packageName != JniTool.getName()) return
        bannerTag = ""
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(this, AdConfig.secondaryUnitId, adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                secondaryInterstitialAd = ad
                secondaryInterstitialAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() { secondaryInterstitialAd = null }
                    override fun onAdShowedFullScreenContent() {}
                    override fun onAdFailedToShowFullScreenContent(error: AdError) {}
                })
            }
            override fun onAdFailedToLoad(error: LoadAdError) {
                secondaryInterstitialAd = null
            }
        })
    }
    
    /**
     * 请求存储权限
     *
     * @param requestCode 请求的requestCode
     */
    private fun requestStoragePermissions(requestCode: Int) {
        // Below API 23 permissions are granted at install time, so there is nothing to ask for.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) { // Android 版本大于23时才显示动态权限
            // Starts empty, so each request asks only for what is still missing.
            pendingPermissions.clear()
            for (permission in PermissionConstants.storagePermissions) {
                if (ContextCompat.checkSelfPermission(this@HomeActivity, permission) != PackageManager.PERMISSION_GRANTED) { // 检查是否已经具有权限
                    pendingPermissions.add(permission)
                }
            }
            // When nothing is missing, no dialog opens and onRequestPermissionsResult is not
            // called for this request code.
            if (pendingPermissions.size > 0) {
                ActivityCompat.requestPermissions(this@HomeActivity,
                        pendingPermissions.toTypedArray(), requestCode)
            }
        }
    }
    
    /**
     * Receives the picker's result. A null data Intent returns early, so no editor opens and no ad
     * is shown. For example, code 12 (REQUEST_MIXER) builds a MixerMakeActivity intent with index
     * "001" and tycount 0, logs "toMixer" and sets bannerTag to "Banner3".
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        
        if (data == null) {
            return
        }
        
        var intent: Intent? = null
        
        if (requestCode == REQUEST_PIP) {
            intent = Intent(this, PictureInPictureMakeActivity::class.java)
            intent.putExtra("index", "001")
            intent.putExtra("tycount", 0)
            Analytics.logEvent(this, Analytics.channel, "Home", "toPip")
            bannerTag = "Banner1"
        } else if (requestCode == REQUEST_LUOXUAN) {
            intent = Intent(this, LuoxuanActivity::class.java)
            Analytics.logEvent(this, Analytics.channel, "Home", "toLuoxuan")
            bannerTag = "Banner2"
        } else if (requestCode == REQUEST_MIXER) {
            intent = Intent(this, MixerMakeActivity::class.java)
            intent.putExtra("index", "001")
            intent.putExtra("tycount", 0)
            Analytics.logEvent(this, Analytics.channel, "Home", "toMixer")
            bannerTag = "Banner3"
        } else if (requestCode == REQUEST_STICKER) {
            intent = Intent(this, StickerMakeActivity::class.java)
            intent.putExtra("index", "001")
            intent.putExtra("tycount", 0)
            Analytics.logEvent(this, Analytics.channel, "Home", "toSticker")
            bannerTag = "Banner4"
        } else if (requestCode == REQUEST_POSTER) {
            intent = Intent(this, PictureMakeActivity::class.java)
            intent.putExtra("index", "001")
            intent.putExtra("tycount", 0)
            Analytics.logEvent(this, Analytics.channel, "Home", "toPoster")
            bannerTag = "Banner5"
        }
        
        // The picked image's URI becomes the editor intent's data.
        intent!!.data = data.data
        val application = this.application as PhotoApplication

        application.pageIndex = 1
        startActivity(intent)

        // The secondary interstitial is shown after the editor has been started, and only if it
        // has finished loading.
        if (secondaryInterstitialAd != null) {
            secondaryInterstitialAd?.show(this@HomeActivity)
        }
    }
    
    /**
     * Records the location, then shows the primary interstitial if it has loaded. If it has not,
     * the tap goes ahead with no ad.
     */
    private fun showInterstitialAd(location: String) {
        adLocation = location

        if (primaryInterstitialAd != null) {
            primaryInterstitialAd?.show(this@HomeActivity)
        }
    }
    
    /**
     * Each permission-gated branch either asks for storage access with its own code or performs
     * the action and shows an ad. For example, banner_skymixer without permission asks with 303;
     * after a grant, onRequestPermissionsResult calls startPictureActivity(REQUEST_MIXER). That
     * replayed path does not call showInterstitialAd.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.main_rightbtn -> {
                if (!hasPermissions(PermissionConstants.storagePermissions, this@HomeActivity)) {
                    requestStoragePermissions(306)
                } else {
                    val intent = Intent(this@HomeActivity, AlbumActivity::class.java)
                    startActivity(intent)
                    showInterstitialAd("album")
                }
            }
            R.id.apply_effect, R.id.banner_effect -> {
                if (!hasPermissions(PermissionConstants.storagePermissions, this@HomeActivity)) {
                    requestStoragePermissions(302)
                } else {
                    startPictureActivity(REQUEST_LUOXUAN)
                    showInterstitialAd("banner2")
                }
            }
            R.id.apply_glasssticker, R.id.banner_glasssticker -> {
                if (!hasPermissions(PermissionConstants.storagePermissions, this@HomeActivity)) {
                    requestStoragePermissions(304)
                } else {
                    startPictureActivity(REQUEST_STICKER)
                    showInterstitialAd("banner4")
                }
            }
            R.id.apply_loveposter, R.id.banner_loveposter -> {
                if (!hasPermissions(PermissionConstants.storagePermissions, this@HomeActivity)) {
                    requestStoragePermissions(305)
                } else {
                    startPictureActivity(REQUEST_POSTER)
                    showInterstitialAd("banner5")
                }
            }
            R.id.apply_pip, R.id.banner_pip -> {
                if (!hasPermissions(PermissionConstants.storagePermissions, this@HomeActivity)) {
                    requestStoragePermissions(301)
                } else {
                    startPictureActivity(REQUEST_PIP)
                    showInterstitialAd("banner1")
                }
            }
            R.id.apply_skymixer, R.id.banner_skymixer -> {
                if (!hasPermissions(PermissionConstants.storagePermissions, this@HomeActivity)) {
                    requestStoragePermissions(303)
                } else {
                    startPictureActivity(REQUEST_MIXER)
                    showInterstitialAd("banner3")
                }
            }
            R.id.view_poster -> {
                if (!hasPermissions(PermissionConstants.storagePermissions, this@HomeActivity)) {
                    requestStoragePermissions(201)
                } else {
                    openMaterialActivity(1)
                    showInterstitialAd("poster")
                }
            }
            R.id.view_sticker -> {
                if (!hasPermissions(PermissionConstants.storagePermissions, this@HomeActivity)) {
                    requestStoragePermissions(200)
                } else {
                    openMaterialActivity(0)
                    showInterstitialAd("sticker")
                }
            }
            R.id.view_effects -> {
                if (!hasPermissions(PermissionConstants.storagePermissions, this@HomeActivity)) {
                    requestStoragePermissions(204)
                } else {
                    openMaterialActivity(4)
                    showInterstitialAd("effects")
                }
            }
            R.id.view_mixer -> {
                if (!hasPermissions(PermissionConstants.storagePermissions, this@HomeActivity)) {
                    requestStoragePermissions(203)
                } else {
                    openMaterialActivity(3)
                    showInterstitialAd("mixer")
                }
            }
            R.id.lin_more -> {
                if (!hasPermissions(PermissionConstants.storagePermissions, this@HomeActivity)) {
                    requestStoragePermissions(200)
                } else {
                    openMaterialActivity(0)
                    showInterstitialAd("more")
                }
            }
            R.id.view_pip -> {
                if (!hasPermissions(PermissionConstants.storagePermissions, this@HomeActivity)) {
                    requestStoragePermissions(202)
                } else {
                    openMaterialActivity(2)
                    showInterstitialAd("pip")
                }
            }
            // The video entry has no permission check and opens material tab 4 directly.
            R.id.lin_video -> {
                val toVideoMaterial = Intent(this@HomeActivity, MaterialActivity::class.java)
                toVideoMaterial.putExtra("index", 4)
                startActivity(toVideoMaterial)
                showInterstitialAd("video")
            }
            else -> {}
        }
    }
    
    /**
     * setContentView and bind come first because later steps use bound views. The interstitials
     * start loading here so they are likely ready by the first tap.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        ButterKnife.bind(this)
        // The callback forwards to onConsentLoaded, which has an empty body.
        AdsConsentHelper.requestConsentInfo(this) { info -> onConsentLoaded(info) }
        loadPrimaryInterstitial()
        loadSecondaryInterstitial()

        loadAdxBanner()

        // Starts the background availability check only when the provider is not yet initialized,
        // so later creations of this activity skip it.
        if (!SegmenterProvider.getInstance().isInitialized()) {
            ServiceInitTask().execute(null)
        }
        
        setupBannerVideo()
        setClickListeners()
        
        // Handler() binds to the current thread's looper, which is the main thread here, so
        // onDelayedStart runs on the UI thread 600 ms later.
        val handler = Handler()
        val runnable = Runnable { onDelayedStart(this@HomeActivity) }
        handler.postDelayed(runnable, 600L)
        
        Analytics.logEvent(this, Analytics.channel, "Home", "home_show")
    }
    
    /**
     * Restarts the clip each time the activity becomes visible again.
     */
    override fun onResume() {
        super.onResume()
        bannerVideo.start()
    }
    
    override fun onPause() {
        super.onPause()
        // Any exception the VideoView throws while it is being paused is swallowed, so onPause
        // still completes.
        try {
            if (bannerVideo.isPlaying) {
                bannerVideo.pause()
            }
        } catch (ignore: Exception) {
        }
    }
    
    override fun onDestroy() {
        super.onDestroy()
    }
    
    /**
     * The grantResults array is ignored; the code rechecks every storage permission instead. If
     * any is still missing, nothing happens. If all are granted, album loading starts and the
     * request code replays the original action: 200 to 204 open material tabs, 301 to 305 open the
     * picker and 306 opens the album.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (hasPermissions(PermissionConstants.storagePermissions, this@HomeActivity)) {
            PhotoAlbumLoader.getInstance(this@HomeActivity).startLoading()
            when (requestCode) {
                200 -> openMaterialActivity(0)
                201 -> openMaterialActivity(1)
                202 -> openMaterialActivity(2)
                203 -> openMaterialActivity(3)
                204 -> openMaterialActivity(4)
                301 -> startPictureActivity(REQUEST_PIP)
                302 -> startPictureActivity(REQUEST_LUOXUAN)
                303 -> startPictureActivity(REQUEST_MIXER)
                304 -> startPictureActivity(REQUEST_STICKER)
                305 -> startPictureActivity(REQUEST_POSTER)
                306 -> {
                    val intent = Intent(this@HomeActivity, AlbumActivity::class.java)
                    startActivity(intent)
                }
                else -> {
                }
            }
        }
    }
}
