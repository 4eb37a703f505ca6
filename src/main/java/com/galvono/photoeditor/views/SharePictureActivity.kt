/*
 * Shows the image the editor saved, whose path arrives in the "imgurl" extra, and lets the user go
 * back or share it. ButterKnife binds the three image views in onCreate. initViews then decodes
 * the file and wires the buttons to the companion functions. A banner ad loads only when ads are
 * enabled and the package name matches JniTool.getName().
 */
package com.galvono.photoeditor.views

import com.google.android.gms.ads.admanager.AdManagerAdRequest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.galvono.photoeditor.BaseUmenActivity
import com.galvono.photoeditor.R
import com.galvono.photoeditor.tools.JniTool
import config.AdConfig
import app.photo.ShareHelper
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException

class SharePictureActivity : BaseUmenActivity() {
    /**
     *  分享页面
     */

    @BindView(R.id.share_img)
    lateinit var share_img: ImageView

    @BindView(R.id.backShare)
    lateinit var backShare: ImageView

    @BindView(R.id.imgShare)
    lateinit var imgShare: ImageView

    private var imagePath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.share_layout)
        ButterKnife.bind(this)
        loadBannerAd()
        initViews()
    }

    private fun initViews() {
        // Reassigns the view that ButterKnife already bound to the same id.
        share_img = findViewById(R.id.share_img)
        imagePath = intent.getStringExtra("imgurl")

        val bitmap = decodeBitmapFromPath(imagePath)
        // A missing or undecodable file leaves the image view empty.
        if (bitmap != null) {
            share_img.setImageBitmap(bitmap)
        }

        backShare.setOnClickListener { v -> onBackClick(this, v) }
        imgShare.setOnClickListener { v -> onShareClick(this, v) }
    }

    /**
     * 加载Banner广告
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
        findViewById<AdManagerAdView>(R.id.admob_banner_share)
            .loadAd(adRequest)
    }

    companion object {
        fun onBackClick(activity: SharePictureActivity, v: View) {
            activity.onBackPressed()
        }

        fun onShareClick(activity: SharePictureActivity, v: View) {
            // Without the imgurl extra there is nothing to share.
            activity.imagePath?.let { ShareHelper.shareImage(activity, it) }
        }

        /**
         * Returns null for a null path, for a missing file (which is logged), or for data
         * BitmapFactory cannot decode.
         */
        fun decodeBitmapFromPath(path: String?): Bitmap? {
            if (path == null) {
                return null
            }
            var fis: FileInputStream? = null
            try {
                fis = FileInputStream(path)
                return BitmapFactory.decodeStream(fis)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } finally {
                // fis stays null when the file could not be opened, so there is nothing to close;
                // once it is opened, it is closed here on every path.
                if (fis != null) {
                    try {
                        fis.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
            return null
        }
    }
}
