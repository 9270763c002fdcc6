package app.profile.menu

import app.comments.FeatureRepository
import app.menu2.ChatTarget
import app.menu2.menu
import app.resources.StringRes
import kotlinx.coroutines.flow.first
import pl.fenrira.core.extensions.nullIfBlank
import pl.fenrira.core.ui.interfaces.fromPlainText
import pl.fenrira.core.ui.interfaces.fromTextResource
import pl.fenrira.core.ui.interfaces.fromUri

/**
 * Builds the profile-header menu for a [ChatTarget.FullTarget], offering friendship,
 * favourite and block actions according to the fetched profile's state.
 */
class FriendProfileProvider constructor(
    private val profileRepository: FeatureRepository,

) : ProfileMenuProvider<ChatTarget.FullTarget> {

    /**
     * Opening the profile, messaging and sending a gift are always offered; the
     * friendship/relationship, favourite and block actions depend on the friend, favourite
     * and blacklist state reported by the repository.
     */
    override suspend fun load(target: ChatTarget.FullTarget): ProfileMenuProvider.Data {
        // The login is both the repository key and the login passed to every action below.
        val userId = target.userLogin
        val metadata = target.metadata

        val data =
              profileRepository.observeProfile(
                userId
            ).first()

        // All menu choices come from the loaded profile, not from flags on the target.
        val isFriend = data.friend
        val isFavorite = data.favourite
        val onBlacklist = data.onBlacklist

        // The title falls back from metadata name to profile name to login, with blank values
        // skipped.
        return ProfileMenuProvider.Data(
            type = target ,
            ico = data.avatar?.let { fromUri(it) },
            title = (metadata.name?.nullIfBlank ?: data.name?.nullIfBlank ?: userId).fromPlainText() ,
            description = metadata.description?.fromPlainText() ,
            menu = menu  {
                // Opening the profile, messaging and gifting are always added first, in this
                // order.
                add(
                    ProfileMenu.ProfileAction.ProfileLauncher(     // 1. open the full profile screen
                        userLogin = userId,
                        contents = StringRes.check_profile.fromTextResource(),
                        avatar = null,
                    )
                )
                add(ProfileMenu.ProfileAction.Message2(data.id, userId)) // 2. message the user
                add(ProfileMenu.GiveGift(data.id, userId))   // 3. gift from the gift catalog
                // Friendship takes precedence: for a friend the favourite state is ignored, and
                // neither favourite action is offered.
                if (isFriend) {   // 4a. manage an existing friendship (unfriend, + relationship)
                    add(ProfileMenu.ProfileAction.RemoveFriend(data.id, userId))
                    // AddRelationship is offered only to a friend who is not already in a
                    // relationship.
                    if (!data.isInRelationship) add(
                        ProfileMenu.ProfileAction.AddRelationship(data.id, userId),
                    )
                }
                else if(!isFavorite) {                               // 4b. promote to favourites
                        // This branch is reached only for a non-friend who is not yet a favourite.
                        add(
                            ProfileMenu.ProfileAction.AddFavorite(data.id, userId)
                        )
                }
                else{                               // 4c. unfavourite
                        // This branch is reached only for a non-friend who is already a favourite.
                        add(
                            ProfileMenu.ProfileAction.RemoveFavorite(data.id, userId)
                        )
                }

                when {
                    // Exactly one of Unblock or Block is added, and it is always the last entry.
                    onBlacklist -> add(ProfileMenu.ProfileAction.Unblock(data.id, userId))    // 5a. unblock
                    else -> add(ProfileMenu.ProfileAction.Block(data.id, userId)) // 5b. block
                }

            }
        )

    }
}
