// Stand-in for the mobile ads SDK's interstitial (b1.StickerItem): every load answers "no ad", so no instance exists.
package b1;

import a1.AdLoadError;
import android.content.Context;
import j1.InterstitialHolder;
import standin.MainLooper;

public class StickerItem extends InterstitialHolder {
    private StickerItem() {}

    public static void load(Context context, String adUnitId, InterstitialRequest request,
                            InterstitialLoadCallback callback) {
        MainLooper.post(() -> callback.onAdFailedToLoad(new AdLoadError()));
    }
}
