/*
 * Builds the data shown for a purchase in one of two shapes. With no other user given, it
 * describes the session user's own purchase, with their premium state and end time. With a user
 * given, it describes a star gifted to that user and carries both people's avatars.
 */
package pl.fenrira.core.feature.payment.presentation

import app.payment.model.Subscription
import pl.fenrira.core.models.Counters
import pl.fenrira.core.models.GiftedStar
import pl.fenrira.core.models.User
import pl.fenrira.core.models.User1

sealed interface PurchaseInfo {
    data class DefaultPurchase(
        val userId: Int,
        val avatar: String?,
        val star: Int,
        val isPro: Boolean,
        val productType: String?,
        val endTime: Long,
        val pendingStars: List<GiftedStar>?,
    ): PurchaseInfo

    data class GiveStarPurchase(
        val userId: Int,
        val userLogin: String,
        val userAvatar: String?,
        val userStar: Int,
        val avatar: String?,
        val star: Int,
    ): PurchaseInfo

    companion object {
        fun create(
            sessionUser: User,
            counters: Counters,
            subscription: Subscription?,
            user: User1?,
            pendingStars: List<GiftedStar>? = null,
        ): PurchaseInfo {
            return if (user == null) {
                DefaultPurchase(
                    userId = sessionUser.id,
                    avatar = sessionUser.avatar96,
                    star = if (sessionUser.hasPremium()) sessionUser.star else -1,
                    isPro = sessionUser.hasPremium(),
                    productType = if (subscription != null) "subs" else "in_app",
                    endTime = if (subscription != null) {
                        subscription.addedTime
                    } else if (sessionUser.hasPremium()) {
                        counters.datetimeEndStar
                    } else {
                        0L
                    },
                    pendingStars = pendingStars
                )
            } else {
                GiveStarPurchase(
                    userId = user.id,
                    userLogin = user.login.orEmpty(),
                    userAvatar = user.avatar,
                    userStar = -1,
                    avatar = sessionUser.avatar64,
                    star = sessionUser.star
                )
            }
        }
    }
}
