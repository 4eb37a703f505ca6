// Stand-in for the mobile ads SDK's InterstitialAd (b1.b_2): every load e(...) answers "no ad" (each request is written to the log, tag "Ads"), so no instance exists and nothing is shown.
package b1;

import a1.k_2;
import a1.l_2;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import standin.MainLooper;

public class b_2 {
    private b_2() {}

    public static void e(Context context, String adUnitId, a_2 request, c_2 callback) {
        Log.i("Ads", "interstitial " + adUnitId + " requested by " + context);
        MainLooper.post(() -> callback.a(new l_2()));
    }

    public void b(k_2 contentCallback) {}

    public void d(Activity activity) {}
}
