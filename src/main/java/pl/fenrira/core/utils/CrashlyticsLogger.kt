/*
 * Forwards the sink's user id, custom key and exception calls to the Firebase Crashlytics
 * singleton, which is fetched again on each call.
 */
package pl.fenrira.core.utils

import com.google.firebase.crashlytics.FirebaseCrashlytics

class CrashlyticsLogger : ErrorReporter.CrashReportSink {
    override fun setUserId2(identifier: String) {
        FirebaseCrashlytics.getInstance().setUserId(identifier)
    }

    override fun setCustomKey2(key: String, value: String) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value)
    }

    override fun recordException2(exception: Exception) {
        FirebaseCrashlytics.getInstance().recordException(exception)
    }
}
