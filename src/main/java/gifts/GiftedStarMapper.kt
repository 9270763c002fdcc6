/*
 * Maps a star DTO to a GiftedStar for the current user. A missing avatar becomes an empty string,
 * and the expiry date is normalized to milliseconds.
 */
package gifts

import pl.fenrira.core.feature.star.data.model.LanbeRexDto
import pl.fenrira.core.models.GiftedStar
import pl.fenrira.core.models.User
import pl.fenrira.core.utils.RelativeDateFormatter

internal fun LanbeRexDto.toGiftedStar(
    currentUser: User
): GiftedStar {
    return GiftedStar(
        id = starId,
        receiverId = currentUser.id,
        senderLogin = login,
        senderAvatar = avatar ?: "",
        days = days,
        timestamp = RelativeDateFormatter.normalizeToMillis(expireDate)
    )
}
