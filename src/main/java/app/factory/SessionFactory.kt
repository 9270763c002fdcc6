/*
 * Builds the session loaders: a base loader that combines the user and feature repositories, and a
 * caching wrapper that runs any loader in the caller's coroutine scope.
 */
package app.factory

import app.actions.SessionLoader
import app.actions.SessionProfileFlows
import app.actions.UserFlowCache
import app.comments.FeatureRepository
import app.comments.UserRepository
import kotlinx.coroutines.CoroutineScope

object SessionFactory {
    fun createSessionRepository(sessionRepository: UserRepository, profileRepository: FeatureRepository): SessionLoader {
        return SessionProfileFlows(sessionRepository, profileRepository)
    }

    fun createUserFlowCache(impl: SessionLoader, scope: CoroutineScope): SessionLoader {
        return UserFlowCache(impl, scope, 10_000L)
    }
}
