package cams

import android.view.View
import pl.fenrira.core.models.CamsViewData

/** Blocks the viewer a row of the viewers list shows. */
interface CamsViewHandler {
    fun onBlockClick(view: View, viewer: CamsViewData?)
}
