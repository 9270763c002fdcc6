/*
 * Holds one optional StreamArgs for navigation, read from a Bundle by fromBundle. The key must be
 * present, though its value may be null, and StreamArgs must be Parcelable or Serializable.
 */
package pl.renlabex.app.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import pl.fenrira.core.events.navargs.StreamArgs

data class LiveActivityArgs(val streamArgs: StreamArgs?) : NavArgs {
companion object {
  @JvmStatic
  fun fromBundle(bundle: Bundle): LiveActivityArgs {
    // Uses this class's loader so the stored StreamArgs can be unpacked.
    bundle.classLoader = LiveActivityArgs::class.java.classLoader
    val __streamArgs : StreamArgs?
    if (bundle.containsKey("streamArgs")) {
      if (Parcelable::class.java.isAssignableFrom(StreamArgs::class.java) ||
          Serializable::class.java.isAssignableFrom(StreamArgs::class.java)) {
        __streamArgs = bundle.get("streamArgs") as StreamArgs?
      } else {
        throw UnsupportedOperationException(StreamArgs::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
    } else {
      // A missing key throws, unlike a key mapped to null, which yields null streamArgs.
      throw IllegalArgumentException("Required argument \"streamArgs\" is missing and does not have an android:defaultValue")
    }
    return LiveActivityArgs(__streamArgs)
  }
}
}
