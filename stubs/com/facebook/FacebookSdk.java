// Stand-in for the Facebook SDK (a sign-in and analytics service, not part of this app): it only
// keeps the application context that the app hands it.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /**
     * Before sdkInitialize this returns null here, where the real SDK throws.
     */
    public static Context getApplicationContext() {
        return applicationContext;
    }
}
