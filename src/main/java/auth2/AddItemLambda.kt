/*
 * Wraps one password credential as a function that appends it to any mutable list it is invoked
 * on.
 */
package auth2

import pl.fenrira.core.feature.auth.common.domain.model.AuthCredentials

class AddItemLambda(private val item: AuthCredentials.Password) :
    (MutableList<AuthCredentials.Password>) -> Unit {
    fun addItemTo(updateData: MutableList<AuthCredentials.Password>) {
        updateData.add(item)
    }

    override fun invoke(list: MutableList<AuthCredentials.Password>) {
        addItemTo(list)
    }
}
