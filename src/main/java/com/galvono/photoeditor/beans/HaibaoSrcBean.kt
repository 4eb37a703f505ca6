/*
 * Stores a raw id, path and thumb name. isFromAsset is true exactly when path is non-empty, and
 * path and thumb are open so a subclass can rewrite what they return.
 */
package com.galvono.photoeditor.beans

import android.os.Environment

open class HaibaoSrcBean {
    var id: String? = null
    open var path: String = ""
    open var thumb: String = ""
    val isFromAsset: Boolean
        get() = path.isNotEmpty()

    companion object {
        // Computed once, when the companion object loads, from the external storage root.
        val BASE_PATH = Environment.getExternalStorageDirectory().absolutePath.toString() + "/Photo_Res/"

    }
}
