/*
 * Template for resolvers that run the action only when a suspending check passes, otherwise
 * reporting false.
 */
package pl.fenrira.core.utils

abstract class ConditionalSuspendAction : Resolver {

    final override suspend fun resolve(): Boolean {
        if (!checkCondition()) return false
        return runAction()
    }

    protected abstract suspend fun checkCondition(): Boolean

    protected abstract suspend fun runAction(): Boolean
}
