// Stand-in for the analytics SDK behind common.Analytics: each event is written to the log; nothing is sent.
package common

import android.content.Context
import android.util.Log

object Analytics {
    val channel = "default"

    fun logEvent(context: Context, channel: String, page: String, event: String) {
        Log.i("Analytics", "[$channel] $page: $event")
    }
}
