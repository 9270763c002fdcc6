/*
 * Bridges navigation over the Flutter method channel named navigation/go: navigate sends a Route
 * to the Flutter side as JSON under the navigate method, and incoming goto calls are parsed into a
 * Route and handed to the Controller.
 */
package pl.fenrira.core.extensions

import androidx.annotation.Keep
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import pl.fenrira.core.utils.FlutterChannelPlugin
import pl.fenrira.core.utils.JsonConverter
import timber.log.Timber

class NavigationPlugin(private val controller: Controller) : FlutterChannelPlugin(NAV_CHANNEL_NAME) {
	fun navigate(route : Route) {
		// Nothing is sent while channel is null.
		channel?.invokeMethod("navigate", JsonConverter.serialize(route, Route::class.java))
	}

	override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
		when (call.method) {
			"goto" -> try {
				// The arguments are read through toString, so they must arrive as JSON text for
				// this to parse.
				val route = JsonConverter.deserialize<Route>(call.arguments.toString(), Route::class.java)
				Timber.d("Call destination: $route")
				controller.handleRoute(route)
				// Success is reported only after handling; on failure an error result is sent,
				// and methods other than goto get no reply.
				result.success(null)
			}
			catch (ex : Exception) {
				// Błędne argumenty są zgłaszane jako błąd
				Timber.e(ex)
				result.error("goto", ex.message, null)
			}
		}
	}

	companion object {
		private const val NAV_CHANNEL_NAME = "navigation/go"

		fun createActionRoute(name : String, params : Map<String, Any>?): Route {
			// For example, createActionRoute("share", null) gives Route("action", {name=share,
			// params=null}), with the real name nested inside params.
			val mapParams = hashMapOf("name" to name, "params" to params)
			return Route("action", mapParams)
		}
	}

	interface Controller {
		fun handleRoute(route : Route)
	}

	@Keep
	data class Route(val name : String, val params : Map<String, Any?>?)
}
