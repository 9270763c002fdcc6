/*
 * Turns the repository's filter settings into a stream of feed item lists. Each filter value
 * starts a room fetch, and each successful result is rebuilt into a list that adds a tip banner,
 * an optional section of special rooms between two headers, and the sorted normal rooms.
 */
package app.cams

import android.app.Application
import android.content.Context
import app.comments.LiveTipRepository
import app.feature.FeatureResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.mapNotNull
import pl.fenrira.core.models.Banner
import pl.fenrira.core.models.LiveRoom
import pl.fenrira.core.models.NormalLiveRoom
import pl.fenrira.core.models.SpecialLiveRoom
import pl.fenrira.core.ui.interfaces.asDecision
import pl.fenrira.core.utils.AppContextBase as FeedItemAdsFactory
import app.resources.StringRes

class LiveRoomsFlow(
    private val application: Application,
    private val camsRepository: LiveTipRepository,
) : FeedItemSource {

    override fun invoke(): Flow<List<FeedItemSource.Item>> {
        val settingsFlow = camsRepository.filterFlow
        // Filters are handled one at a time, because emitAll suspends until the fetch flow for the
        // current filter completes.
        val flow = flow {
            settingsFlow.collect {
                emitAll(camsRepository.fetchCamRooms(it))
            }
        }
        // Only loaded rooms make a list; loading and failed fetches emit nothing.
        return flow.mapNotNull { result ->
            (result as? FeatureResult.Success<*>)?.data?.let { toUiItemList(application, it as List<LiveRoom>) }
        }
    }

    private fun toUiItemList(
        context: Context,
        liveRooms: List<LiveRoom>,
    ): List<FeedItemSource.Item> {
        // A fresh factory is made for every result, so items never carry over from an earlier
        // list.
        val adsFactory = FeedItemAdsFactory(context, false)
        // Calls on the factory are made in a fixed order: banner, special section, normal rooms,
        // then build.
        adsFactory.single("tip-banner") { ctx, _ ->
            FeedItemSource.Item.Ad(
                banner = Banner.MakeMoney(ctx.getString(StringRes.live_tip_make_money))
            )
        }

        // Inside this block, map and isNotEmpty act on the list of special rooms only.
        with(liveRooms.filterIsInstance<SpecialLiveRoom>()) {
            // With no special rooms, neither header nor any special item is added.
            if (isNotEmpty()) {
                adsFactory.header { _, _ ->
                    FeedItemSource.Item.Header(message = StringRes.live_header_pro.asDecision())
                }
                adsFactory.multi(map { FeedItemSource.Item.Special(it) })
                adsFactory.header { _, _ ->
                    FeedItemSource.Item.Header(message = StringRes.live_header_default.asDecision())
                }
            }
        }

        // Rooms with tips enabled first, then by viewer count, both descending
        val items = liveRooms
            .filterIsInstance<NormalLiveRoom>()
            .sortedWith(
                compareByDescending<LiveRoom> { it.tipsEnabled }
                    .thenByDescending { it.viewerCount }
            )
            .map { FeedItemSource.Item.Normal(it) }
        // The result of build is cast to the item list type without a check.
        return adsFactory.multi(items).build() as List<FeedItemSource.Item>
    }
}
