package entrypoints

import app.comments.FeatureRepository
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import pl.fenrira.core.utils.TaskResultConverter

/** Gives BlacklistUserWorker its error mapper and the profile repository. */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface BlacklistWorkerComponent {
    fun sessionStore(): TaskResultConverter
    fun profileRepository(): FeatureRepository
}
