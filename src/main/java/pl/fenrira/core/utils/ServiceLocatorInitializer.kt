/*
 * Builds the API clients and initializes ServiceLocator at startup. It declares no dependencies,
 * so other initializers can list it to run first.
 */
package pl.fenrira.core.utils

import android.app.Application
import android.content.Context
import androidx.startup.Initializer

class ServiceLocatorInitializer : Initializer<ServiceLocator> {
    override fun create(context: Context): ServiceLocator {
        // ApiClient2 is obtained here before getInstance is called below.
        ApiClient2
            .obtain(context)
        ServiceLocator.initialize(
            application = context.applicationContext as Application,
            service2 = ApiClient.instance.api,
            service = ApiClient2.getInstance().api
        )
        return ServiceLocator
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }
}
