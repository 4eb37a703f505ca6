/*
 * Lets the user place a picked photo over one of ten preset mixer backgrounds and save the result
 * as a PNG. onCreate binds the views, sets up ads, then builds the background strip. The picked
 * image arrives as the intent's data URI, and the starting background arrives as a 1-based "index"
 * extra. Saving runs through SaveBitmapTask: onPreExecute shows a progress dialog, and
 * onPostExecute starts a delayed capture of creativeWorkshop_scale and posts a delayed message.
 * The handler callback then opens SharePictureActivity with savedPath and shows the interstitial
 * ad if one has loaded.
 */
package com.galvono.photoeditor.views

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView


import app.photo.BitmapDecoder
import app.photo.MessageDialog
import app.photo.PermissionConstants
import app.photo.ShareHelper
import app.photo.UriPathResolver


import butterknife.BindView
import butterknife.ButterKnife

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.galvono.photoeditor.BaseUmenActivity
import com.galvono.photoeditor.R
import com.galvono.photoeditor.adapters.BottomPreviewAdapter
import com.galvono.photoeditor.beans.PipBean
import com.galvono.photoeditor.tools.JniTool
import com.galvono.photoeditor.weight.SupeCreativeWorkshopView

import com.bumptech.glide.Glide

import config.AdConfig
import consent.AdsConsentHelper

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class MixerMakeActivity : BaseUmenActivity(), View.OnClickListener{
    private var indexText:String?=null
    /**
     * The picked photo, decoded in setupPreviews. It stays null when the intent carried no data,
     * and the save button then shows a hint instead of saving.
     */
    private var bitmap: Bitmap?=null
    var pipList: ArrayList<PipBean>?=null
    @BindView(R.id.cw_recy)
    lateinit var cw_recy: RecyclerView
    @BindView(R.id.creative_workshop_view)
    lateinit var creativeWorkshop_view: SupeCreativeWorkshopView
    @BindView(R.id.creative_workshop_img)
    lateinit var creativeWorkshop_img: ImageView

    private var previewAdapter: BottomPreviewAdapter? = null
    @BindView(R.id.creative_workshop_scale)
    lateinit var creativeWorkshop_scale: RelativeLayout
    @BindView(R.id.back_mixer)
    lateinit var backMixer: ImageView
    @BindView(R.id.view_mixer)
    lateinit var linMixer : LinearLayout
    @BindView(R.id.save_mixer)
    lateinit var saveMixer: ImageView
    /**
     * Set when an ad loads and cleared when loading fails or the ad is dismissed, so a non-null
     * value is a loaded ad that has not been dismissed.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * Background images by 0-based position. Its ten entries match the ten items built in
     * setupPreviews, and they limit the "index" extra to 1..10.
     */
    private val previewIcons = intArrayOf(
        R.mipmap.mixer_1, R.mipmap.mixer_2, R.mipmap.mixer_3
        , R.mipmap.mixer_4, R.mipmap.mixer_5, R.mipmap.mixer_6
        , R.mipmap.mixer_7, R.mipmap.mixer_8, R.mipmap.mixer_9
        , R.mipmap.mixer_10
    )
    /**
     * Shared with SaveBitmapTask, which creates it in onPreExecute and dismisses it in its handler
     * callback.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Set by saveBitmapToGallery after a successful write and read by the hand-off callback; null
     * means nothing has been saved yet.
     */
    private var savedPath: String? = null


    override fun onClick(view: View) {
        when(view.id){
            R.id.back_mixer->{
                finish()
                overridePendingTransition(R.anim.tiezhi_activity_around_in, R.anim.tiezhi_activity_around_out)
            }
            R.id.save_mixer->{
                if (bitmap==null){
                    MessageDialog(this).showMessage(getString(R.string.photo_hint),
                    getString(R.string.photo_value))
                }else{
                    // Captures linMixer at its current laid-out size; the task recycles this
                    // bitmap when it finishes.
                    val bitmap = ShareHelper.captureView(linMixer, linMixer.width, linMixer.height)
                    SaveBitmapTask(bitmap).execute()
                }
            }
        }
    }

    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.tiezhi_activity_around_in, R.anim.tiezhi_activity_around_out)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mixer)
        ButterKnife.bind(this)
        AdsConsentHelper.requestConsent(this) { }
        initBannerAd()
        initInterstitialAd()
        // setupMixerView installs the horizontal layout manager before setupPreviews attaches the
        // adapter.
        setupMixerView()
        setupPreviews()
    }

    fun initBannerAd() {
        // Ads load only when they are enabled and the package name equals the value returned by
        // JniTool.getName(); initInterstitialAd applies the same two checks.
        if (!AdConfig.isAdEnabled(this)) return
        if (packageName != JniTool.getName()) return
        val adRequest = AdManagerAdRequest.Builder().build()
        findViewById<AdManagerAdView>(R.id.admob_banner_mixer).loadAd(adRequest)
    }

    fun initInterstitialAd() {
        if (!AdConfig.isAdEnabled(this)) return
        if (packageName != JniTool.getName()) return
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(this, AdConfig.getInterstitialAdUnitId(), adRequest, object :
            InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                interstitialAd = ad
                // The callback clears interstitialAd once the ad is dismissed, so the same ad is
                // not shown twice.
                interstitialAd?.setFullScreenContentCallback(AdDismissCallback(this@MixerMakeActivity))
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                interstitialAd = null
            }
        })
    }

    private fun showInterstitial() {
        // Does nothing when no ad has loaded.
        interstitialAd?.show(this)
    }



    fun setupPreviews() {
        if (intent.data != null) {
            // The resolved path is forced non-null, so a URI that the resolver cannot map throws
            // here; the decode is bounded by 720 by 1080.
            val pickedPath = UriPathResolver.getPath(this, intent.data!!)
            bitmap = BitmapDecoder.decodeScaledBitmap(pickedPath!!, 720, 1080)
            creativeWorkshop_view.setBitmap(bitmap)
        }

        pipList = ArrayList<PipBean>()
        pipList!!.add(PipBean(R.mipmap.fr_aimofang, 1, 0))
        pipList!!.add(PipBean(R.mipmap.fr_fengsong, 2, 0))
        pipList!!.add(PipBean(R.mipmap.fr_dongluan, 3, 0))
        pipList!!.add(PipBean(R.mipmap.fr_fengjiao, 4, 0))
        pipList!!.add(PipBean(R.mipmap.fr_lvye, 5, 0))
        pipList!!.add(PipBean(R.mipmap.nv_heijiao, 6, 0))
        pipList!!.add(PipBean(R.mipmap.fr_dongchi, 7, 0))
        pipList!!.add(PipBean(R.mipmap.fr_motianlun, 8, 0))
        pipList!!.add(PipBean(R.mipmap.fr_langman, 9, 0))
        pipList!!.add(PipBean(R.mipmap.fr_duguniang, 10, 0))
        previewAdapter = BottomPreviewAdapter(this, pipList!!)
        // The clicked index picks from previewIcons, not from the PipBean images shown in the
        // strip.
        previewAdapter!!.setItemClickListener { index ->
            Glide.with(this@MixerMakeActivity)
                .load(previewIcons[index])
                .centerCrop()
                .into(creativeWorkshop_img)
        }
        cw_recy.setAdapter(previewAdapter)
    }

    fun setupMixerView() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
        cw_recy.setLayoutManager(layoutManager)
        indexText = intent.getStringExtra("index")
        var index = 0
        if (!TextUtils.isEmpty(indexText)) {
            // The extra is 1-based: "3" gives index 2 and loads mixer_3. A non-numeric value
            // throws in toInt, and a value outside 1..10 falls outside previewIcons.
            index = indexText!!.toInt() - 1
        }
        Glide.with(this)
            .load(previewIcons[index])
            .centerCrop()
            .into(creativeWorkshop_img)
        backMixer.setOnClickListener(this)
        saveMixer.setOnClickListener(this)
    }

    /**
     * Builds the drawing cache now, reads it 300 ms later on the main thread, then destroys it.
     * The file name uses whole seconds, so 1234567 ms gives "pic1234.png", and two saves in the
     * same second write to the same file.
     */
    fun captureView(mView: RelativeLayout, mContext: Context) {
        mView.isDrawingCacheEnabled = true
        mView.buildDrawingCache()
        Handler().postDelayed({
            saveBitmapToGallery(mContext, mView.getDrawingCache(), "pic" + System.currentTimeMillis() / 1000 + ".png")
            mView.destroyDrawingCache()
        },300)


    }
    /**
     * Holds the activity only to clear its interstitialAd after dismissal; show and show-failure
     * events are ignored.
     */
    class AdDismissCallback(private val activity: MixerMakeActivity) : FullScreenContentCallback() {
        override fun onAdShowedFullScreenContent() {}
        override fun onAdDismissedFullScreenContent() {
            activity.interstitialAd = null
        }
        override fun onAdFailedToShowFullScreenContent(error: AdError) {}
    }
    inner class SaveBitmapTask(private val bitmap: Bitmap) : AsyncTask<String, String, String>() {
        private val loadingDialog = MessageDialog(this@MixerMakeActivity)
        lateinit var mHandler: Handler
        private val handlerCallback = Handler.Callback { message ->
            if (message.what == PermissionConstants.savedMessage) {
                if (progressDialog != null) {
                    progressDialog!!.dismiss()
                }
                // Drops any duplicate pending hand-off messages.
                mHandler.removeMessages(PermissionConstants.savedMessage)
                // savedPath is set only once the 300 ms capture has run. The hand-off delay must
                // therefore stay longer than that, or the editor stays open.
                if (savedPath == null) return@Callback false
                val intent =
                    Intent(this@MixerMakeActivity, SharePictureActivity::class.java)
                intent.putExtra("imgurl", savedPath)
                intent.putExtra("flag", "pip")
                intent.putExtra("path", savedPath)
                startActivity(intent)
                // The ad is shown after the share screen has been started and before this activity
                // finishes.
                showInterstitial()
                finish()
            }
            false
        }

        init {
            // Handler(Callback) binds to the looper of the constructing thread; the task is built
            // in onClick on the main thread, so the callback runs there.
            mHandler = Handler(handlerCallback)
        }

            public override fun onPostExecute(aVoid: String) {
                // The saved file comes from creativeWorkshop_scale, not from the bitmap passed
                // into the task.
                captureView(creativeWorkshop_scale, this@MixerMakeActivity)
                // Relies on progressDialog having been set by onPreExecute, which runs before this
                // method.
                this@MixerMakeActivity.progressDialog!!.setMessage(this@MixerMakeActivity.resources.getString(R.string.please_wait))
                progressDialog!!.progress = 100
                // PermissionConstants.savedMessage serves as both the message code and the delay
                // in milliseconds.
                mHandler.sendEmptyMessageDelayed(
                    PermissionConstants.savedMessage,
                    PermissionConstants.savedMessage.toLong()
                )
                // The captured bitmap is not used after this point.
                bitmap.recycle()
                System.gc()
            }

            public override fun onPreExecute() {
                super.onPreExecute()
                val str = getString(R.string.photo_save)
                showProgress(str)
            }

            fun showProgress(message: String) {
                // Indeterminate and cancelable; it is stored on the activity so the handler
                // callback can dismiss it.
                progressDialog = ProgressDialog.show(
                    this@MixerMakeActivity,
                    null,
                    message,
                    true,
                    true
                )
                progressDialog!!.max = 100
            }

            public override fun doInBackground(vararg voids: String): String {
                return ""
            }
        }

    /**
     * A null bitmap or a failed write returns early and leaves savedPath unchanged, so no share
     * screen opens.
     */
    fun saveBitmapToGallery(context: Context, bm: Bitmap?, fileName: String) {
        if (bm == null) return
        // Files go under a "supepicture" folder in the external storage root, which is created on
        // the first save.
        val root = File(Environment.getExternalStorageDirectory(), "supepicture")
        if (!root.exists()) root.mkdirs()
        val file = File(root, fileName)
        try {
            // An existing file with the same name is overwritten.
            if (!file.exists()) file.createNewFile()
            BufferedOutputStream(FileOutputStream(file)).use { out ->
                bm.compress(Bitmap.CompressFormat.PNG, 90, out)
                out.flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return
        }

        // Notify gallery
        try {
            // A FileNotFoundException here is only logged; the scan broadcast and the savedPath
            // update still run.
            MediaStore.Images.Media.insertImage(
                context.contentResolver,
                file.absolutePath, fileName, null
            )
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        context.sendBroadcast(
            Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + file.path)
            )
        )
        savedPath = file.path
    }
}
