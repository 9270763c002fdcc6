// Stand-in for Fabric Crashlytics core (not served by any registry): log lines and exceptions go
// to the Android log only; nothing is reported.
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {

    private static final String TAG = "Crashlytics";

    public void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public void logException(Throwable throwable) {
        Log.w(TAG, "exception", throwable);
    }
}
