// Stand-in for the mobile ads SDK's interstitial (interstitial.StickerItem): every load answers "no ad", so no instance exists and nothing is shown.
package interstitial;

import ads.AdError;
import ads.FullScreenCallback;
import android.app.Activity;
import android.content.Context;
import com.galvono.photoeditor.views.InterstitialLoadCallback;
import standin.MainLooper;

public class StickerItem {
    private StickerItem() {}

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialCallback callback) {
        MainLooper.post(() -> callback.onAdFailedToLoad(new AdError()));
    }

    /** The same load for the app's own callback interface (MaterialActivity). */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialLoadCallback callback) {
        MainLooper.post(() -> callback.onAdFailedToLoad(new AdError()));
    }

    public void setCallback(FullScreenCallback callback) {}

    public void setFullScreenCallback(FullScreenCallback callback) {}

    public void show(Activity activity) {}
}
