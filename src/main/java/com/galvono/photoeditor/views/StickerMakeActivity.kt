/*
 * Hosts a sticker editing screen: it sizes a canvas to the display, loads photos from the intent
 * or from picker results into numbered slots, and builds a strip of category tabs and sticker
 * thumbnails from assets. Tapping a tab refills the thumbnail strip, and tapping a thumbnail adds
 * a StickerView to the overlay and to PhotoViewUtil's shared list. Saving captures the canvas
 * frame to a bitmap and writes it off the main thread in SaveTask. A delayed message then reaches
 * messageCallback, which opens SharePictureActivity with the saved path. onCreate must run
 * initViews before loadStickerData, because the latter relies on the handler and canvas size that
 * initViews sets.
 */
package com.galvono.photoeditor.views

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.photo.AssetBeanLoader
import app.photo.BitmapLoader
import app.photo.MessageDialog
import app.photo.PermissionConstants
import app.photo.PhotoViewUtil
import app.photo.SelectionClearer
import app.photo.ShareHelper
import app.photo.StickerPanelLoader
import app.photo.SupeEditPhotoUtil
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.galvono.photoeditor.BaseUmenActivity
import com.galvono.photoeditor.PhotoApplication
import com.galvono.photoeditor.R
import com.galvono.photoeditor.beans.CustomImageBean
import com.galvono.photoeditor.beans.TiezhiAssBean
import com.galvono.photoeditor.beans.TiezhiAssPathBean
import com.galvono.photoeditor.tools.JniTool
import com.galvono.photoeditor.weight.SupeCustomView
import app.selection.SelectedImages
import app.selection.StickerView
import config.AdConfig
import consent.AdsConsentHelper

class StickerMakeActivity : BaseUmenActivity() {
    /**
     * Canvas size in pixels, set in initViews and passed to the sticker panel loader and to photo
     * decoding; both stay 0 until then.
     */
    private var canvasWidth = 0
    private var canvasHeight = 0
    private val bottomOffset = 20f
    private var imagePath: String? = null
    /**
     * Null until an ad loads, and null again after a failed load or a dismissal, so
     * showInterstitialAd does nothing in those states.
     */
    private var interstitialAd: InterstitialAd? = null
    private var handler: Handler? = null
    private var frameLayout: FrameLayout? = null
    private var previewContainer: LinearLayout? = null
    private var overlayLayout: RelativeLayout? = null
    private var contentLayout: RelativeLayout? = null
    private var previewImage: ImageView? = null
    private lateinit var saveButton: ImageView
    private lateinit var backButton: ImageView
    /**
     * Written by SaveTask on its background thread and read by messageCallback on the main thread
     * once the delayed message arrives.
     */
    private var savedImagePath: String? = null
    private var stickerLoader: StickerPanelLoader? = null
    private var stickerScroll: HorizontalScrollView? = null
    private var stickerContainer: LinearLayout? = null
    private var tabContainer: LinearLayout? = null
    private var categories: List<TiezhiAssBean>? = null
    /**
     * Holds the stickers of the category currently shown, so a thumbnail's tag indexes into
     * whichever category was picked last.
     */
    private var elements: List<TiezhiAssPathBean>? = null

    // Opens the share screen once the saved image is ready
    private val messageCallback = Handler.Callback { msg ->
        if (msg.what == PermissionConstants.savedMessage) {
            progressDialog?.dismiss()
            // Drops any further queued copies of the same message, so a repeated save cannot open
            // the share screen a second time.
            uiHandler.removeMessages(PermissionConstants.savedMessage)
            // A save that wrote no file leaves savedImagePath null, and the editor stays open.
            if (savedImagePath == null) return@Callback false
            val intent = Intent(this, SharePictureActivity::class.java)
            intent.putExtra("imgurl", savedImagePath)
            startActivity(intent)
            showInterstitialAd()
            finish()
        }
        // Returning false also lets the Handler's own handleMessage run, which does nothing for a
        // plain Handler.
        false
    }
    /**
     * The lambda above reads uiHandler only when a message arrives, which is after this
     * initializer has run.
     */
    private val uiHandler: Handler = Handler(messageCallback)
    /**
     * Guards onStart so the sticker panel is inflated once per activity instance, not on every
     * return to the foreground.
     */
    private var needsLoad = true
    /**
     * Next id given to a StickerView, seeded from the application's pageIndex in onStart: with
     * pageIndex 3, the first sticker gets 3 and the next gets 4.
     */
    private var stickerCounter = 0
    private var progressDialog: ProgressDialog? = null

    private val elementClickListener = View.OnClickListener { v ->
        SelectionClearer.clearFirstSelected()
        // The tag is the thumbnail's position in elements when it was built; categoryClickListener
        // rebuilds the strip whenever it replaces elements, which keeps the two in step.
        val element = elements!![v.tag as Int]
        // Bundled stickers come from assets and others from the file path in res; a null bitmap
        // adds nothing and leaves the counter unchanged.
        val bitmap = if (element.isFromAsset) {
            BitmapLoader.loadAssetBitmap(this, element.res)
        } else {
            BitmapLoader.loadFileBitmap(element.res)
        }
        if (bitmap != null) {
            val idx = stickerCounter++
            val sticker = StickerView(idx, overlayLayout!!, this, bitmap, R.mipmap.sticker_close, R.mipmap.sticker_resize)
            PhotoViewUtil.getInstance().addSuperImage(sticker)
            overlayLayout!!.addView(sticker)
        }
    }

    private val categoryClickListener = View.OnClickListener { v ->
        val position = v.tag as Int
        elements = categories!![position].elements
        val iconParams = LinearLayout.LayoutParams(
            resources.getDimension(R.dimen.sticker_item_width).toInt(),
            resources.getDimension(R.dimen.sticker_item_height).toInt()
        )
        val vertMargin = ShareHelper.dpToPx(this, 10f)
        val horizMargin = ShareHelper.dpToPx(this, 25f)
        iconParams.setMargins(horizMargin, vertMargin, horizMargin, vertMargin)

        // Old thumbnails are removed before the strip is refilled, and the scroll resets so the
        // first new thumbnail is visible.
        stickerContainer!!.removeAllViews()
        for (i in elements!!.indices) {
            val icon = ImageView(this)
            icon.id = i
            icon.layoutParams = iconParams
            icon.scaleType = ImageView.ScaleType.CENTER_CROP
            val bitmap = BitmapLoader.loadAssetBitmap(this, elements!![i].getThumb(categories!![position].name!!))
            icon.setImageBitmap(bitmap)
            icon.setOnClickListener(elementClickListener)
            icon.tag = icon.id
            stickerContainer!!.addView(icon)
        }
        stickerScroll!!.scrollX = 0
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or empty results are ignored; request codes 0 to 6 each fill the slot of the
        // same number, and other codes do nothing.
        if (resultCode == RESULT_OK && data != null) {
            val uri = data.data
            when (requestCode) {
                0 -> addSticker(uri, 0)
                1 -> addSticker(uri, 1)
                2 -> addSticker(uri, 2)
                3 -> addSticker(uri, 3)
                4 -> addSticker(uri, 4)
                5 -> addSticker(uri, 5)
                6 -> addSticker(uri, 6)
            }
        }
    }

    override fun onBackPressed() {
        // Finishes directly instead of calling super, so the zoom transition below applies.
        finish()
        overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out_activity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sticker)
        AdsConsentHelper.requestConsent(this) { }
        initBanner()
        initInterstitial()
        // Must come before loadStickerData, which needs the handler and canvas size that initViews
        // creates.
        initViews()
        loadStickerData()
    }

    override fun onStart() {
        super.onStart()
        if (needsLoad) {
            needsLoad = false
            // Stickers of an earlier editor reuse this one's ids, so the shared list starts empty.
            PhotoViewUtil.getInstance().superImageList.clear()
            stickerCounter = (application as PhotoApplication).pageIndex
            // onStart follows onCreate, so the seeded counter and the canvas size are already set
            // when the loader receives them.
            stickerLoader = StickerPanelLoader(this, stickerCounter, previewContainer, canvasWidth, canvasHeight)
            stickerLoader!!.inflateStickerPanel()
        }
    }

    fun getSaveButton(): ImageView = saveButton

    fun loadStickerData() {
        handleIntentStickers()
    }

    fun handleIntentStickers() {
        // A missing tycount extra counts as 0, so the intent's photo then goes into slot 0; values
        // above 6 add nothing.
        when (intent.getIntExtra("tycount", 0)) {
            0 -> addSticker(intent.data, 0)
            1 -> addSticker(intent.data, 1)
            2 -> addSticker(intent.data, 2)
            3 -> addSticker(intent.data, 3)
            4 -> addSticker(intent.data, 4)
            5 -> addSticker(intent.data, 5)
            6 -> addSticker(intent.data, 6)
        }
        // Posting defers building the tabs and thumbnails to a later pass of the main looper,
        // after onCreate has returned.
        handler!!.post {
            SelectionClearer.clearFirstSelected()
            buildStickerViews()
        }
    }

    fun initViews() {
        imagePath = intent.getStringExtra("index")
        handler = Handler()
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        canvasWidth = displayMetrics.widthPixels
        // Leaves 136dp (bottomOffset plus 96 plus 20) below the canvas; if ShareHelper.dpToPx
        // gives 408 pixels for that on a 1920-pixel-high screen, the canvas is 1512 pixels high.
        canvasHeight = displayMetrics.heightPixels - ShareHelper.dpToPx(this, bottomOffset + 96f + 20f)

        frameLayout = findViewById(R.id.sticker_frame)
        // Each LayoutParams class matches the parent layout of the view it is set on, as Android
        // layouts require.
        frameLayout!!.layoutParams = LinearLayout.LayoutParams(canvasWidth, canvasHeight)

        previewContainer = findViewById(R.id.sticker_preview_container)
        previewContainer!!.layoutParams = FrameLayout.LayoutParams(canvasWidth, canvasHeight)

        overlayLayout = findViewById(R.id.sticker_overlay)
        contentLayout = findViewById(R.id.content)

        previewImage = findViewById(R.id.sticker_preview_image)
        previewImage!!.layoutParams = LinearLayout.LayoutParams(canvasWidth, canvasHeight)

        setSaveButton(findViewById(R.id.save_sticker))
        setBackButton(findViewById(R.id.back_sticker))

        stickerScroll = findViewById(R.id.sticker_scroll)
        stickerContainer = findViewById(R.id.sticker_elements)
        tabContainer = findViewById(R.id.sticker_tabs)

        contentLayout!!.setOnClickListener { SelectionClearer.clearFirstSelected() }
        getSaveButton().setOnClickListener {
            SelectionClearer.clearFirstSelected()
            // Saving needs at least one photo in SelectedImages; otherwise a hint dialog appears
            // and nothing is captured.
            if (SelectedImages.instance.images.size == 0) {
                MessageDialog(this).showMessage(
                    getString(R.string.photo_hint),
                    getString(R.string.photo_value)
                )
            } else {
                val width = frameLayout!!.width
                val height = frameLayout!!.height
                // The frame is captured at its laid-out size, and SaveTask recycles this bitmap
                // once it has been written.
                val bitmap = ShareHelper.captureView(frameLayout!!, width, height)
                SaveTask(bitmap).execute()
            }
        }
        getBackButton().setOnClickListener { onBackPressed() }
    }

    fun addSticker(uri: Uri?, index: Int) {
        // A null uri neither records a selection nor changes the edit layout.
        if (uri != null) {
            val selectedImage = CustomImageBean()
            selectedImage.imageID = index
            selectedImage.uri = uri
            SelectedImages.instance.addImage(selectedImage)
        }
        val editLayout = SupeEditPhotoUtil.getInstance().editLayout
        if (editLayout != null && uri != null) {
            // The edit layout must hold a SupeCustomView child at this index; the photo is decoded
            // against the canvas size.
            val customView = editLayout.getChildAt(index) as SupeCustomView
            customView.setImage(SupeEditPhotoUtil.loadBitmapFromUri(this, uri, canvasWidth, canvasHeight))
        }
    }

    fun setBackButton(value: ImageView) {
        backButton = value
    }

    fun setSaveButton(value: ImageView) {
        saveButton = value
    }

    fun showInterstitialAd() {
        interstitialAd?.show(this)
    }

    fun showProgressDialog(message: String) {
        // Indeterminate and cancelable; a max of 100 is what SaveTask's progress of 100 fills.
        progressDialog = ProgressDialog.show(this, null, message, true, true)
        progressDialog!!.max = 100
    }

    fun buildStickerViews() {
        val vertMargin = ShareHelper.dpToPx(this, 10f)
        val horizMargin = ShareHelper.dpToPx(this, 23f)
        categories = AssetBeanLoader.loadStickerTypes(applicationContext)

        val tabParams = LinearLayout.LayoutParams(
            resources.getDimension(R.dimen.sticker_tab_width).toInt(),
            resources.getDimension(R.dimen.sticker_tab_height).toInt()
        )
        tabParams.setMargins(horizMargin, vertMargin, horizMargin, vertMargin)

        // The category matching the "index" extra is placed first and shown initially
        var firstCategoryIndex = 0
        for (i in categories!!.indices) {
            val tab = ImageView(this)
            // The id and the tag keep the original index, so categoryClickListener finds the right
            // category wherever the tab sits.
            tab.id = i
            tab.layoutParams = tabParams
            tab.scaleType = ImageView.ScaleType.CENTER_CROP
            tab.setImageBitmap(BitmapLoader.loadAssetBitmap(this, categories!![i].thumb!!))
            tab.setOnClickListener(categoryClickListener)
            tab.tag = tab.id
            if (imagePath == categories!![i].id) {
                tabContainer!!.addView(tab, 0)
                firstCategoryIndex = i
            } else {
                tabContainer!!.addView(tab)
            }
        }

        elements = categories!![firstCategoryIndex].elements
        val elemParams = LinearLayout.LayoutParams(
            resources.getDimension(R.dimen.sticker_item_width).toInt(),
            resources.getDimension(R.dimen.sticker_item_height).toInt()
        )
        // Thumbnails use 25dp side margins and the tabs use 23dp, while both share the 10dp
        // vertical margin.
        val innerMargin = ShareHelper.dpToPx(this, 25f)
        elemParams.setMargins(innerMargin, vertMargin, innerMargin, vertMargin)

        for (i in elements!!.indices) {
            val elem = ImageView(this)
            elem.id = i
            elem.layoutParams = elemParams
            elem.scaleType = ImageView.ScaleType.CENTER_CROP
            val bitmap = BitmapLoader.loadAssetBitmap(this, elements!![i].getThumb(categories!![firstCategoryIndex].name!!))
            elem.setImageBitmap(bitmap)
            elem.setOnClickListener(elementClickListener)
            elem.tag = elem.id
            stickerContainer!!.addView(elem)
        }
    }

    fun getBackButton(): ImageView = backButton

    fun initBanner() {
        if (!AdConfig.isAdEnabled(this)) return
        // Ads load only when AdConfig enables them and the package name equals the value
        // JniTool.getName() returns.
        if (packageName != JniTool.getName()) return
        val request = AdRequest.Builder().build()
        val adView: AdManagerAdView = findViewById(R.id.admob_banner_sticker)
        adView.loadAd(request)
    }

    fun initInterstitial() {
        if (!AdConfig.isAdEnabled(this)) return
        if (packageName != JniTool.getName()) return
        val request = AdRequest.Builder().build()
        InterstitialAd.load(this, AdConfig.getInterstitialAdUnitId(), request, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(error: LoadAdError) {
                interstitialAd = null
            }

            override fun onAdLoaded(result: InterstitialAd) {
                interstitialAd = result
                interstitialAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                    override fun onAdShowedFullScreenContent() {}
                    // Clearing the ad after dismissal keeps it from being shown twice; a failed
                    // show leaves it set.
                    override fun onAdDismissedFullScreenContent() { interstitialAd = null }
                    override fun onAdFailedToShowFullScreenContent(error: AdError) {}
                })
            }
        })
    }

    /**
     * Writes the file off the main thread, while onPreExecute and onPostExecute run on the main
     * thread around that work.
     */
    inner class SaveTask(
        private val bitmap: Bitmap
    ) : AsyncTask<String, String, String>() {
        var tipDialog: MessageDialog = MessageDialog(this@StickerMakeActivity)

        override fun doInBackground(vararg params: String?): String {
            savedImagePath = ShareHelper.saveBitmap(this@StickerMakeActivity, bitmap)
            // The empty result goes unused; the path reaches messageCallback through the
            // activity's savedImagePath field.
            return ""
        }

        override fun onPostExecute(result: String) {
            // onPreExecute set progressDialog before the background work started, so it is present
            // here.
            progressDialog!!.setMessage(resources.getString(R.string.photo_saved))
            progressDialog!!.progress = 100
            // The message code also serves as the delay in milliseconds, after which
            // messageCallback dismisses the dialog and opens the share screen.
            uiHandler.sendEmptyMessageDelayed(PermissionConstants.savedMessage, PermissionConstants.savedMessage.toLong())
            // The capture is recycled only after saveBitmap has finished with it in
            // doInBackground.
            bitmap.recycle()
            System.gc()
        }

        override fun onPreExecute() {
            showProgressDialog(getString(R.string.photo_save))
            super.onPreExecute()
        }
    }
}
