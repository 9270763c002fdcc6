package app.messaging.room

import kotlin.time.Duration

/** Remote settings of messaging: fetch intervals and whether disappearing messages are on. */
interface SendRepository {
    suspend fun getOneMinuteFetchInterval(): Duration

    suspend fun getFiveMinuteFetchInterval(): Duration

    suspend fun getThirtySecondFetchInterval(): Duration

    suspend fun fetchDisappearingMessageEnabled(): Boolean
}
