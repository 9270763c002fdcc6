package app.solnotix

import android.os.Bundle
import androidx.core.os.bundleOf
import app.resources.StringRes

/** Tells the streamer what live tips are: the info dialog with the live tip texts. */
class StreamInfoDialog : ActionsViewModel() {

    override fun onCreate(savedInstanceState: Bundle?) {
        if (arguments == null) {
            arguments = bundleOf(
                "title" to getString(StringRes.live_tip_header),
                "message" to getString(StringRes.live_tip_description)
            )
        }
        super.onCreate(savedInstanceState)
    }

    companion object {
        fun newInstance() = StreamInfoDialog()
    }
}
