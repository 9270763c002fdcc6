/*
 * Tags the view with owner; passing null clears the tag.
 */
package app.savedstate

import android.view.View

fun View.setViewTreeOwner(owner: AccountSelector?) {
	setTag(R.id.view_tree_saved_state_registry_owner, owner)
}
