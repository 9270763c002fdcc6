/*
 * Builds navigation actions that leave the cams screen: the companion returns a NavDirections
 * object pairing an action id with a Bundle that holds an optional StreamArgs under the key
 * "streamArgs". The bundle is built anew on every read of arguments, choosing putParcelable or
 * putSerializable by checking at runtime which interface StreamArgs implements.
 */
package pl.renlabex.app.ui.fragments

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import pl.renlabex.app.R
import pl.fenrira.core.events.navargs.StreamArgs
import java.io.Serializable

abstract class CamsFragmentDirections private constructor() {

    companion object {
        fun toStream(streamArgs: StreamArgs? = null): NavDirections {
            return ActionDestinationCamsToStream(streamArgs)
        }
        fun toWatch(streamArgs: StreamArgs?): NavDirections {
            return ActionDestinationCamsToWatch(streamArgs)
        }
        // A verified user going live: the broadcast screen (an unverified one is told to verify first)
        fun toVerify(): NavDirections = toStream()
    }

    private data class ActionDestinationCamsToStream(
            private val streamArgs: StreamArgs?
    ) : NavDirections {

        override val actionId: Int = R.id.action_destination_cams_to_stream

        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle get() = Bundle().apply {
            // If StreamArgs is neither Parcelable nor Serializable, this action leaves the bundle
            // empty, while the watch action below throws instead.
            if (Parcelable::class.java.isAssignableFrom(StreamArgs::class.java)) {
                putParcelable("streamArgs", this@ActionDestinationCamsToStream.streamArgs)
            } else if (Serializable::class.java.isAssignableFrom(StreamArgs::class.java)) {
                // This branch runs only when StreamArgs implements Serializable, so the cast holds
                // at runtime.
                putSerializable("streamArgs", this@ActionDestinationCamsToStream.streamArgs as Serializable?)
            }
        }
    }

    private data class ActionDestinationCamsToWatch(
            private val streamArgs: StreamArgs?
    ) : NavDirections {

        override val actionId: Int = R.id.action_destination_cams_to_watch

        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle get() = Bundle().apply {
            if (Parcelable::class.java.isAssignableFrom(StreamArgs::class.java)) {
                putParcelable("streamArgs", this@ActionDestinationCamsToWatch.streamArgs)
            } else if (Serializable::class.java.isAssignableFrom(StreamArgs::class.java)) {
                putSerializable("streamArgs", this@ActionDestinationCamsToWatch.streamArgs as Serializable?)
            } else {
                throw UnsupportedOperationException(StreamArgs::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
        }
    }

}
