/*
 * Builds the location provider for an application by giving the factory both a fused location
 * source and a flow-based source, each created from that application.
 */
package di

import android.app.Application
import app.location.LocationFlowSource
import app.location.LocationProvider2
import app.location.LocationProviderFactory
import location.FusedLocationSource

object DependencyProvider {
    fun create(application: Application): LocationProvider2 {
        return LocationProviderFactory.create(
            fusedLocationSource = FusedLocationSource(application),
            flowLocationSource = LocationFlowSource(application),
        )
    }
}
