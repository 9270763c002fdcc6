/*
 * Creates the pager fragment for an item based on its runtime type: live stream, photo, video or
 * gift. The position argument is ignored.
 */
package app.profile

import androidx.fragment.app.Fragment
import pl.fenrira.core.models.Gift
import pl.fenrira.core.models.Photo
import pl.fenrira.core.models.UserStream

class ItemFragmentFactory(private val builder: ProfileFragment.Builder) : (Any, Int) -> Fragment {
    override fun invoke(item: Any, position: Int): Fragment {
        return when (item) {
            is UserStream -> ProfileLiveFragment.newInstance(
                item.userLogin, item.title, item.thumbnail, item.tipsEnabled
            )
            is Photo -> {
                // A photo flagged as video gets the video fragment. Any other photo gets the photo
                // fragment along with the builder's login.
                val fragment = if (item.isVideo) {
                    ProfileVideoFragment.newInstance(item)
                } else {
                    ProfilePhotoFragment.newInstance(item, builder.login)
                }
                // The non-null assertion throws if the chosen newInstance returns null.
                fragment!!
            }
            is Gift -> GiveGiftFragment.newInstance(builder.login)
            else -> throw IllegalStateException("Unknown type of $item")
        }
    }
}
