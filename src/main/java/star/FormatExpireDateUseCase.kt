package star

import java.util.Date

/** Turns a pending star's date into the "expires in" text shown on its row. */
fun interface FormatExpireDateUseCase {
    fun formatExpiry(expiryDate: Date): CharSequence

    operator fun invoke(date: Date): CharSequence = formatExpiry(date)
}
