/*
 * Builds the photo-making screen. It sizes an editing canvas to the screen, puts the image passed
 * in the intent into one slot of the shared edit layout, and fills a thumbnail strip whose tapped
 * frame becomes the canvas background. Saving captures the canvas as a bitmap and writes it in a
 * background task. A delayed handler message then closes the progress dialog and opens
 * SharePictureActivity with the saved path. Banner and interstitial ads load only when ads are
 * enabled and the package name matches JniTool.getName(). initViews must run before the template
 * and thumbnails load, because they rely on its handler and canvas size.
 */
package com.galvono.photoeditor.views

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.galvono.photoeditor.BaseUmenActivity
import com.galvono.photoeditor.PhotoApplication
import com.galvono.photoeditor.R
import com.galvono.photoeditor.beans.CustomImageBean
import com.galvono.photoeditor.beans.HaibaoSrcBean
import com.galvono.photoeditor.tools.JniTool
import com.galvono.photoeditor.weight.SupeCustomView
import config.AdConfig
import consent.AdsConsentHelper
import app.photo.AssetBeanLoader
import app.photo.BitmapLoader
import app.photo.StickerPanelLoader
import app.photo.MessageDialog
import app.photo.PermissionConstants
import app.photo.SelectionClearer
import app.photo.ShareHelper
import app.photo.SupeEditPhotoUtil
import app.selection.SelectedImages

class PictureMakeActivity : BaseUmenActivity(), View.OnClickListener {
    var selectedId: String? = null
    var handler: Handler? = null
    var contentHeight = 0
    var contentWidth = 0
    /**
     * Top margin in dp, used both in the canvas height subtraction and as the top margin of every
     * thumbnail.
     */
    private val topMarginDp = 20f                    // 距离顶部高度

    var canvasFrame: FrameLayout? = null            // 图片容器
    var backgroundLayout: LinearLayout? = null      // 背景
    var rootLayout: RelativeLayout? = null          // 根节点
    var backgroundImage: ImageView? = null          // 动态边框
    lateinit var btn_save: ImageView                // 完成按钮
    lateinit var back: ImageView                    // 返回按钮
    var thumbnailLayout: LinearLayout? = null       // 下方缩略图容器
    var srcList: MutableList<HaibaoSrcBean>? = null // 动态边框图片地址集合
    var layoutType: String? = null                  // 选择动态边框还是背景
    /**
     * Guards onStart so the sticker panel is built only on the first start, not again each time
     * the activity is restarted.
     */
    var firstStart = true
    var appType = 0
    var progressDialog: ProgressDialog? = null // 保存时等待框
    private val clickListener = View.OnClickListener { v: View -> onThumbnailClick(this, v) }
    var savedImagePath: String? = null // 保存图片的地址

    var layoutController: StickerPanelLoader? = null
    var messageCallback = Handler.Callback { msg: Message -> handleMessage(this, msg) }
    private lateinit var mHandler: Handler
    var interstitialAd: InterstitialAd? = null

    init {
        // messageCallback is declared above this block, so it is already set when the handler is
        // built; this handler later receives the delayed save-finished message.
        mHandler = Handler(messageCallback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.make_layout)

        AdsConsentHelper.requestConsent(this) { }
        loadBannerAd()
        loadInterstitialAd()

        initViews()
        bindClickListeners()
        loadTemplateFromIntent()
    }

    override fun onStart() {
        super.onStart()
        // initViews in onCreate has already set contentWidth and contentHeight by this point, so
        // the panel gets the real canvas size.
        if (firstStart) {
            firstStart = false
            appType = (application as PhotoApplication).pageIndex
            layoutController = StickerPanelLoader(
                this, appType, backgroundLayout,
                contentWidth, contentHeight
            )
            layoutController!!.inflateStickerPanel()
        }
    }

    /**
     * 分享时显示插屏广告
     */
    fun showInterstitialAd() {
        // interstitialAd stays null when ads are off, when loading failed, or after the ad was
        // dismissed (AdDismissCallback clears it), so nothing is shown in those cases.
        if (interstitialAd != null) {
            interstitialAd!!.show(this)
        }
    }

    private fun bindClickListeners() {
        btn_save.setOnClickListener(this)
        back.setOnClickListener(this)
    }

    /**
     * 加载模板
     */
    private fun loadTemplateFromIntent() {
        // Each count from 0 to 6 puts the intent's image into the slot of the same index; any
        // other value adds nothing.
        when (intent.getIntExtra("tycount", 0)) {
            0 -> addCustomImage(intent.data, 0)
            1 -> addCustomImage(intent.data, 1)
            2 -> addCustomImage(intent.data, 2)
            3 -> addCustomImage(intent.data, 3)
            4 -> addCustomImage(intent.data, 4)
            5 -> addCustomImage(intent.data, 5)
            6 -> addCustomImage(intent.data, 6)
        }
        // Posted rather than called directly, so the thumbnail strip is built after onCreate
        // returns; handler is non-null here only because initViews ran first.
        handler!!.post { loadBannerAfterDelay(this) }
    }

    private fun initViews() {
        selectedId = intent.getStringExtra("index")
        handler = Handler()

        // 获取屏幕宽高
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        // The canvas is as wide as the screen and as tall as the screen minus 136 dp (the 20 dp
        // top margin plus 116 dp of other content); on a 2400 px tall screen where dpToPx turns
        // 136 dp into 408 px, contentHeight is 1992 px.
        contentWidth = displayMetrics.widthPixels                            // 屏幕宽度
        // 文档编辑高度 = 屏幕高度 - （ 当前页面除图片之外高度 of dp ）
        contentHeight = displayMetrics.heightPixels - ShareHelper.dpToPx(
            this,
            topMarginDp + 116f
        )
        canvasFrame = findViewById<FrameLayout>(R.id.picture_edit_frameLayout)
        // The frame, the background layout and the border image all get the same contentWidth by
        // contentHeight size, so a background covers exactly the area that is later captured.
        canvasFrame!!.layoutParams =
            LinearLayout.LayoutParams(contentWidth, contentHeight)

        backgroundLayout = findViewById<LinearLayout>(R.id.picture_edit_gui_container)
        backgroundLayout!!.layoutParams = FrameLayout.LayoutParams(contentWidth, contentHeight)
        rootLayout = findViewById<RelativeLayout>(R.id.picture_edit_custom_confirm_tips_layout)
        backgroundImage = findViewById<ImageView>(R.id.picture_edit_bg_image)
        backgroundImage!!.layoutParams =
            LinearLayout.LayoutParams(contentWidth, contentHeight)

        btn_save = findViewById<ImageView>(R.id.picture_edit_image)
        back = findViewById<ImageView>(R.id.picture_edit_back)
        thumbnailLayout = findViewById<LinearLayout>(R.id.thumb_change)
    }

    /**
     * 加载框架缩率图
     */
    private fun loadThumbnails(mainType: String) {
        // Rebuilt on each call; only the "banner" type fills it, so any other type leaves the
        // strip and the background untouched.
        srcList = ArrayList()

        if ("banner" == mainType) {
            val result = AssetBeanLoader.loadFrames(this, 0)
            layoutType = mainType

            val total = result!!.size
            for (index in 0 until total) {
                val frame = HaibaoSrcBean()
                frame.id = result[index].id
                frame.path = result[index].path
                frame.thumb = result[index].thumb
                // The frame matching the selectedId extra moves to the front, so it is shown first
                // and becomes the initial background below; for example, ids [a, b, c] with
                // selectedId b give [b, a, c].
                if (selectedId == result[index].id) {
                    srcList!!.add(0, frame)
                } else {
                    srcList!!.add(frame)
                }
            }
        }

        // thumbnail image layout
        val params = LinearLayout.LayoutParams(
            resources.getDimension(R.dimen.thumb_width).toInt(),
            resources.getDimension(R.dimen.thumb_height).toInt()
        )
        val marginPx = ShareHelper.dpToPx(this, 5f)
        params.setMargins(marginPx, ShareHelper.dpToPx(this, topMarginDp), marginPx, 0)

        // For an empty list lastIdx is -1 and the range is empty, so no thumbnails are added.
        var lastIdx = srcList!!.size - 1
        for (idx in 0..lastIdx) {
            val imageView = ImageView(this)
            // Each view's id and tag equal its position in srcList, which onThumbnailClick uses to
            // find the chosen frame; all views share one params object.
            imageView.id = idx
            imageView.layoutParams = params
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            val thumbBitmap = BitmapLoader.loadAssetBitmap(this, srcList!![idx].thumb)
            imageView.setImageBitmap(thumbBitmap)
            imageView.setOnClickListener(clickListener)
            imageView.tag = imageView.id
            thumbnailLayout!!.addView(imageView)
        }
        if (srcList != null && !srcList!!.isEmpty()) {
            val theme = srcList!![0]
            var drawable: Drawable? = null
            // Only asset-backed frames are loaded; a frame that is not asset-backed, or whose
            // bitmap fails to decode, leaves the current background as it is.
            if (theme.isFromAsset) {
                val logoBitmap = BitmapLoader.loadAssetBitmap(this, theme.path)
                if (null != logoBitmap) {
                    drawable = BitmapDrawable(logoBitmap)
                }
            }
            if (null != drawable) {
                // layoutType decides where the frame goes: the background layout for "background",
                // otherwise the border image view.
                if ("background" == layoutType) {
                    backgroundLayout!!.setBackgroundDrawable(drawable)
                } else {
                    backgroundImage!!.setBackgroundDrawable(drawable)
                }
            }
        }
    }


    fun addCustomImage(uri: Uri?, imageId: Int) {
        // A null uri skips both recording and display, so the slot stays empty.
        if (uri != null) {
            val imgBean = CustomImageBean()
            imgBean.imageID = imageId
            imgBean.uri = uri
            // Recording the image here is what lets onClick accept a save; with no recorded
            // images, onClick shows a hint instead.
            SelectedImages.instance.addImage(imgBean)
        }
        val layView = SupeEditPhotoUtil.getInstance().editLayout
        if (null != layView && uri != null) {
            // Assumes the edit layout has a SupeCustomView child at imageId; the bitmap is
            // requested at the canvas size computed in initViews.
            val custom = layView.getChildAt(imageId) as SupeCustomView
            val bit = SupeEditPhotoUtil.loadBitmapFromUri(
                this, uri, contentWidth, contentHeight
            )
            custom.setBitmap(bit)
        }
    }


    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out)
    }

    /**
     * 加载插屏广告
     */
    private fun loadInterstitialAd() {
        // 广告关闭的，不加载插屏广告
        if (!AdConfig.isAdEnabled(this)) {
            return
        }
        // 判断包名是否一致
        if (packageName != JniTool.getName()) {
            return
        }
        //加载插屏广告
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            this,
            AdConfig.getInterstitialAdUnitId(),
            adRequest,
            object : InterstitialAdLoadCallback() {
                // After a failed load no ad is held, so showInterstitialAd does nothing.
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    interstitialAd = null
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    this@PictureMakeActivity.interstitialAd = interstitialAd
                    // The dismiss callback clears interstitialAd, so the same ad is never shown
                    // twice.
                    interstitialAd.fullScreenContentCallback =
                        AdDismissCallback(this@PictureMakeActivity)
                }
            })
    }

    /**
     * 展示Dialog
     * @param msg
     */
    private fun showProgressDialog(msg: String) {
        // The dialog is indeterminate and the user can cancel it; max is set to 100 so
        // onPostExecute can mark completion with progress 100.
        progressDialog = ProgressDialog.show(this, null, msg, true, true)
        progressDialog!!.max = 100
    }

    inner class SaveImageTask(private val bitmap: Bitmap) :
        AsyncTask<String?, String?, String>() {
        private val messageDialog: MessageDialog = MessageDialog(this@PictureMakeActivity)
        override fun onPreExecute() {
            showProgressDialog(getString(R.string.photo_save))
            super.onPreExecute()
        }

        override fun doInBackground(vararg urls: String?): String {
            // Runs off the main thread; the path is stored on the activity for handleMessage, and
            // the returned string is ignored.
            savedImagePath = ShareHelper.saveBitmap(this@PictureMakeActivity, bitmap)
            return ""
        }

        override fun onPostExecute(s: String) {
            progressDialog!!.setMessage(resources.getString(R.string.msg_image_saved))
            progressDialog!!.progress = 100
            // The one-second delay keeps the saved message visible before handleMessage dismisses
            // the dialog and moves on.
            mHandler.sendEmptyMessageDelayed(PermissionConstants.savedMessage, 1000)
            // Recycled only after the save finished, since doInBackground needed the pixels.
            bitmap.recycle()
            System.gc()
        }
    }

    companion object {
        /**
         * 处理保存完成消息
         * @param msg
         * @return
         */
        fun handleMessage(activity: PictureMakeActivity, msg: Message): Boolean {
            when (msg.what) {
                PermissionConstants.savedMessage -> {                       // 保存完成
                    if (activity.progressDialog != null) {
                        activity.progressDialog!!.dismiss()
                    }
                    // Removes any further queued save messages so one save opens the share screen
                    // once.
                    activity.mHandler.removeMessages(PermissionConstants.savedMessage)
                    // A save that wrote no file leaves savedImagePath null, and the editor stays
                    // open.
                    if (activity.savedImagePath == null) return false
                    val intent = Intent(activity, SharePictureActivity::class.java)
                    // SharePictureActivity reads this path back from the "imgurl" extra.
                    intent.putExtra("imgurl", activity.savedImagePath)
                    activity.startActivity(intent)
                    // Shown after the share screen is started and before this activity finishes,
                    // and only if an ad is loaded.
                    activity.showInterstitialAd()
                    activity.finish()
                }
            }
            // Returning false lets the Handler's own handleMessage also run for every message.
            return false
        }

        /**
         * 缩率图点击事件
         * @param activity
         * @param v
         */
        fun onThumbnailClick(activity: PictureMakeActivity, v: View) {
            // The tag set in loadThumbnails is the index into srcList; the frame is applied by the
            // same rules as the initial background.
            val frame = activity.srcList!![(v.tag as Int)]
            var img: Drawable? = null
            if (frame.isFromAsset) {
                val logoBitmap = BitmapLoader.loadAssetBitmap(activity, frame.path)
                if (null != logoBitmap) {
                    img = BitmapDrawable(logoBitmap)
                }
            }
            if (null != img) {
                if ("background" == activity.layoutType) {
                    activity.backgroundLayout!!.setBackgroundDrawable(img)
                } else {
                    activity.backgroundImage!!.setBackgroundDrawable(img)
                }
            }
        }

        /**
         * 加载缩率图
         */
        fun loadBannerAfterDelay(activity: PictureMakeActivity) {
            SelectionClearer.clearFirstSelected()
            activity.loadThumbnails("banner")
        }
    }

    /**
     * 加载banner广告
     */
    private fun loadBannerAd() {
        // 广告关闭的，不加载banner广告
        if (!AdConfig.isAdEnabled(this)) {
            return
        }
        // 判断包名是否一致
        if (packageName != JniTool.getName()) {
            return
        }

        //请求Banner广告
        val adRequest = AdManagerAdRequest.Builder().build()
        findViewById<AdManagerAdView>(R.id.admob_banner_poster)
            .loadAd(adRequest)
    }

    /**
     * 点击事件集合
     * @param v
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.picture_edit_back -> {
                finish()
                overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out)
            }

            R.id.picture_edit_image -> {
                // The first selection is cleared before the canvas is captured.
                SelectionClearer.clearFirstSelected()
                if (SelectedImages.instance.images.size == 0) {
                    val messageDialog = MessageDialog(this)
                    val title = getString(R.string.photo_hint)
                    val message = getString(R.string.photo_value)
                    messageDialog.showMessage(title, message)
                    return
                }
                // The canvas is captured at its current width and height; the bitmap is then
                // recycled by SaveImageTask after writing.
                val bitmap = ShareHelper.captureView(
                    canvasFrame!!,
                    canvasFrame!!.width, canvasFrame!!.height
                )
                SaveImageTask(bitmap).execute()
            }
        }
    }
}
