// Stand-in for the Facebook SDK's FacebookSdk: setting the app id and initializing do nothing; nothing leaves the machine.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {}

    public static void setApplicationId(String applicationId) {}

    /**
     * Does nothing here, unlike the SDK, which initializes itself.
     */
    public static void sdkInitialize(Context context) {}
}
