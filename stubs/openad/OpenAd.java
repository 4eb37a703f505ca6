// Stand-in for the mobile ads SDK's app-open ad (openad.OpenAd): every load answers "no ad" (each request is written to the log, tag "Ads"), so no instance exists and nothing is shown.
package openad;

import adsdk.AdLoadRequest;
import adsdk.ContentCallback;
import adsdk.LoadError;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import standin.MainLooper;

public class OpenAd {
    private OpenAd() {}

    public static void load(Context context, String adUnitId, AdLoadRequest request, int orientation,
                            LoadCallback callback) {
        Log.i("Ads", "app open ad " + adUnitId + " requested by " + context);
        MainLooper.post(() -> callback.onFailedToLoad(new LoadError()));
    }

    public void setContentCallback(ContentCallback callback) {}

    public void show(Activity activity) {}

    public abstract static class LoadCallback {
        public void onLoaded(OpenAd ad) {}

        public void onFailedToLoad(LoadError error) {}
    }
}
