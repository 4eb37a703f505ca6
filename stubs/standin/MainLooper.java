// Shared by the ad and consent stand-ins in stubs/: delivers their answer on the main looper, as the SDKs do.
package standin;

import android.os.Handler;
import android.os.Looper;

public final class MainLooper {
    private MainLooper() {}

    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
