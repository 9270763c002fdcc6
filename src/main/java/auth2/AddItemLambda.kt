package auth2

import pl.fenrira.core.feature.auth.common.domain.model.AuthCredentials

/**
 * Adds the same item to every list it is invoked with, so it can be passed as a list update.
 */
class AddItemLambda(private val item: AuthCredentials.PasswordCredentials) :
    (MutableList<AuthCredentials.PasswordCredentials>) -> Unit {
    fun addItemTo(updateData: MutableList<AuthCredentials.PasswordCredentials>) {
        updateData.add(item)
    }

    override fun invoke(list: MutableList<AuthCredentials.PasswordCredentials>) {
        addItemTo(list)
    }
}
