/*
 * Describes whether cached data is read and written and how long entries stay valid; DEFAULT turns
 * on both directions and expires after 30,000 ms.
 */
package pl.fenrira.core.models

data class CacheConfig(
    val cacheIn: Boolean,
    val cacheOut: Boolean,
    val expireTimeInMs: Long,
) {
    companion object {
        const val CACHE_EXPIRE_NEVER: Long = -1

        const val CACHE_EXPIRE_DURATION_MS: Long = 30_000 // 30sec

        val DEFAULT = CacheConfig(
            cacheIn = true,
            cacheOut = true,
            expireTimeInMs = CACHE_EXPIRE_DURATION_MS
        )
    }
}
