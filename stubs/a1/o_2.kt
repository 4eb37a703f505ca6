// Stand-in for the consent SDK's consent-info request (a1.o_2): answers once, as when no consent form is required.
package a1

import android.app.Activity
import f1.b_2
import standin.MainLooper

object o_2 {
    fun a(activity: Activity, onInfo: (b_2) -> Unit) {
        MainLooper.post { onInfo(b_2()) }
    }
}
