/*
 * Removes a batch of contacts in the background through the shared contact repository. Callers
 * build the input with buildInputData, which stores the ids under "usersIds". doWork reads those
 * ids back, calls removeContacts once with all of them, and maps the repository result to a
 * WorkManager outcome.
 */
package pl.fenrira.core.workers

import android.app.Application
import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import androidx.work.workDataOf

import app.paging2.ContactRepository
import app.feature.FeatureResult as CamsUiState
import pl.fenrira.core.utils.ServiceLocator
import pl.fenrira.core.utils.ErrorReporter as CrashReporter
import errors.ApiException
import pl.fenrira.core.extensions.toData

class ContactsRemoveWorker(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext.applicationContext, params) {
	private val repository = ServiceLocator.contactRepository

	companion object {
		fun buildInputData(vararg ids: Int): Data = workDataOf("usersIds" to ids)
	}

	override suspend fun doWork(): Result = try {
		// A missing key is read as no ids, so the work succeeds without calling the repository.
		val userIds = inputData.getIntArray("usersIds") ?: intArrayOf()
		// The mapped outcome is returned as the result of the work
		val outcome = if (userIds.isNotEmpty())
			// Any result other than Success or Error asks WorkManager to retry.
			when (val result = repository.removeContacts(userIds.toList())) {
				is CamsUiState.Success -> Result.success()
				is CamsUiState.Error -> Result.failure(result.error.toData())
				else -> Result.retry()

			} else Result.success()
		outcome
	} catch (e: ApiException) {
		Result.failure(e.toData())
	} catch (e: Exception) {
		// Only unexpected exceptions go to the reporter; an ApiException fails the work without
		// being reported.
		CrashReporter.report(e)
		Result.failure(e.toData())
	}

}
