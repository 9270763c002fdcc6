package pl.fenrira.core.extensions

import androidx.annotation.Keep
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import pl.fenrira.core.utils.ChannelPlugin
import pl.fenrira.core.utils.ErrorLogger
import pl.fenrira.core.utils.JsonCodec
import pl.fenrira.core.utils.analytics.AppEventsTracker

internal class AnalyticsPlugin(private val eventsTracker: AppEventsTracker) :
    ChannelPlugin(Channel) {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Unmatched methods and parse failures never call result, so the caller gets no reply.
        when (call.method) {
            "logEvent" -> onLogEvent(call, result)
            "logScreen" -> onLogScreen(call, result)
        }
    }

    /**
     * Only IllegalStateException is caught and logged; other parse exceptions propagate to the
     * channel handler.
     */
    private inline fun <reified T> parseJsonWithCatch(json: String): T? {
        return try {
            JsonCodec.fromJson(json, T::class.java)
        } catch (error: IllegalStateException) {
            ErrorLogger.log(error)
            null
        }
    }

    private fun onLogEvent(call: MethodCall, result: MethodChannel.Result) {
        // Arguments are expected as a JSON string; toString() on a map would not parse as Event.
        val event = parseJsonWithCatch<Event>(call.arguments.toString()) ?: return

        eventsTracker.trackEvent(event)
    }

    private fun onLogScreen(call: MethodCall, result: MethodChannel.Result) {
        val screen = parseJsonWithCatch<Screen>(call.arguments.toString()) ?: return

        eventsTracker.trackScreen(AppEventsTracker.ScreenEvent(screen.name))
    }

    @Keep
    private data class Screen(val name: String)

    /**
     * Kept so reflection-based JSON parsing can still find the constructor and fields.
     */
    @Keep
    private data class Event(
        override val name: String,
        override val action: String?,
        override val label: String?,
        override val value: Any?,
    ) : AppEventsTracker.Event

    companion object {
        private const val Channel = "renlabex/analytics"
    }
}
