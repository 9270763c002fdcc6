/*
 * Passes an action and an optional map to the host's navigation plugin, and returns whether such a
 * plugin was found.
 */
package app.profile

import pl.fenrira.core.extensions.NavigationPlugin

internal fun FlutterHostFragment.navigate(action: String, map: Map<*, *>?): Boolean {
    return (getPlugin(NavigationPlugin::class.java) as? NavigationPlugin)
        ?.also {
            @Suppress("UNCHECKED_CAST")
            it.navigate(NavigationPlugin.createActionRoute(action, map as Map<String, Any>?))
        } != null
}
