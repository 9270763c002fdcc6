package handlers

import android.view.View

/** Acts on the user a view stands for. */
interface UserHandler {
    fun onClick(view: View)
}
