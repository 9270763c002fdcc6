/*
 * Decides whether to show the in-app review prompt from the Play review library, and shows it.
 * checkCondition requires that the three-day cooldown has passed and that the current user's
 * datetime is over an hour old. runAction requests review info, launches the flow, then stores the
 * prompt time and sends an analytics event. The stored "review" timestamp connects the two
 * methods, because runAction writes the value that checkCondition reads.
 */
package pl.fenrira.core.utils

import android.content.Context
import androidx.core.content.edit
import androidx.fragment.app.FragmentActivity
import com.google.android.play.core.ktx.requestReview
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import pl.fenrira.core.utils.analytics.AnalyticsEvents
import pl.fenrira.core.utils.analytics.EventTracker
import pl.fenrira.core.utils.interfaces.SessionRepository
import pl.fenrira.core.utils.interfaces.TimeProvider
import pl.fenrira.core.utils.interfaces.currentUser
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.math.abs

class RatingPrompt(
	private val activity: FragmentActivity,
	private val client: SessionRepository,
	private val timeProvider: TimeProvider,
	private val appEventsTracker: EventTracker
) : ConditionalSuspendAction(), AppReviewPrompt {
	private val reviewManager: ReviewManager = ReviewManagerFactory.create(activity)
	private val appContext = activity.applicationContext
	private val prefs = appContext.getSharedPreferences("app.update_info", Context.MODE_PRIVATE)

	override suspend fun checkCondition(): Boolean {
		val now = timeProvider.now()
		// A value of 0 means no prompt has been recorded, so the cooldown is skipped; abs makes a
		// stored time in the future block the prompt too.
		val lastReview = prefs.getLong("review", 0L)
		// Don't ask again within three days of the last prompt
		if (lastReview > 0L && abs(now - lastReview) < TimeUnit.DAYS.toMillis(3)) {
			return false
		}
		// The wait for a user with a nonzero id is capped at ten seconds, and a timeout makes the
		// condition false.
		return withTimeoutOrNull(10 * 1000L) {
			val user = client.currentUser { it.id != 0 }
			val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
			try {
				// A parse exception is caught and blocks the prompt. For example, a datetime two
				// hours old passes, and one thirty minutes old does not.
				val date = format.parse(user.datetime)
				// Skip users whose datetime lies within the last hour
				date == null || Date(now).time - date.time > TimeUnit.HOURS.toMillis(1)
			} catch (e : Exception) {
				false
			}
		} ?: false
	}

	override suspend fun runAction(): Boolean {
		return try {
			val info = reviewManager.requestReview()
			// Suspends until the review flow completes; the complete listener fires whether the
			// task succeeds or fails.
			suspendCancellableCoroutine<Unit> { cont ->
				reviewManager.launchReviewFlow(activity, info).addOnCompleteListener {
					cont.resume(Unit)
				}
			}
			// The timestamp is written only after the flow finishes, so an exception from
			// requestReview leaves the cooldown unchanged.
			prefs.edit {
				putLong("review", timeProvider.now())
			}
			AnalyticsEvents.trackEvent(appEventsTracker, "app_rating")
			true
		} catch (e: Exception) {
			ErrorReporter.report(e)
			false
		}
	}

	companion object
}
