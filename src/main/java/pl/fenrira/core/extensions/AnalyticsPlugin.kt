/*
 * Receives analytics calls from Flutter over the "renlabex/analytics" method channel and forwards
 * them to the injected EventTracker. Each call's arguments are turned into a string and
 * deserialized as JSON into a private model. The result is then tracked either as an event or as
 * the current screen, and the call is answered with a null success reply once tracking returns.
 */
package pl.fenrira.core.extensions

import androidx.annotation.Keep
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import pl.fenrira.core.utils.ErrorReporter
import pl.fenrira.core.utils.FlutterChannelPlugin
import pl.fenrira.core.utils.JsonConverter
import pl.fenrira.core.utils.analytics.EventTracker

internal class AnalyticsPlugin(private val eventsTracker: EventTracker) :
    FlutterChannelPlugin(Channel) {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Only these two method names are handled; any other name matches no branch.
        when (call.method) {
            "logEvent" -> onLogEvent(call, result)
            "logScreen" -> onLogScreen(call, result)
        }
    }

    /**
     * Only IllegalStateException is caught and reported, and the caller then gets null and returns
     * before replying; other exception types propagate out of the handler.
     */
    private inline fun <reified T> parseJsonWithCatch(json: String): T? {
        return try {
            JsonConverter.deserialize<T & Any>(json, T::class.java)
        } catch (error: IllegalStateException) {
            ErrorReporter.report(error)
            null
        }
    }

    private fun onLogEvent(call: MethodCall, result: MethodChannel.Result) {
        val event = parseJsonWithCatch<Event>(call.arguments.toString()) ?: return

        eventsTracker.track(event)
        result.success(null)
    }

    private fun onLogScreen(call: MethodCall, result: MethodChannel.Result) {
        val screen = parseJsonWithCatch<Screen>(call.arguments.toString()) ?: return

        eventsTracker.setCurrentScreen(EventTracker.Screen(screen.name))
        result.success(null)
    }

    @Keep
    private data class Screen(val name: String)

    @Keep
    private data class Event(
        override val name: String,
        override val action: String?,
        override val label: String?,
        override val value: Any?,
    ) : EventTracker.Event2

    companion object {
        private const val Channel = "renlabex/analytics"
    }
}
