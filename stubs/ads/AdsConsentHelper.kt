// Stand-in for the consent helper of the ads SDK (ads.AdsConsentHelper): each entry calls back once, as when no consent form is required.
package ads

import android.app.Activity
import standin.MainLooper

object AdsConsentHelper {
    fun init(activity: Activity, onDone: () -> Unit) = requestConsent(activity, onDone)

    fun initialize(activity: Activity, onDone: () -> Unit) = requestConsent(activity, onDone)

    fun requestConsent(activity: Activity, onDone: () -> Unit) {
        MainLooper.post { onDone() }
    }
}
