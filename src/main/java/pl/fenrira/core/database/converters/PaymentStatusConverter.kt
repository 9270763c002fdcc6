/*
 * Room converter that stores PaymentStatus as its status string, writes null as null, and parses
 * the string back with PaymentStatus.parse.
 */
package pl.fenrira.core.database.converters

import androidx.room.TypeConverter
import pl.fenrira.core.models.PaymentStatus

class PaymentStatusConverter {
    @TypeConverter
    fun fromPaymentStatus(paymentStatus: PaymentStatus?) = paymentStatus?.status

    @TypeConverter
    fun toPaymentStatus(type: String?) = PaymentStatus.parse(type)
}
