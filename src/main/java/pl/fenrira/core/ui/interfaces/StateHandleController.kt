/*
 * Saves and restores an activity's state bundle through SaveStateManager, gated by a remote-config
 * flag, and schedules a background job that clears the stored state fifteen minutes after a
 * successful save. restoreState cancels that job first, so the stored state survives while the
 * activity is being recreated. Each public call also starts a remote-config fetch. That fetch
 * completes asynchronously, so the check in the same call sees the flag from an earlier fetch.
 */
package pl.fenrira.core.ui.interfaces

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.work.BackoffPolicy
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import app.appbar.SaveStateManager
import logging.Logger2
import pl.fenrira.core.App
import java.util.concurrent.TimeUnit

class StateHandleController private constructor(activity: AppCompatActivity) {

    companion object {
        fun create(activity: AppCompatActivity) = StateHandleController(activity)

        /**
         * Held in the companion, so all controllers share it; it stays false until the first fetch
         * completes.
         */
        private var saveStateEnabled: Boolean = false
    }

    /**
     * True only after saveState stored a non-null bundle in this instance; it lets restoreState
     * read the store even if the flag has since turned off.
     */
    private var stateSaved: Boolean = false

    private val firebaseApp = FirebaseApp.getInstance()
    private val remoteConfig = FirebaseRemoteConfig.getInstance(firebaseApp)

    private val workManager = WorkManager.getInstance(activity.applicationContext)
    private val stateStore: BundleState

    init {
        // With a 60-second minimum interval, fetches within a minute of the last one are served
        // from the cached values.
        remoteConfig.setConfigSettingsAsync(
            FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(60)
                .build()
        )
        fetchRemoteConfig()
        SaveStateManager.updateConfig { copy(saveStateEnabled = true) }
        stateStore = SaveStateManager
    }

    private fun fetchRemoteConfig() {
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener {
                saveStateEnabled = remoteConfig.getBoolean("isCustomSaveStateEnabled")
            }
    }

    fun restoreState(bundle: Bundle?): Bundle? {
        DropStateWorker.cancelClearStateWork(workManager)
        fetchRemoteConfig()
        // Falls back to the bundle passed in when the store returns null.
        return if (saveStateEnabled || stateSaved) {
            val state = stateStore.restoreState()
            state ?: bundle
        } else {
            Logger2.tag("CustomSaveState").e("StateHandleController is inactive method=restoreState")
            bundle
        }
    }

    fun saveState(bundle: Bundle?) {
        stateSaved = false
        fetchRemoteConfig()
        if (!saveStateEnabled) {
            Logger2.tag("CustomSaveState").e("StateHandleController is inactive method=saveState")
            return
        }

        // A null bundle overwrites the store with an empty Bundle but leaves stateSaved false and
        // schedules no clearing.
        if (bundle == null) {
            stateStore.saveState(Bundle())
        } else {
            stateStore.saveState(bundle)
            stateSaved = true
            DropStateWorker.scheduleClearStateWork(workManager)
        }
    }

//    -----------Worker-------------------------------------------------------------------------------------

    class DropStateWorker(
        appContext: Context,
        params: WorkerParameters,
    ) : CoroutineWorker(appContext, params) {
        override suspend fun doWork(): Result {
            // Clears only while the app is in the foreground. Otherwise, retry uses a linear
            // backoff of 5 minutes times the attempt count, so the next tries come about 5, 10 and
            // 15 minutes after each skip.
            return if (App.isForeground()) {
                SaveStateManager.saveState(Bundle())
                Logger2.tag("CustomSaveState").e("Drop state successful!")
                Result.success()
            } else {
                Logger2.tag("CustomSaveState").e("Drop state skipped!")
                Result.retry()
            }
        }

        companion object {
            fun scheduleClearStateWork(workManager: WorkManager) {
                Logger2.tag("CustomSaveState").e("DropStateWorker attached")
                // The unique name lets cancelClearStateWork find this work. REPLACE
                // cancels unfinished work so the delay starts again from the latest save.
                workManager.enqueueUniqueWork(
                    "clear_save_state",
                    ExistingWorkPolicy.REPLACE,
                    OneTimeWorkRequestBuilder<DropStateWorker>()
                        .setInitialDelay(15, TimeUnit.MINUTES)
                        .setBackoffCriteria(BackoffPolicy.LINEAR, 5, TimeUnit.MINUTES)
                        .build(),
                )
            }

            fun cancelClearStateWork(workManager: WorkManager) {
                Logger2.tag("CustomSaveState").e("DropStateWorker detached")
                // Uses the same unique name as scheduleClearStateWork, so it cancels the pending
                // clear queued by the last save.
                workManager.cancelUniqueWork("clear_save_state")
            }
        }
    }
}
