package domain.usecase

import contactlist.model.Contact
import kotlinx.coroutines.flow.Flow

interface ActionUseCase {

    /**
     * Suspending call; queues the contact for the next synchronisation.
     */
    suspend fun execute(contact: Contact)

    operator fun invoke(): Flow<List<Contact>>
}
