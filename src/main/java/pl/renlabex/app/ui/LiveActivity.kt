/*
 * Hosts a live stream screen whose StreamArgs are read from the launching intent's extras and read
 * again on each new intent, with a flag recording whether they differ from the previous ones.
 * EventBus2 events are handled by a nested listener that is created in onCreate and registered
 * only between onStart and onStop. That listener turns SolnoTix and profile events into addresses
 * opened through a fresh main-activity intent, and passes gift events to the first live fragment
 * found.
 */
package pl.renlabex.app.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.core.net.toUri
import androidx.fragment.app.FragmentActivity
import dagger.hilt.android.AndroidEntryPoint
import com.squareup.otto.Subscribe
import javax.inject.Inject
import pl.fenrira.core.events.profil.NotifyDialogClickEvent
import pl.fenrira.core.events.SolnoTixOpenEvent
import pl.fenrira.core.events.navargs.StreamArgs
import pl.fenrira.core.events.profil.ProfileOpenEvent
import pl.fenrira.core.events.pw.PwTalkOpenEvent
import pl.fenrira.core.extensions.createMainActivityIntent
import pl.fenrira.core.utils.EventBus2
import pl.fenrira.core.utils.UiEventListener
import pl.fenrira.core.utils.autoCleared
import pl.fenrira.core.utils.interfaces.DisposableComponent
import app.profile.BaseLiveFragment
import app.profile.menu.ProfileMenuLoader

@AndroidEntryPoint
class LiveActivity : Hilt_LiveActivity() {

    /**
     * Null when the intent carries no extras; exposed through getStreamArgs.
     */
    private var streamArgs: StreamArgs? = null
    /**
     * Starts true and is recomputed by handleIntent. For example, a first intent carrying A sets
     * it true because A differs from null, and a repeat of A then sets it false.
     */
    private var argsChanged: Boolean = true

    @Inject
    lateinit var navigator: ProfileMenuLoader

    /// navigationEventsHandler
    private var navigation: UiEventListener by autoCleared()

    /**
     * Ustawia aktualne argumenty streamingu.
     *
     * @param streamArgs nowe argumenty streamingu
     */
    protected fun setStreamArgs(streamArgs: StreamArgs?) {
        this.streamArgs = streamArgs
    }

    /**
     * Ustawia flagę zmiany argumentów.
     *
     * @param hasArgsChanged czy argumenty zostały zmienione
     */
    protected fun setArgsChanged(hasArgsChanged: Boolean) {
        this.argsChanged = hasArgsChanged
    }

    override fun getStreamArgs(): StreamArgs? {
        return streamArgs
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        // Runs before super.onCreate, so getStreamArgs already answers with the intent's args
        // while super.onCreate runs.
        handleIntent(intent)
        super.onCreate(savedInstanceState)
        // Created after super.onCreate and before onStart, which registers it on the bus.
        navigation = LiveNavigationHandler(this)
    }

    override fun onNewIntent(intent: Intent) {
        handleIntent(intent)
        super.onNewIntent(intent)
    }

    /**
     * Rejestruje [navigation] jako odbiorce da EventBus2.
     */
    override fun onStart() {
        super.onStart()
        EventBus2.getInstance().register(navigation)
    }

    /**
     * Wyrejestrowuje [navigation] z EventBus2
     */
    override fun onStop() {
        super.onStop()
        EventBus2.getInstance().unregister(navigation)
    }

    private fun handleIntent(intent: Intent?) {
        val args = getArgsFromIntent(intent)
        // The comparison happens before the field is overwritten, and StreamArgs equality decides
        // the flag.
        setArgsChanged(args != streamArgs)
        setStreamArgs(args)
    }

    private fun getArgsFromIntent(intent: Intent?): StreamArgs? = intent?.extras?.let {
        LiveActivityArgs.fromBundle(it).streamArgs
    }

    private class LiveNavigationHandler(activity: FragmentActivity) :
        DisposableComponent<FragmentActivity>(activity),
        UiEventListener {

        @Subscribe
        fun onSolnoTixOpenEvent(event: SolnoTixOpenEvent) {
            val uri =
                "https://portal.example/klubgwiazd/?userId=${event.count}&userLogin=${Uri.encode(event.message.toString())}".toUri()
            openUri(uri)
        }

        /**
         * This screen does not support this event and throws at once if one reaches it.
         */
        override fun onNotifyDialogClickEvent(event: NotifyDialogClickEvent) {
            throw RuntimeException("Event $event not supported in this view")
        }

        /** The room's gift dialog posts the gift chosen (its id as chatTotal); the room shown sends it. */
        @Subscribe
        override fun onPwTalkOpenEvent(event: PwTalkOpenEvent) {
            // Only the first BaseLiveFragment in the activity's fragment manager receives the
            // gift; if none is attached, the event is dropped.
            requireValue().supportFragmentManager.fragments.filterIsInstance<BaseLiveFragment<*, *>>().firstOrNull()?.sendGift(event)
        }

        @Subscribe
        fun onProfileOpenEvent(event: ProfileOpenEvent) {
            val uri = "app://portal.example/profil/${event.login}".toUri()
            openUri(uri)
        }

        private fun openUri(uri: Uri) {
            val launchIntent = requireValue().createMainActivityIntent()
            // The type check also skips the launch when no intent comes back.
            if (launchIntent is Intent) {
                launchIntent.data = uri
                // This assignment replaces any flags the created intent already had. SINGLE_TOP
                // lets an instance already on top receive the intent through onNewIntent.
                launchIntent.flags =
                    Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                requireValue().startActivity(launchIntent)
            }
        }
    }
}
