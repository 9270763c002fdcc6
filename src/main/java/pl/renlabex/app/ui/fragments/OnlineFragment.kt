/*
 * Shows the online users screen from the online_fragment layout, and sets its close icon to call
 * goBack while the view exists.
 */
package pl.renlabex.app.ui.fragments

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import pl.renlabex.app.R
import app.profile.OnlineUsersFragment

class OnlineFragment
    : OnlineUsersFragment(
    R.layout.online_fragment
) {

    // One listener instance, set again each time the view is created.
    private val closeClickListener = CloseClickListener()

    /*
     * Private
     */

    private fun setCloseClickListener(listener: View.OnClickListener?) {
        val view = view
        // When the fragment has no view or no close icon, the safe calls make this do nothing.
        view?.findViewById<AppCompatImageView>(R.id.nav_close)
            ?.setOnClickListener(listener)
    }

    /*
     * Inner
     */

    private inner class CloseClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // Checks the id so that only the close icon calls goBack.
            when (v.id) {
                R.id.nav_close -> goBack()
            }
        }
    }

    /*
     * Overrides
     */

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the listener from the close icon when the view is destroyed.
        setCloseClickListener(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCloseClickListener(closeClickListener)
    }

}
