package app.presenter

import android.view.View
import app.stream.StreamCloseHandler
import pl.fenrira.core.models.LiveRoomParameters
import presenters.ActionPresenter

/** Clicks of the broadcast screen; [onActionClick] is the button of the permission stub. */
interface LiveRoomPresenter : ActionPresenter, StreamCloseHandler {
    fun onCounterClicked(view: View, room: LiveRoomParameters, requestCode: Int?)
    fun onTipsClicked(view: View)
    fun onShareClicked(view: View)
}
