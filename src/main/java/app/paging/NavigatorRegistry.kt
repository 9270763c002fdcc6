/*
 * Process-wide registry of navigator factories keyed by prefix, plus name aliases, with both maps
 * guarded by one lock. create builds a cursor by name: it tries the factory registered under that
 * exact name first, then any other factory that does not reject it. buildFixed and fixed make
 * cursors over a fixed list of users without using a factory.
 */
package app.paging

import pl.fenrira.core.models.BaseUser
import proposal.navigator.UserFeed

object NavigatorRegistry {
    private val lock = Any()

    private val factories = HashMap<String, NavigatorFactory>()
    private val aliases = HashMap<String, String>()

    // Placeholder logins are treated as no login at all
    @Suppress("SpellCheckingInspection")
    private fun normalizeLogin(providedLogin: String?): String? = providedLogin?.takeIf {
        // Compared in lower case, so "NULL" or "@Null" also become null.
        it.lowercase() !in listOf("@null", "null", "")
    }

    fun register(prefix: String, factory: NavigatorFactory) {
        synchronized(lock) {
            factories[prefix] = factory
        }
    }

    /**
     * Returns the registry for chaining; a name added again points to the latest target.
     */
    fun addAliases(names: Array<String>, next: String) = apply {
        synchronized(lock) {
            names.forEach { name ->
                aliases[name] = next
            }
        }
    }

    fun resolveAlias(prefix: String): String? = synchronized(lock) { aliases[prefix] }

    fun buildFixed(
        provider: String? = null,
        config: NavigatorFactory.Config = NavigatorFactory.Config(0, 0),
        builderBlock: MutableList<BaseUser>.() -> Unit,
    ): PageCursor {
        val users = buildList(builderBlock)

        // Cycles only when the list holds exactly one user.
        return DataNavigator(
            navigatorDataProvider = UserFeed(users),
            cyclic = users.size == 1,
            maxViewed = config.backstackSize,
            prefetchDistance = config.prefetchDistance,
            provider = provider ?: "fixed",
            onPhoto = {},
        )
    }

    fun create(navigatorName: String, config: NavigatorFactory.Config, userLogin: String): PageCursor {
        // Works on a copy taken under the lock, so factory calls run without holding it.
        return synchronized(lock) { HashMap(factories) }
            .also { require(it.isNotEmpty()) { "Install factory before trying create Navigator." } }
            .run {
                val providedLogin = normalizeLogin(userLogin)
                // The exact-name factory is removed from the copy so the fallback loop does not
                // call it again; if it returns null, the loop runs.
                var navigator = remove(navigatorName)?.create(navigatorName, config, providedLogin)
                if (navigator == null) {
                    // The first factory that does not reject the name wins
                    for ((_, factory) in this) {
                        try {
                            navigator = factory.create(navigatorName, config, providedLogin)
                            break
                        } catch (ex: IllegalArgumentException) {
                            ex.printStackTrace()
                        }
                    }
                }
                requireNotNull(navigator) { "None of provided factories are valid for `$navigatorName`" }
            }
    }

    fun fixed(vararg userLogin: String): PageCursor {
        return DataNavigator(
            navigatorDataProvider = UserFeed(userLogin.map { BaseUser(0, it, null, 0) }),
            cyclic = userLogin.size == 1,
            maxViewed = userLogin.size - 1,
            prefetchDistance = 0,
            provider = "fixed",
            onPhoto = {},
        )
    }
}
