/*
 * Installed in SingletonComponent, so keepAliveRepository hands out the SyncTask bound in the
 * application component, read through Hilt's EntryPoints.
 */
package entrypoints

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import pl.fenrira.core.utils.interfaces.SyncTask

/** Gives KeepAliveWorker the app's keep-alive sync. */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface KeepAliveWorkerComponent {
    fun keepAliveRepository(): SyncTask
}
