/*
 * Adapts a collector of back stack entries into one of sizes: each entry received emits the
 * controller's current back stack size downstream.
 */
package pl.renlabex.app.ui

import kotlinx.coroutines.flow.FlowCollector
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController

class BackstackSizeCollector(
    private val collector: FlowCollector<Int>,
    private val navController: NavController,
) : FlowCollector<NavBackStackEntry> {
    override suspend fun emit(value: NavBackStackEntry) {
        collector.emit(navController.currentBackStack.value.size)
    }

}
