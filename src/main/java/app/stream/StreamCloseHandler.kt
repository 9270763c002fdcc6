package app.stream

import android.view.View

/** Close request from a view of the live screens. */
interface StreamCloseHandler {
    fun onCloseStream(view: View, isAllowed: Boolean, closeLiveId: Boolean)
}
