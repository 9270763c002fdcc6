/*
 * Turns a user into the list of fields that decide whether the user flow sees a change. The locale
 * is compared by its language tag, and unlisted fields are ignored.
 */
package pl.fenrira.core.utils

import pl.fenrira.core.models.User

object UserToList : (User) -> List<Any?> {
    override fun invoke(v: User): List<Any?> {
        return listOf(
            v.id,
            v.login,
            v.star,
            v.pro,
            v.sid,
            v.photoId,
            v.setup,
            v.avatar64,
            v.avatar96,
            v.ft,
            v.fp,
            v.status,
            v.bans,
            v.datetimeLast,
            v.locale?.toLanguageTag(),
        )
    }
}
