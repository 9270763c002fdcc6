/*
 * Files an abuse report for one user in the background. buildInputData packs the user id and the
 * reason. doWork reads both back and calls reportUser. Success maps to success, Error to failure
 * with the error data, and any other result to retry.
 */
package pl.fenrira.core.workers

import android.app.Application
import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf

import pl.fenrira.core.c0.ReportRepository
import app.feature.FeatureResult as CamsUiState
import pl.fenrira.core.utils.Api
import pl.fenrira.core.extensions.toData

class ReportAbuseWorker(appContext: Context, params: WorkerParameters) :
	CoroutineWorker(appContext, params) {
	private val repository = ReportRepository.create(
		applicationContext as Application,
		Api.getInstance().service
	)

	companion object {
		fun buildInputData(userId: Int, reason: String) = workDataOf(
			"userId" to userId,
			"reason" to reason,
		)

	}

	private fun argumentError() = IllegalArgumentException("Please use ReportAbuseWorker.with(...) for inputData")

	override suspend fun doWork(): Result = try {
		val reason = inputData.getString("reason") ?: throw argumentError()
		// getInt returns the 0 default when the key is missing, so an id of 0 is treated as absent
		// and can never be reported.
		val userId = inputData.getInt("userId", 0).takeIf { it != 0 } ?: throw argumentError()
		when (val result = repository.reportUser(userId, reason)) {
			is CamsUiState.Success -> Result.success()
			is CamsUiState.Error -> Result.failure(result.error.toData())
			else -> Result.retry()
		}

	} catch (e: Exception) {
		// Any exception, including the argument errors above, fails the work rather than retrying
		// it.
		Result.failure(e.toData())
	}
}
