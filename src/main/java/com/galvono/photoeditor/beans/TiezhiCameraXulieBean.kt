/*
 * Serializable record of a folder name, a file count and an image url.
 */
package com.galvono.photoeditor.beans

import java.io.Serializable

class TiezhiCameraXulieBean : Serializable {
    var folder_name: String? = null
    var file_num = 0
    var img_url: String? = null
}
