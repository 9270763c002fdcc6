/*
 * Fetches cam rooms for the filters from filterFlow, skips loading results, and maps the first
 * real result to one randomly chosen room other than the remembered one. The remembered
 * currentRoom is read by pickRoom and replaced after a successful pick.
 */
package app.cams

import app.comments.LiveTipRepository
import app.feature.FeatureResult
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlin.coroutines.cancellation.CancellationException
import pl.fenrira.core.models.LiveRoom

class CamsRoomLoader(private val camsRepository: LiveTipRepository) : LiveRoomApi {

    private var currentRoom: LiveRoom? = null

    override suspend fun saveRoom(room: LiveRoom?): FeatureResult<LiveRoom?> = try {
        // The given room is kept only when nothing is remembered yet, so later calls ignore their
        // room argument.
        currentRoom = currentRoom ?: room
        val source = camsRepository.filterFlow
        flow {
            source.collect { filters ->
                emitAll(camsRepository.fetchCamRooms(filters))
            }
        }.dropWhile {
            it is FeatureResult.Loading
        }.first().let {
            when (it) {
                is FeatureResult.Error -> FeatureResult.errorFromThrowable(it.error, it.data.pickRoom())
                is FeatureResult.Success -> FeatureResult.successWithStatus(it.data.pickRoom(), it.status == 1)
                is FeatureResult.Loading -> FeatureResult.loading()
            }
        }.also { result ->
            if (result is FeatureResult.Success) result.data?.let { room -> currentRoom = room }
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // This also catches random() throwing when filtering leaves no other room.
        FeatureResult.errorFromThrowable(e)
    }

    // Picks a random room other than the current one.
    private fun List<LiveRoom>?.pickRoom(): LiveRoom? = this
        ?.filter { room -> currentRoom?.let { room.id != it.id } ?: true }
        ?.random()
}
