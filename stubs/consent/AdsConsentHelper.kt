// Stand-in for the consent SDK helper the application calls (consent.AdsConsentHelper): calls back once, as when no consent form is required.
package consent

import android.content.Context
import standin.MainLooper

object AdsConsentHelper {
    fun requestConsent(context: Context, onDone: () -> Unit) {
        MainLooper.post { onDone() }
    }
}
