/*
 * Kicks a user by posting the given id as JSON through the injected fetcher.
 */
package app.cams

import pl.fenrira.core.utils.interfaces.ExtendedFetcher
import pl.fenrira.core.utils.interfaces.postJson
import app.comments.LiveTipRepository

class CamsModerationService(
    private val client: ExtendedFetcher,
    private val camsRepository: LiveTipRepository,
): ItemByIdLoader {
    /**
     * The result is postJson's, returned to the caller as is.
     */
    override suspend fun fetchById(id: Int) = postJson(client, "camsKickUser") {
        put("id", id)
    }
}
