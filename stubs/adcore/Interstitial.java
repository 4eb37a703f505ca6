// Stand-in for the mobile ads SDK's interstitial (adcore.Interstitial): every load answers "no ad", so no instance exists and nothing is shown.
package adcore;

import ads.ContentCallback;
import ads.LoadError;
import android.app.Activity;
import android.content.Context;
import standin.MainLooper;

public class Interstitial {
    private Interstitial() {}

    public static void load(Context context, String adUnitId, AdRequestData request,
                            InterstitialLoadCallback callback) {
        MainLooper.post(() -> callback.onFailed(new LoadError()));
    }

    public void setContentCallback(ContentCallback callback) {}

    public void show(Activity activity) {}
}
