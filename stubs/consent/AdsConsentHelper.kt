// Stand-in for the consent helper of the ads SDK: each request calls back once, as when no consent form is required.
package consent

import android.app.Activity
import android.content.Context
import standin.MainLooper

object AdsConsentHelper {
    fun requestConsent(context: Context, onDone: () -> Unit) {
        MainLooper.post { onDone() }
    }

    /** Hands the consent information to onInfo. */
    fun requestConsentInfo(activity: Activity, onInfo: (ConsentInfo) -> Unit) {
        MainLooper.post { onInfo(ConsentInfo()) }
    }
}
