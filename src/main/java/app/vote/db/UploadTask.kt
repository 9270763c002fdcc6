/*
 * Template for an upload step: subclasses provide input loading and two handlers, and runWith
 * picks a handler by whether loadInput returned null.
 */
package app.vote.db

import app.vote.MetadataVoteEntity
import kotlinx.coroutines.flow.Flow

abstract class UploadTask {
    abstract suspend fun prepare()
    abstract val flow: Flow<MetadataVoteEntity?>
    abstract suspend fun loadInput(): MetadataVoteEntity?
    abstract suspend fun handleItem(metadataVoteListEntity: MetadataVoteEntity)
    abstract suspend fun handleEmpty(metadataVoteListEntity: MetadataVoteEntity)

    open suspend fun runWith(metadataVoteListEntity: MetadataVoteEntity) {
        // The loaded item only selects the branch, and both handlers receive the caller's entity
        // rather than the item.
        loadInput().also { item ->
            if (item == null) {
                handleEmpty(metadataVoteListEntity)
            } else {
                handleItem(metadataVoteListEntity)
            }

        }
    }
}
