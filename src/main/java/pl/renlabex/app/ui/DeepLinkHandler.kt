/*
 * Routes external URIs into navigation after running them through the UriRewriter chain.
 * handleIntent matches a deep link in the current graph and replays its destination ids to rebuild
 * the back stack. handleUri checks the URI with UriHandler, then either navigates directly or, if
 * the one-shot flag from setSkipNextDeepLink is set, goes through handleIntent. Every exit path of
 * both methods clears that flag, so it must be set right before the call it should affect.
 */
package pl.renlabex.app.ui

import android.content.Intent
import android.net.Uri
import androidx.navigation.NavController
import androidx.navigation.NavDeepLinkRequest
import androidx.navigation.navOptions
import pl.fenrira.core.utils.UriHandler
import pl.fenrira.core.utils.UriRewriter
import pl.fenrira.core.utils.applyAll
import pl.fenrira.core.utils.interfaces.DataHolder2
import pl.fenrira.core.utils.interfaces.DeepLinkListener

/**
 * responsible to handle Intents from outside of app
 */

internal class DeepLinkHandler(
	private val navController: NavController,
	listener: DeepLinkListener?,
	vararg transforms: UriRewriter,
) : DataHolder2 {
	private val matcher = UriHandler(navController)
	private val transforms = transforms.asIterable()
	private var lastUri: Uri? = null
	private var skipNextDeepLink: Boolean = false

	fun setSkipNextDeepLink(skip: Boolean) {
		skipNextDeepLink = skip
	}

	fun handleIntent(intent: Intent?): Boolean {
		if (intent == null) {
			skipNextDeepLink = false
			return false
		}
		val data = intent.data
		if (data == null) {
			skipNextDeepLink = false
			return false
		}
		intent.data = transforms.applyAll(data)
		val graph = navController.graph
		val deepLinkMatch = graph.matchDeepLink(NavDeepLinkRequest(intent))
		val deepLinkIds = deepLinkMatch?.destination?.buildDeepLinkIds()
		val deepLinkArgs = deepLinkMatch?.matchingArgs
		return deepLinkIds?.run navigate@{
			// For ids [root, nested, dest], root is pushed, nested pops the graph inclusively, and
			// only dest gets the matched arguments; a single id both pops and receives the
			// arguments.
			forEachIndexed { index, id ->
				val args = if (index == lastIndex) deepLinkArgs else null
				if (index == minOf(1, lastIndex)) { // the first one below the graph pops the graph pushed at index 0 off the back stack
					navController.navigate(id, args, navOptions {
						popUpTo(graph.id) {
							inclusive = true
						}
					})
				} else {
					navController.navigate(id, args)
				}
			}
			skipNextDeepLink = false
			// Stores the URI as received, before rewriting.
			lastUri = data
			true
		} ?: false.also { skipNextDeepLink = false }
	}

	override fun handleUri(uri: Uri): Boolean {
		val newUri: Uri = transforms.applyAll(uri)
		val forceRecreation = skipNextDeepLink
		skipNextDeepLink = false
		return matcher.handleUri(newUri)
			.takeIf { it }
			?.also {
				val currentDestination = navController.currentDestination
				if (forceRecreation && currentDestination != null) {
					// If the intent built from the URI finds no match, this returns false and
					// leaves lastUri unchanged.
					if (!handleIntent(Intent.parseUri(newUri.toString(), 0)))
						return false
				} else {
					navController.navigate(newUri)
				}
				lastUri = newUri
			} ?: false
	}
}
