/*
 * Renders a gift-star purchase into the promotion binding. The left avatar shows the buyer's
 * avatar and star, the right avatar shows the other avatar and star, and the description names
 * value.userLogin.
 */
package pl.fenrira.core.feature.payment.presentation

import app.ui.bindings.loadAvatarSource
import app.ui.bindings.setAvatarStars
import app.databinding.PaymentPromotionBinding
import kotlinx.coroutines.flow.FlowCollector

internal class AvatarStateCollector(private val binding: PaymentPromotionBinding) : FlowCollector<PurchaseInfo.GiveStarPurchase> {
    override suspend fun emit(value: PurchaseInfo.GiveStarPurchase) {
        binding.leftAvatar.apply {
            loadAvatarSource(this, value.userAvatar)
            setAvatarStars(this, value.userStar, null)
        }
        binding.rightAvatar.apply {
            loadAvatarSource(this, value.avatar)
            setAvatarStars(this, value.star, null)
        }
        // trimIndent strips the shared leading whitespace so only the sentence itself is
        // displayed.
        binding.descriptionText.text = """
                            Aktywujesz dostęp do Klubu Gwiazd użytkownikowi ${value.userLogin}
                        """.trimIndent()
    }
}
