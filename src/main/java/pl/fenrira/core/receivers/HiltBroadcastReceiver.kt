package pl.fenrira.core.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import dagger.hilt.android.AndroidEntryPoint

/** Base receiver for Hilt injection; subclasses must call super.onReceive so injection happens. */
@AndroidEntryPoint(BroadcastReceiver::class)
abstract class HiltBroadcastReceiver : Hilt_HiltBroadcastReceiver() {
    /**
     * Hilt_HiltBroadcastReceiver performs field injection in its onReceive, so subclasses must
     * reach this call before using any injected field.
     */
    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
    }
}
