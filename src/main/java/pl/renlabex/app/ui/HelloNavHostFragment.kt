/*
 * Hosts navigation for a graph chosen by an integer graph_id argument. On create or on view state
 * restore, when the controller has no current destination, it builds that graph and keeps its
 * start destination id. It then adds a destination_hello destination backed by a plain Fragment as
 * the new start and installs the graph. On attach it makes itself its parent manager's primary
 * navigation fragment.
 */
package pl.renlabex.app.ui

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import pl.renlabex.app.R.id as ViewIds
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.FragmentNavigatorDestinationBuilder

class HelloNavHostFragment : NavHostFragment() {

    private var _graphId = 0
    val graphId get() = _graphId

    private fun setupGraph() {
        arguments?.also { safeArgs ->
            val arguments = safeArgs.getInt("graph_id")
            // getInt yields 0 when graph_id is missing.
            val newGraph = NavGraphProvider(navController, arguments).graph
            // Read before setStartDestination below replaces it, so graphId exposes the provider
            // graph's own start destination.
            _graphId = newGraph.startDestinationId
            val destination =
                FragmentNavigatorDestinationBuilder(
                    navController.navigatorProvider.getNavigator(FragmentNavigator::class.java),
                    ViewIds.destination_hello,
                    Fragment::class
                ).build()
            newGraph.addDestination(destination)
            newGraph.setStartDestination(ViewIds.destination_hello)
            navController.setGraph(newGraph, null)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        parentFragmentManager.beginTransaction()
            .setPrimaryNavigationFragment(this)
            .commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (navController.currentDestination == null) {
            setupGraph()
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (navController.currentDestination == null) {
            setupGraph()
        }
    }
}
