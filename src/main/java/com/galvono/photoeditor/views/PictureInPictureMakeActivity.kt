/*
 * Places a chosen photo inside one of ten picture-in-picture frames over a blurred copy of itself,
 * then saves the framed layout as a PNG and opens the share screen. onCreate wires the views,
 * fills the frame strip and starts ImageLoadTask, whose result reaches showBitmaps on the main
 * thread and applies the frame named by the "index" extra. The share button runs SaveBitmapTask,
 * which renders containerLayout's drawing cache after a 300 ms delay, writes it to the gallery and
 * records savedPath. A delayed handler message then reads savedPath to launch
 * SharePictureActivity. Banner and interstitial ads load alongside, and the interstitial is shown
 * after a save.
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
import android.util.DisplayMetrics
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
import app.photo.BlurUtil
import app.photo.UriPathResolver
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.galvono.photoeditor.BaseUmenActivity
import com.galvono.photoeditor.R
import com.galvono.photoeditor.adapters.PipBottomAdapter
import com.galvono.photoeditor.beans.PipBean
import com.galvono.photoeditor.tools.JniTool
import com.galvono.photoeditor.weight.PiPScaleView
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import config.AdConfig
import consent.AdsConsentHelper
import consent.ConsentInfo

class PictureInPictureMakeActivity : BaseUmenActivity(), View.OnClickListener {
    private var blurView: ImageView? = null
    private var maskView: ImageView? = null
    private var pipScaleView: PiPScaleView? = null
    private var containerLayout: RelativeLayout? = null
    private var sourceBitmap: Bitmap? = null
    /**
     * Frame id passed with the bitmap to PiPScaleView; it stays 0 until a frame is tapped or
     * showBitmaps applies the intent's index.
     */
    private var frameId: Int = 0

    private var bottomRecyclerView:RecyclerView? = null
    private var pipBeanList:ArrayList<PipBean>? = null
    private var bottomAdapter:PipBottomAdapter? = null
    /**
     * Raw "index" extra, read as a 1-based position into pipBeanList, so "1" selects the first
     * frame.
     */
    private var pipIndex: String? = null
    private var captureLayout: LinearLayout? = null
    /**
     * Null while loading, after a failed load and after dismissal, so each loaded ad is shown at
     * most once.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * Shared by SaveBitmapTask's pre and post steps and by its handler, which dismisses it.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Set only after a successful write in saveBitmapToGallery, and read by the save handler to
     * decide whether to open the share screen.
     */
    private var savedPath: String? = null
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pip)
        // The consent callback does nothing, and the ad loading below does not wait for it.
        AdsConsentHelper.requestConsentInfo(this, ::onConsentLoaded)
        loadInterstitialAd()
        loadBannerAd()
        // Order matters: initViews must find bottomRecyclerView before setupBottomList attaches
        // the adapter, and setupBottomList must create pipBeanList before loadPipList fills it.
        // ImageLoadTask's onPostExecute is queued on the main thread behind onCreate, so the list
        // is full by the time showBitmaps indexes it.
        initViews()
        setupBottomList()
        loadPipList()
    }
    private fun loadBannerAd() {
        // The banner loads only when ads are enabled and the package name equals
        // JniTool.getName().
        if (!AdConfig.isAdEnabled(this)) return
        if (packageName != JniTool.getName()) return;//防二改包名
        val request = AdRequest.Builder().build()
        val adView = findViewById<AdManagerAdView>(R.id.admob_banner_pip)
        adView.loadAd(request)

    }
    private fun onConsentLoaded(consentInfo: ConsentInfo) {

    }
    private fun loadInterstitialAd() {
        if (!AdConfig.isAdEnabled(this)) return
        if (packageName != JniTool.getName()) return;//防二改包名
        val request = AdRequest.Builder().build()
        InterstitialAd.load(this, AdConfig.getInterstitialAdUnitId(), request, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                interstitialAd = null

            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                // Dismissal clears the reference, so later showInterstitial calls do nothing; no
                // new ad is requested here.
                this@PictureInPictureMakeActivity.interstitialAd = interstitialAd
                this@PictureInPictureMakeActivity.interstitialAd?.setFullScreenContentCallback(object :FullScreenContentCallback(){
                    override fun onAdShowedFullScreenContent() {

                    }

                    override fun onAdDismissedFullScreenContent() {
                        this@PictureInPictureMakeActivity.interstitialAd = null

                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {


                    }

                })
            }
        })
    }
    private fun loadPipList() {
        var index: Int
        // Builds ten entries from drawables named by suffix; count 3 looks up "fame3", "mask3" and
        // "piplist3", and getIdentifier returns 0 for a missing name.
        for (count in 1..10) {
            index = count
            val icon = resources.getIdentifier( "fame" + index, "drawable", packageName);
            val imageMask = resources.getIdentifier( "mask" + index, "drawable", packageName);
            val imageBg = resources.getIdentifier( "piplist" + index, "drawable", packageName);
            val pipBean = PipBean(imageBg, imageMask, icon)
            pipBeanList!!.add(pipBean)
        }
        // A single refresh after all ten entries are added.
        bottomAdapter!!.notifyDataSetChanged()
    }

    private fun setupBottomList() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        bottomRecyclerView!!.layoutManager = layoutManager
        pipBeanList = ArrayList()
        bottomAdapter = PipBottomAdapter(this, pipBeanList!!)
        // A tap before the image has loaded sets only the mask and frameId.
        bottomAdapter!!.bindPipBottomListener { position ->
            val pipBean = pipBeanList!![position]
            maskView!!.setImageResource(pipBean.maskID)//设置蒙板
            frameId = pipBean.frameID
            sourceBitmap?.let { pipScaleView!!.setSourceBitmap(it, frameId) }
        }
        bottomRecyclerView!!.adapter = bottomAdapter
    }

    private fun showBitmaps(bitmap: Bitmap?, blurBitmap: Bitmap?) {
        sourceBitmap = bitmap
        // An image that could not be loaded leaves the editor empty; share then shows the hint.
        if (bitmap == null) return
        // This first render uses whatever frameId is current (0, or a frame tapped while loading);
        // the call further down replaces it with the intent's frame.
        pipScaleView!!.setSourceBitmap(sourceBitmap!!, frameId)
        blurView!!.setImageBitmap(blurBitmap)

        // pipIndex is 1-based, so an "index" extra of "4" selects pipBeanList[3], the fourth
        // frame.
        val index = pipIndex!!.toInt()
        val pipBean = pipBeanList!![index -1]
        maskView!!.setImageResource(pipBean.maskID)//设置蒙板
        frameId = pipBean.frameID
        pipScaleView!!.setSourceBitmap(sourceBitmap!!, frameId)
    }

    inner class ImageLoadTask : AsyncTask<Uri, Int, Array<Bitmap?>>() {

        public override fun onPreExecute() {
            super.onPreExecute()
        }

        /**
         * Runs off the main thread. Slot 0 holds the decoded photo and slot 1 its blurred copy;
         * slot 1 stays null when blurring returns null.
         */
        public override fun doInBackground(vararg params: Uri): Array<Bitmap?> {
            val bitmaps = arrayOfNulls<Bitmap>(2)
            val sourcePath = UriPathResolver.getPath(this@PictureInPictureMakeActivity, params[0])
            // A Uri that cannot be resolved to a file path leaves both slots null.
            val sourceBitmap = BitmapDecoder.decodeScaledBitmap(sourcePath ?: return bitmaps, 720, 1080)
            if (null != sourceBitmap) {
                bitmaps[0] = sourceBitmap
                //模糊的bitmap
                val blurBitmap = BlurUtil.blurBitmap(this@PictureInPictureMakeActivity, sourceBitmap, 25)
                if (null != blurBitmap) {
                    bitmaps[1] = blurBitmap
                }
            }
            return bitmaps
        }

        public override fun onPostExecute(bitmaps: Array<Bitmap?>) {
            super.onPostExecute(bitmaps)
            // Runs on the main thread, so showBitmaps may touch views.
            showBitmaps(bitmaps[0], bitmaps[1])
        }
    }

    private fun initViews() {
        val dm = DisplayMetrics()
        windowManager.defaultDisplay
                .getMetrics(dm)
        blurView = findViewById<ImageView>(R.id.blur_view)
        maskView = findViewById<ImageView>(R.id.mask_view)
        pipScaleView = findViewById<PiPScaleView>(R.id.pip_scale_view)
        containerLayout = findViewById<RelativeLayout>(R.id.container_layout)
        captureLayout = findViewById<LinearLayout>(R.id.capture_layout)
        val shareView = findViewById<ImageView>(R.id.share_view)
        shareView.setOnClickListener(this)
        val backView = findViewById<ImageView>(R.id.back_view)
        backView.setOnClickListener(this)
        bottomRecyclerView = findViewById<RecyclerView>(R.id.bottom_recycler_view)

        // Without data no load starts and pipIndex stays null.
        if (intent.getData() == null) return
        val uri = intent.data
        if (uri != null) {
            ImageLoadTask().execute(uri)
        }
        // Assigned after execute but before onPostExecute can run, because that callback waits on
        // the main thread behind onCreate.
        pipIndex = intent.getStringExtra("index")
    }

    override fun onClick(v: View) {

        when (v.id) {
            //return
            R.id.back_view -> {
                finish()
                overridePendingTransition(R.anim.moexit, R.anim.slide_out)
            }
            //share
            R.id.share_view -> {
                if (null==sourceBitmap){
                    val hintDialog = MessageDialog(this)
                    val title = getString(R.string.photo_hint)
                    val message = getString(R.string.photo_value)
                    hintDialog.showMessage(title, message)
                }else{
                    //保存图片
                    val mBitmap:Bitmap = ShareHelper.captureView(captureLayout!!,captureLayout!!.width-20,captureLayout!!.height-300)
                    SaveBitmapTask(mBitmap).execute()
                }
            }
        }
    }
    //保存bitmap
    inner class SaveBitmapTask(bitmap: Bitmap) : AsyncTask<String, String, String>() {
        private val bitmap: Bitmap = bitmap
        private val hintDialog: MessageDialog = MessageDialog(this@PictureInPictureMakeActivity)
        /**
         * Runs on the looper of the thread that built the task, which is the main thread from
         * onClick. It returns false for every message.
         */
        private val messageCallback = Handler.Callback { msg ->
            when (msg.what) {
                PermissionConstants.savedMessage -> {
                    progressDialog?.dismiss()
                    handler.removeMessages(PermissionConstants.savedMessage)
                    // A save that wrote no file leaves savedPath unset, and the editor stays open.
                    if (savedPath == null) return@Callback false
                    val intent = Intent(this@PictureInPictureMakeActivity, SharePictureActivity::class.java)
                    intent.putExtra("imgurl", savedPath)
                    intent.putExtra("flag", "pip")
                    startActivity(intent)
                    // The interstitial is shown after the share screen starts and before this
                    // activity finishes.
                    showInterstitial()
                    finish()
                }
            }
            false
        }
        /**
         * Created when the task is constructed in onClick, so messages are handled on the main
         * thread.
         */
        private val handler: Handler = Handler(messageCallback)

        public override fun onPreExecute() {
            val saveText = getString(R.string.photo_save)
            showProgressDialog(saveText)
            super.onPreExecute()
        }

        public override fun onPostExecute(result: String) {

            //把图片保存在sd中
            saveLayoutAsImage(containerLayout!!, this@PictureInPictureMakeActivity)

            progressDialog!!.setMessage(resources.getString(R.string.complete_save))
            progressDialog!!.setProgress(100)
            // The delay in ms equals the numeric value of savedMessage. The handler opens the
            // share screen only if the posted write has set savedPath by then.
            handler.sendEmptyMessageDelayed(PermissionConstants.savedMessage,PermissionConstants.savedMessage.toLong())

            // Recycles the capture taken in onClick; nothing else in this class reads it.
            bitmap.recycle()
            System.gc()
        }

        /**
         * No background work is done; the empty result lets onPostExecute run right away.
         */
        public override fun doInBackground(vararg params: String?): String {
            return ""
        }
        fun showProgressDialog(message: String?) {
            // Indeterminate and cancelable; a max of 100 lets onPostExecute set the progress to
            // 100.
            progressDialog = ProgressDialog.show(this@PictureInPictureMakeActivity, null, message, true, true)
            progressDialog!!.max = 100
        }
    }
    private fun showInterstitial() {
        // Does nothing when no ad is loaded.
        interstitialAd?.show(this)
    }


    /**
     * Uses the same exit animation as the back button.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.moexit, R.anim.slide_out)
    }
    fun saveLayoutAsImage(mView: RelativeLayout, mContext: Context) {
        // 启用绘图缓存
        mView.isDrawingCacheEnabled = true
        // 调用下面这个方法非常重要，如果没有调用这个方法，得到的bitmap为null
        mView.buildDrawingCache()
        // Handler() binds to the calling thread's looper, here the main thread.
        val handler = Handler()
        handler.postDelayed(Runnable {
            // The name uses whole seconds, so 1234567 ms gives "pic1234.png", and two saves within
            // one second share a name.
            saveBitmapToGallery(mContext, mView.getDrawingCache(), "pic" + System.currentTimeMillis() / 1000 + ".png")
            // 销毁缓存信息
            mView.destroyDrawingCache()
        }, 300)
    }
    /**
     * Writes bm as a PNG, registers it with MediaStore, asks the media scanner to index the file,
     * then records its path. A null bitmap returns at once and leaves savedPath as it was.
     */
    fun saveBitmapToGallery(context: Context, bm: Bitmap?, fileName: String) {
        if (bm == null) {
            return
        }
        // Files go to a "supepicture" folder at the external storage root, created with its
        // parents on first use.
        val sdCardDir = File(Environment.getExternalStorageDirectory(), "supepicture")
        if (!sdCardDir.exists()) {
            sdCardDir.mkdirs()
        }
        // 声明文件对象
        val file = File(sdCardDir, fileName)
        // 声明输出流
        var outStream: BufferedOutputStream? = null
        // PNG is lossless, so compress ignores the quality value 90; use closes the stream even if
        // compress throws.
        try {
            // 如果没有目标文件，创建一个以filename为名称的文件
            if (!file.exists()) {
                // An existing file of the same name is reused, and FileOutputStream truncates it,
                // so a save in the same second overwrites the earlier image.
                file.createNewFile()
            }
            // 获取文件的输出流对象
            outStream = BufferedOutputStream(FileOutputStream(file))
            // 关闭文件流
            outStream.use {
                // 将bitmap存储为png格式的图片
                bm.compress(Bitmap.CompressFormat.PNG, 90, outStream)
                // 刷新文件流
                outStream.flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // Nothing is registered and savedPath keeps its previous value.
            return
        }
        // 插入图库
        try {
            // It throws FileNotFoundException when the file cannot be read back.
            MediaStore.Images.Media.insertImage(context.contentResolver, file.absolutePath, fileName, null)
        } catch (e: FileNotFoundException) {
            // A failed gallery insert is only logged; the scan broadcast still runs and savedPath
            // is still set.
            e.printStackTrace()
        }
        // 发送广播通知更新图库
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getPath())))
        //记录保存的路径
        savedPath = file.path

    }

}
