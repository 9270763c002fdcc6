/*
 * Inflates the graphId resource through the controller's inflater, producing a new NavGraph on
 * every read of graph.
 */
package pl.renlabex.app.ui

import androidx.navigation.NavController
import androidx.navigation.NavGraph

internal class NavGraphProvider(private val navController: NavController, private val graphId: Int) {

	val graph: NavGraph
		get() {
			return navController.navInflater.inflate(graphId)
		}

}
