// Stand-in for the consent helper of the ads SDK (a1.AdsConsentHelper): calls back once, as when no consent form is required.
package a1

import android.app.Activity
import standin.MainLooper

object AdsConsentHelper {
    fun initialize(activity: Activity, onDone: () -> Unit) {
        MainLooper.post { onDone() }
    }
}
