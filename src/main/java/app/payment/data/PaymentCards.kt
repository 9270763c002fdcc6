package app.payment.data

import app.feature.FeatureResult
import app.payment.model.PaymentCard2
import paymentdata.PaymentRepository

/** Removes a saved card from the user's account. */
suspend fun PaymentRepository.deleteCard(card: PaymentCard2): FeatureResult<Unit> = removeCard(card.id)
