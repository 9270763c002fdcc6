package pl.fenrira.core.events

import android.content.Context
import androidx.core.os.bundleOf
import com.google.firebase.analytics.FirebaseAnalytics

/** Logs a one-off analytics event: the category as the event name, the action as its parameter. */
object EventLogger {
    @JvmStatic
    fun logEvent(context: Context, category: String, action: String) {
        FirebaseAnalytics.getInstance(context).logEvent(category, bundleOf("action" to action))
    }
}
