/*
 * Lets the user place a segmented cut-out of a chosen photo between two draggable overlay layers,
 * pick one of nine overlay pairs, and save the composed layout to storage before moving on to a
 * share screen. onCreate binds the views, loads the photo from the launching intent's data URI,
 * and then sets up the ads and the overlay picker. loadImage shows the decoded photo as the
 * background and a mask composite as the foreground figure. Saving runs SaveImageTask, whose
 * onPostExecute schedules saveLayoutAsImage and a delayed handler message. saveBitmap sets
 * imagePath, which the message callback reads to open SharePictureActivity.
 */
package com.galvono.photoeditor.views

import config.AdConfig
import consent.AdsConsentHelper
import consent.ConsentInfo
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.galvono.photoeditor.adapters.BeishiAdapter
import com.galvono.photoeditor.tools.JniTool
import com.galvono.photoeditor.weight.LuoxuanView
import app.photo.BitmapDecoder
import photo.BitmapResizer
import photo.MaskCompositor
import app.photo.MessageDialog
import app.photo.PermissionConstants
import app.photo.SegmenterProvider
import app.photo.ShareHelper
import app.photo.UriPathResolver
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class LuoxuanActivity : BaseUmenActivity(), View.OnClickListener {

    /**
     * Parallel arrays filled in init with nine entries each: index i of bottomImageIds and
     * topImageIds is the overlay pair for thumbnail i. The picker position from BeishiAdapter
     * indexes all three alike, so any new style must go into all three at the same index.
     */
    private val bottomImageIds: IntArray
    private val topImageIds: IntArray
    private val thumbnailIds: IntArray

    private var beishiAdapter: BeishiAdapter? = null
    /**
     * Shared with SaveImageTask: showProgressDialog assigns it and onPostExecute dereferences it
     * with !!, so it must be set before onPostExecute runs.
     */
    var progressDialog: ProgressDialog? = null
    /**
     * Stays null until saveBitmap completes a write; the save callback opens the share screen only
     * when it is non-null.
     */
    var imagePath: String? = null
    /**
     * Holds a loaded interstitial until it is dismissed or a load fails; while it is null,
     * showInterstitialAd does nothing.
     */
    private var interstitialAd: InterstitialAd? = null
    @BindView(R.id.recy_luoxuan)
    lateinit var recyLuoxuan: RecyclerView
    @BindView(R.id.save_luoxuan)
    lateinit var saveLuoxuan: ImageView
    @BindView(R.id.iv_back)
    lateinit var backLuoxuan: ImageView
    @BindView(R.id.rela_luoxuan)
    lateinit var framLuoxuan: RelativeLayout
    @BindView(R.id.drag_bottom)
    lateinit var dragBottom: LuoxuanView
    @BindView(R.id.drag_top)
    lateinit var dragTop: LuoxuanView
    @BindView(R.id.luoxuan_background)
    lateinit var luoxuanBackground: ImageView
    @BindView(R.id.luoxuan_man)
    lateinit var luoxuanMan: ImageView

    init {
        bottomImageIds = intArrayOf(R.drawable.luoxuan_bottom_1, R.drawable.luoxuan_bottom_2, R.drawable.luoxuan_bottom_3, R.drawable.luoxuan_bottom_4, R.drawable.luoxuan_bottom_5, R.drawable.luoxuan_bottom_6, R.drawable.luoxuan_bottom_7, R.drawable.luoxuan_bottom_8, R.drawable.luoxuan_bottom_9)
        topImageIds = intArrayOf(R.drawable.luoxuan_top_1, R.drawable.luoxuan_top_2, R.drawable.luoxuan_top_3, R.drawable.luoxuan_top_4, R.drawable.luoxuan_top_5, R.drawable.luoxuan_top_6, R.drawable.luoxuan_top_7, R.drawable.luoxuan_top_8, R.drawable.luoxuan_top_9)
        thumbnailIds = intArrayOf(R.drawable.luoxuan_thumb_1, R.drawable.luoxuan_thumb_2, R.drawable.luoxuan_thumb_3, R.drawable.luoxuan_thumb_4, R.drawable.luoxuan_thumb_5, R.drawable.luoxuan_thumb_6, R.drawable.luoxuan_thumb_7, R.drawable.luoxuan_thumb_8, R.drawable.luoxuan_thumb_9)
    }

    /**
     * The consent status passed in is ignored here.
     */
    private fun noOpAdCallback(status: ConsentInfo) = Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_luoxuan)
        // Binding must come before any use of the lateinit view fields below, which would
        // otherwise throw UninitializedPropertyAccessException.
        ButterKnife.bind(this)
        AdsConsentHelper.requestConsentInfo(this) { status ->
            noOpAdCallback(status)
        }
        // Starts with the first overlay pair, matching thumbnail position 0.
        dragBottom.setImageResource(bottomImageIds[0])
        dragTop.setImageResource(topImageIds[0])
        // Without a data URI no photo is loaded, and the background and figure views are left as
        // they are.
        intent.data?.let { loadImage(it) }
        loadBannerAd()
        loadInterstitialAd()
        setupViews()
    }

    /**
     * Every touch on the activity goes to the top layer first and then to the bottom one;
     * returning true consumes the event in all cases.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        dragTop.onTouchEvent(event)
        dragBottom.onTouchEvent(event)
        return true
    }

    private fun setupViews() {
        backLuoxuan.setOnClickListener(this@LuoxuanActivity)
        saveLuoxuan.setOnClickListener(this@LuoxuanActivity)
        val linearLayoutManager = LinearLayoutManager(this@LuoxuanActivity)
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
        recyLuoxuan.setLayoutManager(linearLayoutManager)
        beishiAdapter = BeishiAdapter(this@LuoxuanActivity, thumbnailIds)
        recyLuoxuan.setAdapter(beishiAdapter)
        // The clicked position indexes both overlay arrays directly, so the adapter must report
        // only positions below nine.
        beishiAdapter!!.setItemClickListener { position ->
            dragBottom.setImageResource(bottomImageIds[position])
            dragTop.setImageResource(topImageIds[position])
        }
    }

    private fun loadBannerAd() {
        // Ads load only when AdConfig allows them and the package name equals the string
        // JniTool.getName() returns; loadInterstitialAd applies the same two checks.
        if (!AdConfig.isAdEnabled(this)) return
        if (packageName != JniTool.getName()) return
        findViewById<AdManagerAdView>(R.id.admob_banner_effect).loadAd(AdRequest.Builder().build())
    }

    private fun loadInterstitialAd() {
        if (!AdConfig.isAdEnabled(this)) return
        if (packageName != JniTool.getName()) return
        InterstitialAd.load(this, AdConfig.getAdUnitId(), AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                interstitialAd = null
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                this@LuoxuanActivity.interstitialAd = interstitialAd
                // Clearing the field on dismissal means each loaded ad is shown at most once, and
                // no new load is started afterwards.
                this@LuoxuanActivity.interstitialAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        this@LuoxuanActivity.interstitialAd = null
                    }

                    override fun onAdShowedFullScreenContent() = Unit

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) = Unit
                })
            }
        })
    }

    private fun showInterstitialAd() {
        interstitialAd?.show(this)
    }

    override fun onClick(v: View) {
        when (v.getId()) {
            R.id.iv_back -> this@LuoxuanActivity.onBackPressed()
            // The capture is sized at the layout's width minus 20 and height minus 300. The file
            // written later comes from the layout's drawing cache, and this bitmap is recycled in
            // onPostExecute.
            R.id.save_luoxuan -> SaveImageTask(ShareHelper.captureView(
                    this@LuoxuanActivity.framLuoxuan,
                    this@LuoxuanActivity.framLuoxuan.getWidth() - 20,
                    this@LuoxuanActivity.framLuoxuan.getHeight() - 300)).execute()
                else -> Unit
            }
    }

    /**
     * Builds the layout's drawing cache now and reads it 300 ms later on the main thread through
     * saveViewAsImage, so imagePath is set only after that delay.
     */
    fun saveLayoutAsImage(mView: RelativeLayout, mContext: Context) {
        mView.setDrawingCacheEnabled(true)
        mView.buildDrawingCache()
        // Give the drawing cache a moment before reading it
        Handler().postDelayed(Runnable {
            val activity = this@LuoxuanActivity
            saveViewAsImage(mView, activity, mContext)
        }, 300)
    }

    private fun loadImage(mImageUri: Uri) {
        val segmenter = SegmenterProvider.getSegmenter()

        // The URI must resolve to a file path that decodes; otherwise the !! on the path or on the
        // bitmap throws.
        val imgPath = UriPathResolver.getPath(this@LuoxuanActivity, mImageUri)
        val origBitmap: Bitmap? = BitmapDecoder.decodeScaledBitmap(imgPath!!, 720, 1080)
        luoxuanBackground.setImageBitmap(origBitmap)
        val origWidth = origBitmap!!.getWidth()
        val origHeight = origBitmap.getHeight()
        val originalMaxSide = Math.max(origBitmap.getWidth(), origBitmap.getHeight())
        // Scales the longer side to the segmenter's order. For example, a 720x1080 bitmap with an
        // order of 540 gives a scale of 0.5, so the segmenter receives 360x540.
        val scale = segmenter.getOrder().toFloat() / originalMaxSide
        val scaledWidth = Math.round(origWidth * scale)
        val scaledHeight = Math.round(origHeight * scale)
        val scaledBitmap = BitmapResizer.resize(origBitmap, scaledWidth, scaledHeight)
        val segmentedResult = segmenter.process(scaledBitmap!!)
        // When the segmenter returns null, the figure view is left unchanged and only the
        // background shows. The crop offsets halve the size difference: a 540x540 result for a
        // 360x540 input gives a crop starting at (90, 0).
        if (segmentedResult != null) {
            // Cut the centred segment out of the result and scale it back to the original size
            val composed = MaskCompositor.compose(origBitmap, BitmapUtils.scaleBitmap(BitmapUtils.createClippedBitmap(segmentedResult, (segmentedResult.getWidth() - scaledWidth) / 2, (segmentedResult.getHeight() - scaledHeight) / 2, scaledWidth, scaledHeight), origWidth, origHeight))
            luoxuanMan.setImageBitmap(composed)
        }
    }

    fun saveBitmap(context: Context, bm: Bitmap?, fileName: String) {
        // A null bitmap returns before storage is touched; it and a failed write leave imagePath
        // unchanged.
        if (bm == null) return
        // If the folder cannot be made, the write below throws IOException and takes the early
        // return.
        val f = File(Environment.getExternalStorageDirectory(), "supepicture")
        if (!f.exists()) {
            f.mkdirs()
        }
        val targetFile = File(f, fileName)
        try {
            if (!targetFile.exists()) {
                targetFile.createNewFile()
            }
            // FileOutputStream truncates an existing file of the same name, so a second save
            // within the same second replaces the first. Closing the buffered stream in use also
            // closes fos.
            val fos = FileOutputStream(targetFile)
            BufferedOutputStream(fos).use { bos ->
                bm.compress(Bitmap.CompressFormat.PNG, 90, bos)
                bos.flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // Nothing is registered and imagePath stays unset, so no share screen opens.
            return
        }
        try {
            // Also adds a copy to the MediaStore images. A FileNotFoundException here is only
            // logged, and the scan broadcast and the imagePath update still happen.
            MediaStore.Images.Media.insertImage(context.contentResolver, targetFile.absolutePath, fileName, null)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        context.sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + targetFile.getPath())))
        imagePath = targetFile.getPath()
    }

    private fun saveViewAsImage(rootView: RelativeLayout, activity: LuoxuanActivity, context: Context) {
        // The name uses whole seconds, so 12345678 ms gives pic12345.png. Destroying the cache
        // after the save lets the next saveLayoutAsImage build a fresh one.
        activity.saveBitmap(context, rootView.getDrawingCache(), "pic" + System.currentTimeMillis() / 1000 + ".png")
        rootView.destroyDrawingCache()
    }

    override fun onBackPressed() {
        // overridePendingTransition follows finish directly so that the zoom animation applies to
        // this exit.
        finish()
        overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out_activity)
    }

    /**
     * Constructed in onClick on the main thread, so the Handler built in init uses the main looper
     * and its callback runs there. doInBackground does no work, and the save itself starts from
     * onPostExecute.
     */
    inner class SaveImageTask(private val bitmap: Bitmap) : AsyncTask<String, String, String>() {
        private val helper: MessageDialog = MessageDialog(this@LuoxuanActivity)
        // Once saving is done, open the share screen and leave this one
        private val callback: Handler.Callback = Handler.Callback { msg: Message ->
            if (msg.what == PermissionConstants.savedMessage) {
                if (progressDialog != null) {
                    progressDialog!!.dismiss()
                }
                // Drops any other pending save message so that the share screen is opened once.
                mHandler.removeMessages(PermissionConstants.savedMessage)
                // A save that wrote no file leaves imagePath unset, and the editor stays open.
                if (imagePath == null) return@Callback false
                val intent = Intent(this@LuoxuanActivity, SharePictureActivity::class.java)
                intent.putExtra("imgurl", imagePath)
                intent.putExtra("flag", "beishi")
                startActivity(intent)
                // The interstitial, if one is loaded, shows after the share activity is started
                // and before this one finishes.
                showInterstitialAd()
                finish()
            }
            false
        }
        private lateinit var mHandler: Handler

        init {
            mHandler = Handler(callback)
        }

        override fun onPreExecute() {
            val string = this@LuoxuanActivity.getString(R.string.photo_save)
            showProgressDialog(string)
            super.onPreExecute()
        }

        override fun doInBackground(vararg params: String): String {
            return ""
        }

        override fun onPostExecute(result: String) {
            val activity = this@LuoxuanActivity
            saveLayoutAsImage(framLuoxuan, activity)
            progressDialog!!.setMessage(this@LuoxuanActivity.resources.getString(R.string.photo_saved))
            progressDialog!!.setProgress(100)
            // The message code also serves as the delay in milliseconds. The callback reads
            // imagePath, which saveLayoutAsImage sets 300 ms after this call.
            mHandler.sendEmptyMessageDelayed(
                PermissionConstants.savedMessage,
                PermissionConstants.savedMessage.toLong()
            )
            // The captured bitmap is recycled here and must not be used after this point.
            bitmap.recycle()
            System.gc()
        }

        private fun showProgressDialog(message: String) {
            // The dialog is indeterminate and cancelable. It is kept in the activity field so the
            // handler callback can dismiss it.
            progressDialog = ProgressDialog.show(this@LuoxuanActivity, null, message, true, true)
            progressDialog!!.setMax(100)
        }
    }
}
