package injection

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import pl.fenrira.core.utils.TaskResultConverter
import pl.fenrira.core.utils.interfaces.ApiService

/** What workers built by WorkManager take from the application component. */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface WorkerEntryPoint {
    val api: ApiService
    val errorMapper: TaskResultConverter
}
