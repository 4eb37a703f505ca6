// Stand-in for the Facebook SDK's AppEventsLogger: activateApp does nothing; no event is sent.
package com.facebook.appevents;

import android.app.Application;

public final class AppEventsLogger {
    private AppEventsLogger() {}

    /**
     * Empty here. The SDK's version logs an app-activation event.
     */
    public static void activateApp(Application application) {}
}
