/*
 * Posts an admin message for one user through the injected fetcher.
 */
package app.cams

import pl.fenrira.core.utils.interfaces.ExtendedFetcher
import pl.fenrira.core.utils.interfaces.postJson

class CamsMessagingService(
    private val client: ExtendedFetcher,
): NameSearchLoader {
    /**
     * Returns whatever postJson yields for the camsSendAdminMessage request.
     */
    override suspend fun searchByName(userId: Int, message: String) = postJson(client, "camsSendAdminMessage") {
        put("user_id", userId)
        put("message", message)
    }
}
