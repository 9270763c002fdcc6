/*
 * Builds a NavigatorInfo for a navigator alias from a localized title taken from string resources,
 * the alias as resolved through NavigatorRegistry, and up to three thumbnail URLs of hidden items.
 * fetch drives the work. It first calls getNavigatorTitle, then switches to Dispatchers.Default,
 * where it skips the thumbnail lookup for premium users and otherwise opens a Pager over the
 * repository that matches the alias. The first non-loading result from that pager is scanned, and
 * collection is ended by an exception that fetch catches itself.
 */
package pl.fenrira.core.utils

import android.app.Application
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.withContext
import app.paging.NavigatorRegistry
import app.paging3.Pager
import app.paging3.PagingSource
import pl.fenrira.core.models.NavigatorInfo
import pl.fenrira.core.models.UserDecisionData
import pl.fenrira.core.models.UserVoteData
import pl.fenrira.core.models.UserViewData
import pl.fenrira.core.ui.interfaces.TextProvider
import pl.fenrira.core.ui.interfaces.textProviderOf
import pl.fenrira.core.utils.interfaces.SessionRepository
import pl.fenrira.core.utils.interfaces.StringFetcher
import pl.fenrira.core.utils.interfaces.currentUser
import app.feature.FeatureResult
import contracts.VoteRepository
import decisions.DecisionSource

/**
 * Implements StringFetcher by turning an alias into NavigatorInfo. The three repositories back the
 * pagers in fetch, and application supplies the resources and package name used for titles.
 */
class NavigatorInfoLoader(
    private val application: Application,
    private val client: SessionRepository,
    private val yesNoRepository: DecisionSource,
    private val userVoteRepository: VoteRepository,
) : StringFetcher {

    /**
     * Maps an alias to a string resource name and wraps its identifier. Five aliases use their own
     * name as the resource name, while pairs, ranked_photos and newest_photos map to yesno_pairs,
     * rank and newPhotos. Any other alias yields null.
     */
    private fun getNavigatorTitle(alias: String): TextProvider? {
        val resources = application.resources
        val packageName = application.packageName
        return try {
            when (alias) {
                "viewers" -> textProviderOf(
                    resources.getIdentifier(
                        alias,
                        "string",
                        packageName
                    )
                )
                "yesno" -> textProviderOf(
                    resources.getIdentifier(
                        alias,
                        "string",
                        packageName
                    )
                )
                "votes" -> textProviderOf(
                    resources.getIdentifier(
                        alias,
                        "string",
                        packageName
                    )
                )
                "regulars" -> textProviderOf(
                    resources.getIdentifier(
                        alias,
                        "string",
                        packageName
                    )
                )
                "pairs" -> textProviderOf(
                    resources.getIdentifier(
                        "yesno_pairs",
                        "string",
                        packageName
                    )
                )
                "ranked_photos" -> textProviderOf(
                    resources.getIdentifier(
                        "rank",
                        "string",
                        packageName
                    )
                )
                "newest_photos" -> textProviderOf(
                    resources.getIdentifier(
                        "newPhotos",
                        "string",
                        packageName
                    )
                )
                "search" -> textProviderOf(
                    resources.getIdentifier(
                        "search",
                        "string",
                        packageName
                    )
                )
                else -> null
            }
        } catch (e: Exception) {
            // A failed lookup is reported and becomes a null title instead of making fetch fail.
            ErrorReporter.report(e)
            null
        }
    }

    /**
     * Supplies the viewers and regulars paging sources and is read once, when the loader is
     * constructed.
     */
    private val userDataRepository = ServiceLocator.viewersRepository

    override suspend fun fetch(alias: String): NavigatorInfo {
        val title = getNavigatorTitle(alias)
        // The title lookup uses the alias as given, while the resolved alias is stored next to it
        // in the result.
        val actualAlias = NavigatorRegistry.resolveAlias(alias)
        // Filled by the add calls inside the paging collector below. buildList is inline, so the
        // suspending withContext can run inside it.
        val hiddenThumbnails = buildList<String> {
            withContext(Dispatchers.Default) {
                val user = client.currentUser { true }
                // Premium users get an empty list, because returning here skips paging entirely.
                if (user.hasPremium()) return@withContext
                // Only five aliases have a pager, each with loadSize 10. Any other alias, such as
                // search or ranked_photos, returns here and leaves the list empty.
                val results = when (alias) {
                    "viewers" -> Pager(
                        null,
                        config = Pager.Config(loadSize = 10),
                        pagingSourceFactory = {
                            userDataRepository.primarySync as PagingSource<Any, UserViewData>
                        }).dataFlow
                    "yesno" -> Pager(
                        0,
                        config = Pager.Config(loadSize = 10),
                        pagingSourceFactory = {
                            yesNoRepository.getYesNeutralFlow()
                        }).dataFlow
                    "votes" -> Pager(
                        0,
                        config = Pager.Config(loadSize = 10),
                        pagingSourceFactory = {
                            userVoteRepository.voteSyncer
                        }).dataFlow
                    "regulars" -> Pager(
                        0,
                        config = Pager.Config(loadSize = 10),
                        pagingSourceFactory = {
                            userDataRepository.secondarySync as PagingSource<Int, UserViewData>
                        }).dataFlow
                    "pairs" -> Pager(
                        0,
                        config = Pager.Config(loadSize = 10),
                        pagingSourceFactory = {
                            yesNoRepository.getPairFlow()
                        }).dataFlow
                    else -> return@withContext
                }
                try {
                    // Only the first loaded result is inspected; collecting is stopped by throwing.
                    results.dropWhile { progress -> progress is FeatureResult.Loading }.collectLatest {
                        // A non-Success result leaves data null, so nothing is added but
                        // collection still stops below.
                        val data = when (it) {
                            is FeatureResult.Success -> it.data
                            else -> null
                        }
                        if (data != null) for (item in data) {
                            // Assigned in each typed branch below, and items of any other type are
                            // skipped by continue.
                            val thumbnailUrl: String?
                            val hidden: Boolean
                            when (item) {
                                is UserDecisionData -> {
                                    thumbnailUrl = item.thumbnail?.url
                                    hidden = item.isHidden
                                }
                                is UserVoteData -> {
                                    thumbnailUrl = item.thumbnail?.url
                                    hidden = item.isHidden
                                }
                                is UserViewData -> {
                                    thumbnailUrl = item.thumbnail?.url
                                    hidden = item.isHidden
                                }
                                else -> continue
                            }
                            // An item counts only when it is hidden and has a thumbnail URL.
                            if (hidden && thumbnailUrl != null) add(thumbnailUrl)
                            // Checked after every item. For hidden items with URLs A, none, B, C
                            // and D, the list becomes A, B, C and the loop breaks before reaching
                            // D.
                            if (size == 3) break
                        }
                        // Thrown after every scan, including a null or empty result, so no later
                        // emission is processed and the enclosing catch ends collection quietly.
                        throw IllegalStateException("Stop collecting")
                    }
                } catch (ignored: IllegalStateException) {
                }
            }
        }
        // hiddenThumbnails holds the collected URLs, with zero to three entries.
        return NavigatorInfo(title, alias, actualAlias, hiddenThumbnails)
    }
}
