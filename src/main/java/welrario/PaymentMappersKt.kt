/*
 * Converts remote payment, card and subscription DTOs into app models, one extension function
 * each, with fallbacks for absent optional fields.
 */
package welrario

import app.payment.model.Payment
import app.payment.model.PaymentCard2
import app.payment.model.Subscription
import pl.fenrira.core.feature.payment.data.remote.model.PaymentCardDto
import pl.fenrira.core.feature.payment.data.remote.model.PaymentDto
import pl.fenrira.core.feature.payment.data.remote.model.SubscriptionDto
import pl.fenrira.core.ui.interfaces.fromUri
import pl.fenrira.core.utils.RelativeDateFormatter

/**
 * Maps paymentTime to datetime through normalizeToMillis and replaces a null name with "?", so
 * Payment always gets a non-null name.
 */
fun PaymentDto.toPayment(): Payment {
    return Payment(
        id = id,
        days = days,
        amount = amount,
        currency = currency,
        datetime = RelativeDateFormatter.normalizeToMillis(paymentTime),
        method = method,
        name = name ?: "?",
        documentUri = documentUri,
    )
}

/**
 * Field names cross over here: cardType becomes type and the DTO's type becomes name, while a null
 * ico becomes an empty string.
 */
fun PaymentCardDto.toPaymentCard(): PaymentCard2 {
    return PaymentCard2(
        id = id,
        type = cardType,
        number = cardNumber,
        name = type,
        ico = ico ?: "",
    )
}

/**
 * A null ico stays null here, and only a present value goes through fromUri; paymentNextTime
 * becomes resumptionTime.
 */
fun SubscriptionDto.toSubscription(): Subscription {
    return Subscription(
        id = id,
        ico = ico?.let { fromUri(it) },
        cardType = cardType,
        cardNumber = cardNumber,
        addedTime = RelativeDateFormatter.normalizeToMillis(addedTime),
        resumptionTime = RelativeDateFormatter.normalizeToMillis(paymentNextTime),
        error = error,
        type = type,
    )
}
