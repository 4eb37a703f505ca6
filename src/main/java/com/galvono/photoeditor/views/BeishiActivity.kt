/*
 * Shows a picked photo as the background layer and runs a segmenter on a shrunken copy of it to
 * get a mask. The source is then composited through that mask into the foreground layer, and a
 * draggable overlay shows one of ten scenic images picked from a horizontal thumbnail strip.
 * Saving shows a progress dialog and captures the relaBeishi layout's drawing cache after 300 ms,
 * writing it as a PNG into the supepicture folder. A message 1000 ms later opens
 * SharePictureActivity with the saved path, shows any loaded interstitial and finishes. Ads load
 * only when they are enabled and the native name equals the package name.
 */
package com.galvono.photoeditor.views

import android.annotation.SuppressLint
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
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import config.AdConfig
import consent.AdsConsentHelper

import app.photo.BitmapDecoder
import photo.BitmapResizer
import photo.MaskCompositor
import app.photo.MessageDialog
import app.photo.PermissionConstants
import app.photo.SegmenterProvider
import app.photo.ShareHelper
import app.photo.UriPathResolver

import butterknife.BindView
import butterknife.ButterKnife

import com.dailystudio.app.utils.BitmapUtils
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.galvono.photoeditor.BaseUmenActivity
import com.galvono.photoeditor.R
import com.galvono.photoeditor.adapters.BeishiAdapter
import com.galvono.photoeditor.tools.JniTool
import com.galvono.photoeditor.weight.TouchImageView

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

/**
 * Splits a person from a photo and composites it over a selected scenic background.
 */
class BeishiActivity : BaseUmenActivity(), View.OnClickListener {

    @BindView(R.id.back_beishi)
    lateinit var backBeishi: ImageView

    @BindView(R.id.save_beishi)
    lateinit var saveBeishi: ImageView

    @BindView(R.id.mBackground)
    lateinit var mBackground: ImageView

    @BindView(R.id.mMan)
    lateinit var mMan: ImageView

    @BindView(R.id.mDrag)
    lateinit var mDrag: TouchImageView

    @BindView(R.id.recy_beishi)
    lateinit var recyBeishi: RecyclerView

    @BindView(R.id.rela_beishi)
    lateinit var relaBeishi: RelativeLayout

    internal var interstitialAd: InterstitialAd? = null

    lateinit var adapter: BeishiAdapter
    private var progressDialog: ProgressDialog? = null
    private var savedPath: String? = null
    /**
     * Index i here pairs with index i in dragImageIds, because the click listener uses one
     * position for both, so the two arrays must keep the same length and order.
     */
    private val thumbnailIds = intArrayOf(R.drawable.compose_01_thum, R.drawable.compose_02_thum,
            R.drawable.compose_03_thum, R.drawable.compose_04_thum, R.drawable.compose_05_thum,
            R.drawable.compose_06_thum, R.drawable.compose_07_thum, R.drawable.compose_08_thum,
            R.drawable.compose_09_thum, R.drawable.compose_10_thum)

    private val dragImageIds = intArrayOf(R.drawable.compose_01, R.drawable.compose_02,
            R.drawable.compose_03, R.drawable.compose_04, R.drawable.compose_05,
            R.drawable.compose_06, R.drawable.compose_07, R.drawable.compose_08,
            R.drawable.compose_09, R.drawable.compose_10)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_beishi)
        ButterKnife.bind(this)

        AdsConsentHelper.requestConsent(this) {
        }

        // The overlay starts on the first scenic image, which matches thumbnail position 0.
        mDrag.setImageResource(dragImageIds[0])
        // Without intent data no segmentation runs, and only the overlay is shown.
        intent.data?.let { sourceUri -> loadSourceImage(sourceUri) }

        loadBannerAd()
        loadInterstitialAd()
        setupThumbnails()
    }

    private fun setupThumbnails() {
        backBeishi.setOnClickListener(this)
        saveBeishi.setOnClickListener(this)

        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        recyBeishi.layoutManager = manager

        adapter = BeishiAdapter(this, thumbnailIds)
        recyBeishi.adapter = adapter
        adapter.setItemClickListener { position -> mDrag.setImageResource(dragImageIds[position]) }
    }

    /**
     * Loads the selected source image and removes its background.
     */
    private fun loadSourceImage(sourceUri: Uri) {
        val segmenter = SegmenterProvider.getSegmenter()
        // The !! assertions throw NullPointerException if the uri resolves to no path or decoding
        // yields null.
        val mSrc = BitmapDecoder.decodeScaledBitmap(UriPathResolver.getPath(this, sourceUri)!!, 720, 1080)
        mBackground.setImageBitmap(mSrc)
        val srcWidth = mSrc!!.width
        val srcHeight = mSrc.height
        // Scales the longer side to the segmenter's order. Example: with a 720x1080 source and an
        // order of 500, the scale is about 0.463, which gives 333x500.
        val scale = segmenter.getOrder().toFloat() / Math.max(mSrc.width, mSrc.height)
        val scaledWidth = Math.round(srcWidth * scale)
        val scaledHeight = Math.round(srcHeight * scale)
        val bitmap = BitmapResizer.resize(mSrc, scaledWidth, scaledHeight)
        val mAlphaBitmap = segmenter.process(bitmap!!)
        // A null mask leaves mMan without an image.
        if (mAlphaBitmap != null) {
            // A mask larger than the input is centre-cropped back to the input size. Example: a
            // 500x500 mask with a 333x500 input gives cropLeft 83 and cropTop 0.
            val cropLeft = (mAlphaBitmap.width - scaledWidth) / 2
            val cropTop = (mAlphaBitmap.height - scaledHeight) / 2
            val cropBitmap = BitmapUtils.createClippedBitmap(mAlphaBitmap, cropLeft, cropTop, scaledWidth, scaledHeight)
            // Scaling the crop back to the source size means both bitmaps given to the compositor
            // have the same dimensions.
            val scaleBitmap = BitmapUtils.scaleBitmap(cropBitmap, srcWidth, srcHeight)
            val mergedBitmap = MaskCompositor.compose(mSrc, scaleBitmap)
            mMan.setImageBitmap(mergedBitmap)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.back_beishi -> onBackPressed()
            // This captured bitmap is only recycled by the task; the file that gets written comes
            // from captureLayout's drawing cache.
            R.id.save_beishi -> SaveImageTask(ShareHelper.captureView(relaBeishi, relaBeishi.width - 20,
                    relaBeishi.height - 300)).execute()
        }
    }

    /**
     * Finishes without calling super and plays the zoom transition; the back arrow also goes
     * through here.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out_activity)
    }

    private fun captureLayout(mView: RelativeLayout, mContext: Context) {
        mView.isDrawingCacheEnabled = true
        mView.buildDrawingCache()
        // The cache is read 300 ms later on the main thread. destroyDrawingCache runs only after
        // the save, so the bitmap stays valid while it is compressed.
        Handler().postDelayed({
            // Example: a time of 1234567 ms gives pic1234.png, so two saves within the same second
            // share a name and the second overwrites the first.
            saveBitmapToAlbum(mContext, mView.drawingCache, "pic" + System.currentTimeMillis() / 1000 + ".png")
            mView.destroyDrawingCache()
        }, 300)

    }

    /**
     * Writes the bitmap as PNG into the album directory and registers it with the media store.
     */
    private fun saveBitmapToAlbum(context: Context, bm: Bitmap?, path: String) {
        if (bm == null) {
            return
        }
        val fullPath = File(Environment.getExternalStorageDirectory(), "supepicture")
        if (!fullPath.exists()) {
            fullPath.mkdirs()
        }
        val destinationFile: File
        var bos: BufferedOutputStream? = null
        destinationFile = File(fullPath, path)
        try {
            if (!destinationFile.exists()) {
                destinationFile.createNewFile()
            }
            bos = BufferedOutputStream(FileOutputStream(destinationFile))
            // use closes the stream even when compress throws.
            bos.use {
                // PNG is lossless, so Android ignores the quality value of 90.
                bm.compress(Bitmap.CompressFormat.PNG, 90, bos)
                bos.flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // Nothing is registered and savedPath stays unset, so no share screen opens.
            return
        }

        try {
            // A file that cannot be read back ends in FileNotFoundException, which is only logged.
            MediaStore.Images.Media.insertImage(context.contentResolver, destinationFile.absolutePath, path, null)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + destinationFile.path)))
        // savedPath is set only after a successful write, and the save handler reads it to decide
        // whether to open the share screen.
        savedPath = destinationFile.path
    }

    /**
     * Loads the banner ad when ads are enabled and the native name matches the package name.
     */
    private fun loadBannerAd() {
        // Both checks must pass; if either fails, the banner view gets no request.
        if (!AdConfig.isAdEnabled(this)) {
            return
        }
        if (packageName != JniTool.getName()) {
            return
        }
        val adRequest = AdRequest.Builder().build()
        findViewById<AdManagerAdView>(R.id.admob_banner_beishi).loadAd(adRequest)

    }

    private fun loadInterstitialAd() {
        if (!AdConfig.isAdEnabled(this)) {
            return
        }
        if (packageName != JniTool.getName()) {
            return
        }
        val adRequest = AdRequest.Builder().build()
        // The load is asynchronous: until onAdLoaded runs, interstitialAd stays null and
        // showInterstitialAd does nothing.
        InterstitialAd.load(this, AdConfig.getAdUnitId(),
                adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                interstitialAd = ad
                // The listener nulls the field once the ad closes, so a shown ad is not kept.
                interstitialAd?.setFullScreenContentCallback(AdDismissListener(this@BeishiActivity))

            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                interstitialAd = null
            }
        })
    }

    private fun showInterstitialAd() {
        // Called just before finish; nothing happens if no ad has loaded.
        interstitialAd?.show(this)
    }

    @SuppressLint("StaticFieldLeak")
    internal inner class SaveImageTask(private val bitmap: Bitmap) : AsyncTask<String, String, String>() {
        private val saver: MessageDialog
        private val callback: Handler.Callback

        private val handler: Handler

        init {
            saver = MessageDialog(this@BeishiActivity)
            callback = Handler.Callback { msg ->
                if (msg.what == PermissionConstants.savedMessage) {
                    progressDialog?.dismiss()
                    // Drops any other pending saved message, so the share screen is not opened
                    // twice.
                    handler.removeMessages(PermissionConstants.savedMessage)
                    // A save that wrote no file leaves savedPath unset, and the editor stays open.
                    if (savedPath == null) return@Callback false
                    val intent = Intent(this@BeishiActivity, SharePictureActivity::class.java)
                    intent.putExtra("imgurl", savedPath)
                    intent.putExtra("flag", "beishi")
                    startActivity(intent)
                    showInterstitialAd()
                    finish()
                }
                // Returning false lets the Handler's own handleMessage see the message too.
                false
            }
            // Constructed from onClick on the main thread, so this handler uses the main looper.
            handler = Handler(callback)
        }

        override fun onPreExecute() {
            showProgress(getString(R.string.photo_save))
            super.onPreExecute()
        }

        override fun doInBackground(vararg params: String): String {
            return ""
        }

        override fun onPostExecute(result: String) {
            captureLayout(relaBeishi, this@BeishiActivity)
            // progressDialog was set in onPreExecute, which AsyncTask always runs before
            // onPostExecute, so the assertion holds.
            progressDialog!!.setMessage(resources
                    .getString(R.string.has_saved_pic))
            progressDialog!!.progress = 100
            handler.sendEmptyMessageDelayed(
                    PermissionConstants.savedMessage, 1000)
            // This bitmap is not the one written to disk, so recycling it leaves the pending save
            // unaffected.
            bitmap.recycle()
            System.gc()
        }

        private fun showProgress(msg: String) {
            // An indeterminate, cancelable dialog: dismissing it with back does not stop the
            // scheduled capture or message.
            progressDialog = ProgressDialog.show(this@BeishiActivity, null, msg, true, true)
            progressDialog!!.max = 100
        }
    }
}
