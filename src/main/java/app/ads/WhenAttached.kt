/*
 * Binds like bind, but for a ViewGroup it first installs a hierarchy listener that passes each
 * added child to whenAttached and removes itself once whenAttached returns true.
 */
package app.ads

import android.view.View
import android.view.ViewGroup

fun AdViewInjector.bindWhenAttached(
    position: Int,
    view: View,
    whenAttached: (parent: ViewGroup, added: View) -> Boolean
): AdBinding {
    if (view !is ViewGroup) {
        return bind(position, view)
    }

    view.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
        override fun onChildViewAdded(parent: View, child: View) {
            if (whenAttached(parent as ViewGroup, child)) {
                view.setOnHierarchyChangeListener(null)
            }
        }

        override fun onChildViewRemoved(parent: View?, child: View?) {}
    })

    return bind(position, view)
}
