/*
 * Pairs an image id with an optional Uri, and equality compares only the id.
 */
package com.galvono.photoeditor.beans

import android.net.Uri

class CustomImageBean {
    var imageID: Int = 0
    var uri: Uri? = null

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null) return false

        // Requires the exact same class, so a subclass instance is never equal, and the uri is
        // ignored in the comparison.
        if (CustomImageBean::class.java != o.javaClass) return false
        val target = o as CustomImageBean
        return imageID == target.imageID
    }
}
