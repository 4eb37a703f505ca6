/*
 * Builds and shows the dialog in one call and keeps no handle on it, so a caller cannot close or
 * change it later.
 */
package app.photo

import android.app.AlertDialog
import android.content.Context

/**
 * A plain message box: a title, a message and an OK button that closes it.
 */
class MessageDialog(private val context: Context) {

    fun showMessage(title: String, message: String) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
