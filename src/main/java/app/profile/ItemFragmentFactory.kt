package app.profile

import androidx.fragment.app.Fragment
import pl.fenrira.core.models.Gift
import pl.fenrira.core.models.Photo
import pl.fenrira.core.models.UserStream

/**
 * Maps a pager item to its page fragment; unknown item types throw IllegalStateException.
 */
class ItemFragmentFactory(private val builder: ProfileFragment.Builder) : (Any, Int) -> Fragment {
    override fun invoke(item: Any, position: Int): Fragment {
        return when (item) {
            is UserStream -> UserStreamFragment.newInstance2(
                item.getUserLogin(), item.getTitle(), item.getThumbnail(), item.getTipsEnabled()
            )
            is Photo -> {
                // Videos and still photos get different fragments; only the photo page receives
                // the login.
                val fragment = if (item.isVideo) {
                    ProfileVideoFragment.newInstance(item)
                } else {
                    ProfilePhotoFragment.newInstance(item, builder.getLogin2())
                }
                // Throws if the chosen factory returned null.
                fragment!!
            }
            is Gift -> ProfileGiftFragment.newInstance(builder.getLogin2())
            else -> throw IllegalStateException("Unknown type of $item")
        }
    }
}
