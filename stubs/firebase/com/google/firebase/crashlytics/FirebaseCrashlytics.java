/*
 * Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), a crash-reporting
 * service that cannot start here (no Google services, no network). It keeps the members the app
 * calls and writes what would be reported to the Android log instead of sending it.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "recordException", throwable);
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    public void setCustomKeys(CustomKeysAndValues keysAndValues) {
        Log.i(TAG, "customKeys " + keysAndValues.keysAndValues);
    }
}
