// Stand-in for the mobile ads SDK's app-open ad (openad.OpenAd): every load answers "no ad", so no instance exists and nothing is shown.
package openad;

import adsdk.AdLoadRequest;
import adsdk.ContentCallback;
import adsdk.LoadError;
import android.app.Activity;
import android.content.Context;
import standin.MainLooper;

public class OpenAd {
    private OpenAd() {}

    public static void load(Context context, String adUnitId, AdLoadRequest request, int orientation,
                            LoadCallback callback) {
        MainLooper.post(() -> callback.onFailedToLoad(new LoadError()));
    }

    public void setContentCallback(ContentCallback callback) {}

    public void show(Activity activity) {}

    public abstract static class LoadCallback {
        public void onLoaded(OpenAd ad) {}

        public void onFailedToLoad(LoadError error) {}
    }
}
