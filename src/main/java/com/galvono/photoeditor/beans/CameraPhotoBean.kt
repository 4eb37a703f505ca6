/*
 * Holds one photo's base Uri, image location string, name and count, all as mutable properties.
 */
package com.galvono.photoeditor.beans

import android.net.Uri

class CameraPhotoBean(var baseUri: Uri?, var imageUri: String?, var imageName: String?, var imageCount: Int)
