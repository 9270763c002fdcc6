/*
 * Registers, at app startup, factories that build a paged cursor for each navigator name. Each
 * factory receives an id, a NavigatorFactory.Config and an optional context key. Most factories
 * page a repository or module stream through a PagingNavigator whose DecisionComparator removes
 * duplicates. When a key is given, wrapNavigator chains a fixed navigator for that key in front.
 * Two names instead use a DataNavigator over a private data source defined below, and one name
 * delegates to the account module. ServiceLocator must already be initialized, which the declared
 * startup dependency guarantees.
 */
package pl.fenrira.core.utils

import android.content.Context
import androidx.startup.Initializer
import app.contacts2.ContactNavigatorProvider
import app.feature.FeatureResult
import app.feature.MatchMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import proposal.navigator.NavigatorDataProvider as DataSource
import app.paging.DataNavigator
import app.paging.ChainedNavigator
import app.paging.NavigatorFactory
import app.paging.NavigatorRegistry
import app.paging.PageCursor
import app.paging3.DecisionStream
import pl.fenrira.core.models.BaseUser
import pl.fenrira.core.models.NavigatorItem
import pl.fenrira.core.models.User
import pl.fenrira.core.models.UserData
import pl.fenrira.core.utils.interfaces.currentUser
import dagger.hilt.android.EntryPointAccessors

class NavigatorInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        registerNavigators(context)
    }

    /**
     * Listing ServiceLocatorInitializer makes androidx.startup create it first. That matters
     * because contactRepository is read during registration, and the repositories are read again
     * whenever a factory builds a navigator.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return listOf(ServiceLocatorInitializer::class.java)
    }

    /**
     * Registers [NavigatorFactory] providers.
     */
    fun registerNavigators(context: Context) {
        // The Hilt entry point is fetched once and captured by every factory lambda, so each later
        // build reuses this same component.
        val appComponent = EntryPointAccessors.fromApplication(context, AppComponent::class.java)
        with(NavigatorRegistry) {
            register("proposal") { id, config, key ->
                proposalNavigator(appComponent, id, config, key)
            }
            // Unlike the other names, contacts registers a provider object built right now. Its
            // repository and stateProvider are therefore read at registration time, not on each
            // build.
            register("contacts", ContactNavigatorProvider(ServiceLocator.contactRepository, appComponent.stateProvider))
            register("votes") { id, config, key ->
                votesNavigator(appComponent, id, config, key)
            }
            register("yesno") { id, config, key ->
                yesnoNavigator(appComponent, id, config, key)
            }
            register("pairs") { id, config, key ->
                pairsNavigator(appComponent, id, config, key)
            }
            register("viewers") { id, config, key ->
                viewersNavigator(appComponent, id, config, key)
            }
            register("regulars") { id, config, key ->
                regularsNavigator(appComponent, id, config, key)
            }
            register("suggestions") { id, config, key ->
                suggestionsNavigator(appComponent, id, config, key)
            }
            register("my") { id, config, key ->
                myNavigator(appComponent, id, config, key)
            }

            // Hands the listed names to addAliases with next set to "proposal", the name
            // registered above through proposalNavigator.
            addAliases(arrayOf(
                "contacts",
                "newest_photos",
                "ranked_photos",
                "votes",
                "yesno",
                "pairs",
                "viewers",
                "regulars",
                "suggestions",
                "search"),
                next = "proposal"
            )
        }
    }

}

/**
 * Returns the paging navigator alone when contextKey is null. Otherwise a ChainedNavigator puts
 * NavigatorRegistry.fixed(contextKey) ahead of it, running on the given scope. Example: key "k1"
 * yields fixed("k1") followed by the paged list, while null yields just the paged list. Callers
 * pass appComponent.stateProvider as the scope.
 */
private fun wrapNavigator(
    navigator: PagingNavigator<*, *>,
    contextKey: String?,
    scope: CoroutineScope
): PageCursor {
    return contextKey?.let {
        ChainedNavigator(
            NavigatorRegistry.fixed(it),
            navigator,
            scope,
        )
    } ?: navigator
}

/**
 * Pages UserData from the viewers repository's secondarySync stream, starting with no key and a
 * first load of 25. The comparator receives contextKey as its login and drops duplicates.
 * Backstack size and prefetch distance come from the caller's config.
 */
private fun regularsNavigator(
    appComponent: AppComponent,
    navigatorId: String,
    config: NavigatorFactory.Config,
    contextKey: String?
): PageCursor {
    val navigator = PagingNavigator(
        navigatorName = navigatorId,
        pagingSource = ServiceLocator.viewersRepository.secondarySync as DecisionStream<Any, UserData>,
        itemHandler = DecisionComparator(
            login = contextKey,
            duplicatePolicy = ConflictPolicy.Remove,
        ),
        initialKey = null,
        initialSize = 25,
        maxViewed = config.backstackSize,
        prefetchDistance = config.prefetchDistance,
    )

    return wrapNavigator(navigator, contextKey, appComponent.stateProvider)
}

/**
 * Same setup as regularsNavigator, but over primarySync with a first load of 49 items.
 */
private fun viewersNavigator(
    appComponent: AppComponent,
    navigatorId: String,
    config: NavigatorFactory.Config,
    contextKey: String?
): PageCursor {
    val navigator = PagingNavigator(
        navigatorName = navigatorId,
        pagingSource = ServiceLocator.viewersRepository.primarySync as DecisionStream<Any, UserData>,
        itemHandler = DecisionComparator(
            login = contextKey,
            duplicatePolicy = ConflictPolicy.Remove,
        ),
        initialKey = null,
        initialSize = 49,
        maxViewed = config.backstackSize,
        prefetchDistance = config.prefetchDistance,
    )

    return wrapNavigator(navigator, contextKey, appComponent.stateProvider)
}

/**
 * Pages getYesNeutralFlow from the event module like regularsNavigator, but the comparator also
 * receives MatchMode.Ignore as its filter strategy.
 */
private fun yesnoNavigator(
    appComponent: AppComponent,
    navigatorId: String,
    config: NavigatorFactory.Config,
    contextKey: String?
): PageCursor {
    val navigator = PagingNavigator(
        navigatorName = navigatorId,
        pagingSource = appComponent.eventModule.getYesNeutralFlow() as DecisionStream<Any, UserData>,
        itemHandler = DecisionComparator(
            login = contextKey,
            filterStrategy = MatchMode.Ignore,
            duplicatePolicy = ConflictPolicy.Remove,
        ),
        initialKey = null,
        initialSize = 25,
        maxViewed = config.backstackSize,
        prefetchDistance = config.prefetchDistance,
    )

    return wrapNavigator(navigator, contextKey, appComponent.stateProvider)
}

/**
 * Identical to yesnoNavigator except that the source is the event module's getPairFlow stream.
 */
private fun pairsNavigator(
    appComponent: AppComponent,
    navigatorId: String,
    config: NavigatorFactory.Config,
    contextKey: String?
): PageCursor {
    val navigator = PagingNavigator(
        navigatorName = navigatorId,
        pagingSource = appComponent.eventModule.getPairFlow() as DecisionStream<Any, UserData>,
        itemHandler = DecisionComparator(
            login = contextKey,
            filterStrategy = MatchMode.Ignore,
            duplicatePolicy = ConflictPolicy.Remove,
        ),
        initialKey = null,
        initialSize = 25,
        maxViewed = config.backstackSize,
        prefetchDistance = config.prefetchDistance,
    )
    return wrapNavigator(navigator, contextKey, appComponent.stateProvider)
}

/**
 * Pages the network module's voteSyncer with the same duplicate removal and sizes as
 * regularsNavigator, and with no filter strategy.
 */
private fun votesNavigator(
    appComponent: AppComponent,
    navigatorId: String,
    config: NavigatorFactory.Config,
    contextKey: String?
): PageCursor {
    val navigator = PagingNavigator(
        navigatorName = navigatorId,
        pagingSource = appComponent.networkModule.voteSyncer as DecisionStream<Any, UserData>,
        itemHandler = DecisionComparator(
            login = contextKey,
            duplicatePolicy = ConflictPolicy.Remove,
        ),
        initialSize = 25,
        maxViewed = config.backstackSize,
        prefetchDistance = config.prefetchDistance,
        initialKey = null,
    )
    return wrapNavigator(navigator, contextKey, appComponent.stateProvider)
}

/**
 * Passes contextKey into the data source as its login instead of chaining a fixed navigator.
 * navigatorId becomes the provider name, and onPhoto does nothing.
 */
private fun suggestionsNavigator(
    appComponent: AppComponent,
    navigatorId: String,
    config: NavigatorFactory.Config,
    contextKey: String?
): PageCursor {
    return DataNavigator(
        SuggestionsDataSource(appComponent = appComponent, login = contextKey),
        false,
        0,
        0,
        provider = navigatorId,
        onPhoto = {},
    )
}

/**
 * Builds the cursor from the account module with fixed paging values rather than from config:
 * initial page 15, page size 3 and prefetch 5.
 */
private fun proposalNavigator(
    appComponent: AppComponent,
    navigatorId: String,
    config: NavigatorFactory.Config,
    contextKey: String?
): PageCursor {
    return appComponent.accountModule.create(
        initialPage = 15,
        pageSize = 3,
        prefetchSize = 5,
    )
}

/**
 * Shows only the current user, through a DataNavigator over CurrentUserDataSource. Its provider is
 * the literal "fixed" rather than navigatorId.
 */
private fun myNavigator(
    appComponent: AppComponent,
    navigatorId: String,
    config: NavigatorFactory.Config,
    contextKey: String?
): PageCursor {
    return DataNavigator(
        CurrentUserDataSource(
            appComponent = appComponent,
        ),
        true,
        0,
        0,
        provider = "fixed",
        onPhoto = {},
    )
}

/**
 * The flow is cold, so every collection asks interfaceProvider for the current user and emits one
 * list holding a single User item. Because the data never pages, refresh and loadMore have nothing
 * to do.
 */
private class CurrentUserDataSource(appComponent: AppComponent) : DataSource {
    override val data: Flow<List<NavigatorItem>> = flow {
        val user = appComponent.interfaceProvider.currentUser { true }
        // itemId comes from System.nanoTime(), so each collection gives the same user a different
        // id. The params route the item to the "aboutUser" provider.
        emit(
            listOf(
                NavigatorItem.User(
                    itemId = System.nanoTime(),
                    value = BaseUser(
                        id = user.id,
                        login = user.login,
                        avatar = user.avatar64,
                        star = user.star
                    ),
                    params = NavigatorItem.User.Params(
                        provider = "aboutUser",
                    )
                )
            )
        )
    }

    override suspend fun refresh() {}

    override suspend fun loadMore() {}
}

private class SuggestionsDataSource(
    appComponent: AppComponent,
    login: String?
) : DataSource {
    override val data: Flow<List<NavigatorItem>> = flow {
        // A Loading item is emitted first, so collectors see a placeholder before any suggestion
        // result arrives.
        val initial = NavigatorItem.Loading()
        emit(listOf(initial))
        val comparator = DecisionComparator(login)
        // Loading results are filtered out and the upstream runs on Dispatchers.Default. flowOn
        // leaves the emits below in the collector's context. Results that are not Success emit
        // nothing.
        appComponent.preferencesStore.getSuggestions()
            .filterNot { it is FeatureResult.Loading }
            .flowOn(Dispatchers.Default)
            .collect sourcing@{ result ->
                if (result is FeatureResult.Success) {
                    // Null data ends handling of this result only: return@sourcing leaves the
                    // lambda and collection continues with the next result.
                    val suggestions = result.data ?: return@sourcing
                    val items = mutableListOf<NavigatorItem>()
                    // The first suggestion the comparator accepts becomes the leading item.
                    var comparison: UserData? = null
                    // Each suggestion is tried as the leading key until keyOf returns non-null.
                    // After that, each suggestion becomes an item at its own index, and the first
                    // Null item stops the loop, dropping the rest.
                    for ((suggestionIndex, suggestion) in suggestions.withIndex()) {
                        if (comparison == null) {
                            comparison = comparator.keyOf(suggestion)
                        } else {
                            val item = comparator.createItem(suggestionIndex, suggestion)
                            if (item is NavigatorItem.Null) {
                                break
                            } else {
                                items.add(item)
                            }
                        }
                    }
                    // The leading item is built last, taking items.size as its index, and is then
                    // inserted at position 0. Example: for [A, B, C] with keyOf(A) non-null, B
                    // gets index 1 and C index 2, items.size is 2, so the list becomes [keyOf(A)
                    // item, B, C].
                    if (comparison != null) {
                        val leading = comparator.createItem(items.size, comparison)
                        items.add(0, leading)
                    }
                    // toList copies the buffer, so the emitted list is separate from the mutable
                    // one.
                    emit(items.toList())
                }
            }
    }
    override suspend fun loadMore() = Unit
    override suspend fun refresh() = Unit
}
