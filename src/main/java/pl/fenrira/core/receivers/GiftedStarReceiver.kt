/*
 * Handles a broadcast carrying a GiftedStar in its "star" extra, accepting or discarding that star
 * by id in an injected coroutine scope depending on its accepted flag. It then cancels the
 * notification whose id the star carries. If the extra is absent, nothing happens.
 */
package pl.fenrira.core.receivers

import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import app.star.AcceptLanbeRexUseCase as AcceptStarUseCase
import app.star.DiscardLanbeRexUseCase as DiscardStarUseCase
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pl.fenrira.core.models.GiftedStar

@AndroidEntryPoint
class GiftedStarReceiver: Hilt_GiftedStarReceiver() {
    @Inject
    lateinit var discardLanbeRexUseCase: DiscardStarUseCase

    @Inject
    lateinit var acceptLanbeRexUseCase: AcceptStarUseCase

    @Inject
    lateinit var scope: CoroutineScope

    private fun cancelNotification(context: Context, notificationId: Int) {
        val notificationManager = NotificationManagerCompat.from(context)
        notificationManager.cancel(notificationId)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Hilt's generated base injects the lateinit fields here, so this call must come before
        // they are used.
        super.onReceive(context, intent)

        intent.getParcelableExtra<GiftedStar>("star")?.let { star ->
            scope.launch {
                if (star.accepted) {
                    acceptLanbeRexUseCase.execute(star.id)
                } else {
                    discardLanbeRexUseCase.execute(star.id)
                }
                // This runs only after execute returns inside the coroutine; if execute throws,
                // the notification stays shown.
                cancelNotification(context, star.notificationId)
            }
        }
    }
}
