/*
 * Turns counters into a list of their fields, used as the comparison key so that a counters
 * emission counts as new only when a listed field changes.
 */
package pl.fenrira.core.utils

import pl.fenrira.core.models.Counters

object CountersToList : (Counters) -> List<Any?> {
    override fun invoke(v: Counters): List<Any?> {
        return listOf(
            v.menuCounter,
            v.messages,
            v.friendsLast,
            v.waitingInvitations,
            v.geoLat,
            v.firstStar,
            v.promoStar,

            v.onlineUsersLast,
            v.viewerUsersLast,
            v.voteUsersLast,

            v.yesNoLast,
            v.promoCheckLast,
        )
    }
}
