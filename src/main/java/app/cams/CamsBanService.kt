/*
 * Builds a ban request with five fields and passes it, with the injected fetcher, to postJson
 * under the name camsBanUser.
 */
package app.cams

import pl.fenrira.core.models.BanType
import pl.fenrira.core.utils.interfaces.ExtendedFetcher
import pl.fenrira.core.utils.interfaces.postJson

class CamsBanService(private val client: ExtendedFetcher) : BanApi {

    override suspend fun banUser(userId: Int, duration: Int, type: Int, text: String, ip: BanType) =
        postJson(client, "camsBanUser") {
            put("user_id", userId)
            put("duration", duration)
            // The numeric type argument goes under the reason key, while the free text goes under
            // custom_reason.
            put("reason", type)
            put("custom_reason", text)
            // The type key carries the BanType's own type value, passed in as ip.
            put("type", ip.type)
        }
}
