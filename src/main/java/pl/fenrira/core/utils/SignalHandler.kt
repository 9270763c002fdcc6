/*
 * Reacts to login-flow signals. A Login signal opens the intro screen with the signal's message,
 * either from a running ACTION_MAIN activity or by relaunching the app in a fresh task. A
 * KillProcess signal optionally shows its message as a toast, then finishes activities through
 * invokeForCreated and removes their tasks. NotStarted is ignored.
 */
package pl.fenrira.core.utils

import android.app.Application
import android.content.Intent
import android.os.Handler
import android.widget.Toast
import ui.intro.IntroContract
import pl.fenrira.core.extensions.getLaunchIntent
import pl.fenrira.core.utils.interfaces.ActivityLauncher
import pl.fenrira.core.utils.interfaces.LoginFlow
import pl.fenrira.core.utils.interfaces.ResultCallback
import pl.fenrira.core.utils.interfaces.findActivity

class SignalHandler(private val application: Application) : ResultCallback {

    override fun handle(monitor: LoginFlow, signal: LoginFlow.LoginState) {

        when (signal) {
            is LoginFlow.LoginState.Login -> {

                // An activity started with ACTION_MAIN is used as the base from which the intro
                // screen is started within the current task.
                val sessionStarter = ActivityLauncher.instance.findActivity { activity ->
                    activity.intent?.action == Intent.ACTION_MAIN
                }

                val deepIntent = IntroContract.createIntent(application, IntroContract.Config(message = signal.message))

                // With no such activity, the launch intent is started in a new, cleared task, and
                // the intro intent's extras are copied into it so the message still arrives.
                if (sessionStarter == null) {
                    application.getLaunchIntent()?.apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        putExtras(deepIntent)
                        application.startActivity(this)
                    }
                    return
                }

                sessionStarter.startActivity(deepIntent)
            }

            is LoginFlow.LoginState.KillProcess -> {

                if (signal.message != null) ActivityLauncher.instance.invokeForCreated { activity ->
                    try {
                        // Posting to the activity's main looper shows the toast on the UI thread,
                        // whichever thread handle runs on.
                        Handler(activity.mainLooper).post {
                            Toast.makeText(activity, signal.message, Toast.LENGTH_LONG).show()
                        }
                        true
                    } catch (e: Exception) {
                        false
                    }
                }

                // finishAndRemoveTask closes the activity passed in and also removes its task from
                // the recent-tasks list.
                ActivityLauncher.instance.invokeForCreated { activity ->
                    activity.finishAndRemoveTask()
                    false
                }
            }

            is LoginFlow.LoginState.NotStarted -> Unit
        }
    }
}
