/*
 * Declares a suspending request for an action on a user's message, tagged with a running, failed
 * or successful state.
 */
package app.messaging.room

interface RoomActionService {

    suspend fun requestAction(
        userId: Int,
        messageId: Long,
        state: ActionState,
    ): Any?

    sealed interface ActionState {

        data class RunningState(val progress: Int) : ActionState
        data class FailedState(val ex: Throwable?) : ActionState
        data object SuccessfulState : ActionState
    }
}
