/*
 * Exposes a session repository to Flutter over two channels. A stream channel pushes each
 * SessionData emitted by client.data as a JSON string. A method channel can invalidate the session
 * or overwrite its counters. Both channels sit in one CompositePlugin, and the Flutter attach,
 * detach and dispose callbacks are all forwarded to it. Method calls run in coroutines launched on
 * this plugin's own scope, which uses the Default dispatcher with a SupervisorJob, so one failing
 * call does not cancel the others.
 */
package pl.fenrira.core.extensions

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject
import pl.fenrira.core.models.Counters
import pl.fenrira.core.models.SessionData
import pl.fenrira.core.utils.CompositePlugin
import pl.fenrira.core.utils.FlowStreamPlugin
import pl.fenrira.core.utils.FlutterChannelPlugin
import pl.fenrira.core.utils.interfaces.Disposable
import pl.fenrira.core.utils.interfaces.SessionRepository
import pl.fenrira.core.utils.interfaces.updateCounters
import kotlin.coroutines.CoroutineContext

class SessionClientPlugin(
  client: SessionRepository
) : FlutterPlugin, CoroutineScope, Disposable {

  override val coroutineContext: CoroutineContext = Dispatchers.Default + SupervisorJob()

  /**
   * Flattens a session into nested user, counters and filter objects, and sends the result as a
   * string. The language tag is null when no locale is set.
   */
  private val serializer: (SessionData) -> String = { value ->
    jsonOf(
      "user" to jsonOf(
        "userId" to value.user.id,
        "userLogin" to value.user.login,
        "old_pass" to value.user.old_pass,
        "sessionId" to value.user.sid,
        "star" to value.user.star,
        "pro" to value.user.hasPremium(),
        "status" to value.user.status,
        "avatarUrl" to value.user.avatar96,
        "gender" to value.user.gender,
        "lang" to value.user.locale?.toLanguageTag()
      ),
      "counters" to jsonOf(
        "notifications" to value.counters.notifications,
        "magnes" to value.counters.magnes,
        "messages" to value.counters.messages,
        "decisions" to value.counters.decisions,
        "votes" to value.counters.votes,
        "views" to value.counters.views,
        "friends" to value.counters.friends
      ),
      "filter" to jsonOf(
        "ageStart" to value.filter.ageStart,
        "ageEnd" to value.filter.ageEnd,
        "gender" to value.filter.gender
      )
    ).toString()
  }

  /**
   * Built once during construction; the stream channel collects client.data in this plugin's
   * scope.
   */
  private val channelGroup = let {
    val source = client.data
    CompositePlugin(
      FlowStreamPlugin(
        channelName = "session_client/get",
        flow = source,
        scope = this,
        serializer = { session -> serializer(session as SessionData) }
      ),
      object : FlutterChannelPlugin("session_client/set") {
        override fun onMethodCall(call: MethodCall, result: Result) {
          when (call.method) {
            "invalidate" -> launch {
              // A session is logged out only if it can be restored first. The reply is then the
              // session as it stands after logout; otherwise the reply is false.
              if (client.restore()) {
                client.logout()
                result.success(serializer(client.currentSession()))
              } else {
                result.success(false)
              }
            }
            "update_counters" -> launch {
              // The arguments are turned into a string and parsed as a JSON object. A null result
              // from createCounters is answered with a parse_error.
              val counters = Counters.createCounters(JSONObject(call.arguments.toString()))
              if (counters == null) {
                result.error("parse_error", "Error while parsing counters", null)
              } else {
                // Copies all seven counters into the repository's counters, and the lambda returns
                // the modified receiver.
                client.updateCounters {
                  friends = counters.friends
                  views = counters.views
                  votes = counters.votes
                  magnes = counters.magnes
                  decisions = counters.decisions
                  messages = counters.messages
                  notifications = counters.notifications
                  // The result is answered from inside the update
                  result.success(null)
                  this
                }
              }
            }
            else -> {}
          }
        }
      }
    )
  }

  override fun onAttachedToEngine(binding: FlutterPluginBinding) {
    channelGroup.onAttachedToEngine(binding)
  }

  override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
    channelGroup.onDetachedFromEngine(binding)
  }

  /**
   * Disposal reaches both channels through the composite.
   */
  override fun onDispose() {
    channelGroup.onDispose()
  }
}
