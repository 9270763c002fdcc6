/*
 * Marks the current user's contacts as read and lowers the session message counter to match.
 * PageCollector walks the contact pages with each contact's messages reset to zero. The messages
 * of the value it returns are subtracted from the stored counter and clamped at zero. A null
 * result returns early and leaves the counters unchanged.
 */
package app.contacts2

import app.comments.UserRepository
import app.paging2.PageCollector
import pl.fenrira.core.utils.ServiceLocator

class CounterRefresher(
    private val sessionRepository: UserRepository,
) : ReadAllContactUseCase {

    private val contactRepository = ServiceLocator.contactRepository

    override suspend fun execute(currentUserId: Int) {
        val latest = PageCollector.collectPages(contactRepository, currentUserId) {
            it.copy(messages = 0)
        } ?: return

        sessionRepository.updateCounters { counters ->
            counters.messages = (counters.messages - latest.messages).coerceAtLeast(0)
            counters
        }
    }
}
