// Stand-in for the mobile ads SDK's interstitial base class (j1.InterstitialHolder). Nothing is shown: no ad ever loads.
package j1;

import a1.AdContentCallback;
import android.app.Activity;

public abstract class InterstitialHolder {
    protected InterstitialHolder() {}

    public void setContentCallback(AdContentCallback callback) {}

    public void show(Activity activity) {}
}
