/*
 * Clears all contacts and resets the comment cache concurrently inside one coroutine scope, then
 * merges both outcomes. Any failures are gathered into a single CompositeException; only when both
 * succeed is success returned.
 */
package account

import app.comments.CommentRepository
import app.contacts2.RemoveContactUseCase
import app.feature.FeatureResult
import app.contactdata.RemovalMethod
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import pl.fenrira.core.utils.Delay
import pl.fenrira.core.utils.ServiceLocator
import errors.CompositeException

/**
 * Implementation of [DeleteAllMessagesUseCase]
 */
class ContactRemover(
    private val removeContactUseCase: RemoveContactUseCase,
): DeleteAllMessagesUseCase {

    private val contactRepository: CommentRepository = ServiceLocator.commentRepository

    override suspend fun execute(): Result<Unit> = coroutineScope {
        // Schedules immediate removal of every contact and runs it. The outcome is expected to be
        // a Result.
        val deferredContactRemoval = async {
            removeContactUseCase.scheduleRemoval(
                RemovalMethod.All,
                Delay.Immediate
            ).run()
        }
        // Runs in parallel with the contact removal, not after it.
        val deferredCacheReset = async {
            contactRepository.resetCommentCache()
        }
        // Both jobs are awaited. A removal error is listed before a cache error, so either or both
        // can end up in the composite.
        val removalResults = buildList<Throwable> {
            (deferredContactRemoval.await() as Result<*>).exceptionOrNull()?.also {
                add(it)
            }
            (deferredCacheReset.await() as? FeatureResult.Error)?.also {
                add(it.error)
            }
        }
        if(removalResults.isNotEmpty()){
            Result.failure(CompositeException(removalResults))
        } else {
            Result.success(Unit)
        }
    }
}
