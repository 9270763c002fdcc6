package app.messaging.room

interface RoomActionService {

    /**
     * Result type is untyped; callers must cast it.
     */
    suspend fun requestAction(
        uid: Int,
        messageKey: Long,
        data: ActionState,
    ): Any?

    sealed interface ActionState {

        data class Running(val progress: Int) : ActionState
        data class Failed(val ex: Throwable?) : ActionState
        data object Successful : ActionState
    }
}
