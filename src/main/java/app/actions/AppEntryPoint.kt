/*
 * Classes that Hilt cannot inject through a constructor, such as workers, look this up on the
 * application context to get both objects from the app-wide component.
 */
package app.actions

import app.comments.UserRepository
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import pl.fenrira.core.utils.TaskResultConverter

/** What workers take from the application component. */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface AppEntryPoint {
    fun userRepository(): UserRepository
    fun taskResultConverter(): TaskResultConverter
}
