/*
 * Accepts a value only if it is a BlikAMKey other than EMPTY with an id above zero.
 */
package pl.fenrira.core.utils

import pl.fenrira.core.models.BlikAMKey
import pl.fenrira.core.utils.interfaces.UserFilter

/**
 * BlikAMKey validator.
 * */
internal object BlikAmKeyValidator : UserFilter {

    override fun isValid(value: Any?): Boolean = value is BlikAMKey
            && value != BlikAMKey.EMPTY
            && value.id > 0L

}
