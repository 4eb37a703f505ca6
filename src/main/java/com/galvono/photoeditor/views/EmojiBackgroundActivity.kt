/*
 * Shows a photo with an emoji pattern laid over it, cut out by a segmentation mask, then saves the
 * composed layout as a PNG and opens the share screen. At start, the photo from the intent's data
 * URI is decoded and shown as the background. It is shrunk so its longer side equals the
 * segmenter's order and run through the segmenter, and the returned mask is cropped and scaled
 * back to the photo's size. Each emoji pick redraws the overlay from that shared mask and size.
 * Saving runs through SaveImageTask: a progress dialog, a delayed capture of the layout into a
 * file, then a delayed message that opens the share screen, shows any loaded interstitial and
 * closes this screen.
 */
package com.galvono.photoeditor.views

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.photo.BitmapDecoder
import photo.BitmapResizer
import app.photo.MessageDialog
import app.photo.PermissionConstants
import app.photo.SegmenterProvider
import app.photo.ShareHelper
import app.photo.UriPathResolver

import butterknife.BindView
import butterknife.ButterKnife

import com.dailystudio.app.utils.BitmapUtils
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.galvono.photoeditor.BaseUmenActivity
import com.galvono.photoeditor.R
import com.galvono.photoeditor.adapters.EmojiAdapter
import com.galvono.photoeditor.tools.JniTool

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

import config.AdConfig
import consent.AdsConsentHelper
import consent.ConsentInfo

class EmojiBackgroundActivity : BaseUmenActivity(), View.OnClickListener {
    /**
     * Pixel size of sourceBitmap; the overlay bitmap and the rescaled mask are both made this size
     * so they line up at the origin.
     */
    private var width: Int = 0
    private var height: Int = 0
    private var sourceBitmap: Bitmap? = null

    @BindView(R.id.img_background) lateinit var mImgBackground: ImageView

    @BindView(R.id.img_photo) lateinit var mImgPhoto: ImageView

    @BindView(R.id.recy_emojibackground) lateinit var recyEmojibackground: RecyclerView

    @BindView(R.id.backEmoji) lateinit var backEmoji: ImageView

    @BindView(R.id.saveEmoji) lateinit var saveEmoji: ImageView

    @BindView(R.id.relaEmoji) lateinit var relaEmoji: RelativeLayout

    private var progressDialog: ProgressDialog? = null
    private var imageUri: Uri? = null

    private var emojiAdapter: EmojiAdapter? = null

    private var interstitialAd: InterstitialAd? = null
    /**
     * Segmentation mask at full photo size once initEmojiViews finishes; while it is null,
     * drawEmojiBackground draws nothing.
     */
    private var maskBitmap: Bitmap? = null
    /**
     * Size of the photo as handed to the segmenter, with its longer side equal to the segmenter's
     * order.
     */
    private var scaledWidth: Int = 0
    private var scaledHeight: Int = 0

    /**
     * Path of the last PNG written by saveBitmapToGallery; the save message handler opens the
     * share screen only when this is set.
     */
    private var savedPath: String? = null

    /**
     * Drawable ids for the picker; the adapter gets this same array, so a clicked position indexes
     * straight back into it, and index 0 is drawn on start.
     */
    private val emojiResIds = intArrayOf(
                    R.mipmap.babyan_1,
                    R.mipmap.babyan_3,
                    R.mipmap.babyan_4,
                    R.mipmap.babyan_5,
                    R.mipmap.babyan_6,
                    R.mipmap.babyan_7,
                    R.mipmap.babyan_8,
                    R.mipmap.babyan_9,
                    R.mipmap.babyan_10,
                    R.mipmap.babyan_2
            )


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emoji_background)
        ButterKnife.bind(this)
        AdsConsentHelper.requestConsentInfo(this) { consentInfo ->
            noOpCallback(consentInfo)
        }

        // Must be non-null, because initEmojiViews dereferences it with !! to find the file to
        // decode.
        imageUri = intent.data

        initBannerAd()
        initInterstitialAd()
        // initEmojiViews fills width, height and maskBitmap, so it has to run before the first
        // drawEmojiBackground call or nothing would be drawn.
        initEmojiViews()

        drawEmojiBackground(emojiResIds[0])
    }

    private fun initEmojiViews() {
        backEmoji.setOnClickListener(this)
        saveEmoji.setOnClickListener(this)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyEmojibackground.layoutManager = linearLayoutManager
        emojiAdapter = EmojiAdapter(this, emojiResIds)
        recyEmojibackground.adapter = emojiAdapter
        emojiAdapter!!.setItemClickListener { position -> drawEmojiBackground(emojiResIds[position]) }


        val imageProcessor = SegmenterProvider.getSegmenter()

        // Resolves the content URI to a file path; a null path throws at the !! below.
        val filePath = UriPathResolver.getPath(this, this.imageUri!!)

        // Decodes the photo scaled within the 720 by 1080 bounds passed here; width and height are
        // taken from the decoded result, not from the file.
        sourceBitmap = BitmapDecoder.decodeScaledBitmap(filePath!!, 720, 1080)

        mImgBackground.setImageBitmap(sourceBitmap)

        width = sourceBitmap!!.width
        height = sourceBitmap!!.height

        // Worked example: with an order of 540 and a 720 by 1080 photo, scale is 540 / 1080 = 0.5,
        // giving 360 by 540; the longer side lands on the order and the shorter side is rounded.
        val scale = (imageProcessor.order).toFloat() / Math.max(width, height)
        scaledWidth = Math.round(width * scale)
        scaledHeight = Math.round(height * scale)

        val resizedPhoto = BitmapResizer.resize(sourceBitmap, scaledWidth, scaledHeight)
        val mask = imageProcessor.process(resizedPhoto!!)
        maskBitmap = mask
        if (maskBitmap != null) {
            // The mask can be larger than its input, so the photo's area is taken from its centre;
            // a 540 by 540 mask with a 360 by 540 input gives left 90 and top 0.
            val left = (mask!!.width - scaledWidth) / 2
            val top = (mask.height - scaledHeight) / 2

            val clippedMask = BitmapUtils.createClippedBitmap(mask, left, top,
                    scaledWidth, scaledHeight)
            // Stretching back to width by height lets the mask be drawn at 0,0 over a result of
            // that same size.
            maskBitmap = BitmapUtils.scaleBitmap(clippedMask, width, height)
        }

    }

    /**
     * Takes a drawable resource id, not a list position.
     */
    private fun drawEmojiBackground(positionEmoji: Int) {
        if (maskBitmap != null) {
            val emojiDrawableBitmap = BitmapFactory.decodeResource(resources, positionEmoji)
            // The emoji image is stretched to fill the whole photo area, whatever its own aspect
            // ratio.
            val emojiRect = RectF(0f, 0f, width.toFloat(), height.toFloat())

            val resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(resultBitmap)

            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            // With DST_OUT the mask's alpha erases what is already on the canvas, so the emoji
            // layer is cut away wherever the mask is opaque and kept where it is transparent; the
            // emoji must be drawn first for this to work.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)


            canvas.drawBitmap(emojiDrawableBitmap, null, emojiRect, null)
            canvas.drawBitmap(maskBitmap!!, 0f, 0f, paint)

            paint.xfermode = null

            mImgPhoto.setImageBitmap(resultBitmap)
        }

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.backEmoji -> onBackPressed()
            R.id.saveEmoji -> {
                // Snapshots relaEmoji reduced by 20 pixels in width and 300 in height and hands
                // the snapshot to the task, which recycles it in onPostExecute.
                val task = SaveImageTask(ShareHelper.captureView(relaEmoji, relaEmoji.width - 20, relaEmoji.height - 300))
                task.execute()
            }
        }
    }

    /**
     * Reads the view's drawing cache 300 ms later on the main thread and writes it as a PNG named
     * from the current time in seconds, so two saves within the same second write to the same
     * file; the cache is destroyed after the write.
     */
    fun captureViewDelayed(mView: RelativeLayout, mContext: Context) {
        mView.isDrawingCacheEnabled = true
        mView.buildDrawingCache()
        Handler().postDelayed({
            val bitmap = mView.drawingCache
            saveBitmapToGallery(mContext, bitmap, "pic" + System.currentTimeMillis() / 1000 + ".png")
            mView.destroyDrawingCache()
        }, 300)
    }

    /**
     * A null bitmap or a failed write returns without touching savedPath.
     */
    private fun saveBitmapToGallery(context: Context, bm: Bitmap?, fileName: String) {
        if (bm == null) {
            return
        }

        // Writes into its own folder under the external storage root, created on first use; if the
        // folder cannot be made, the file calls below throw an IOException.
        val baseDir = Environment.getExternalStorageDirectory()
        val appDir = File(baseDir, "supepicture")
        if (!appDir.exists()) {
            appDir.mkdirs()
        }

        val file = File(appDir, fileName)
        try {
            if (!file.exists()) {
                file.createNewFile()
            }

            // use closes the stream even when compress throws; PNG is lossless, so the quality
            // value of 90 has no effect.
            BufferedOutputStream(FileOutputStream(file)).use { fos ->
                bm.compress(Bitmap.CompressFormat.PNG, 90, fos)
                fos.flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // Nothing is registered and savedPath stays unset, so no share screen opens.
            return
        }

        try {
            // Also copies the image into the MediaStore; a FileNotFoundException here is only
            // logged and still lets savedPath be set.
            MediaStore.Images.Media.insertImage(context.contentResolver,
                    file.absolutePath, fileName, null)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }

        context.sendBroadcast(
                Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.path))
        )

        // Set last, so it only holds a path after the file write succeeded.
        savedPath = file.getPath()
    }

    /**
     * Runs on the main thread apart from an empty doInBackground: onPreExecute shows the dialog,
     * and onPostExecute starts the capture and schedules the message that leads to the share
     * screen.
     */
    inner class SaveImageTask(private val bitmap: Bitmap) : AsyncTask<String, String, String>() {

        lateinit var mHandler: Handler
        private val shareHelper: MessageDialog
        /**
         * Routes the handler's messages to handleSaveMessage, passing the outer activity and this
         * task.
         */
        private val callback = Handler.Callback { message -> handleSaveMessage(this@EmojiBackgroundActivity, this@SaveImageTask, message) }

        init {
            shareHelper = MessageDialog(this@EmojiBackgroundActivity)
            mHandler = Handler(callback)
        }

        /**
         * Always returns false, so the Handler's own handleMessage also runs after this callback.
         */
        private fun handleSaveMessage(activity: EmojiBackgroundActivity, task: SaveImageTask, msg: Message): Boolean {
            when (msg.what) {
                PermissionConstants.savedMessage -> {
                    activity.progressDialog?.dismiss()
                    // Drops any other save message still queued on this handler.
                    task.mHandler.removeMessages(PermissionConstants.savedMessage)
                    // A save that wrote no file leaves savedPath unset, and the editor stays open.
                    if (activity.savedPath == null) return false

                    val intent = Intent(activity, SharePictureActivity::class.java)
                    intent.putExtra("imgurl", activity.savedPath)
                    intent.putExtra("flag", "beishi")
                    activity.startActivity(intent)
                    // Shows the interstitial only if one has loaded and has not yet been
                    // dismissed.
                    activity.showInterstitialAd()
                    activity.finish()
                }
            }
            return false
        }

        /**
         * Must run before onPostExecute, which dereferences progressDialog with !!.
         */
        override fun onPreExecute() {
            val message = this@EmojiBackgroundActivity.getString(R.string.photo_save)
            showProgressDialog(message)
            super.onPreExecute()
        }

        override fun doInBackground(vararg params: String): String {
            return ""
        }

        override fun onPostExecute(result: String) {
            captureViewDelayed(relaEmoji, this@EmojiBackgroundActivity)

            progressDialog!!.setMessage(getResources().getString(R.string.save_successfully))
            progressDialog!!.setProgress(100)
            // The message id is also used as the delay in milliseconds; when the message arrives,
            // the handler dismisses the dialog and moves on only if a file was saved.
            mHandler.sendEmptyMessageDelayed(PermissionConstants.savedMessage, PermissionConstants.savedMessage.toLong())

            // Recycles the snapshot passed to the constructor; nothing may read that bitmap after
            // this.
            bitmap.recycle()
            System.gc()
        }

        private fun showProgressDialog(message: String) {
            // Indeterminate and cancelable; the max of 100 matches the setProgress(100) call in
            // onPostExecute.
            progressDialog = ProgressDialog.show(this@EmojiBackgroundActivity, null, message, true, true)
            progressDialog!!.setMax(100)
        }
    }

    private fun showInterstitialAd() {

        if (interstitialAd != null) {
            interstitialAd!!.show(this)
        }

    }

    private fun initBannerAd() {
        // The banner loads only when ads are enabled and the package name equals
        // JniTool.getName(); otherwise the ad view is left without a request.
        if (!AdConfig.isAdEnabled(this@EmojiBackgroundActivity) || getPackageName() != JniTool.getName()) {
            return
        }
        val adRequest = AdRequest.Builder().build()
        val adView = findViewById<AdManagerAdView>(R.id.admob_banner_emojibg)
        adView.loadAd(adRequest)
    }

    override fun onBackPressed() {
        finish()
        // Applied right after finish so the closing transition uses these animations.
        overridePendingTransition(R.anim.photobeautify_zoom_enter, R.anim.photobeautify_alpha_exit)
    }

    /**
     * The consent result is ignored; only the request itself is made.
     */
    private fun noOpCallback(consentInfo: ConsentInfo) {}

    private fun initInterstitialAd() {
        // Same gate as initBannerAd; when it fails, interstitialAd stays null and
        // showInterstitialAd does nothing.
        if (!AdConfig.isAdEnabled(this@EmojiBackgroundActivity) || getPackageName() != JniTool.getName()) {
            return
        }
        val adRequest = AdRequest.Builder().build()

        InterstitialAd.load(
                this, AdConfig.getInterstitialAdUnitId(), adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(ad: InterstitialAd) {

                        interstitialAd = ad
                        interstitialAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                            override fun onAdShowedFullScreenContent() {
                            }

                            override fun onAdDismissedFullScreenContent() {
                                // Cleared on dismissal, so an ad that has been shown and closed is
                                // not shown again.
                                interstitialAd = null

                            }

                            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                // Nothing.
                            }
                        })
                    }

                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        interstitialAd = null
                    }
                })
    }
}
