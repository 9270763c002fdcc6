/*
 * Stamps the user's featureUpdateLast with the current timestamp and returns the same, mutated
 * user instance.
 */
package app.feature

import pl.fenrira.core.models.Counters
import pl.fenrira.core.models.User

private object FeatureUpdateMapper : (User) -> User {
    override fun invoke(user: User): User {
        user.featureUpdateLast = Counters.getCurrentTimestamp()
        return user
    }
}
