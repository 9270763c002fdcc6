/*
 * Builds the paging cursor for the contact list: a PagingNavigator fed by the repository's paging
 * source, whose item callbacks turn each Contact into a user NavigatorItem keyed by its timestamp.
 * When a selected id is given, a fixed registry entry for it is chained ahead of the paging
 * navigator on the external scope, and the callbacks give the contact whose nickname matches it a
 * key just past the current time. Keys stay unique within one load through a map that is reset
 * whenever the item at index 0 is built.
 */
package app.contacts2

import contactlist.model.Contact
import app.paging.ChainedNavigator
import app.paging.NavigatorFactory
import app.paging.NavigatorRegistry
import app.paging.PageCursor
import app.paging2.ContactRepository
import kotlinx.coroutines.CoroutineScope
import pl.fenrira.core.models.BaseUser
import pl.fenrira.core.models.NavigatorItem
import pl.fenrira.core.utils.ConflictPolicy
import pl.fenrira.core.utils.PagingNavigator

class ContactNavigatorProvider(
    private val contactRepository: ContactRepository,
    private val externalScope: CoroutineScope,
) : NavigatorFactory {

    override fun create(
        navigatorName: String,
        config: NavigatorFactory.Config,
        selectedId: String?
    ): PageCursor {
        // Paging starts at key 1 with a first load of 25 items; the history size and prefetch
        // distance come from the caller's config.
        val pagingNavigator = PagingNavigator(
            navigatorName = navigatorName,
            pagingSource = contactRepository.getSource(),
            itemHandler = ContactItemCallbacks(
                selectedId = selectedId,
                conflictStrategy = ConflictPolicy.Remove,
            ),
            initialKey = 1,
            initialSize = 25,
            maxViewed = config.backstackSize,
            prefetchDistance = config.prefetchDistance,
        )

        return if (selectedId != null) {
            ChainedNavigator(
                NavigatorRegistry.fixed(selectedId),
                pagingNavigator,
                externalScope,
            )
        } else {
            pagingNavigator
        }
    }

    private class ContactItemCallbacks(
        private val selectedId: String?,
        private val conflictStrategy: ConflictPolicy,
    ) : PagingNavigator.ItemHandler<Contact> {
        /**
         * Keys already handed out in the current pass, so collisions can be detected; it is
         * emptied at index 0 so that a reload starts fresh.
         */
        private val itemsById = HashMap<Long, Contact>()

        /**
         * Matching is by nickname: the contact itself is returned when its nickname equals
         * selectedId, and null is returned otherwise.
         */
        override fun keyOf(item: Contact): Contact? {
            return item.takeIf { it.nickname == selectedId }
        }

        override fun createItem(index: Int, itemParams: Contact): NavigatorItem {
            if (index == 0) {
                itemsById.clear()
            }

            var key = itemParams.timestamp

            // The selected contact is keyed just ahead of the current time.
            if (selectedId != null && itemParams.nickname == selectedId) {
                key = System.currentTimeMillis() + 1000
            }

            // Collisions are resolved by stepping the key up by one. For example, two contacts
            // with timestamp 500 get keys 500 and 501, and a third contact stamped 501 then gets
            // 502.
            while (itemsById.containsKey(key)) {
                key++
            }

            itemsById[key] = itemParams
            // A null nickname is shown as an empty string.
            return NavigatorItem.User(key, BaseUser(itemParams.id, itemParams.nickname.orEmpty(), itemParams.avatar, itemParams.star))
        }

        /**
         * Orders newest first. Timestamps 200 and 100 give -1, so 200 sorts ahead. Equal
         * timestamps, or a null on either side, give 0.
         */
        override fun compare(o1: Contact?, o2: Contact?): Int {
            var result = 0
            if (o1 != null && o2 != null) {
                if (o1.timestamp > o2.timestamp) {
                    result = -1
                } else if (o1.timestamp < o2.timestamp) {
                    result = 1
                }
            }
            return result
        }

        override val duplicatePolicy: ConflictPolicy get() = conflictStrategy
    }
}
