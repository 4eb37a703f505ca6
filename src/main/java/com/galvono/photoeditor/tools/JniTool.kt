package com.galvono.photoeditor.tools

/**
 * Bridge to the PhotoEditor native library.
 */
object JniTool {

    init {
        // Runs once, on first access to JniTool, before getName can be called.
        System.loadLibrary("PhotoEditor")
    }

    /**
     * Returns the name that is compared with the app's package name before ads are loaded.
     */
    external fun getName(): String

}
