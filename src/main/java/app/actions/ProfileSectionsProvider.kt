/*
 * Builds the ordered sections of a profile screen as a flow of results, either for the logged-in
 * user's own profile or for another user's profile seen by that user. load waits for a session
 * user, then picks one of two paths. The own-profile path goes through buildProfileFlow and
 * buildSections and yields editable sections plus fill-profile banners. The other-profile path
 * goes through buildMergedFlow, which combines the viewer's and the target's profile flows into
 * read-only sections with match, gift and user-id items. Both paths fill a fresh AppContextStore
 * through the SectionBuilders extensions, which append items in call order, so call order sets
 * screen order.
 */
package app.actions

import android.app.Application
import androidx.core.content.ContextCompat
import androidx.core.text.buildSpannedString
import androidx.core.text.color
import app.feature.FeatureResult
import app.resources.Colors
import app.resources.StringRes
import java.util.Calendar
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import pl.fenrira.core.extensions.medium
import pl.fenrira.core.extensions.withTag
import pl.fenrira.core.models.Banner
import pl.fenrira.core.models.EditableHeaderData
import pl.fenrira.core.models.EditableUserProfile
import pl.fenrira.core.models.Feature
import pl.fenrira.core.models.FeatureList
import pl.fenrira.core.models.Gift
import pl.fenrira.core.models.GiftPlug
import pl.fenrira.core.models.HeaderData
import pl.fenrira.core.models.MySpace
import pl.fenrira.core.models.RegionalLocation
import pl.fenrira.core.models.UserProfile
import pl.fenrira.core.utils.AppContextBase
import pl.fenrira.core.utils.AppContextStore
import pl.fenrira.core.utils.ColorPicker
import pl.fenrira.core.utils.FeatureTags
import pl.fenrira.core.utils.GenderUtils
import pl.fenrira.core.utils.interfaces.TimeProvider
import app.comments.GiftRepository
import app.comments.UserRepository
import ui.state.DescriptionUiState

/**
 * Keeps no mutable state of its own; every emission builds a new AppContextStore, so earlier
 * results are never changed afterwards.
 */
class ProfileSectionsProvider(
    private val app: Application,
    private val timeProvider: TimeProvider,
    private val sessionRepository: UserRepository,
    private val giftRepository: GiftRepository,
    private val getUserProfileUseCase: SessionLoader
) : ProfileLoader {
    /**
     * The block runs for combinations of the repository's background colors and gift plugs, and
     * each run rebuilds the sections from the values it receives. The inner flow's stores are
     * turned into their built form only at the end, by the map below.
     */
    override fun load(userLogin: String): Flow<FeatureResult<*>> =
        combineTransform(giftRepository.backgroundColors, giftRepository.giftPlugs) { backgroundColors, giftPlugs ->
            val sectionsFlow = flow<FeatureResult<AppContextBase>> {
                // An id of 0 is skipped as "no user yet"; first() then stops collecting, so
                // session changes after this point do not switch the branch for this run.
                val user = sessionRepository.userFlow.filterNot { it.id == 0 }.first()
                @Suppress("UNCHECKED_CAST")
                val loggedUserFlow = getUserProfileUseCase.load(user.login) as Flow<FeatureResult<UserProfile>>
                // A matching login means the viewer opened their own profile, which gets the
                // editable layout.
                if (user.login == userLogin) {
                    emitAll(buildProfileFlow(loggedUserFlow, backgroundColors))
                } else {
                    @Suppress("UNCHECKED_CAST")
                    val profileFlow = getUserProfileUseCase.load(userLogin) as Flow<FeatureResult<UserProfile>>
                    // Premium status is read once from the session snapshot, so it stays fixed for
                    // the whole merged flow.
                    val isPremiumUser = user.hasPremium()
                    emitAll(buildMergedFlow(loggedUserFlow, profileFlow, isPremiumUser, backgroundColors, giftPlugs))
                }
            }
            emitAll(
                sectionsFlow.map {
                    // A status of 1 becomes the boolean flag; a result with no data passes null on
                    // rather than a built store.
                    when (it) {
                        is FeatureResult.Success -> FeatureResult.factory.successWithStatus(it.data?.build(), it.status == 1)
                        is FeatureResult.Error -> FeatureResult.factory.errorFromThrowable(it.error, it.data?.build())
                        is FeatureResult.Loading -> FeatureResult.factory.loading()
                    }
                }
            )
        }

    private fun buildProfileFlow(
        profileFlow: Flow<FeatureResult<UserProfile>>,
        backgroundColors: List<Int>
    ): Flow<FeatureResult<AppContextBase>> =
        profileFlow
            .map {
                // Error results still build sections from any data they carry, so stale profile
                // data can be shown next to the error.
                when (it) {
                    is FeatureResult.Success -> FeatureResult.factory.successWithStatus(
                        it.data?.let { profile -> buildSections(profile, backgroundColors) },
                        it.status == 1
                    )

                    is FeatureResult.Error -> FeatureResult.factory.errorFromThrowable(
                        it.error,
                        it.data?.let { profile -> buildSections(profile, backgroundColors) }
                    )

                    is FeatureResult.Loading -> FeatureResult.factory.loading()
                }
            }

    /**
     * combine emits only after both flows have emitted once, and again on each later emission from
     * either flow.
     */
    private fun buildMergedFlow(
        userFlow: Flow<FeatureResult<UserProfile>>,
        profileFlow: Flow<FeatureResult<UserProfile>>,
        isPremiumUser: Boolean,
        backgroundColors: List<Int>,
        giftPlugs: List<GiftPlug>,
    ): Flow<FeatureResult<AppContextBase>> = combine(userFlow, profileFlow) { viewerResult, targetResult ->
        if (viewerResult !is FeatureResult.Loading && targetResult !is FeatureResult.Loading) {
            // The viewer's error is checked first, so when both sides fail the viewer's error is
            // reported; neither error keeps any data.
            if (viewerResult is FeatureResult.Error) return@combine FeatureResult.factory.errorFromThrowable((viewerResult as FeatureResult.Error<*>).error)
            if (targetResult is FeatureResult.Error) return@combine FeatureResult.factory.errorFromThrowable((targetResult as FeatureResult.Error<*>).error)
            @Suppress("UNCHECKED_CAST")
            val source = (viewerResult as FeatureResult.Success<UserProfile>).data!!
            @Suppress("UNCHECKED_CAST")
            val target = (targetResult as FeatureResult.Success<UserProfile>).data!!
            // Only plugs whose gender equals the target's are eligible; one is picked at random on
            // every emission, so the banner's gift can change between emissions, and no matching
            // plug means no gift banner.
            val gift = giftPlugs.filter { it.gender == target.gender }
                .let { if (it.isEmpty()) null else Gift(it.random().id) }

            // Uses the viewer's own features with integer division: adjusted 4 of total 10 gives 4
            // < 5, true, and collapses About me; adjusted 4 of total 9 gives 4 < 4, false.
            val aboutSizeAdjusted = source.features.adjusted.size < source.features.total / 2
            // Also taken from the viewer's profile; it decides below whether the target's partner
            // section is collapsed.
            val isAboutBlank = source.features.items.isEmpty()

            val store = AppContextStore(app)
            // The target profile itself is the first item, ahead of every section.
            store.single { _, _ -> target }
            store.addDescriptionSection(target, false)
            // The match banner is added only when the viewer is verified; the target's avatar is
            // passed first and the viewer's second, with missing avatars as empty strings.
            if (source.verified) {
                store.addMatchBanner(target, target.avatar.orEmpty(), source.avatar.orEmpty())
            }
            // Collapsed mode shows at most 3 About me items before the suggestion list.
            store.addAboutMeSection(target, aboutSizeAdjusted, 3, false)
            // addGiftsSection indexes this color list by gift position, so it must hold at least
            // as many colors as the target has gift items.
            store.addGiftsSection(target, ColorPicker.pickColors(backgroundColors, 3, target.gifts.total))
            if (gift != null) {
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = timeProvider.now()
                // Calendar.MONTH is zero-based, hence the +1: on 5 March this gives day 5 and
                // month 3, to compare with the stored birth day and month. The system default time
                // zone applies.
                val currentDay = calendar.get(Calendar.DAY_OF_MONTH)
                val currentMonth = calendar.get(Calendar.MONTH) + 1
                store.addGiftBanner(
                    target,
                    target.dayOfBirth == currentDay && target.monthOfBirth == currentMonth,
                    gift.id.toLong(),
                    backgroundColors.random()
                )
            }
            // The partner section collapses to a single item when the viewer has no About me
            // items.
            store.addPartnerSection(target, isAboutBlank, 1, false)
            store.addFriendsSection(target)
            store.addLocationsSection(target.locations ?: emptyList(), false)
            store.addWebsiteSection(target, false)
            store.addEditableProfileSection(target, false)
            // The user-id item is added only for viewers without premium.
            if (!isPremiumUser) {
                store.addUserIdSection(target)
            }
            // Unlike the own-profile path, this success carries no status, so the status flag
            // follows the factory default.
            return@combine FeatureResult.factory.success(store)
        }
        FeatureResult.factory.loading()
    }

    /**
     * Own-profile layout: every section is editable and none is collapsed, so limits of 0 are
     * ignored.
     */
    private fun buildSections(profile: UserProfile, backgroundColors: List<Int>): AppContextBase {
        val store = AppContextStore(app)
        store.single { _, _ -> profile }
        store.addDescriptionSection(profile, true)
        // An unverified user gets an activation banner directly after the description.
        if (!profile.verified) {
            store.single { context, _ -> Banner.ActivateAccount(context.getString(StringRes.feature_not_verified)) }
        }
        store.addAboutMeSection(profile, false, 0, true)
        // Fill-profile banners sit between About me and gifts, and appear only for fields that are
        // still empty.
        store.addFillProfileBanners(profile)
        store.addGiftsSection(profile, ColorPicker.pickColors(backgroundColors, 3, profile.gifts.total))
        store.addPartnerSection(profile, false, 0, true)
        store.addLocationsSection(profile.locations ?: emptyList(), true)
        store.addWebsiteSection(profile, true)
        store.addEditableProfileSection(profile, true)
        return store
    }

    companion object SectionBuilders {
        /**
         * Adds nothing unless adjusted features exist. Collapsed mode adds a header, the first
         * limit items, a FeatureList when more remain, and always a DetailRequirement banner. With
         * limit 3: 7 items leave 4, so the suggestions are items 3 to 5; 5 items leave 2, so three
         * missing features are suggested instead.
         */
        fun AppContextBase.addAboutMeSection(
            details: UserProfile,
            collapsed: Boolean,
            limit: Int,
            editable: Boolean,
        ): AppContextBase {
            if (!details.features?.adjusted.isNullOrEmpty()) {
                // A missing gender falls back to "all" before normalizing, and the features are
                // narrowed by that tag.
                val genderCode = GenderUtils.normalize(details.gender ?: "all")
                val filtered = details.features.withTag(genderCode)
                if (collapsed) {
                    // Negative when there are fewer items than limit; then no FeatureList is
                    // added.
                    val remained = filtered.adjusted.size - limit
                    header { context, _ -> HeaderData(context.getString(StringRes.feature_about_me)) }
                    multi(filtered.adjusted.take(limit))
                    if (remained > 0) {
                        val suggested =
                            if (remained >= 3) filtered.adjusted.slice(limit until limit + 3)
                            else FeatureTags.run { filtered.missingFeatures(3) }
                        single { _, _ -> FeatureList(remained, suggested) }
                    }
                    single { context, _ ->
                        Banner.DetailRequirement(
                            context.getString(
                                if (GenderUtils.normalize(details.gender ?: "all") == "m") StringRes.feature_about_me_more_title_m
                                else StringRes.feature_about_me_more_title_f
                            ),
                            buildSpannedString {
                                color(ContextCompat.getColor(context, Colors.active_blue)) {
                                    medium { append(context.getString(StringRes.feature_about_me_more_subtitle)) }
                                }
                            }
                        )
                    }
                } else {
                    // Expanded mode ignores limit and lists every filtered item under a header
                    // carrying the editable flag.
                    header { context, _ ->
                        EditableHeaderData.AboutMe(context.getString(StringRes.feature_about_me), editable)
                    }
                    multi(filtered.adjusted)
                }
            }
            return this
        }

        /**
         * Adds one AdImpl item built from the profile id.
         */
        fun AppContextBase.addUserIdSection(details: UserProfile): AppContextBase {
            single { _, _ -> AdImpl(details.id) }
            return this
        }

        fun AppContextBase.addEditableProfileSection(details: UserProfile, editable: Boolean): AppContextBase {
            single { _, _ -> EditableUserProfile(details, editable) }
            return this
        }

        /**
         * A null description becomes empty; an empty one is shown only when editable, so the own
         * profile always gets a description item to fill in.
         */
        fun AppContextBase.addDescriptionSection(details: UserProfile, editable: Boolean): AppContextBase {
            val description = details.description ?: ""
            if (description.isNotEmpty() || editable) {
                single { _, _ -> DescriptionUiState(editable, description = description) }
            }
            return this
        }

        /**
         * Checks four fields for emptiness and, when any is empty, adds one header followed by
         * banners in this order: About me, looking for, location, website.
         */
        fun AppContextBase.addFillProfileBanners(details: UserProfile): AppContextBase {
            val aboutBlank = details.features?.adjusted.isNullOrEmpty()
            val lookingForCount = details.featuresPartner
                .items
                .count {
                    // in_relationship counts only when its Condition is set; it is cast to
                    // Feature.Condition, so any other type under that name throws. Every other
                    // non-blank feature counts.
                    if (it.name == "in_relationship") (it as Feature.Condition).value else it !is Feature.Blank
                }
            val lookingForBlank = lookingForCount == 0
            // Only null counts as no website; an empty string is treated as filled.
            val siteBlank = details.website == null
            val locationBlank = details.locations.isNullOrEmpty()
            if (aboutBlank || lookingForBlank || siteBlank || locationBlank) {
                header { context, _ -> HeaderData(context.getString(StringRes.feature_fill_profile)) }
                if (aboutBlank) {
                    single { context, _ ->
                        Banner.Profile.AboutMe(
                            context.getString(StringRes.feature_fill_about_me_title),
                            buildSpannedString {
                                color(ContextCompat.getColor(context, Colors.active_blue)) {
                                    medium { append(context.getString(StringRes.feature_fill_about_me_subtitle)) }
                                }
                            }
                        )
                    }
                }
                if (lookingForBlank) {
                    single { context, _ ->
                        Banner.Profile.LookingFor(
                            context.getString(StringRes.feature_fill_partner_title),
                            buildSpannedString {
                                color(ContextCompat.getColor(context, Colors.active_blue)) {
                                    medium { append(context.getString(StringRes.feature_fill_partner_subtitle)) }
                                }
                            }
                        )
                    }
                }
                if (locationBlank) {
                    single { context, _ ->
                        Banner.Profile.Location(
                            context.getString(StringRes.feature_my_locations),
                            buildSpannedString {
                                color(ContextCompat.getColor(context, Colors.active_blue)) {
                                    medium { append(context.getString(StringRes.add_place)) }
                                }
                            }
                        )
                    }
                }
                if (siteBlank) {
                    single { context, _ ->
                        Banner.Profile.MyPlace(
                            context.getString(StringRes.my_places_web),
                            buildSpannedString {
                                color(ContextCompat.getColor(context, Colors.active_blue)) {
                                    medium { append(context.getString(StringRes.add_place_web)) }
                                }
                            }
                        )
                    }
                }
            }
            return this
        }

        fun AppContextBase.addFriendsSection(details: UserProfile): AppContextBase {
            // Friends get a header and a list tagged "friends-list" only when there is at least
            // one friend.
            if (!details.friends.items.isNullOrEmpty()) {
                header { context, _ -> HeaderData(context.getString(StringRes.feature_contacts)) }
                list(details.friends.items, "friends-list")
            }
            return this
        }

        fun AppContextBase.addGiftsSection(details: UserProfile, colors: List<Int>): AppContextBase {
            if (!details.gifts.items.isNullOrEmpty()) {
                val total = details.gifts.total
                // Each gift is copied with the color at its own index, so the color list must be
                // at least as long as the item list.
                val gifts = details.gifts.items.mapIndexed { index, gift -> gift.copy(background = colors[index]) }
                // The "gift" tag keeps a second call from adding a duplicate header; the header
                // shows the total count, which may exceed the items listed.
                if (indexOf("gift") == -1) {
                    header("gift") { context, _ ->
                        HeaderData(context.getString(StringRes.feature_gifts_total, total))
                    }
                }
                list(gifts, "gifts-list")
            }
            return this
        }

        fun AppContextBase.addGiftBanner(
            profile: UserProfile,
            isBirthday: Boolean,
            giftId: Long,
            color: Int
        ): AppContextBase {
            // A gift id of 0 adds nothing. A header is added only when no "gift" tagged entry
            // exists, meaning the gifts section added nothing before it.
            if (giftId != 0L) {
                if (indexOf("gift") == -1) {
                    header { context, _ -> HeaderData(context.getString(StringRes.feature_gifts)) }
                }
                single { context, _ ->
                    Banner.GiveGift(
                        buildSpannedString { medium { append(context.getString(StringRes.gift_fragment_text)) } },
                        giftId,
                        color,
                        profile.name ?: profile.login,
                        profile.avatar ?: "",
                        profile.gender,
                        isBirthday,
                    )
                }
            }
            return this
        }

        fun AppContextBase.addMatchBanner(details: UserProfile, avatar1: String, avatar2: String): AppContextBase {
            // Added only when compatibility data exists; its value goes into the text and its
            // title is passed alongside.
            if (details.compatibility != null) {
                single { context, _ ->
                    Banner.Match(
                        buildSpannedString {
                            medium { append(context.getString(StringRes.feature_match_profile, details.compatibility.value)) }
                        },
                        details.compatibility.title,
                        avatar1,
                        avatar2
                    )
                }
            }
            return this
        }

        /**
         * Adds nothing when there are no partner items. It follows the About me layout but first
         * applies the in_relationship rule to a copy of the adjusted list.
         */
        fun AppContextBase.addPartnerSection(
            details: UserProfile,
            collapsed: Boolean,
            limit: Int,
            editable: Boolean,
        ): AppContextBase {
            val featuresPartner = details.featuresPartner
            if (featuresPartner.items.isNotEmpty()) {
                var filtered = featuresPartner.adjusted.toMutableList()
                // A set relationship condition replaces the other partner features; an unset one is dropped
                val feature = featuresPartner.findByName("in_relationship")
                if (feature is Feature.Condition) {
                    if (feature.value) {
                        filtered = mutableListOf<Feature>(feature)
                    } else {
                        filtered.remove(feature)
                        if (filtered.size == 0) {
                            return this
                        }
                    }
                }
                if (collapsed) {
                    val remained = filtered.size - limit
                    header { context, _ -> HeaderData(context.getString(StringRes.feature_partner)) }
                    multi(filtered.take(limit))
                    if (remained > 0) {
                        val suggested =
                            if (remained >= 3) filtered.slice(limit until limit + 3)
                            else FeatureTags.run { featuresPartner.missingFeatures(3) }
                        single { _, _ -> FeatureList(remained, suggested) }
                    }
                    single { context, _ ->
                        Banner.DetailRequirement(
                            context.getString(
                                if (GenderUtils.normalize(details.gender ?: "all") == "m") StringRes.feature_partner_more_title_m
                                else StringRes.feature_partner_more_title_f
                            ),
                            buildSpannedString {
                                color(ContextCompat.getColor(context, Colors.active_blue)) {
                                    medium { append(context.getString(StringRes.feature_partner_more_subtitle)) }
                                }
                            }
                        )
                    }
                } else {
                    // Expanded mode lists every remaining item with no limit.
                    header { context, _ ->
                        EditableHeaderData.LookingFor(context.getString(StringRes.feature_partner), editable)
                    }
                    multi(filtered)
                }
            }
            return this
        }

        fun AppContextBase.addLocationsSection(locations: List<RegionalLocation>, editable: Boolean): AppContextBase {
            // An empty list adds neither the header nor any items.
            if (locations.isNotEmpty()) {
                header { context, _ ->
                    EditableHeaderData.Location(context.getString(StringRes.feature_my_locations), editable)
                }
                multi(locations)
            }
            return this
        }

        fun AppContextBase.addWebsiteSection(details: UserProfile, editable: Boolean): AppContextBase {
            val website = details.website
            // A non-null website adds a share header and a Website item labelled with the fixed
            // "www" value.
            if (website != null) {
                header { context, _ ->
                    EditableHeaderData.Share(context.getString(StringRes.feature_share), editable)
                }
                single { _, _ -> MySpace.Website("www", website) }
            }
            return this
        }
    }
}
