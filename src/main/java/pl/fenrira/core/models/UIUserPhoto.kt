/*
 * Sealed list models for user photos, each keyed by its photo id; ranked photos split into trophy
 * and regular forms.
 */
package pl.fenrira.core.models

import com.github.nitrico.lastadapter.StableId

sealed class UIUserPhoto<out P : UserPhoto> : StableId {

    data class UINewest(override val photo: UserPhoto.Newest) : UIUserPhoto<UserPhoto.Newest>()

    abstract val photo: P
    override val stableId: Long get() = photo.id.toLong()

    sealed class UIRanked : UIUserPhoto<UserPhoto.Ranked>() {
        data class Regular(override val photo: UserPhoto.Ranked) : UIRanked()
        data class Trophy(override val photo: UserPhoto.Ranked) : UIRanked()

        companion object {
            /**
             * Rank 3 and below becomes Trophy (rank 2, for example), and rank 4 and above becomes
             * Regular.
             */
            fun getByRank(photo: UserPhoto.Ranked): UIRanked = if (photo.rank > 3) Regular(photo) else Trophy(photo)
        }
    }
}
