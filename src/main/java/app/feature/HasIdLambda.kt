/*
 * True only when the metadata id is non-zero, so 0 counts as absent.
 */
package app.feature

import pl.fenrira.core.models.UserMetadata

class HasIdLambda {
    suspend fun invokeWith(metadata: UserMetadata): Boolean {
        return metadata.id != 0
    }
}
