/*
 * Describes one element image that comes either from bundled assets, when a resource name is set,
 * or from a file under the external Photo_Res/element folder named by thumb. res and isFromAsset
 * both test whether resName is set, so a caller can check isFromAsset to learn which kind of path
 * res returned.
 */
package com.galvono.photoeditor.beans

import android.os.Environment

class TiezhiAssPathBean {
    private var thumb: String? = null

    private var resName: String? = null
    /**
     * 返回 资源
     */
    val res: String
        get() = if (resName != null) {
            // For example, setRes("x.png") makes res return "tiezhipages/x.png".
            ELEMENTEROOT_THUMB + resName
        } else {
            // Without setRes, setThumb must have been called first, or the !! throws.
            BASE_PATH + thumb!!
        }

    /**
     * 是否是从Asset中读取
     */
    val isFromAsset: Boolean
        get() = resName != null

    fun setRes(resName: String) {
        this.resName = resName
    }

    fun setThumb(thumb: String) {
        this.thumb = thumb
    }

    /**
     * Builds an asset path under a folder the caller supplies, so mark "m" and thumb "t.png" give
     * "tiezhipages/m/t.png".
     */
    fun getThumb(mark: String): String {
        return ELEMENTEROOT_THUMB + mark + "/" + thumb
    }

    companion object {
        private val BASE_PATH = Environment.getExternalStorageDirectory().toString() + "/Photo_Res/element/"
        val ELEMENTEROOT_THUMB = "tiezhipages/"
    }
}
