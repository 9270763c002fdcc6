/*
 * Assembles the decision state source as a DecisionStore that is fed by the session repository and
 * runs in the given scope, with drawables built from DecisionVisuals; each call creates a new
 * store.
 */
package app.factory

import android.app.Application
import kotlinx.coroutines.CoroutineScope
import pl.fenrira.core.utils.DecisionDrawables
import pl.fenrira.core.utils.DecisionVisuals
import pl.fenrira.core.utils.DecisionStore
import pl.fenrira.core.utils.interfaces.DecisionStateSource
import pl.fenrira.core.utils.interfaces.SessionRepository

object SessionManagerFactory {
    fun createSessionManager(
        application: Application,
        sessionClient: SessionRepository,
        scope: CoroutineScope,
    ): DecisionStateSource {
        return DecisionStore(
            application,
            scope,
            sessionClient,
            DecisionDrawables(DecisionVisuals)
        )
    }
}
