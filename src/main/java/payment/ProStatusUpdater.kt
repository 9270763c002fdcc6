package payment

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.model.FlagValue
import pl.fenrira.core.utils.EventBus2

/** Tells the screens that the user's pro status changed, after the caller has stored the new value. */
object ProStatusUpdater {
    fun update(context: Context) {
        Handler(context.mainLooper ?: Looper.getMainLooper()).post { EventBus2.getDefault().post(FlagValue()) }
    }
}
